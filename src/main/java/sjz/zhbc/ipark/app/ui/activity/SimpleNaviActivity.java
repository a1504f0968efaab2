/*
 * Driving navigation screen built on the AMap navigation SDK. onCreate registers this activity as
 * the navigation listener and asks for a route to the coordinates in the intent. A successful
 * route starts GPS navigation, spoken prompts are echoed as text, and failures show a message.
 * Lifecycle calls are forwarded to the AMapNaviView, and onDestroy stops navigation and
 * unregisters. onNewIntent swaps in the new intent and plans again, so an open screen can be given
 * a new destination.
 */
package sjz.zhbc.ipark.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

import sjz.zhbc.ipark.app.R;
import sjz.zhbc.ipark.app.ui.util.ZwyCommon;
import sjz.zhbc.ipark.app.ui.view.ActionBar;

/**
 * 导航：从当前位置开车导航到 toLat/toLng；有 entrance（停车场入口说明）时一并显示。
 */
public class SimpleNaviActivity extends BaseActivity implements AMapNaviListener {

	private AMapNaviView mAMapNaviView;
	private TextView tvEntrance;
	private TextView tvNaviText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mAMapNaviView is used right after super.onCreate, so it must already be assigned when
		// that call returns.
		mAMapNaviView.onCreate(savedInstanceState);
		// The listener is registered before the route request, so onCalculateRouteSuccess reaches
		// this activity.
		AMapNavi.getInstance(this).setAMapNaviListener(this);
		calculateRoute();
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_simple_navi);
		mActionBar = (ActionBar) findViewById(R.id.action_simple_navi);
		mActionBar.setBackAction(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mActionBar.setTitle(getString(R.string.simple_navi_title));
	}

	@Override
	protected void initView() {
		mAMapNaviView = (AMapNaviView) findViewById(R.id.navi_view_simple_navi);
		tvEntrance = (TextView) findViewById(R.id.tv_simple_navi_entrance);
		tvNaviText = (TextView) findViewById(R.id.tv_simple_navi_text);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// 以 REORDER_TO_FRONT 再次打开时按新的目的地重新规划
		setIntent(intent);
		// calculateRoute reads extras through getIntent, which returns the new destination only
		// because of the setIntent call above.
		calculateRoute();
	}

	/**
	 * 按 intent 中的目的地规划驾车路线，成功后开始导航
	 */
	private void calculateRoute() {
		// The entrance note is redone on every call, and the line is hidden when the new intent
		// has none.
		String entrance = getIntent().getStringExtra("entrance");
		if (!TextUtils.isEmpty(entrance)) {
			tvEntrance.setText(getString(R.string.simple_navi_entrance, entrance));
			tvEntrance.setVisibility(View.VISIBLE);
		} else {
			tvEntrance.setVisibility(View.GONE);
		}
		NaviLatLng end;
		try {
			// Coordinates arrive as strings: "30.5" and "120.1" become NaviLatLng(30.5, 120.1). A
			// missing extra makes parseDouble throw NullPointerException, and a non-number throws
			// NumberFormatException; both close the page with a toast.
			end = new NaviLatLng(Double.parseDouble(getIntent().getStringExtra("toLat")),
					Double.parseDouble(getIntent().getStringExtra("toLng")));
		} catch (NullPointerException | NumberFormatException e) {
			ZwyCommon.showToast(this, getString(R.string.simple_navi_no_destination));
			finish();
			return;
		}
		List<NaviLatLng> endList = new ArrayList<NaviLatLng>();
		endList.add(end);
		// Only the end point is given, with no waypoints and the default driving strategy; the
		// answer comes back through onCalculateRouteSuccess or onCalculateRouteFailure.
		AMapNavi.getInstance(this).calculateDriveRoute(endList, null, AMapNavi.DRIVING_DEFAULT);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mAMapNaviView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mAMapNaviView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mAMapNaviView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops guidance and detaches the listener, so the navigation object no longer calls into
		// a destroyed activity.
		AMapNavi.getInstance(this).stopNavi();
		AMapNavi.getInstance(this).removeAMapNaviListener(this);
		mAMapNaviView.onDestroy();
	}

	@Override
	public void onCalculateRouteSuccess() {
		// Navigation starts only once a route exists.
		AMapNavi.getInstance(this).startNavi(AMapNavi.GPS_NAVI_MODE);
	}

	@Override
	public void onCalculateRouteFailure(int errorInfo) {
		tvNaviText.setText(getString(R.string.simple_navi_route_failed));
		// A failure shows both in the prompt line and as a toast, and the page stays open.
		ZwyCommon.showToast(this, getString(R.string.simple_navi_route_failed));
	}

	@Override
	public void onStartNavi(int type) {
	}

	@Override
	public void onGetNavigationText(int type, String text) {
		// 导航提示语同时显示在页面上
		tvNaviText.setText(text);
	}

	@Override
	public void onArriveDestination() {
	}
}
