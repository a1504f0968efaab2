/*
 * Binds parking-history records to park_history_list_item rows for ParkingHistoryActivity, using
 * the package-level ViewHolder. Rows are recycled through the holder in the view tag. Each bind
 * fills times, park name and plate, then switches between an arrears layout and a normal layout on
 * whether lackMoney is positive. The arrears layout shows a combined total, paid and owed amounts
 * and a badge picked by breakPark. The normal layout shows paidMoney and a violation icon when
 * breakPark is 1, and the pay button opens ParkingPayActivity without extras.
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
import sjz.zhbc.ipark.app.ui.util.Arith;

public class ParkListHistoryAdapter extends BaseAdapter{
	private LayoutInflater mInflater;
	private JSONArray mJsonArray;
	private ParkingHistoryActivity mContext;

	public ParkListHistoryAdapter(ParkingHistoryActivity context){
		this.mContext = context;
		// The activity's mXListView must exist before construction, since its footer is hidden
		// here.
		mContext.mXListView.hideFooterView();
		this.mInflater = LayoutInflater.from(context);
		mJsonArray = new JSONArray();
	}

	public void loadData(JSONArray list){
		// A null list keeps the current rows; otherwise the passed array replaces them whole.
		if(list!=null){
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
	
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// With no nested holder here, ViewHolder resolves to the package-level class; its views
		// are looked up once per inflated row.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.park_history_list_item, null);
			holder.tvCarNumber = (TextView) convertView.findViewById(R.id.tv_car_number);
			holder.tvParkName = (TextView) convertView.findViewById(R.id.tv_park_name);
			holder.tvParkTime = (TextView) convertView.findViewById(R.id.tv_park_time);
			holder.tvExitTime = (TextView) convertView.findViewById(R.id.tv_exit_time);
			
			holder.ivIsArrears=(ImageView) convertView.findViewById(R.id.is_arrears);
			holder.ivIllegal=(ImageView) convertView.findViewById(R.id.is_illegal);
			holder.tvTotalMoney = (TextView) convertView.findViewById(R.id.tv_total_money);
			holder.tvTotalAmount = (TextView) convertView.findViewById(R.id.tv_total_amount);
			holder.tvAlreadyPaid = (TextView) convertView.findViewById(R.id.tv_already_paid);
			holder.tvIsOverdue = (TextView) convertView.findViewById(R.id.tv_is_overdue);
			holder.llArrearsItem = (LinearLayout) convertView.findViewById(R.id.ll_arrears_item);
			holder.llNormal = (LinearLayout) convertView.findViewById(R.id.ll_normal);
			holder.llToPay = (LinearLayout) convertView.findViewById(R.id.ll_topay);
			holder.btnTopay = (Button) convertView.findViewById(R.id.btn_topay);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		JSONObject info = (JSONObject) getItem(position);
		
		String in_time = info.getString("entryTime");
		String out_time = info.getString("exitTime");
		holder.tvParkTime.setText(in_time);

		
		// An empty or missing exitTime shows the not-left label instead of a time.
		if (TextUtils.isEmpty(out_time)){ 
			holder.tvExitTime.setText("未离场");
		} else {
			holder.tvExitTime.setText(out_time);
		}
		
		holder.tvParkName.setText(info.getString("parkName"));
		
		//车牌号
		String plateNumber = info.getString("plateNumber");
		// Puts a dot after the first two characters, e.g. AB1234 becomes AB·1234; plateNumber
		// needs at least two characters or substring throws.
		holder.tvCarNumber.setText(plateNumber.substring(0, 2) + "·" + plateNumber.substring(2, plateNumber.length()));
		
		String lackMoney = info.getString("lackMoney");//欠费
		String paidMoney = info.getString("paidMoney");//已付
		String breakPark = info.getString("breakPark"); // 1代表违章     0代表没违章
		
		// lackMoney must parse as a double. A value such as "2.5" shows the arrears layouts and
		// hides the normal one, while "0" shows the normal layout.
		if((Double.valueOf(lackMoney)) > 0.0){
			holder.llNormal.setVisibility(View.GONE);
			holder.llToPay.setVisibility(View.VISIBLE);
			holder.llArrearsItem.setVisibility(View.VISIBLE);
			// Both lackMoney and paidMoney must parse as doubles here; the line shows
			// String.valueOf of what Arith.add returns for them.
			holder.tvTotalMoney.setText("总    额：￥" + String.valueOf((Arith.add(Double.valueOf(lackMoney), Double.valueOf(paidMoney)))));
			holder.tvAlreadyPaid.setText("已支付：￥" + paidMoney);
			holder.tvIsOverdue.setText("已欠费：￥" + lackMoney);
			// breakPark must parse as a number: 0 selects the yiqianfei badge and 1 the
			// qianfei_weizhang badge.
			if(Double.valueOf(breakPark)==0){
				holder.ivIsArrears.setBackgroundResource(R.drawable.yiqianfei);
			}else if(Double.valueOf(breakPark)==1){
				holder.ivIsArrears.setBackgroundResource(R.drawable.qianfei_weizhang);
			}
			
			//默认设置去支付
			holder.btnTopay.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					doClick();
				}
			});
		} else {
			// Visibilities are set in both branches because a recycled row may have shown the
			// other layout.
			holder.llNormal.setVisibility(View.VISIBLE);
			holder.llToPay.setVisibility(View.GONE);
			holder.llArrearsItem.setVisibility(View.GONE);
			// Without arrears the row's amount is paidMoney, and the violation icon is shown only
			// when breakPark is 1.
			holder.tvTotalAmount.setText("￥ " + paidMoney);
			if (Double.valueOf(breakPark)==0) {
			holder.ivIllegal.setVisibility(View.GONE);
			}else if(Double.valueOf(breakPark)==1){
			holder.ivIllegal.setVisibility(View.VISIBLE);
			}
		}
		
		return convertView;
	}
	
	/**
	 * Opens the payment screen with no extras, so no record id or position reaches it from here.
	 */
	private void doClick(){
		Intent intent = new Intent(mContext, ParkingPayActivity.class);
		mContext.startActivity(intent);
	}
}
