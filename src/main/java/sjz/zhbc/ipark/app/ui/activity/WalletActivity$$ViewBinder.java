/*
 * Binds WalletActivity's views and click handlers through ButterKnife's ViewBinder contract. bind
 * looks up each required view by id in the given source, casts it into the matching field of the
 * target, and for four of them installs a click listener that forwards to the target's single
 * onClick(View) method. unbind clears every field that bind set, so the two methods must stay in
 * step whenever a bound field is added or removed.
 */
package sjz.zhbc.ipark.app.ui.activity;

import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import sjz.zhbc.ipark.app.R;

public class WalletActivity$$ViewBinder<T extends WalletActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is resolved by id and cast to the declared field type. If a required id is absent
   * from the inflated layout, findRequiredView fails, so a layout missing any of these ids cannot
   * be bound at all.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted description only feeds the error message when the lookup or cast fails. It names
    // the field, and also the method when a click handler is attached.
    view = finder.findRequiredView(source, R.id.tv_balance, "field 'tvBalance'");
    target.tvBalance = finder.castView(view, R.id.tv_balance, "field 'tvBalance'");
    view = finder.findRequiredView(source, R.id.tv_replace_pay, "field 'tvReplacePay' and method 'onClick'");
    target.tvReplacePay = finder.castView(view, R.id.tv_replace_pay, "field 'tvReplacePay'");
    // DebouncingOnClickListener drops extra clicks that arrive before it re-enables itself, so a
    // fast double tap on these views reaches target.onClick at most once per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.view_need_offset, "field 'viewNeedOffset'");
    target.viewNeedOffset = finder.castView(view, R.id.view_need_offset, "field 'viewNeedOffset'");
    view = finder.findRequiredView(source, R.id.et_other_money, "field 'etOtherMoney'");
    target.etOtherMoney = finder.castView(view, R.id.et_other_money, "field 'etOtherMoney'");
    view = finder.findRequiredView(source, R.id.btn_recharge, "field 'btnRecharge' and method 'onClick'");
    target.btnRecharge = finder.castView(view, R.id.btn_recharge, "field 'btnRecharge'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onClick'");
    target.btnBack = finder.castView(view, R.id.btn_back, "field 'btnBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_root, "field 'rlRoot'");
    target.rlRoot = finder.castView(view, R.id.rl_root, "field 'rlRoot'");
    view = finder.findRequiredView(source, R.id.et_25, "field 'et25'");
    target.et25 = finder.castView(view, R.id.et_25, "field 'et25'");
    view = finder.findRequiredView(source, R.id.et_50, "field 'et50'");
    target.et50 = finder.castView(view, R.id.et_50, "field 'et50'");
    view = finder.findRequiredView(source, R.id.et_100, "field 'et100'");
    target.et100 = finder.castView(view, R.id.et_100, "field 'et100'");
    view = finder.findRequiredView(source, R.id.et_150, "field 'et150'");
    target.et150 = finder.castView(view, R.id.et_150, "field 'et150'");
    view = finder.findRequiredView(source, R.id.et_300, "field 'et300'");
    target.et300 = finder.castView(view, R.id.et_300, "field 'et300'");
    view = finder.findRequiredView(source, R.id.et_500, "field 'et500'");
    target.et500 = finder.castView(view, R.id.et_500, "field 'et500'");
    view = finder.findRequiredView(source, R.id.rl_replace_pay_item, "field 'rlReplacePayItem' and method 'onClick'");
    target.rlReplacePayItem = finder.castView(view, R.id.rl_replace_pay_item, "field 'rlReplacePayItem'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the field references are nulled here. The click listeners set in bind stay attached to
   * the views.
   */
  @Override public void unbind(T target) {
    target.tvBalance = null;
    target.tvReplacePay = null;
    target.toolbar = null;
    target.viewNeedOffset = null;
    target.etOtherMoney = null;
    target.btnRecharge = null;
    target.btnBack = null;
    target.rlRoot = null;
    target.et25 = null;
    target.et50 = null;
    target.et100 = null;
    target.et150 = null;
    target.et300 = null;
    target.et500 = null;
    target.rlReplacePayItem = null;
  }
}
