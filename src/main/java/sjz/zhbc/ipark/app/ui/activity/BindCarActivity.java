/*
 * Collects a plate number through two custom keyboards shown in popup windows and submits it as an
 * add-car request. The first of the seven plate cells is filled from the province keyboard and the
 * rest from the letter keyboard. Each key writes into the selected cell, moves the selection on
 * and calls refreshButton, which rebuilds carNum and sets the submit button. Submitting checks
 * carNum and sends an ADD_CAR request, whose result comes back to onReceiverNotify through the
 * observer added in initData and removed in onDestroy. Success broadcasts and closes, a duplicate
 * shows a dialog, and any other non-Boolean reply opens BindCarErrorActivity.
 */
package sjz.zhbc.ipark.app.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnLayoutChangeListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import sjz.zhbc.ipark.app.R;
import sjz.zhbc.ipark.app.ui.util.CommonUtils;
import sjz.zhbc.ipark.app.ui.util.PhoneNumberUtil;
import sjz.zhbc.ipark.app.ui.util.ProgressDialogUtil;
import sjz.zhbc.ipark.app.ui.util.ZwyCommon;
import sjz.zhbc.ipark.app.ui.view.ActionBar;
import sjz.zhbc.ipark.logic.AddCarLogic;
import sjz.zhbc.ipark.logic.common.Actions;
import sjz.zhbc.ipark.logic.entity.AddCarEntity;
import sjz.zhbc.ipark.logic.observer.ObserverManager;

