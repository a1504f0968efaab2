/*
 * Row view cache used by ParkListHistoryAdapter. ChargeListAdapter and ParkHistoryAdapterSjz
 * declare nested ViewHolder classes that shadow this one inside them.
 */
package sjz.zhbc.ipark.app.ui.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ViewHolder {
	TextView tvCarNumber;
	TextView tvParkName;
	TextView tvParkTime;
	TextView tvExitTime;
	
	ImageView ivIsArrears;
	ImageView ivIllegal;
	TextView tvTotalMoney;
	TextView tvTotalAmount;
	TextView tvAlreadyPaid;
	TextView tvIsOverdue;
	LinearLayout llArrearsItem;
	LinearLayout llNormal;
	LinearLayout llToPay;
	Button btnTopay;
	
}
