/*
 * Copies four views from the registration screen's layout into RegisterActivity1's fields, and
 * clears them again. bind looks up each view by its resource id and casts it to the field's type.
 * unbind sets the same four fields to null. RegisterActivity1 triggers the binding by calling
 * ButterKnife.bind in initLayout.
 */
package sjz.zhbc.ipark.app.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import sjz.zhbc.ipark.app.R;

public class RegisterActivity1$$ViewBinder<T extends sjz.zhbc.ipark.app.ui.activity.RegisterActivity1> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup goes through findRequiredView, so a layout that lacks one of these ids makes
   * binding fail. The quoted field name is the text used in that error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_register1_phone, "field 'etRegister1Phone'");
    target.etRegister1Phone = finder.castView(view, R.id.et_register1_phone, "field 'etRegister1Phone'");
    view = finder.findRequiredView(source, R.id.btn_register1_submit, "field 'btnRegister1Submit'");
    target.btnRegister1Submit = finder.castView(view, R.id.btn_register1_submit, "field 'btnRegister1Submit'");
    view = finder.findRequiredView(source, R.id.tv_register1_protocol, "field 'tvRegister1Protocol'");
    target.tvRegister1Protocol = finder.castView(view, R.id.tv_register1_protocol, "field 'tvRegister1Protocol'");
    view = finder.findRequiredView(source, R.id.iv_register1_clear_phone, "field 'ivRegister1ClearPhone'");
    target.ivRegister1ClearPhone = finder.castView(view, R.id.iv_register1_clear_phone, "field 'ivRegister1ClearPhone'");
  }

  /**
   * Clears exactly the fields that bind filled, so the target stops holding references to its
   * views.
   */
  @Override public void unbind(T target) {
    target.etRegister1Phone = null;
    target.btnRegister1Submit = null;
    target.tvRegister1Protocol = null;
    target.ivRegister1ClearPhone = null;
  }
}
