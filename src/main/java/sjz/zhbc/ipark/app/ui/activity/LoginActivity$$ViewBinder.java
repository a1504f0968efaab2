/*
 * Connects LoginActivity's four tab views, two labels and two indicators, to the layout: bind
 * looks each one up by id and casts it into the matching field, and unbind clears them.
 */
package sjz.zhbc.ipark.app.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import sjz.zhbc.ipark.app.R;

// Generated code from Butter Knife. Do not modify!
public class LoginActivity$$ViewBinder<T extends sjz.zhbc.ipark.app.ui.activity.LoginActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the quoted field name if an id is missing, so a missing view shows
   * up at bind time instead of as a later NullPointerException.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_quick_login, "field 'tvQuickLogin'");
    target.tvQuickLogin = (TextView) finder.castView(view, R.id.tv_quick_login, "field 'tvQuickLogin'");
    view = finder.findRequiredView(source, R.id.tv_quick_login_view, "field 'tvQuickLoginView'");
    target.tvQuickLoginView = (TextView) finder.castView(view, R.id.tv_quick_login_view, "field 'tvQuickLoginView'");
    view = finder.findRequiredView(source, R.id.tv_pass_login, "field 'tvPassLogin'");
    target.tvPassLogin = (TextView) finder.castView(view, R.id.tv_pass_login, "field 'tvPassLogin'");
    view = finder.findRequiredView(source, R.id.tv_pass_login_view, "field 'tvPassLoginView'");
    target.tvPassLoginView = (TextView) finder.castView(view, R.id.tv_pass_login_view, "field 'tvPassLoginView'");
  }

  /**
   * After this, the tab fields stay null until bind runs again.
   */
  @Override public void unbind(T target) {
    target.tvQuickLogin = null;
    target.tvQuickLoginView = null;
    target.tvPassLogin = null;
    target.tvPassLoginView = null;
  }
}
