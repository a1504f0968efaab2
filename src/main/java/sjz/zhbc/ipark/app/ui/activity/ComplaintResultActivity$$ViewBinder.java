/*
 * Binds ComplaintResultActivity's btnComplaintResult field to the view with id
 * btn_complaint_result, failing through findRequiredView when that view is absent, and clears the
 * field again on unbind.
 */
package sjz.zhbc.ipark.app.ui.activity;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import sjz.zhbc.ipark.app.R;

public class ComplaintResultActivity$$ViewBinder<T extends ComplaintResultActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_complaint_result, "field 'btnComplaintResult'");
    target.btnComplaintResult = finder.castView(view, R.id.btn_complaint_result, "field 'btnComplaintResult'");
  }

  @Override public void unbind(T target) {
    target.btnComplaintResult = null;
  }
}
