/*
 * Wires the payment screen's views into the activity's fields and sends their clicks to its
 * onClick handler. bind looks up each view by id in the given source, casts it to the field's type
 * and stores it on the target. The pay button and the three payment-method rows also get a click
 * listener. unbind sets every field back to null, so the activity no longer holds its views. bind
 * must run before any bound field is read, because onReceiverNotify and onClick in the activity
 * use these fields directly.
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
 * Generic over T, so one binder serves ParkingPayActivity and any subclass. It writes straight
 * into the activity's package-visible fields.
 */
public class ParkingPayActivity$$ViewBinder<T extends ParkingPayActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the id is missing from the layout. The
    // description string names the field and method for that failure message.
    view = finder.findRequiredView(source, R.id.btn_pay_go, "field 'btnPayGo' and method 'onClick'");
    target.btnPayGo = finder.castView(view, R.id.btn_pay_go, "field 'btnPayGo'");
    // DebouncingOnClickListener drops clicks that come too close together. This keeps a quick
    // double tap on the pay button from reaching onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_park_name, "field 'tvParkName'");
    target.tvParkName = finder.castView(view, R.id.tv_park_name, "field 'tvParkName'");
    view = finder.findRequiredView(source, R.id.tv_platenumber, "field 'tvPlatenumber'");
    target.tvPlatenumber = finder.castView(view, R.id.tv_platenumber, "field 'tvPlatenumber'");
    view = finder.findRequiredView(source, R.id.tv_in_time, "field 'tvInTime'");
    target.tvInTime = finder.castView(view, R.id.tv_in_time, "field 'tvInTime'");
    view = finder.findRequiredView(source, R.id.tv_park_time, "field 'tvParkTime'");
    target.tvParkTime = finder.castView(view, R.id.tv_park_time, "field 'tvParkTime'");
    view = finder.findRequiredView(source, R.id.tv_paid, "field 'tvPaid'");
    target.tvPaid = finder.castView(view, R.id.tv_paid, "field 'tvPaid'");
    view = finder.findRequiredView(source, R.id.tv_need_pay, "field 'tvNeedPay'");
    target.tvNeedPay = finder.castView(view, R.id.tv_need_pay, "field 'tvNeedPay'");
    view = finder.findRequiredView(source, R.id.tv_pl, "field 'tvPl'");
    target.tvPl = finder.castView(view, R.id.tv_pl, "field 'tvPl'");
    view = finder.findRequiredView(source, R.id.tv_balance, "field 'tvBalance'");
    target.tvBalance = finder.castView(view, R.id.tv_balance, "field 'tvBalance'");
    view = finder.findRequiredView(source, R.id.cb_amountpay, "field 'cbAmountpay'");
    target.cbAmountpay = finder.castView(view, R.id.cb_amountpay, "field 'cbAmountpay'");
    // The whole row takes the click, not its checkbox. The activity's onClick maps the row id to
    // the checkbox it should select.
    view = finder.findRequiredView(source, R.id.rl_amount_payment, "field 'rlAmountPayment' and method 'onClick'");
    target.rlAmountPayment = finder.castView(view, R.id.rl_amount_payment, "field 'rlAmountPayment'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.cb_alipay, "field 'cbAlipay'");
    target.cbAlipay = finder.castView(view, R.id.cb_alipay, "field 'cbAlipay'");
    view = finder.findRequiredView(source, R.id.rl_alipay_payment, "field 'rlAlipayPayment' and method 'onClick'");
    target.rlAlipayPayment = finder.castView(view, R.id.rl_alipay_payment, "field 'rlAlipayPayment'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.cb_weixin, "field 'cbWeixin'");
    target.cbWeixin = finder.castView(view, R.id.cb_weixin, "field 'cbWeixin'");
    view = finder.findRequiredView(source, R.id.rl_weixin_payment, "field 'rlWeixinPayment' and method 'onClick'");
    target.rlWeixinPayment = finder.castView(view, R.id.rl_weixin_payment, "field 'rlWeixinPayment'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Bound last and given no listener; it only displays the discount amount.
    view = finder.findRequiredView(source, R.id.tv_discount, "field 'tvDiscount'");
    target.tvDiscount = finder.castView(view, R.id.tv_discount, "field 'tvDiscount'");
  }

  /**
   * Clears exactly the fields set in bind. A field added to bind needs a matching line here.
   */
  @Override public void unbind(T target) {
    target.btnPayGo = null;
    target.tvParkName = null;
    target.tvPlatenumber = null;
    target.tvInTime = null;
    target.tvParkTime = null;
    target.tvPaid = null;
    target.tvNeedPay = null;
    target.tvPl = null;
    target.tvBalance = null;
    target.cbAmountpay = null;
    target.rlAmountPayment = null;
    target.cbAlipay = null;
    target.rlAlipayPayment = null;
    target.cbWeixin = null;
    target.rlWeixinPayment = null;
    target.tvDiscount = null;
  }
}
