/*
 * Wires the person center layout's views into the fields of PersonCenterActivity and sends their
 * clicks to that activity's onClick. ButterKnife.bind(this) in the activity runs bind. bind finds
 * each view by resource id inside the given source, casts it to the field's type and stores it. It
 * also attaches a debounced click listener to the nine clickable views. unbind later clears the
 * same sixteen fields. Both methods write package-visible fields of the target directly, so the
 * binder has to stay in the activity's package.
 */
package sjz.zhbc.ipark.app.ui.activity;

import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import de.hdodenhof.circleimageview.CircleImageView;

import sjz.zhbc.ipark.app.R;

/**
 * Every assignment goes through the type parameter T, so a subclass of PersonCenterActivity can be
 * bound with this same binder.
 */
public class PersonCenterActivity$$ViewBinder<T extends sjz.zhbc.ipark.app.ui.activity.PersonCenterActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local view is reused for every lookup, and it still holds the looked-up view after the
    // cast, so the click listener lands on the same object that was assigned to the field.
    View view;
    // findRequiredView throws if the id is not in the inflated layout, and the description string
    // is only used in that error message; it mentions the method because this view also gets a
    // listener.
    view = finder.findRequiredView(source, R.id.iv_head, "field 'ivHead' and method 'onClick'");
    // castView throws, naming the field, if the found view is not a CircleImageView, for example
    // after the layout element's type is changed.
    target.ivHead = (CircleImageView) finder.castView(view, R.id.iv_head, "field 'ivHead'");
    // The debouncing listener runs doClick for the first click and ignores more clicks until it
    // re-enables itself on the main thread, so a fast double tap fires onClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          // All nine clickable views pass themselves to the one onClick, which decides what to do
          // from view.getId().
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_bg, "field 'ivBg'");
    target.ivBg = (ImageView) finder.castView(view, R.id.iv_bg, "field 'ivBg'");
    view = finder.findRequiredView(source, R.id.tv_age, "field 'tvAge'");
    target.tvAge = (TextView) finder.castView(view, R.id.tv_age, "field 'tvAge'");
    view = finder.findRequiredView(source, R.id.tv_phone, "field 'tvPhone'");
    target.tvPhone = (TextView) finder.castView(view, R.id.tv_phone, "field 'tvPhone'");
    view = finder.findRequiredView(source, R.id.iv_change, "field 'ivChange' and method 'onClick'");
    target.ivChange = (ImageView) finder.castView(view, R.id.iv_change, "field 'ivChange'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onClick'");
    target.btnBack = (ImageButton) finder.castView(view, R.id.btn_back, "field 'btnBack'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_setting, "field 'btnSetting' and method 'onClick'");
    target.btnSetting = (ImageButton) finder.castView(view, R.id.btn_setting, "field 'btnSetting'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.tv_isBind, "field 'tvIsBind'");
    target.tvIsBind = (TextView) finder.castView(view, R.id.tv_isBind, "field 'tvIsBind'");
    view = finder.findRequiredView(source, R.id.rl_person_car, "field 'rlPersonCar' and method 'onClick'");
    target.rlPersonCar = (RelativeLayout) finder.castView(view, R.id.rl_person_car, "field 'rlPersonCar'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_balance, "field 'tvBalance'");
    target.tvBalance = (TextView) finder.castView(view, R.id.tv_balance, "field 'tvBalance'");
    view = finder.findRequiredView(source, R.id.rl_person_wallet, "field 'rlPersonWallet' and method 'onClick'");
    target.rlPersonWallet = (RelativeLayout) finder.castView(view, R.id.rl_person_wallet, "field 'rlPersonWallet'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.rl_parking_record, "field 'rlParkingRecord' and method 'onClick'");
    target.rlParkingRecord = (RelativeLayout) finder.castView(view, R.id.rl_parking_record, "field 'rlParkingRecord'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.rl_invoce, "field 'rlInvoce' and method 'onClick'");
    target.rlInvoce = (RelativeLayout) finder.castView(view, R.id.rl_invoce, "field 'rlInvoce'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.rl_share, "field 'rlShare' and method 'onClick'");
    target.rlShare = (RelativeLayout) finder.castView(view, R.id.rl_share, "field 'rlShare'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.cl_root, "field 'clRoot'");
    target.clRoot = (CoordinatorLayout) finder.castView(view, R.id.cl_root, "field 'clRoot'");
  }

  /**
   * Sets each of the sixteen bound fields back to null so the activity no longer refers to its
   * views; the listeners attached in bind stay on the views.
   */
  @Override
  public void unbind(T target) {
    target.ivHead = null;
    target.ivBg = null;
    target.tvAge = null;
    target.tvPhone = null;
    target.ivChange = null;
    target.btnBack = null;
    target.btnSetting = null;
    target.toolbar = null;
    target.tvIsBind = null;
    target.rlPersonCar = null;
    target.tvBalance = null;
    target.rlPersonWallet = null;
    target.rlParkingRecord = null;
    target.rlInvoce = null;
    target.rlShare = null;
    target.clRoot = null;
  }
}
