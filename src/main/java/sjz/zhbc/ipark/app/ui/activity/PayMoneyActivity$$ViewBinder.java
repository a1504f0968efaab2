/*
 * Wires PayMoneyActivity's layout views into its fields and sends their clicks to its single
 * onClick method. bind looks up each view in source by resource id through the finder, casts it to
 * the field's type and stores it on target. For the three payment-method rows, the pay button and
 * the two agreement controls it also installs a listener that forwards the clicked view to
 * target.onClick, which then switches on the view id. unbind clears every field that bind filled.
 * bind needs a layout that holds all of these ids, because every lookup is required.
 */
package sjz.zhbc.ipark.app.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import sjz.zhbc.ipark.app.R;

/**
 * T is bounded by PayMoneyActivity so the binder can write that activity's package-visible view
 * fields directly.
 */
public class PayMoneyActivity$$ViewBinder<T extends PayMoneyActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, using the given description in its error, when the id is missing
    // from source. Both payment layouts the activity can choose must therefore contain every id
    // looked up here.
    view = finder.findRequiredView(source, R.id.tv_parkname, "field 'tvParkname'");
    target.tvParkname = finder.castView(view, R.id.tv_parkname, "field 'tvParkname'");
    view = finder.findRequiredView(source, R.id.tv_balance_charge, "field 'tvBalanceCharge'");
    target.tvBalanceCharge = finder.castView(view, R.id.tv_balance_charge, "field 'tvBalanceCharge'");
    view = finder.findRequiredView(source, R.id.tv_parktime, "field 'tvParktime'");
    target.tvParktime = finder.castView(view, R.id.tv_parktime, "field 'tvParktime'");
    view = finder.findRequiredView(source, R.id.tv_needpay, "field 'tvNeedpay'");
    target.tvNeedpay = finder.castView(view, R.id.tv_needpay, "field 'tvNeedpay'");
    view = finder.findRequiredView(source, R.id.tv_balance, "field 'tvBalance'");
    target.tvBalance = finder.castView(view, R.id.tv_balance, "field 'tvBalance'");
    view = finder.findRequiredView(source, R.id.cb_amountpay, "field 'cbAmountpay'");
    target.cbAmountpay = finder.castView(view, R.id.cb_amountpay, "field 'cbAmountpay'");
    // One view both fills a field and receives a click listener, so the description names both
    // uses for the error message.
    view = finder.findRequiredView(source, R.id.rl_amount_payment, "field 'rlAmountPayment' and method 'onClick'");
    target.rlAmountPayment = finder.castView(view, R.id.rl_amount_payment, "field 'rlAmountPayment'");
    // DebouncingOnClickListener ignores clicks that come in quick succession, which keeps one tap
    // on a row or on the pay button from being handled twice. Every listener here calls the same
    // target.onClick, which dispatches on view.getId().
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.cb_alipay, "field 'cbAlipay'");
    target.cbAlipay = finder.castView(view, R.id.cb_alipay, "field 'cbAlipay'");
    view = finder.findRequiredView(source, R.id.rl_alipay_payment, "field 'rlAlipayPayment' and method 'onClick'");
    target.rlAlipayPayment = finder.castView(view, R.id.rl_alipay_payment, "field 'rlAlipayPayment'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.cb_weixin, "field 'cbWeixin'");
    target.cbWeixin = finder.castView(view, R.id.cb_weixin, "field 'cbWeixin'");
    view = finder.findRequiredView(source, R.id.rl_weixin_payment, "field 'rlWeixinPayment' and method 'onClick'");
    target.rlWeixinPayment = finder.castView(view, R.id.rl_weixin_payment, "field 'rlWeixinPayment'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.cb_baidu, "field 'cbBaidu'");
    target.cbBaidu = finder.castView(view, R.id.cb_baidu, "field 'cbBaidu'");
    view = finder.findRequiredView(source, R.id.rl_baidu_payment, "field 'rlBaiduPayment' and method 'onClick'");
    target.rlBaiduPayment = finder.castView(view, R.id.rl_baidu_payment, "field 'rlBaiduPayment'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_pay_go, "field 'btnPayGo' and method 'onClick'");
    target.btnPayGo = finder.castView(view, R.id.btn_pay_go, "field 'btnPayGo'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    // The id cb_is_select backs the field cbServiceAgreement. A checkbox toggles itself before its
    // click listener runs, so onClick sees the new checked state.
    view = finder.findRequiredView(source, R.id.cb_is_select, "field 'cbServiceAgreement' and method 'onClick'");
    target.cbServiceAgreement = finder.castView(view, R.id.cb_is_select, "field 'cbServiceAgreement'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_service_agreement, "field 'tvServiceAgreement' and method 'onClick'");
    target.tvServiceAgreement = finder.castView(view, R.id.tv_service_agreement, "field 'tvServiceAgreement'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Only the fields are cleared. The click listeners set in bind remain on the views themselves.
   */
  @Override public void unbind(T target) {
    target.tvParkname = null;
    target.tvBalanceCharge = null;
    target.tvParktime = null;
    target.tvNeedpay = null;
    target.tvBalance = null;
    target.cbAmountpay = null;
    target.rlAmountPayment = null;
    target.cbAlipay = null;
    target.rlAlipayPayment = null;
    target.cbWeixin = null;
    target.rlWeixinPayment = null;
    target.cbBaidu = null;
    target.rlBaiduPayment = null;
    target.btnPayGo = null;
    target.cbServiceAgreement = null;
    target.tvServiceAgreement = null;
  }
}
