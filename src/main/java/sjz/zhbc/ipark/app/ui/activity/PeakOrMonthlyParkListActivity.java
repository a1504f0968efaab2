/*
 * Shows a paged list of parks for either off-peak (错峰) or monthly (包月) parking, selected by the
 * "toWhere" extra, and opens a time-picking screen for the tapped park. Requests go out through
 * logic singletons, and replies come back to onReceiverNotify, keyed by action, once the activity
 * is registered with ObserverManager. The pull-to-refresh and load-more callbacks, the retry
 * button and the reply handler all share page, isRefresh and dataList. On each resume a second
 * request fetches the user's orders and shows a red point on the action bar's right button if any
 * order has status 1.
 */
package sjz.zhbc.ipark.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import sjz.zhbc.ipark.app.R;
import sjz.zhbc.ipark.app.ui.manager.ImageLoaderManager;
import sjz.zhbc.ipark.app.ui.util.ProgressDialogUtil;
import sjz.zhbc.ipark.app.ui.util.ZwyCommon;
import sjz.zhbc.ipark.app.ui.view.ActionBar;
import sjz.zhbc.ipark.app.ui.view.XListView;
import sjz.zhbc.ipark.logic.GetPeakOrMonthlyParkListLogic;
import sjz.zhbc.ipark.logic.MonthlyOrderLogic;
import sjz.zhbc.ipark.logic.common.Actions;
import sjz.zhbc.ipark.logic.entity.GetPeakOrMonthlyParkListEntity;
import sjz.zhbc.ipark.logic.entity.MonthlyOrderEntity;
import sjz.zhbc.ipark.logic.observer.ObserverManager;
import sjz.zhbc.ipark.logic.util.AppShare;
import sjz.zhbc.ipark.logic.util.CommonDataInfo;

public class PeakOrMonthlyParkListActivity extends BaseActivity implements View.OnClickListener{

	private Context context;
	private XListView lvParkMonthlyList;
	private Adapter adapter;
	private RelativeLayout rlParkMonthlyNoNet;
	private RelativeLayout rlParkMonthlyEmpty;
	private Button btnParkRefreshNet;
	/**
	 * Backing list for the adapter, which holds the same reference, so changing it in place and
	 * calling notifyDataSetChanged updates the list view.
	 */
	private List<CommonDataInfo> dataList = new ArrayList<CommonDataInfo>();		
	/**
	 * Rebuilt on each successful order-list reply and used only to decide whether the unread red
	 * point shows.
	 */
	private List<CommonDataInfo> monthlyOrderList = new ArrayList<CommonDataInfo>();			
	/**
	 * One-based page index sent with each park-list request, with 10 items per page set by
	 * pageSize.
	 */
	private int page = 1;
	private String pageSize = "10";
	private ProgressDialogUtil progressDialogUtil;
	/**
	 * True when a reply should be added to dataList rather than replace it; reset to false after
	 * every successful park-list reply.
	 */
	private boolean isRefresh;
	private String toWhere;
	private String peakOrMonthly;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// toWhere is read ahead of super.onCreate because initLayout uses it to pick the title,
		// the right button and peakOrMonthly.
		Intent intent = getIntent();
		toWhere = intent.getExtras().getString("toWhere");
		super.onCreate(savedInstanceState);
		
		btnParkRefreshNet.setOnClickListener(this);
		
