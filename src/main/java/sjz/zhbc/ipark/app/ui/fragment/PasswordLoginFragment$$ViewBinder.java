/*
 * Looks up the seven views the password-login screen uses in the inflated layout and stores each
 * on the matching fragment field. unbind later clears those same fields.
 */
package sjz.zhbc.ipark.app.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import sjz.zhbc.ipark.app.R;

public class PasswordLoginFragment$$ViewBinder<T extends PasswordLoginFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is found by id and then cast to its field's type. The quoted description names the
   * field in the error raised when a required id is absent from the layout or the view has the
   * wrong type. Binding must run before the fragment touches any of these fields.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_pass_phone_num, "field 'etPassPhoneNum'");
    target.etPassPhoneNum = finder.castView(view, R.id.et_pass_phone_num, "field 'etPassPhoneNum'");
    view = finder.findRequiredView(source, R.id.et_pass_code, "field 'etPassCode'");
    target.etPassCode = finder.castView(view, R.id.et_pass_code, "field 'etPassCode'");
    view = finder.findRequiredView(source, R.id.iv_pass_clear_pass, "field 'ivPassClearPass'");
    target.ivPassClearPass = finder.castView(view, R.id.iv_pass_clear_pass, "field 'ivPassClearPass'");
    view = finder.findRequiredView(source, R.id.iv_login_pass_clear_phone, "field 'ivLoginPassClearPhone'");
    target.ivLoginPassClearPhone = finder.castView(view, R.id.iv_login_pass_clear_phone, "field 'ivLoginPassClearPhone'");
    view = finder.findRequiredView(source, R.id.iv_pass_watch, "field 'ivPassWatch'");
    target.ivPassWatch = finder.castView(view, R.id.iv_pass_watch, "field 'ivPassWatch'");
    view = finder.findRequiredView(source, R.id.tv_pass_forget_password, "field 'tvPassForgetPassword'");
    target.tvPassForgetPassword = finder.castView(view, R.id.tv_pass_forget_password, "field 'tvPassForgetPassword'");
    view = finder.findRequiredView(source, R.id.btn_pass_login_submit, "field 'btnPassLoginSubmit'");
    target.btnPassLoginSubmit = finder.castView(view, R.id.btn_pass_login_submit, "field 'btnPassLoginSubmit'");
  }

  /**
   * Nulls every field set in bind so the fragment holds no view references once unbound. A new
   * bind call is needed before the views are used again.
   */
  @Override public void unbind(T target) {
    target.etPassPhoneNum = null;
    target.etPassCode = null;
    target.ivPassClearPass = null;
    target.ivLoginPassClearPhone = null;
    target.ivPassWatch = null;
    target.tvPassForgetPassword = null;
    target.btnPassLoginSubmit = null;
  }
}
