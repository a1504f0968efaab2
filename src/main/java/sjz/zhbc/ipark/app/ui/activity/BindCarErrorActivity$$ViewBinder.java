/*
 * Binds BindCarErrorActivity's two action views for Butter Knife: bind finds each by id in source,
 * casts it to TextView and stores it in the target's field, and unbind sets both fields back to
 * null. findRequiredView fails when a view is missing, and the quoted text names the field in that
 * error.
 */
package sjz.zhbc.ipark.app.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import sjz.zhbc.ipark.app.R;

public class BindCarErrorActivity$$ViewBinder<T extends BindCarErrorActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_add_car_again, "field 'tvAddCarAgain'");
    target.tvAddCarAgain = finder.castView(view, R.id.tv_add_car_again, "field 'tvAddCarAgain'");
    view = finder.findRequiredView(source, R.id.tv_add_car_complaint, "field 'tvAddCarCmplaint'");
    target.tvAddCarCmplaint = finder.castView(view, R.id.tv_add_car_complaint, "field 'tvAddCarCmplaint'");
  }

  @Override public void unbind(T target) {
    target.tvAddCarAgain = null;
    target.tvAddCarCmplaint = null;
  }
}
