/*
 * Connects ForgetPassActivity1's three @Bind fields to views in its layout: bind looks each one up
 * by id in the source and casts it into the field, and unbind clears the same fields.
 */
package sjz.zhbc.ipark.app.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;

import sjz.zhbc.ipark.app.R;

// Generated code from Butter Knife. Do not modify!
public class ForgetPassActivity1$$ViewBinder<T extends sjz.zhbc.ipark.app.ui.activity.ForgetPassActivity1> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup goes through findRequiredView, so a layout missing one of these ids makes binding
   * fail with the field name in the message instead of leaving the field null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_forget_pass_phone, "field 'etForgetPassPhone'");
    target.etForgetPassPhone = (EditText) finder.castView(view, R.id.et_forget_pass_phone, "field 'etForgetPassPhone'");
    view = finder.findRequiredView(source, R.id.btn_forget_pass1_submit, "field 'btnForgetPass1Submit'");
    target.btnForgetPass1Submit = (Button) finder.castView(view, R.id.btn_forget_pass1_submit, "field 'btnForgetPass1Submit'");
    view = finder.findRequiredView(source, R.id.iv_forget_clear_phone, "field 'ivForgetClearPhone'");
    target.ivForgetClearPhone = (ImageView) finder.castView(view, R.id.iv_forget_clear_phone, "field 'ivForgetClearPhone'");
  }

  /**
   * Nulls the fields so the activity no longer holds these views after unbinding.
   */
  @Override public void unbind(T target) {
    target.etForgetPassPhone = null;
    target.btnForgetPass1Submit = null;
    target.ivForgetClearPhone = null;
  }
}
