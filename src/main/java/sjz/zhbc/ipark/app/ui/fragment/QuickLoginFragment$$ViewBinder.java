/*
 * Binds the views of QuickLoginFragment's layout to its fields and clears them again. bind looks
 * up each required view by id in the source and assigns it to the matching field; unbind sets the
 * same seven fields back to null.
 */
package sjz.zhbc.ipark.app.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import sjz.zhbc.ipark.app.R;

public class QuickLoginFragment$$ViewBinder<T extends QuickLoginFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of calls first finds the view by id in source, then casts it to the field's declared
   * type; the quoted string names the field in any error ButterKnife raises when the view is
   * missing or has the wrong type, so a layout without one of these ids fails here rather than
   * later.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_quick_get_num, "field 'tvQuickGetNum'");
    target.tvQuickGetNum = finder.castView(view, R.id.tv_quick_get_num, "field 'tvQuickGetNum'");
    view = finder.findRequiredView(source, R.id.et_quick_phone_num, "field 'etQuickPhoneNum'");
    target.etQuickPhoneNum = finder.castView(view, R.id.et_quick_phone_num, "field 'etQuickPhoneNum'");
    view = finder.findRequiredView(source, R.id.et_quick_code, "field 'etQuickCode'");
    target.etQuickCode = finder.castView(view, R.id.et_quick_code, "field 'etQuickCode'");
    view = finder.findRequiredView(source, R.id.iv_quick_clear_code, "field 'ivQuickClearCode'");
    target.ivQuickClearCode = finder.castView(view, R.id.iv_quick_clear_code, "field 'ivQuickClearCode'");
    view = finder.findRequiredView(source, R.id.iv_quick_clear_phone, "field 'ivQuickClearPhone'");
    target.ivQuickClearPhone = finder.castView(view, R.id.iv_quick_clear_phone, "field 'ivQuickClearPhone'");
    view = finder.findRequiredView(source, R.id.btn_quick_login_submit, "field 'btnQuickLoginSubmit'");
    target.btnQuickLoginSubmit = finder.castView(view, R.id.btn_quick_login_submit, "field 'btnQuickLoginSubmit'");
    view = finder.findRequiredView(source, R.id.tv_quick_protocol, "field 'tvQuickProtocol'");
    target.tvQuickProtocol = finder.castView(view, R.id.tv_quick_protocol, "field 'tvQuickProtocol'");
  }

  /**
   * Clears exactly the fields that bind set, so the fragment no longer holds the views after its
   * layout is released.
   */
  @Override public void unbind(T target) {
    target.tvQuickGetNum = null;
    target.etQuickPhoneNum = null;
    target.etQuickCode = null;
    target.ivQuickClearCode = null;
    target.ivQuickClearPhone = null;
    target.btnQuickLoginSubmit = null;
    target.tvQuickProtocol = null;
  }
}
