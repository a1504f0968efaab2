/*
 * Shows an agreement or a linked page in a WebView and sends the user on when they leave. The
 * content depends on which intent extra holds the caller's simple class name. Bundled assets load
 * for the recharge, login and pay callers, while the home and splash callers pass a title and an
 * href that open with link navigation kept inside the WebView. The back key first walks the web
 * history, then jumpBack chooses the next screen and finishes.
 */
package sjz.zhbc.ipark.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.umeng.analytics.MobclickAgent;

import sjz.zhbc.ipark.app.R;
import sjz.zhbc.ipark.app.ui.manager.ZwyPreferenceManager;
import sjz.zhbc.ipark.app.ui.view.ActionBar;

public class ServiceAgreementActivity extends BaseActivity{
	private String jumpFrom;
	private WebView wvProtocol;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only jumpBack reads this value, and it is null when the caller did not set it.
		jumpFrom = getIntent().getStringExtra("jumpFrom");
	}
	
	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_service_agreement);
		mActionBar = (ActionBar) findViewById(R.id.action_service_agreement);
		mActionBar.setBackAction(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				jumpBack();
			}
		});
	}
	
	@Override
	protected void initData() {
		// Each caller is recognised by an extra whose key and value are both its simple class
		// name, and the first matching branch wins. With no match, nothing is loaded and the title
		// stays as it was.
		if(RechargeCenterActivity.class.getSimpleName().equals(getIntent().getStringExtra("RechargeCenterActivity"))){
			wvProtocol.loadUrl("file:///android_asset/payProtocol.html");
			mActionBar.setTitle("支付协议");
		}else if(LoginActivity.class.getSimpleName().equals(getIntent().getStringExtra("LoginActivity"))){
			wvProtocol.loadUrl("file:///android_asset/service.html");
			mActionBar.setTitle("用户协议");
		}else if(PayMoneyActivity.class.getSimpleName().equals(getIntent().getStringExtra("PayMoneyActivity"))){
			wvProtocol.loadUrl("file:///android_asset/payPeakOrMonth.html");
			mActionBar.setTitle("Acme车位交易告知");
		}else if(HomeActivity.class.getSimpleName().equals(getIntent().getStringExtra("HomeActivity")) || SplashActivity.class.getSimpleName().equals(getIntent().getStringExtra("SplashActivity"))){
			mActionBar.setTitle(getIntent().getStringExtra("title"));
			wvProtocol.loadUrl(getIntent().getStringExtra("href"));
			// Returning true after loading the URL keeps followed links inside this WebView
			// instead of passing them to another app.
			wvProtocol.setWebViewClient(new WebViewClient(){  
		        @Override  
		        public boolean shouldOverrideUrlLoading(WebView view, String url) {  
		            //使用WebView加载显示url  
		            view.loadUrl(url);  
		            return true;  
		        }  
		    });
		}
		
	}
	
	@Override
	protected void initView() {
		// initData calls methods on wvProtocol, so this lookup must run before it.
		wvProtocol = (WebView) findViewById(R.id.wv_service_agreement);
		WebSettings webSettings = wvProtocol.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLightTouchEnabled(true);
        webSettings.setSupportZoom(true);
        wvProtocol.setHapticFeedbackEnabled(false);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key walks the page history before falling through to the normal back handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && wvProtocol.canGoBack()) {
			wvProtocol.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// jumpBack runs after the default back handling and may start the next screen before
		// finishing.
		jumpBack();
	}
	
	private void jumpBack(){
		// Without the guide flag, the guide screen always opens. With it, only a SplashActivity
		// caller is sent on, to Home when logged in and to Login otherwise, while other callers
		// simply close.
		boolean flag = ZwyPreferenceManager.getGuideFlag();
		if(flag){
			if(jumpFrom != null && jumpFrom.equals("SplashActivity")&&userDataManager.isLogin()){
	    		Intent intent = new Intent(ServiceAgreementActivity.this, HomeActivity.class);
	    		startActivity(intent);
	    		overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
	    	}else if(jumpFrom != null && jumpFrom.equals("SplashActivity")&&!userDataManager.isLogin()){
	    		Intent intent = new Intent(ServiceAgreementActivity.this, LoginActivity.class);
	    		startActivity(intent);
	    		overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
	    	}
		}else{
			Intent intent = new Intent(ServiceAgreementActivity.this, GuideActivity.class);
    		startActivity(intent);
    		overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
		}
		
		finish();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//友盟统计
		MobclickAgent.onResume(this);
	}
}