		lvParkMonthlyList.setXListViewListener(new XListView.IXListViewListener() {
			
			//刷新
			@Override
			public void onRefresh() {
				// Both callbacks wait one second before requesting; a refresh goes back to page 1
				// and clears the list when the reply arrives.
				lvParkMonthlyList.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						page = 1;
						isRefresh = true;
						getParkList();						
					}
				}, 1000);
			}
			
			//加载更多
			@Override
			public void onLoadMore() {
				lvParkMonthlyList.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						// Load-more asks for the next page; page is stepped back if that
						// request fails.
						page++;
						isRefresh = true;
						getParkList();
					}
				}, 1000);				
			}
		});
	}

	/**
	 * Ends both the pull-to-refresh and load-more indicators; called on every park-list reply,
	 * whether it succeeded or failed.
	 */
	private void onLoad() {
		lvParkMonthlyList.stopRefresh();
		lvParkMonthlyList.stopLoadMore();
	}
	
	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_monthly_parklist);
		
		mActionBar = (ActionBar) findViewById(R.id.action_park_list_monthly);
		mActionBar.setBackAction(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();				
			}
		});
		
		// Only "0" and "1" are handled. Any other value leaves peakOrMonthly null and adds no
		// right button.
		if(toWhere!=null&&!toWhere.equals("")){
			if(toWhere.equals("0")){
				mActionBar.setRightBtn("错峰订单", new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(context, MonthlyOrderActivity.class);
						intent.putExtra("ppsType", 0);
						startActivity(intent);						
					}
				});
				
				mActionBar.setTitle("错峰停车");
				peakOrMonthly = "0";		//错峰
			}else if(toWhere.equals("1")){
				mActionBar.setRightBtn("包月订单", new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(context, MonthlyOrderActivity.class);
						intent.putExtra("ppsType", 1);
						startActivity(intent);						
					}
				});
				
				mActionBar.setTitle("包月停车");				
				peakOrMonthly = "1";		//包月
			}
		}		
	}	
		
	@Override
	protected void initData() {
		// The park-list observer stays registered from here until onDestroy, so replies are still
		// handled while the activity is paused.
		ObserverManager.getInstence().addObserver(Actions.HttpAction.GET_PEAK_OR_MONTHLY_PARK_LIST, this);
		getParkList();		
	}
		
	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
		// The order-list observer is added on resume and removed on pause, so order replies are
		// handled only while the screen is in front.
		ObserverManager.getInstence().addObserver(Actions.HttpAction.GET_MONTHLY_ORDER_LIST, this);
		// Hidden before each order request so that a stale red point never survives; the reply
		// shows it again only when an order with status 1 is found.
		mActionBar.getRightBtnUnreadRedPoint().setVisibility(View.GONE);
		getOrderMonthlyList();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
		ObserverManager.getInstence().deleteObserver(Actions.HttpAction.GET_MONTHLY_ORDER_LIST, this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ObserverManager.getInstence().deleteObserver(Actions.HttpAction.GET_PEAK_OR_MONTHLY_PARK_LIST, this);
	}
	
	@Override
	protected void initView() {
		progressDialogUtil = new ProgressDialogUtil(this);
		// The waiting dialog opened here stays up until the first reply of either action reaches
		// onReceiverNotify.
		progressDialogUtil.showWaiteDialog();
		
		context = this;
		lvParkMonthlyList = (XListView) findViewById(R.id.lv_park_monthly_list);
		btnParkRefreshNet = (Button) findViewById(R.id.btn_park_monthly_refresh_net);
		rlParkMonthlyNoNet = (RelativeLayout) findViewById(R.id.rl_park_monthly_no_net);
		rlParkMonthlyEmpty = (RelativeLayout) findViewById(R.id.rl_park_monthly_empty);
		
		lvParkMonthlyList.setPullLoadEnable(true);		
		// Load-more is enabled but its footer stays hidden until a reply shows that more items
		// exist than are loaded.
		lvParkMonthlyList.hideFooterView();
				
		adapter = new Adapter(this, dataList);
		lvParkMonthlyList.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_park_monthly_refresh_net:
			progressDialogUtil.showWaiteDialog();
			getParkList();
			break;
		}
	}	
	
	/**
	 * Builds the request from the stored token, the current page and peakOrMonthly, so page and
	 * peakOrMonthly must be set before calling.
	 */
	private void getParkList(){
		GetPeakOrMonthlyParkListEntity getParkListEntity = new GetPeakOrMonthlyParkListEntity(
				AppShare.getInstance(this).getString("token", ""),
				String.valueOf(page),
				pageSize,
				peakOrMonthly
				);
		GetPeakOrMonthlyParkListLogic.getInstance(this).doRequest(Actions.HttpAction.GET_PEAK_OR_MONTHLY_PARK_LIST,
				getParkListEntity,
				54);
	}
	
	private void getOrderMonthlyList() {
		// Asks for the first page of 10 orders of the same type; parseInt requires that
		// peakOrMonthly was already set to "0" or "1" in initLayout.
		MonthlyOrderEntity monthlyOrderEntity = new MonthlyOrderEntity(Integer.parseInt(peakOrMonthly), 1,"10");
		MonthlyOrderLogic.getInstance(this).doRequest(Actions.HttpAction.GET_MONTHLY_ORDER_LIST, monthlyOrderEntity, 53);
	}
		
	/**
	 * Holds the item views found once per inflated row; the holder is stored in the row's tag so
	 * recycled rows skip findViewById.
	 */
	class ViewHolder{
		TextView tvParkName;
		TextView tvParkAddress;
		LinearLayout rlParkItem;
		ImageView ivParkImg;
	}
	
	public class Adapter extends BaseAdapter{		
		private LayoutInflater inflater;
        List<CommonDataInfo> dataInfoList;
          
        public Adapter(Context context, List<CommonDataInfo> dataInfoList){
        	// With a null context the inflater and list stay null; getCount then returns 0, so no
        	// row is ever built.
        	if(context != null){
        		this.inflater = LayoutInflater.from(context);
    		    this.dataInfoList = dataInfoList;
        	}
        }
        
        public void setData(List<CommonDataInfo> dataInfoList) {
        	this.dataInfoList = dataInfoList;
		}
        
		@Override
		public int getCount() {
			return dataInfoList == null?0:dataInfoList.size(); 
		}

		@Override
		public Object getItem(int position) {
			return dataInfoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder viewHolder;
			if(convertView == null){
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.park_monthly_list_item, null);
				viewHolder.tvParkName = (TextView) convertView.findViewById(R.id.tv_park_monthly_name);
				viewHolder.tvParkAddress = (TextView) convertView.findViewById(R.id.tv_park_monthly_address);				
				viewHolder.rlParkItem = (LinearLayout) convertView.findViewById(R.id.rl_park_monthly_item);
				viewHolder.ivParkImg = (ImageView) convertView.findViewById(R.id.iv_park_monthly_img);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}			
			
			final CommonDataInfo commonDataInfo = dataInfoList.get(position);
			final String parkId = commonDataInfo.getString("parkId");
			final String parkName = commonDataInfo.getString("refParkName");
			String parkAddress = commonDataInfo.getString("refAddress");			
			viewHolder.tvParkName.setText(parkName);
			viewHolder.tvParkAddress.setText(parkAddress);
			
			// Any exception from image loading is ignored, so a row still shows its name and
			// address when the image fails.
			try {
				ImageLoaderManager.getInstance().displayImage(commonDataInfo.getString("refImage"), viewHolder.ivParkImg, 5);
			} catch (Exception e) {
				
			}
			
			viewHolder.rlParkItem.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent = null;
					// The target depends on the activity's toWhere: "0" opens the off-peak time
					// picker and "1" opens the monthly one, and both receive the park's id and
					// name.
					if(toWhere.equals("0")){						
						intent = new Intent(PeakOrMonthlyParkListActivity.this, PeakPickTimeActivity.class);
					}else if(toWhere.equals("1")){
						intent = new Intent(PeakOrMonthlyParkListActivity.this, MonthChooseTimeActivity.class);
					}
					intent.putExtra("parkId", parkId);
					intent.putExtra("name", parkName);
					startActivity(intent);					
				}
			});
			
			return convertView;
		}		
	}
		
	@Override
	public void onReceiverNotify(int action, Object obj, int statusCode) {
		super.onReceiverNotify(action, obj, statusCode);
		// The dialog is closed for every reply of either action, whatever its status.
		progressDialogUtil.cancelWaiteDialog();
		
		if(action == Actions.HttpAction.GET_PEAK_OR_MONTHLY_PARK_LIST){			
			onLoad();
			// Undoes the page++ from a failed load-more, so a retry asks for the same page again.
			// For example, if loading page 3 fails, page returns to 2. A failure on page 1 leaves
			// page at 1.
			if (statusCode != 0 && page > 1) {
				page--;
			}
			if (statusCode == 0) {
				rlParkMonthlyNoNet.setVisibility(View.GONE);
				lvParkMonthlyList.setVisibility(View.VISIBLE);
				// Page 1 always starts from an empty list, whether the request came from a refresh
				// or from the first load.
				if(page == 1){
					dataList.clear();
				}
				
				JSONArray userPoint = JSON.parseObject(obj.toString()).getJSONArray("TobPpsParkVO");
				// A reply to a request made without load-more or refresh, such as the initial load
				// or the retry button, replaces the list rather than adding to it.
				if(!isRefresh){
					if(dataList!=null&&!dataList.isEmpty())
						dataList.clear();
				}				
				isRefresh = false;
				for (int i = 0; i < userPoint.size(); i++) {
					String item = userPoint.getJSONObject(i).toJSONString();
					CommonDataInfo dataInfo = new CommonDataInfo(item);
					dataList.add(dataInfo);
				}
				
				//检验时加载更多
				if(dataList.size() == GetPeakOrMonthlyParkListLogic.getInstance(this).getTotalItems()){
					lvParkMonthlyList.hideFooterView();
				}else{
					lvParkMonthlyList.showFooterView();
				}
				
				// An empty result hides the footer even when the size check above showed it, and
				// shows the empty-state panel instead.
				if(dataList.size() == 0){
					lvParkMonthlyList.hideFooterView();
					rlParkMonthlyEmpty.setVisibility(View.VISIBLE);
				}else{
					rlParkMonthlyEmpty.setVisibility(View.GONE);
				}
				
				adapter.notifyDataSetChanged();
			} else if (statusCode == 9999) {
				ZwyCommon.showToast(this, obj.toString());
			} else if(statusCode == 408){
				lvParkMonthlyList.setVisibility(View.GONE);
				rlParkMonthlyEmpty.setVisibility(View.GONE);
				rlParkMonthlyNoNet.setVisibility(View.VISIBLE);
			}			
		}else if(action == Actions.HttpAction.GET_MONTHLY_ORDER_LIST){
			if (statusCode == 0) {
				// Cleared first so that orders from an earlier resume are not counted twice.
				monthlyOrderList.clear();
				JSONArray userPoint = JSON.parseObject(obj.toString()).getJSONArray("TobPpsOrderVO");
				for (int i = 0; i < userPoint.size(); i++) {
					String item = userPoint.getJSONObject(i).toJSONString();
					CommonDataInfo dataInfo = new CommonDataInfo(item);
					monthlyOrderList.add(dataInfo);	
				}
				// Stops at the first order with status 1, since one such order is enough to show
				// the red point.
				for(int i = 0;i < monthlyOrderList.size();i++){
					if(monthlyOrderList.get(i).getInt("status") == 1){
						mActionBar.getRightBtnUnreadRedPoint().setVisibility(View.VISIBLE);
						break;
					}
				}
			}else if (statusCode == 9999) {
				ZwyCommon.showToast(this, obj.toString());
			} else if(statusCode == 408){
				lvParkMonthlyList.setVisibility(View.GONE);
				rlParkMonthlyEmpty.setVisibility(View.GONE);
				rlParkMonthlyNoNet.setVisibility(View.VISIBLE);
			}
		}
	}	

}
