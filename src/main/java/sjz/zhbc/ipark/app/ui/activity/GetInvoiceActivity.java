/*
 * Static information page about invoices: it shows a layout with an action bar whose back button
 * closes the page, and it loads no data.
 */
package sjz.zhbc.ipark.app.ui.activity;

import android.view.View;

import sjz.zhbc.ipark.app.R;
import sjz.zhbc.ipark.app.ui.view.ActionBar;

/**
 * 个人中心的“发票”入口：说明如何开具发票。
 */
public class GetInvoiceActivity extends BaseActivity {

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_get_invoice);
		mActionBar = (ActionBar) findViewById(R.id.action_get_invoice);
		mActionBar.setBackAction(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mActionBar.setTitle(getString(R.string.get_invoice_title));
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void initData() {
	}
}
