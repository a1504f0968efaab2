/*
 * Shows parking-history records from a JSON array, one row per stay, and sends rows that still owe
 * money to the payment screen. ParkingHistoryActivity creates the adapter and feeds records
 * through loadData. getView reuses a recycled row unless its holder's needInflate flag is set,
 * then fills times, park name and plate. It then branches on lackMoney: a positive amount shows a
 * red arrears total and a pay button, and anything else shows a black total of shouldPay. The pay
 * button goes through doClick to ParkingPayActivity with the record id and row index.
 */
package sjz.zhbc.ipark.app.ui.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import sjz.zhbc.ipark.app.R;
import sjz.zhbc.ipark.app.ui.activity.ParkingHistoryActivity;
import sjz.zhbc.ipark.app.ui.activity.ParkingPayActivity;

public class ParkHistoryAdapterSjz extends BaseAdapter{
	private LayoutInflater mInflater;
	private JSONArray mJsonArray;
	private ParkingHistoryActivity mContext;

	public ParkHistoryAdapterSjz(ParkingHistoryActivity context){
		this.mContext = context;
		// The activity's mXListView must exist before this runs, since its footer is hidden here.
		mContext.mXListView.hideFooterView();
		this.mInflater = LayoutInflater.from(context);
		// Empty until loadData, so getCount starts at 0.
		mJsonArray = new JSONArray();
	}

	public void loadData(JSONArray list){
		// A null list keeps the current rows; otherwise the passed array replaces the old one as a
		// whole.
		if(list != null){
			this.mJsonArray = list;
			notifyDataSetChanged();
		}
	}

	public int getCount() {
		return mJsonArray.size();
	}

