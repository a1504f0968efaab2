/*
 * Web page screen: initView sets up a WebView with JavaScript and keeps link navigation inside it,
 * and initData loads the address from the "h5" extra. The action bar title follows the page title.
 * The back key walks back through the WebView history before closing the activity.
 */
package sjz.zhbc.ipark.app.ui.activity;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import sjz.zhbc.ipark.app.R;
import sjz.zhbc.ipark.app.ui.view.ActionBar;

/**
 * 网页：在 WebView 中打开 h5 传入的地址（消息中心的活动）。
 */
public class LoadH5Activity extends BaseActivity {

	private WebView wvH5;

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_load_h5);
		mActionBar = (ActionBar) findViewById(R.id.action_load_h5);
		mActionBar.setBackAction(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mActionBar.setTitle(getString(R.string.load_h5_default_title));
	}

	@Override
	protected void initView() {
		wvH5 = (WebView) findViewById(R.id.wv_load_h5);
		wvH5.getSettings().setJavaScriptEnabled(true);
		// 页面内的链接仍在本页打开
		wvH5.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true stops the system from handing it to
				// another app.
				view.loadUrl(url);
				return true;
			}
		});
		// 标题栏显示网页标题
		wvH5.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				// Empty titles are ignored, so the default title set in initLayout stays.
				if (!TextUtils.isEmpty(title)) {
					mActionBar.setTitle(title);
				}
			}
		});
	}

	@Override
	protected void initData() {
		String url = getIntent().getStringExtra("h5");
		// With no address, the WebView stays blank instead of loading a null URL.
		if (!TextUtils.isEmpty(url)) {
			wvH5.loadUrl(url);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键先在网页历史中后退
		if (keyCode == KeyEvent.KEYCODE_BACK && wvH5.canGoBack()) {
			wvH5.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