//添加车辆
public class BindCarActivity extends BaseActivity implements OnClickListener,
		OnFocusChangeListener, OnLayoutChangeListener {

	/**
	 * The seven plate cells, one key each; refreshButton joins their text in this order to form
	 * carNum.
	 */
	private TextView tvCarNum1, tvCarNum2, tvCarNum3, tvCarNum4, tvCarNum5,
			tvCarNum6, tvCarNum7;
	private RelativeLayout rl_rootview;
	/**
	 * Built once in onCreate and reused; each time a cell is picked, the keys are rebound and the
	 * matching popup is shown again.
	 */
	private PopupWindow popupWindowCity;
	private PopupWindow popupWindowLetter;
	// 获取布局对象
	private LinearLayout keyboardCityMain;
	private LinearLayout keyboardLetterMain;

	private LayoutInflater layoutInflater;
	private int screenHeight = 0;
	/**
	 * Shrink threshold for onLayoutChange; left at 0, any upward move of the root's bottom edge
	 * counts.
	 */
	private int keyHeight = 0;

	private Button addSubmit, btnKeyCityConfirm, btnKeyCityDelete,
			btnKeyLetterConfirm, btnKeyLetterDelete;
	String insurance = "";

	// 用来储存键盘布局上获取到的文本
	String carNum = null;

	private LinearLayout llCarNum;
	/**
	 * Filled by setViewClick; a cell's position comes from indexOf, which returns the first match,
	 * so the province cell is 0 and the last cell is 6.
	 */
	final List<TextView> viewList = new ArrayList<TextView>();

	/**
	 * 记录键盘弹窗是否正在显示
	 */
	private boolean isCityPop, isLetterPop;

	private ProgressDialogUtil mProgressDialog;

	boolean selectProvence;

	/**
	 * Replaced with a fresh builder on every refreshButton call, so text from earlier calls never
	 * carries over.
	 */
	StringBuilder builder;

	String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The plate cells and llCarNum are used right after this call, so they must already be
		// found when super.onCreate returns.
		super.onCreate(savedInstanceState);
		tvCarNum1.setSelected(true);
		// A null argument only wires the cell click listeners and fills viewList; this must run
		// before any key press, since later lookups use viewList.indexOf.
		setViewClick(null);
		// These build the two popups without showing them; setCityItemClick and setLetterItemClick
		// show them.
		showCityPopupWindow();
		showLetterPopupWindow();
		int[] location = new int[2];
		int x = location[0];
		int y = location[1];
		tvCarNum1.getLocationOnScreen(location);
		MapActivity.setSimulateClick(tvCarNum1, x, y);
	}

	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
		// Lets onLayoutChange see the root view resize, so the popups close when the system
		// keyboard opens.
		rl_rootview.addOnLayoutChangeListener(this);
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// Pairs with the addObserver in initData, so ADD_CAR results stop reaching this screen
		// once it is destroyed.
		ObserverManager.getInstence().deleteObserver(Actions.HttpAction.ADD_CAR,
				this);
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.add_car_view);
		mActionBar = (ActionBar) findViewById(R.id.action_add_car);
		mActionBar.setBackAction(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Hides the soft keyboard before the screen closes.
				ZwyCommon.hideInputMethod(BindCarActivity.this);
				finish();
			}
		});
		mActionBar.setTitle("添加车辆");
	}

	@Override
	protected void initData() {
		// Routes ADD_CAR results to onReceiverNotify; removed again in onDestroy.
		ObserverManager.getInstence().addObserver(Actions.HttpAction.ADD_CAR, this);
	}

	@Override
	protected void initView() {
		mProgressDialog = new ProgressDialogUtil(this);
		addSubmit = (Button) findViewById(R.id.add_submit);
		rl_rootview = (RelativeLayout) findViewById(R.id.rl_rootview);

		tvCarNum1 = (TextView) findViewById(R.id.tv_car_num1);
		tvCarNum2 = (TextView) findViewById(R.id.tv_car_num2);
		tvCarNum3 = (TextView) findViewById(R.id.tv_car_num3);
		tvCarNum4 = (TextView) findViewById(R.id.tv_car_num4);
		tvCarNum5 = (TextView) findViewById(R.id.tv_car_num5);
		tvCarNum6 = (TextView) findViewById(R.id.tv_car_num6);
		tvCarNum7 = (TextView) findViewById(R.id.tv_car_num7);

		llCarNum = (LinearLayout) findViewById(R.id.ll_car_num);

		// Submit clicks reach onClick, which dispatches by view id to addCar.
		addSubmit.setOnClickListener(this);
		addSubmit.setOnClickListener(this);
	}

	/**
	 * 刷新提交按钮状态
	 */
	private void refreshButton() {
		// carNum is the seven cells joined; a province key plus six keys of one character each
		// gives length 7 and enables submit. An empty result disables it, and any other length
		// leaves it as it was.
		builder = new StringBuilder();
		// 拼接车牌 用来验证车牌是否可以点击
		carNum = builder.append(tvCarNum1.getText()).append(tvCarNum2.getText())
				.append(tvCarNum3.getText()).append(tvCarNum4.getText())
				.append(tvCarNum5.getText()).append(tvCarNum6.getText())
				.append(tvCarNum7.getText()).toString();
		if (TextUtils.isEmpty(carNum)) {
			addSubmit.setEnabled(false);
			addSubmit.setEnabled(false);
		} else {
			if (carNum.length() == 7) {
				addSubmit.setEnabled(true);
				addSubmit.setEnabled(true);
			}
		}
	}

	/**
	 * 
	 * @Description 处理车牌事件
	 */
	private void setViewClick(final TextView textView) {
		// Walks llCarNum's children, adds each TextView to viewList, tags it with its child index
		// and gives it a listener that opens the keyboard for its position and moves the highlight
		// to it. With a non-null cell it also selects that cell and opens its keyboard, which is
		// how typed keys advance the cursor.
		for (int i = 0; i < llCarNum.getChildCount(); i++) {
			View v = llCarNum.getChildAt(i);
			if (v instanceof TextView) {
				final TextView tv = (TextView) v;
				viewList.add(tv);
				tv.setTag(i);

				if (textView != null) {
					// textView must already be in viewList, which the first call from onCreate
					// ensures; otherwise indexOf gives -1 and viewList.get fails.
					int textViewLocation = viewList.indexOf(textView);
					setBottomView(textView, textViewLocation);

					for (int j = 0; j < viewList.size(); j++) {
						viewList.get(j).setSelected(false);
					}

					viewList.get(textViewLocation).setSelected(true);
				}

				tv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Position 0 opens the province keyboard, any other position the letter
						// keyboard.
						int position = viewList.indexOf(v);
						setBottomView(v, position);

						for (int i = 0; i < viewList.size(); i++) {
							viewList.get(i).setSelected(false);
						}

						v.setSelected(true);
					}
				});
			}
		}
	}

	/**
	 * 根据车牌位置弹出对应键盘：第一位为省份键盘，其余为字母键盘
	 * 
	 * @param v
	 * @param flag
	 */
	private void setBottomView(View v, int flag) {
		// flag is the cell's position. Before one keyboard is shown the other is closed, but only
		// if its flag says it was opened.
		if (flag == 0) {
			if (isLetterPop) {
				popupWindowLetter.dismiss();
				isLetterPop = false;
			}
			setCityItemClick();
		} else {
			if (isCityPop) {
				popupWindowCity.dismiss();
				isCityPop = false;
			}
			setLetterItemClick(v);
		}
	}

	/**
	 * 创建地址键盘弹窗
	 * 
	 * @return void
	 */
	private void showCityPopupWindow() {
		// Only inflates and configures the popup; setCityItemClick shows it. It does not take
		// focus, and with the background drawable set, outside touches dismiss it.
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.keyboard_view_city, null);
		// 声明键盘布局对象
		popupWindowCity = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);

		keyboardCityMain = (LinearLayout) contentView
				.findViewById(R.id.keyboard_city_main);

		btnKeyCityConfirm = (Button) contentView
				.findViewById(R.id.btn_key_city_confirm);

		btnKeyCityDelete = (Button) contentView
				.findViewById(R.id.btn_key_city_delete);

		popupWindowCity.setTouchable(true);
		popupWindowCity.setFocusable(false);
		// 点击区域消失
		popupWindowCity.setOutsideTouchable(true);
		popupWindowCity.setBackgroundDrawable(new BitmapDrawable());
	}

	/**
	 * 
	 * @Description 对地址弹窗添加点击事件
	 */
	private void setCityItemClick() {
		// Every Button in each row gets a listener: its text goes into the first cell, the
		// selection moves to the second cell, which opens the letter keyboard, and carNum is
		// rebuilt. These listeners are replaced each time position 0 is picked.
		for (int i = 0; i < keyboardCityMain.getChildCount(); i++) {
			// 获取每个子布局
			View linearLayoutView = keyboardCityMain.getChildAt(i);
			if (linearLayoutView instanceof LinearLayout) {
				LinearLayout linLayout = (LinearLayout) linearLayoutView;
				for (int j = 0; j < linLayout.getChildCount(); j++) {
					// 获取每个子布局
					View cityView = linLayout.getChildAt(j);
					if (cityView instanceof Button) {
						Button btn = (Button) cityView;
						// The key's text is read once here, when the listener is bound.
						final String cityName = btn.getText().toString();
						btn.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								tvCarNum1.setText(cityName);
								setViewClick(tvCarNum2);
								// 与字母键一样重拼 carNum，否则最后改的省份不会提交
								refreshButton();
							}
						});
					}
				}
			}
		}

		btnKeyCityConfirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Confirm closes both keyboards, but only while this one is showing.
				if (popupWindowCity.isShowing()) {
					popupWindowCity.dismiss();
					popupWindowLetter.dismiss();
				}
			}
		});

		btnKeyCityDelete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Delete clears only the province cell and keeps the selection there.
				tvCarNum1.setText("");
				refreshButton();
			}
		});

		// Set before showing so setBottomView knows to close this popup when a later cell is
		// picked.
		isCityPop = true;
		popupWindowCity.showAtLocation(rl_rootview, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 创建字母键盘弹窗
	 */
	private void showLetterPopupWindow() {
		// Same setup as the province popup, for keyboard_view_letter.
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.keyboard_view_letter, null);
		// 声明键盘布局对象
		popupWindowLetter = new PopupWindow(contentView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);

		keyboardLetterMain = (LinearLayout) contentView
				.findViewById(R.id.keyboardLetterMain);

		btnKeyLetterConfirm = (Button) contentView
				.findViewById(R.id.btnKeyLetterConfirm);

		btnKeyLetterDelete = (Button) contentView
				.findViewById(R.id.btnKeyLetterDelete);

		popupWindowLetter.setTouchable(true);
		popupWindowLetter.setFocusable(false);
		// 点击区域消失
		popupWindowLetter.setOutsideTouchable(true);
		popupWindowLetter.setBackgroundDrawable(new BitmapDrawable());
	}

	/**
	 * 方法功能：绑定字母的点击事件
	 */
	private void setLetterItemClick(View view) {
		// view is the selected cell that keys write into. Below the last cell the selection moves
		// on: a key in cell 3 selects cell 4, and that setViewClick call rebinds every key to cell
		// 4. In the last cell the keyboard closes instead.
		final TextView tv = (TextView) view;
		for (int i = 0; i < keyboardLetterMain.getChildCount(); i++) {
			// 获取每个子布局
			View linearLayoutView = keyboardLetterMain.getChildAt(i);
			if (linearLayoutView instanceof LinearLayout) {
				LinearLayout linLayout = (LinearLayout) linearLayoutView;
				for (int j = 0; j < linLayout.getChildCount(); j++) {
					// 获取每个子布局
					View letterView = linLayout.getChildAt(j);
					if (letterView instanceof Button) {
						Button btn = (Button) letterView;
						// Buttons with empty text get no listener, so pressing them does nothing.
						if (!("".equals(btn.getText().toString()))) {
							final String letterName = btn.getText().toString();
							btn.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									tv.setText(letterName);
									int location = viewList.indexOf(tv);
									// 6 is the last index of the seven cells.
									if (location == 6) {
										setViewClick(tv);
										popupWindowLetter.dismiss();
									} else {
										TextView nextView = viewList.get(location + 1);
										setViewClick(nextView);
									}
									refreshButton();
								}
							});
						}
					}
				}
			}
			btnKeyLetterConfirm.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (popupWindowLetter.isShowing()) {
						popupWindowLetter.dismiss();
						popupWindowCity.dismiss();
					}
				}
			});
			// If the cell is already empty, delete moves back one cell without clearing it;
			// otherwise it clears this cell and stays. From cell 1 it moves back to cell 0, which
			// opens the province keyboard; the letter keyboard is bound only to cells 1 to 6, so
			// nowLocation - 1 is never negative.
			btnKeyLetterDelete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (("").equals(tv.getText())) {
						int nowLocation = viewList.indexOf(tv);
						TextView lastView = viewList.get(nowLocation - 1);
						setViewClick(lastView);
					} else {
						tv.setText("");
					}
					refreshButton();
				}
			});
			isLetterPop = true;
		}

		// Shown at the bottom of the root layout once the keys point at the new cell.
		popupWindowLetter.showAtLocation(rl_rootview, Gravity.BOTTOM, 0, 0);
	}

	private void addCar() {
		// carNum is the value from the last refreshButton call and stays null if no key was
		// pressed yet.
		if (TextUtils.isEmpty(carNum)) {
			ZwyCommon.showToast(this, "请输入车牌号");
		} else if (!PhoneNumberUtil.isRightCarNum(carNum)) {
			ZwyCommon.showToast(this, "请输入正确的车牌号码");
		} else {
			mProgressDialog.showWaiteDialog();
			AddCarEntity addCarEntity = new AddCarEntity(carNum);
			// The answer is handled in onReceiverNotify, which also closes the waiting dialog.
			AddCarLogic.getInstance(this).doRequest(Actions.HttpAction.ADD_CAR, addCarEntity,
					7);
			// The button stays disabled until a result comes back. The success path, a failed
			// request and the duplicate dialog turn it back on.
			addSubmit.setEnabled(false);
		}
	}

	/**
	 * 绑定提示
	 */
	private void showBindErrorView() {
		// Builds a two-button dialog for a plate that is already bound; cancel only closes it, and
		// confirm opens ComplaintActivity with carNum as plate_number.
		final Dialog dialog = new Dialog(this, R.style.selectorDialog);
		View dialog_view = LayoutInflater.from(this).inflate(
				R.layout.normal_dialog_view, null);
		TextView dialog_title = (TextView) dialog_view
				.findViewById(R.id.dialog_title);
		TextView dialog_message = (TextView) dialog_view
				.findViewById(R.id.dialog_message);
		TextView cancel_text = (TextView) dialog_view
				.findViewById(R.id.cancel_text);
		TextView sure_text = (TextView) dialog_view.findViewById(R.id.sure_text);

		dialog_title.setText("绑定提示");
		dialog_message.setText(carNum + "已被绑定，\n您要申诉找回吗？");

		dialog.setContentView(dialog_view);
		dialog.show();

		cancel_text.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		sure_text.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(BindCarActivity.this,
						ComplaintActivity.class);
				intent.putExtra("plate_number", carNum);
				startActivity(intent);
				dialog.dismiss();
			}
		});
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Whenever a view gains focus, both keyboards are closed.
		if (hasFocus) {
			if (popupWindowCity.isShowing()) {
				popupWindowCity.dismiss();
			}
			if (popupWindowLetter.isShowing()) {
				popupWindowLetter.dismiss();
			}
		}
	}

	/**
	 * Tells the user the car is already added; its button closes the dialog and turns submit back
	 * on, since addCar left it disabled.
	 */
	private void showDialog() {
		final Dialog configDialog = new Dialog(this, R.style.selectorDialog);
		configDialog.setContentView(R.layout.normal_dialog_view_one_button);

		TextView tv_dialog_title = (TextView) configDialog
				.findViewById(R.id.tv_dialog_title);
		TextView tv_dialog_message = (TextView) configDialog
				.findViewById(R.id.tv_dialog_message);

		tv_dialog_title.setText("该车辆已添加");
		tv_dialog_message.setText("请不要重复添加");

		TextView dialog_sure_text = (TextView) configDialog
				.findViewById(R.id.dialog_sure_text);

		dialog_sure_text.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				configDialog.dismiss();
				addSubmit.setEnabled(true);
			}
		});

		configDialog.show();
	}

	@Override
	public void onReceiverNotify(int action, Object obj, int statusCode) {
		super.onReceiverNotify(action, obj, statusCode);
		// The waiting dialog is cancelled for every action, not just ADD_CAR.
		mProgressDialog.cancelWaiteDialog();
		if (action == Actions.HttpAction.ADD_CAR) {
			// A Boolean false reply is a failed request: a network toast unless statusCode is 910,
			// then submit is enabled again. A Boolean true reply changes nothing.
			if (obj instanceof Boolean) {
				if (!(Boolean) obj) {
					if (statusCode != 910) {
						ZwyCommon.showToast(this, getString(R.string.error_network));
					}
					addSubmit.setEnabled(true);
				}
			} else {
				// statusCode 0 sends the success broadcast and closes the screen. A message equal
				// to the duplicate text shows showDialog, and any other reply opens
				// BindCarErrorActivity with the plate and closes this screen.
				if (statusCode == 0) {
					Intent intent = new Intent();
					intent.setAction("action.success.bind");
					sendBroadcast(intent);
					finish();
					addSubmit.setEnabled(true);
				} else if ("该车辆已添加,请不要重复添加".equals(obj.toString())) {
					showDialog();
				} else {
					Intent intent = new Intent(BindCarActivity.this,
							BindCarErrorActivity.class);
					intent.putExtra("plate_number", carNum);
					startActivity(intent);
					finish();
				}
			}
		}
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right,
			int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		// Passes with a zero old or new bottom are skipped. If the root's bottom moves up by more
		// than keyHeight, for example from 1800 to 1000, a shrink of 800, the system keyboard is
		// taken to be open and both popups close.
		if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > keyHeight) {
			if (popupWindowCity.isShowing()) {
				popupWindowCity.dismiss();
			}
			if (popupWindowLetter.isShowing()) {
				popupWindowLetter.dismiss();
			}
		} else if (oldBottom != 0 && bottom != 0
				&& (bottom - oldBottom) > keyHeight) {

		}
	}

	@Override
	public void onClick(View view) {
		// The soft keyboard is hidden on every click, before dispatching by id.
		CommonUtils.hideInputMethod(this);
		switch (view.getId()) {
		case R.id.add_submit:
			addCar();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
