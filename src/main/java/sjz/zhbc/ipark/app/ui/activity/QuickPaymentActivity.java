/*
 * Opens a payment page in a WebView. initData registers for QUICK_PAYMENT and requests the page
 * address using the stored token, and onReceiverNotify reads the URL field from the JSON reply and
 * loads it. The WebView keeps navigation inside itself, runs JavaScript with caching off, and
 * shows a wait dialog for each page load. Both the hardware back key and the action bar back arrow
 * go through quiteDialog, which closes the screen only when the user confirms.
 */
package sjz.zhbc.ipark.app.ui.activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;

import sjz.zhbc.ipark.app.R;
import sjz.zhbc.ipark.app.ui.util.ProgressDialogUtil;
import sjz.zhbc.ipark.app.ui.util.ZwyCommon;
import sjz.zhbc.ipark.app.ui.view.ActionBar;
import sjz.zhbc.ipark.logic.GetQuickPaymentLogic;
import sjz.zhbc.ipark.logic.common.Actions;
import sjz.zhbc.ipark.logic.entity.GetQuickPaymentEntity;
import sjz.zhbc.ipark.logic.observer.ObserverManager;
import sjz.zhbc.ipark.logic.util.AppShare;

/**
 *	百度钱包
 */
public class QuickPaymentActivity extends BaseActivity {
	private WebView wvPayment;
	private ProgressDialogUtil progressDialogUtil;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_quick_payment);
		mActionBar = (ActionBar) findViewById(R.id.action_quick_payment);
		// The back arrow asks for confirmation instead of finishing directly, in the same way as
		// onKeyDown.
		mActionBar.setBackAction(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				quiteDialog();
			}
		});
		mActionBar.setTitle("百度钱包 - 让优惠无处不在");
	}
	
	@Override
	protected void initData() {
		ObserverManager.getInstence().addObserver(Actions.HttpAction.QUICK_PAYMENT, this);
		getQuickPayment();
	}

	/**
	 * 请求支付页面地址
	 */
	private void getQuickPayment() {
		// progressDialogUtil must already exist here, since it is created in initView; the dialog
		// stays up until onReceiverNotify cancels it.
		progressDialogUtil.showWaiteDialog();
		// The token defaults to an empty string when none is stored in AppShare.
		GetQuickPaymentEntity getQuickPaymentEntity = new GetQuickPaymentEntity(AppShare.getInstance(this).getString("token", ""));
		GetQuickPaymentLogic.getInstance(this).doRequest(Actions.HttpAction.QUICK_PAYMENT, getQuickPaymentEntity, 2 * 17);
	}
	
	@Override
	protected void initView() {
		progressDialogUtil = new ProgressDialogUtil(this);
		wvPayment = (WebView) findViewById(R.id.wv_quick_payment);
		wvPayment.requestFocusFromTouch();
		WebViewClient webViewClient = new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Any certificate error cancels the load instead of proceeding, so no page is
				// shown over that connection.
				handler.cancel();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Each page start shows the wait dialog and each finish cancels it, so every
				// redirect briefly shows it again.
				progressDialogUtil.showWaiteDialog("加载网页中...");
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progressDialogUtil.cancelWaiteDialog();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps all navigation inside this
				// WebView rather than handing it to another app.
				view.loadUrl(url);
				return true;
			}
		};
		wvPayment.setWebViewClient(webViewClient);
		wvPayment.setWebChromeClient(new WebChromeClient());
		wvPayment.getSettings().setJavaScriptEnabled(true);
		wvPayment.getSettings().setSupportZoom(true);
		wvPayment.getSettings().setUseWideViewPort(true);
		wvPayment.getSettings().setLoadWithOverviewMode(true); // 用于缩放至屏幕
		wvPayment.getSettings().setSupportMultipleWindows(true); // 多窗口
		// Caching is off and old history and cache are wiped, so each visit fetches the page
		// fresh.
		wvPayment.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);// 关闭缓存
		wvPayment.clearHistory();
		wvPayment.clearCache(true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean back = false;
		// Back is always consumed and only opens the confirmation dialog; other keys keep the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			quiteDialog();
			back = true;
		}else{
			back = super.onKeyDown(keyCode, event);
		}
		return back;
	}

	/**
	 * 询问用户是否要离开此页面
	 */
	private void quiteDialog() {
		final Dialog configDialog = new Dialog(QuickPaymentActivity.this,
				R.style.selectorDialog);
		configDialog.setContentView(R.layout.normal_dialog_view);
		TextView dialog_title = (TextView) configDialog
				.findViewById(R.id.dialog_title);
		TextView dialog_message = (TextView) configDialog
				.findViewById(R.id.dialog_message);
		dialog_title.setText("温馨提示");
		dialog_message.setText("您将离开此页面");
		TextView sure_text = (TextView) configDialog
				.findViewById(R.id.sure_text);
		sure_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		TextView cancel_text = (TextView) configDialog
				.findViewById(R.id.cancel_text);
		cancel_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				configDialog.dismiss();
			}
		});
		configDialog.show();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the registration made in initData so late replies do not reach this destroyed
		// activity.
		ObserverManager.getInstence().deleteObserver(Actions.HttpAction.QUICK_PAYMENT, this);
	}

	@Override
	public void onReceiverNotify(int action, Object obj, int statusCode) {
		super.onReceiverNotify(action, obj, statusCode);
		progressDialogUtil.cancelWaiteDialog();
		if(action == Actions.HttpAction.QUICK_PAYMENT){
			if(statusCode == 0){
				  // A status 0 reply is JSON text whose URL field is the page to open.
				  JSONObject jsonObject = JSON.parseObject(obj.toString());
			        String url = jsonObject.getString("URL");
			        wvPayment.loadUrl(url);
			}else if(statusCode == 9999){
				// Status 9999 carries an error message, shown as a toast; the WebView then stays
				// blank.
				ZwyCommon.showToast(this, obj.toString());
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
