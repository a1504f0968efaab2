/*
 * Looks up the three views of PaySuccessActivityNew by id, stores them in its fields and routes
 * taps on the sure button to its onClick; unbind sets those fields back to null.
 */
package sjz.zhbc.ipark.app.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import sjz.zhbc.ipark.app.R;

public class PaySuccessActivityNew$$ViewBinder<T extends PaySuccessActivityNew> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is missing from the layout, and castView throws if the
    // view has the wrong type, so the layout must keep these ids and types.
    view = (View) finder.findRequiredView(source, R.id.ll_recharge_success, "field 'llRechargeSuccess'");
    target.llRechargeSuccess = (LinearLayout) finder.castView(view, R.id.ll_recharge_success, "field 'llRechargeSuccess'");
    view = (View) finder.findRequiredView(source, R.id.ll_pay_success, "field 'llPaySuccess'");
    target.llPaySuccess = (LinearLayout) finder.castView(view, R.id.ll_pay_success, "field 'llPaySuccess'");
    view = (View) finder.findRequiredView(source, R.id.btn_sure, "field 'btnSure' and method 'onClick'");
    target.btnSure = (Button) finder.castView(view, R.id.btn_sure, "field 'btnSure'");
    // DebouncingOnClickListener ignores further clicks until its re-enable runs on the main
    // thread, so a quick double tap calls onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.llRechargeSuccess = null;
    target.llPaySuccess = null;
    target.btnSure = null;
  }
}
