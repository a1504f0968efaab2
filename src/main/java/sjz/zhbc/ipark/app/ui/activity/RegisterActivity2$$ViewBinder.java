/*
 * Binds the seven widgets of the second registration screen to the fields of a RegisterActivity2
 * and later clears them. bind finds each view by its resource id inside the given source and casts
 * it to the field's type. unbind nulls the same fields so the activity stops holding view
 * references.
 */
package sjz.zhbc.ipark.app.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import sjz.zhbc.ipark.app.R;

public class RegisterActivity2$$ViewBinder<T extends RegisterActivity2> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup goes through findRequiredView, so a layout that lacks one of these ids fails here
   * and reports the quoted field description instead of leaving the field null. Fields are
   * assigned in declaration order.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_register2_get_num, "field 'tvRegister2GetNum'");
    target.tvRegister2GetNum = finder.castView(view, R.id.tv_register2_get_num, "field 'tvRegister2GetNum'");
    view = finder.findRequiredView(source, R.id.et_register2_code, "field 'etRegister2Code'");
    target.etRegister2Code = finder.castView(view, R.id.et_register2_code, "field 'etRegister2Code'");
    view = finder.findRequiredView(source, R.id.et_register2_password, "field 'etRegister2Password'");
    target.etRegister2Password = finder.castView(view, R.id.et_register2_password, "field 'etRegister2Password'");
    view = finder.findRequiredView(source, R.id.iv_register2_clear, "field 'ivRegister2Clear'");
    target.ivRegister2Clear = finder.castView(view, R.id.iv_register2_clear, "field 'ivRegister2Clear'");
    view = finder.findRequiredView(source, R.id.iv_register2_clear_code, "field 'ivRegister2ClearCode'");
    target.ivRegister2ClearCode = finder.castView(view, R.id.iv_register2_clear_code, "field 'ivRegister2ClearCode'");
    view = finder.findRequiredView(source, R.id.iv_register2_watch, "field 'ivRegister2Watch'");
    target.ivRegister2Watch = finder.castView(view, R.id.iv_register2_watch, "field 'ivRegister2Watch'");
    view = finder.findRequiredView(source, R.id.btn_register2_submit, "field 'btnRegister2Submit'");
    target.btnRegister2Submit = finder.castView(view, R.id.btn_register2_submit, "field 'btnRegister2Submit'");
  }

  /**
   * Nulls the same seven fields that bind assigns, so a new binding above needs a matching reset
   * here.
   */
  @Override public void unbind(T target) {
    target.tvRegister2GetNum = null;
    target.etRegister2Code = null;
    target.etRegister2Password = null;
    target.ivRegister2Clear = null;
    target.ivRegister2ClearCode = null;
    target.ivRegister2Watch = null;
    target.btnRegister2Submit = null;
  }
}