	public Object getItem(int position) {
		return mJsonArray.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * position is final so the pay button's listener can capture it.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v;
		if (convertView == null) {
			v = mInflater.inflate(R.layout.park_history_item_sjz, null);
			setViewHolder(v);
		} else {
			// setViewHolder always writes false, so a row whose holder still has needInflate false
			// is reused. The flag is public, so a holder marked true elsewhere makes this row be
			// inflated afresh.
			if (((ViewHolder) convertView.getTag()).needInflate) {
				v = mInflater.inflate(R.layout.park_history_item_sjz, null);
				setViewHolder(v);
			} else {
				v = convertView;
			}
		}
		ViewHolder holder = (ViewHolder) v.getTag();
		JSONObject info = (JSONObject) getItem(position);
		final String parkRecordId = info.getString("parkRecordId");
		String in_time = info.getString("entryTime");
		String out_time = info.getString("exitTime");
		holder.tvParkTime.setText(in_time);
 
		//离场时间为空则显示未出场
		if (TextUtils.isEmpty(out_time)){
			holder.tvExitTime.setText("未出场");
		} else {
			holder.tvExitTime.setText(out_time);
		}
		
		holder.tvParkName.setText(info.getString("parkName")); 
		
		//车牌号
		String plateNumber = info.getString("plateNumber");
		// Inserts a middle dot after the first two characters, e.g. AB1234 becomes AB·1234.
		// plateNumber must be non-null with at least two characters or substring throws.
		holder.tvCarNumber.setText(plateNumber.substring(0, 2) + "·" + plateNumber.substring(2, plateNumber.length()));
		
		String lackMoney = info.getString("lackMoney");//浮点数?
		String paidMoney = info.getString("paidMoney");//浮点数?
		String shouldPay = info.getString("shouldPay");//浮点数?
		String breakPark = info.getString("breakPark"); // 1代表违章     0代表没违章
		
		// lackMoney must parse as a double, else Double.valueOf throws. Example: "3.5" takes this
		// branch and the row shows the arrear label and ¥ 3.5 in red, while "0" or "0.00" falls to
		// the else branch.
		if((Double.valueOf(lackMoney)) > 0.0){
			holder.llToPay.setVisibility(View.VISIBLE);
			holder.tvTotalArrears.setTextColor(mContext.getResources().getColorStateList(R.color.color_myred));
			holder.tvTotalAmount.setTextColor(mContext.getResources().getColorStateList(R.color.color_myred));
			holder.tvTotalArrears.setText(mContext.getString(R.string.arrear));
			holder.tvTotalAmount.setText("¥ " + lackMoney);
			// Set on each bind so a recycled button pays for the record now shown, not the one it
			// was first bound to.
			holder.btnTopay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					doClick(parkRecordId,position);
				}
			});
		} else {
			// Every visibility, color and text changed in the arrears branch is reset here,
			// because the view may have last shown an arrears row.
			holder.llToPay.setVisibility(View.GONE);
			holder.tvTotalArrears.setTextColor(mContext.getResources().getColorStateList(R.color.black));
			holder.tvTotalAmount.setTextColor(mContext.getResources().getColorStateList(R.color.black));
			holder.tvTotalArrears.setText(mContext.getString(R.string.total));
			// Without arrears the amount shown is shouldPay, not paidMoney.
			holder.tvTotalAmount.setText("¥ " + shouldPay);
		}
		return v;
	}
	
	/**
	 * Passes the caller's class simple name as type, the row index as position and the record id
	 * as parkRecordId.
	 */
	private void doClick(String parkRecordId, int position){
		Intent intent = new Intent(mContext, ParkingPayActivity.class);
		intent.putExtra("type", ParkingHistoryActivity.class.getSimpleName());
		intent.putExtra("position", position);
		intent.putExtra("parkRecordId", parkRecordId);
		mContext.startActivity(intent);
	}
	
	/**
	 * Builds a holder for a freshly inflated row and stores it in the tag, clearing needInflate so
	 * later binds may reuse the view.
	 */
	private void setViewHolder(View v) {
		ViewHolder holder = new ViewHolder();
		holder.tvCarNumber = (TextView) v.findViewById(R.id.tv_car_number);
		holder.tvParkName = (TextView) v.findViewById(R.id.tv_park_name);
		holder.tvParkTime = (TextView) v.findViewById(R.id.tv_park_time);
		holder.tvExitTime = (TextView) v.findViewById(R.id.tv_exit_time);

		holder.ivIsArrears = (ImageView) v.findViewById(R.id.is_arrears);
		holder.ivIllegal = (ImageView) v.findViewById(R.id.is_illegal);
		holder.tvTotalMoney = (TextView) v.findViewById(R.id.tv_total_money);
		holder.tvTotalAmount = (TextView) v.findViewById(R.id.tv_total_amount);
		holder.tvAlreadyPaid = (TextView) v.findViewById(R.id.tv_already_paid);
		holder.tvIsOverdue = (TextView) v.findViewById(R.id.tv_is_overdue);
		holder.llArrearsItem = (LinearLayout) v.findViewById(R.id.ll_arrears_item);
		holder.llNormal = (LinearLayout) v.findViewById(R.id.ll_normal);
		holder.llToPay = (LinearLayout) v.findViewById(R.id.ll_topay);
		holder.btnTopay = (Button) v.findViewById(R.id.btn_topay);
		holder.tvTotalArrears = (TextView) v.findViewById(R.id.tv_total_arrear);
		holder.needInflate = false;
		v.setTag(holder);
	}
	
	/**
	 * Public holder whose needInflate flag tells getView whether a recycled row may be reused or
	 * must be inflated again.
	 */
	public class ViewHolder {
		TextView tvCarNumber;//车牌号
		TextView tvParkName;//停车场名字
		TextView tvParkTime;//入场时间
		TextView tvExitTime;//离场时间 未离场 未出场 时间
		ImageView ivIsArrears;//图片显示已欠费
		ImageView ivIllegal;//图片显示已违章
		TextView tvTotalMoney;//总     额
		TextView tvTotalAmount;//总额金额
		TextView tvAlreadyPaid;//已支付
		TextView tvIsOverdue;//已欠费
		LinearLayout llArrearsItem;
		LinearLayout llNormal;
		LinearLayout llToPay;
		Button btnTopay;
		TextView tvTotalArrears;
		public boolean needInflate;
	}
}
