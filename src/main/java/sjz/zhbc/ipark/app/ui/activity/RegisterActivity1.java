/*
 * First registration screen: it collects a phone number, checks it, sends a REGISTER request and
 * acts on the server's answer. initLayout inflates the layout and binds the views, and onCreate
 * then wires the listeners through setListener. The text watcher keeps the submit button and the
 * clear icon in step with the input by calling refreshButton. onResume and onPause add and remove
 * this activity as the REGISTER observer. onReceiverNotify closes the wait dialog opened on
 * submit, then opens RegisterActivity2 or one of the dialogs, depending on the status code.
 */
package sjz.zhbc.ipark.app.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;

import sjz.zhbc.ipark.app.R;
import sjz.zhbc.ipark.app.ui.util.ProgressDialogUtil;
import sjz.zhbc.ipark.app.ui.util.ZwyCommon;
import sjz.zhbc.ipark.app.ui.view.ActionBar;
import sjz.zhbc.ipark.logic.RegisterLogic;
import sjz.zhbc.ipark.logic.common.Actions;
import sjz.zhbc.ipark.logic.entity.RegisterEntity;
import sjz.zhbc.ipark.logic.observer.ObserverManager;
import sjz.zhbc.ipark.logic.util.SystemInfos;

/**
 * 注册页面第一个界面
 */
public class RegisterActivity1 extends BaseActivity {

	/**
	 * Filled by RegisterActivity1$$ViewBinder when ButterKnife.bind runs in initLayout, and nulled
	 * by its unbind; null before binding.
	 */
	@Bind(R.id.et_register1_phone)
	 EditText etRegister1Phone;
	@Bind(R.id.btn_register1_submit)
	 Button btnRegister1Submit;
	@Bind(R.id.tv_register1_protocol)
	 TextView tvRegister1Protocol;
	@Bind(R.id.iv_register1_clear_phone)
	 ImageView ivRegister1ClearPhone;

	/**
	 * Wait dialog shown when the request is sent and cancelled when a REGISTER result reaches
	 * onReceiverNotify.
	 */
	private ProgressDialogUtil mProgressDialog;

