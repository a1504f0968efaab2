/*
 * Binds a JSON array of charging stations to list rows and starts navigation from a row.
 * ChargeListActivity builds the adapter, which hides the activity's list footer. The activity then
 * hands over results through loadData, which swaps the whole array and refreshes the list. getView
 * recycles rows through a holder kept in the view tag and fills each row from one station object.
 * It also wires the row's navigation area to SimpleNaviActivity with that station's lat and lng.
 */
package sjz.zhbc.ipark.app.ui.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import sjz.zhbc.ipark.app.R;
import sjz.zhbc.ipark.app.ui.activity.ChargeListActivity;
import sjz.zhbc.ipark.app.ui.activity.SimpleNaviActivity;
import sjz.zhbc.ipark.app.ui.activity.vo.ChargeDetailVo;
import sjz.zhbc.ipark.app.ui.manager.ImageLoaderManager;
import sjz.zhbc.ipark.app.ui.util.AMapUtil;
import sjz.zhbc.ipark.app.ui.util.StringUtils;

/**
 * Lists charging stations from a JSON array; each row navigates to its own station.
 */
public class ChargeListAdapter extends BaseAdapter{
	private LayoutInflater mInflater;
	private JSONArray mJsonArray;
	private ChargeListActivity mContext;
	private ChargeDetailVo mChargeVo;

	public ChargeListAdapter(ChargeListActivity context,ChargeDetailVo vo){
		this.mContext = context;
		// The activity's mChargeListView must already exist when the adapter is built, since its
		// footer is hidden here.
		mContext.mChargeListView.hideFooterView();
		this.mInflater = LayoutInflater.from(context);
		this.mChargeVo = vo;
		// Starts with an empty array so getCount returns 0 before the first loadData.
		if (mJsonArray == null) mJsonArray = new JSONArray();
	}
	
	public void loadData(JSONArray list){
		// A null list is ignored and the current rows stay; otherwise the adapter keeps the passed
		// array itself, replacing rather than appending.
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
	
	/**
	 * These hold the same values as the chargingStationType cases in getView, though the switch
	 * there uses the literals.
	 */
	public static final int TYPE_DOWN = 0; 
	public static final int TYPE_UP = 1; 
	public static final int TYPE_ALL = 2;
	public static final int TYPE_SIDE = 3; 
	

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A fresh row is inflated and its children looked up once; a recycled row gets its holder
		// back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.charge_list_item, null);
			holder.tvChargeName = (TextView) convertView.findViewById(R.id.tv_charge_name);
			holder.tvChargeDistance = (TextView) convertView.findViewById(R.id.tv_charge_distance);
			holder.tvChargePrice = (TextView) convertView.findViewById(R.id.tv_charge_price);
			holder.tvChargeTnum = (TextView) convertView.findViewById(R.id.tv_charge_tnum);
			holder.tvChargeFnum = (TextView) convertView.findViewById(R.id.tv_charge_tnum);
			holder.tvChargeAddress = (TextView) convertView.findViewById(R.id.tv_charge_address);
			holder.ivChargeImg=(ImageView) convertView.findViewById(R.id.iv_charge_img);
			holder.tvChargeType=(TextView) convertView.findViewById(R.id.tv_charge_type);
			holder.rlChargeNavigation=(RelativeLayout) convertView.findViewById(R.id.rl_park_navigation);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		JSONObject jo = (JSONObject) getItem(position);
		String image = jo.getString("image");
		//充电站图片
		if(!TextUtils.isEmpty(image)){
			ImageLoaderManager.getInstance().displayImage(image, holder.ivChargeImg);
		}else{
			// Clears the image when the station has none, so a recycled row does not keep the
			// previous station's picture.
			holder.ivChargeImg.setImageDrawable(null);
		}
		//标题
		holder.tvChargeName.setText(jo.getString("chargingStationName"));
		//下面地点描述
		holder.tvChargeAddress.setText(jo.getString("address"));
		//车位
		holder.tvChargeTnum.setText(jo.getIntValue("totalSpace")+"");
		//充电站类型
		int chargeType=jo.getIntValue("chargingStationType");
		// Types 0 to 3 map to fixed labels. fastjson's getIntValue yields 0 for a missing key, so
		// such a station gets the type 0 label. Any other value leaves the string null, which
		// blanks the label.
		String chargeTypeStr=null;
		switch (chargeType) {
		case 0:
			chargeTypeStr="地下";
			break;
		case 1:
			chargeTypeStr="地上";
			break;
		case 2:
			chargeTypeStr="地下+地上";
			break;
		case 3:
			chargeTypeStr="路侧泊车点";
			break;
		}
		holder.tvChargeType.setText(chargeTypeStr);
		   
		Double price = jo.getDouble("price");
		String priceStr = StringUtils.formatMoney(String.valueOf(price));
		holder.tvChargePrice.setText(priceStr+"元/度");
		
		// dis must be a numeric string, since Double.valueOf throws on null or other text; the
		// parsed value goes to AMapUtil.formatDistance.
		String distance = jo.getString("dis");
		String formatDistance = AMapUtil.formatDistance(Double.valueOf(distance));
		holder.tvChargeDistance.setText(formatDistance);
		
		//进行导航
		holder.rlChargeNavigation.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener is set on every bind and captures this row's jo, so a recycled view
				// navigates to the station it currently shows.
				Intent intent=new Intent(mContext,SimpleNaviActivity.class);
		        // REORDER_TO_FRONT brings an already running SimpleNaviActivity forward instead of
		        // stacking another one.
		        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT); 
				// Navigation starts if either coordinate of this row's station is present.
				if(!TextUtils.isEmpty(jo.getString("lat"))||!TextUtils.isEmpty(jo.getString("lng"))){
                    // The station's coordinates travel as the toLat and toLng extras.
                    intent.putExtra("toLat", jo.getString("lat"));
					intent.putExtra("toLng", jo.getString("lng"));
				    mContext.startActivity(intent);
				}
			}
		});
		
		return convertView;
	}

	/**
	 * Caches a row's child views in its tag so getView skips findViewById when a row is recycled.
	 */
	class ViewHolder {
		TextView tvChargeName;//名称
		TextView tvChargeFnum;//空闲车位
		TextView tvChargeTnum;//总车位
		ImageView ivChargeType;//图标
		TextView tvChargePrice;//价格
		TextView tvChargeDistance;//与目标点的距离
		TextView tvChargeAddress;//地点描述
		ImageView ivChargeImg;//充电站的图片
		TextView tvChargeType;//充电站类型
		RelativeLayout rlChargeDetails;
		RelativeLayout rlChargeNavigation;
	}
}