	private Context context;
	/**
	 * Holds the text last seen by refreshButton; the submit handler reads the field into its own
	 * local copy instead.
	 */
	private String registerPhoneNum;// 注册电话号码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		mProgressDialog = new ProgressDialogUtil(RegisterActivity1.this);
		// setListener uses the bound views, so ButterKnife.bind in initLayout must already have
		// run by this point.
		setListener();
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_register1);
		mActionBar = (ActionBar) findViewById(R.id.action_register1);
		mActionBar.setBackAction(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				RegisterActivity1.this.finish();
			}
		});
		mActionBar.setTitle("注册");
		ButterKnife.bind(this);
	}

	@Override
	protected void initView() {


	}

	@Override
	protected void initData() {
	}

	private void setListener() {
		// 注册
		btnRegister1Submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order: empty input first, then the SystemInfos.isMobileNO format
				// check. Only input that passes both is sent, with the other two RegisterEntity
				// values left empty.
				String registerPhoneNum=etRegister1Phone.getText().toString();
				// 手机号
				if (TextUtils.isEmpty(registerPhoneNum)) {
					Toast.makeText(context, "请输入手机号", Toast.LENGTH_LONG).show();
				} else if (!SystemInfos.isMobileNO(registerPhoneNum)) {
					Toast.makeText(context, "请输入正确手机号", Toast.LENGTH_LONG).show();
				} else {
					// The dialog stays up until onReceiverNotify receives a REGISTER action, which
					// happens only while this screen is registered as observer.
					mProgressDialog.showWaiteDialog();
					RegisterEntity registerEntity = new RegisterEntity(registerPhoneNum, "", "");
					RegisterLogic.getInstance(context).doRequest(Actions.HttpAction.REGISTER, registerEntity, 1);
				}

			}
		});

		// 服务条款
		tvRegister1Protocol.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,ServiceAgreementActivity.class);
				intent.putExtra("LoginActivity", "LoginActivity");
				startActivity(intent);
			}
		});
		//监听etRegister1Phone
		etRegister1Phone.addTextChangedListener(watcher);

		//清除手机号输入框
		ivRegister1ClearPhone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the text fires the watcher, so refreshButton disables submit and hides
				// this icon.
				etRegister1Phone.setText("");
			}
		});
		// Sets the starting state before any typing; for example, an empty field leaves submit
		// disabled and the clear icon gone.
		refreshButton();
	}

	/**
	 * Builds a two-button dialog. Type 1 (number already registered) dismisses the dialog and
	 * finishes this screen on confirm. Type 2 (system error) places a phone call on confirm
	 * without dismissing. Any other type keeps the layout's own texts and adds no confirm
	 * listener. Cancel dismisses the dialog in every case.
	 */
	private void showDialogView(int type){
		final Dialog configDialog = new Dialog(this, R.style.selectorDialog);
		configDialog.setContentView(R.layout.normal_dialog_view);

		TextView dialog_title = (TextView) configDialog.findViewById(R.id.dialog_title);
		TextView dialog_message = (TextView) configDialog.findViewById(R.id.dialog_message);
		TextView sure_text = (TextView) configDialog.findViewById(R.id.sure_text);
		TextView cancel_text = (TextView) configDialog.findViewById(R.id.cancel_text);
		cancel_text.setTextColor(getResources().getColor(R.color.color_grey2));

		switch (type) {
			case 1:
				dialog_title.setText("您的手机号已注册");
				dialog_message.setText("请直接登录");
				cancel_text.setText("取消");
				sure_text.setText("确定");
				sure_text.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						configDialog.dismiss();
						finish();
					}
				});
				break;
			case 2:
				dialog_title.setText("您当前系统有问题，请联系我们");
				dialog_message.setText("400-000-0001");
				cancel_text.setText("取消");
				sure_text.setText("呼叫");
				sure_text.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(Intent.ACTION_CALL,
								Uri.parse("tel:400-000-0001"));
						startActivity(intent);
					}
				});
				break;
			default:
				break;
		}
		cancel_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				configDialog.dismiss();
			}
		});
		configDialog.show();
	}

	/**
	 * One-button dialog for status 10 (number locked after frequent attempts); its only button
	 * just dismisses it.
	 */
	private void showDialog() {

		final Dialog configDialog = new Dialog(this, R.style.selectorDialog);
		configDialog.setContentView(R.layout.normal_dialog_view_one_button);
		TextView tv_dialog_title = (TextView) configDialog.findViewById(R.id.tv_dialog_title);
		TextView tv_dialog_message = (TextView) configDialog.findViewById(R.id.tv_dialog_message);
		tv_dialog_title.setText("由于您操作频繁，此手机号");
		tv_dialog_message.setText("已被锁定");
		TextView dialog_sure_text = (TextView) configDialog.findViewById(R.id.dialog_sure_text);
		dialog_sure_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				configDialog.dismiss();
				
			}
		});
		configDialog.show();
	}

	/**
	 * 根据号码改变button状态
	 */
	private void refreshButton(){
		// Reads the live text on every change. Length alone gates submit: 10 digits keep it
		// disabled and 11 enable it, while the number's format is checked only on submit.
		registerPhoneNum=etRegister1Phone.getEditableText().toString();
		if (registerPhoneNum.length()<11) {
			btnRegister1Submit.setEnabled(false);
		}else {
			btnRegister1Submit.setEnabled(true);
		}
		if (registerPhoneNum.length()>0) {
			ivRegister1ClearPhone.setVisibility(View.VISIBLE);
		}else if(registerPhoneNum.length()==0){
			ivRegister1ClearPhone.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onReceiverNotify(int action, Object obj, int statusCode) {
		super.onReceiverNotify(action, obj, statusCode);
		// Only REGISTER results are handled here; other actions go only to the base class.
		if (action == Actions.HttpAction.REGISTER) {
			mProgressDialog.cancelWaiteDialog();
			ZwyCommon.hideInputMethod(this);
			// A Boolean payload reports the network outcome: false shows the network-error toast
			// and true does nothing. Any other payload is a server reply, routed by statusCode.
			if (!(obj instanceof Boolean)) {
				if (statusCode == 0) {// 成功
					Intent intent = new Intent(context, RegisterActivity2.class);
					// The number is read again from the field, not from registerPhoneNum, so it
					// matches what is on screen now.
					intent.putExtra("registerPhoneNum", etRegister1Phone.getText().toString());
					startActivity(intent);
				} else if (statusCode == 7) {// 注册用户已存在
					showDialogView(1);
				}else if (statusCode == 9) {// 系统异常
					showDialogView(2);
				} else if (statusCode == 10) {// 操作频繁，被锁定
					showDialog();
				} else if (statusCode != 3) {// 异常
					ZwyCommon.showToast(context, obj.toString());
				}
			} else {
				if (!(Boolean) obj) {
					ZwyCommon.showToast(context, getString(R.string.error_network));
				}
			}
		}
	}

	/**
	 * Only onTextChanged acts, so the button and icon update on every keystroke, paste or setText.
	 */
	TextWatcher watcher =  new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			refreshButton();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};
	@Override
	protected void onPause() {
		super.onPause();
		// Analytics pause pairs with MobclickAgent.onResume. After the observer is removed,
		// REGISTER results no longer reach onReceiverNotify until onResume adds it again.
		MobclickAgent.onPause(this);
		ObserverManager.getInstence().deleteObserver(Actions.HttpAction.REGISTER, this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// REGISTER results reach this screen only while it is in front: RegisterActivity2 sends
		// REGISTER too, and its success would otherwise open RegisterActivity2 again from here.
		ObserverManager.getInstence().addObserver(Actions.HttpAction.REGISTER, this);
	}

}
