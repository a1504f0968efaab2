/*
 * Shows a paged, pull-to-refresh list of parking lots around a given point and, on request, a
 * dialog with one lot's charge rules. Requests go out through GetParkListLogic and
 * GetChargeRuleLogic, and results come back later in onReceiverNotify, keyed by action, through
 * ObserverManager registrations made in the lifecycle methods. The page counter, the isRefresh
 * flag and dataList are shared between the list listeners and onReceiverNotify. The listeners set
 * page and isRefresh before each request, and the response then decides whether to replace the
 * rows or append to them. The inner Adapter reads the same dataList object, so calling
 * notifyDataSetChanged after a response redraws it, and each row can open a detail screen or ask
 * for fee rules.
 */
package sjz.zhbc.ipark.app.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import sjz.zhbc.ipark.app.R;
import sjz.zhbc.ipark.app.ui.manager.ImageLoaderManager;
import sjz.zhbc.ipark.app.ui.util.AMapUtil;
import sjz.zhbc.ipark.app.ui.util.ProgressDialogUtil;
import sjz.zhbc.ipark.app.ui.util.ZwyCommon;
import sjz.zhbc.ipark.app.ui.view.ActionBar;
import sjz.zhbc.ipark.app.ui.view.XListView;
import sjz.zhbc.ipark.app.ui.view.XListViewFooter;
import sjz.zhbc.ipark.logic.GetChargeRuleLogic;
import sjz.zhbc.ipark.logic.GetParkListLogic;
import sjz.zhbc.ipark.logic.common.Actions;
import sjz.zhbc.ipark.logic.entity.GetChargeRuleEntity;
import sjz.zhbc.ipark.logic.entity.GetParkListEntity;
import sjz.zhbc.ipark.logic.observer.ObserverManager;
import sjz.zhbc.ipark.logic.util.AppShare;
import sjz.zhbc.ipark.logic.util.CommonDataInfo;

/**
 * 停车场列表
 */
public class ParkListActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rlParkNoNet;
    private RelativeLayout rlParkEmpty;

    private Context context;
    private View viewTop;
    private XListViewFooter mFooterView;
    /**
     * lat and lng are sent to the server as the search point. locationLat and locationLng are also
     * sent, and each row uses them as the origin for the distance it shows.
     */
    private String lat, lng, sortingFlag = "dis";
    private double locationLat, locationLng;
    private Adapter adapter;
    /**
     * The adapter holds this same list object, so it is cleared and filled in place and never
     * reassigned.
     */
    List<CommonDataInfo> dataList = new ArrayList<CommonDataInfo>();

    private boolean flag = true;

    private XListView lvParkList;
    private ProgressDialogUtil progressDialogUtil;
    /**
     * Page number of the current request, starting at 1. Refresh resets it, load-more advances it,
     * and a failed list response decrements it.
     */
    private int page = 1;
    private String pageSize = "10";
    /**
     * When false, a successful list response replaces the whole list even for a page above 1.
     * Refresh and load-more set it to true, and it returns to false after each successful list
     * response.
     */
    private boolean isRefresh;
    private String entrance;
    private Dialog configDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The starting intent must carry extras, because getExtras() is dereferenced without a
        // null check.
        Intent intent = getIntent();
        lat = intent.getExtras().getString("lat");
        lng = intent.getExtras().getString("lng");
        locationLat = intent.getExtras().getDouble("locationLat");
        locationLng = intent.getExtras().getDouble("locationlng");
        super.onCreate(savedInstanceState);
        // lvParkList is only assigned in initView, so initView must already have run by the time
        // super.onCreate returns.
        lvParkList.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                rlParkEmpty.setVisibility(View.GONE);
                // After a one-second delay on the UI thread, page goes back to 1, so the response
                // clears dataList before adding rows.
                lvParkList.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        page = 1;
                        isRefresh = true;
                        getParkList();
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                lvParkList.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // page is advanced before the request and rolled back if this page
                        // fails, so the next load-more asks for it again.
                        page++;
                        isRefresh = true;
                        getParkList();
                    }
                }, 1000);
            }
        });
    }

    /**
     * Stops both the refresh and the load-more indicators. It is called on every list response,
     * success or failure, so neither spinner is left running.
     */
    private void onLoad() {
        lvParkList.stopRefresh();
        lvParkList.stopLoadMore();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_park_list);
        mActionBar = (ActionBar) findViewById(R.id.action_park_list);
        mActionBar.setBackAction(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        mActionBar.setTitle("停车场列表");
    }

    @Override
    protected void onResume() {
        /**
         * 友盟统计
         */
        MobclickAgent.onResume(this);
        super.onResume();
        // The charge-rule observer is registered only between onResume and onPause, unlike the
        // list observer.
        ObserverManager.getInstence().addObserver(Actions.HttpAction.GET_CHARGE_RULE, this);
    }

    @Override
    protected void onPause() {
        /**
         * 友盟统计
         */
        MobclickAgent.onPause(this);
        super.onPause();
        ObserverManager.getInstence().deleteObserver(Actions.HttpAction.GET_CHARGE_RULE, this);
    }

    @Override
    protected void initData() {
        // The list observer stays registered from here until onDestroy, so list responses are
        // handled even while the screen is paused. The first request asks for page 1.
        ObserverManager.getInstence().addObserver(Actions.HttpAction.GET_PARK_LIST, this);
        getParkList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ObserverManager.getInstence().deleteObserver(Actions.HttpAction.GET_PARK_LIST, this);
    }

    @Override
    protected void initView() {
        progressDialogUtil = new ProgressDialogUtil(this);
        // The waiting dialog goes up before the first request and is cancelled at the start of
        // onReceiverNotify for every action.
        progressDialogUtil.showWaiteDialog();

        context = this;
        viewTop = this.findViewById(R.id.view_top);
        lvParkList = (XListView) this.findViewById(R.id.lv_park_list);
        rlParkNoNet = (RelativeLayout) this.findViewById(R.id.rl_park_no_net);
        rlParkEmpty = (RelativeLayout) this.findViewById(R.id.rl_park_empty);

        lvParkList.setPullLoadEnable(true);
        // Load-more is enabled, but the footer stays hidden until a response shows that more rows
        // exist.
        lvParkList.hideFooterView();
        mFooterView = new XListViewFooter(context);

        adapter = new Adapter(this, dataList);
        lvParkList.setAdapter(adapter);

        lvParkList.setOnScrollListener(new XListView.OnXScrollListener() {

            @Override
            public void onXScrolling(View view) {

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view,
                                 int firstVisibleItem,
                                 int visibleItemCount,
                                 int totalItemCount) {
                // The top view is visible only while the first row is the first visible item.
                if (firstVisibleItem == 0) {
                    viewTop.setVisibility(View.VISIBLE);
                } else {
                    viewTop.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_park_refresh_net:
                progressDialogUtil.showWaiteDialog();
                // Retries with the current page.
                getParkList();
                break;

            default:
                break;
        }
    }

    private void getParkList() {
        // Longitude is passed before latitude for both the user location and the search point. The
        // doubles become strings by concatenation with "", and the token falls back to an empty
        // string when none is stored.
        GetParkListEntity getParkListEntity = new GetParkListEntity(AppShare.getInstance(this).getString("token", ""),
                                                                    String.valueOf(page), pageSize, "" + locationLng,
                                                                    "" + locationLat, lng, lat, "");
        GetParkListLogic.getInstance(this).doRequest(Actions.HttpAction.GET_PARK_LIST, getParkListEntity, 15);
    }

    private void showDialogView(String chargeRuleDesc, String remarks) {
        // Each call builds a new Dialog and stores it in configDialog, which onReceiverNotify
        // checks so that a second dialog is not stacked on an open one.
        configDialog = new Dialog(context, R.style.selectorDialog);
        configDialog.setContentView(R.layout.popupwindow_park_rules);
        ImageView ivParkFeeClose = (ImageView) configDialog.findViewById(R.id.iv_park_fee_close);
        TextView tvParkRuleDesc = (TextView) configDialog.findViewById(R.id.tv_park_rule_desc);
        TextView tvParkRuleRemarks = (TextView) configDialog.findViewById(R.id.tv_park_rule_remarks);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        WindowManager.LayoutParams lp = configDialog.getWindow().getAttributes();
        // The dialog takes 80% of the display width and 60% of its height. On a 1080x1920 display
        // that is 864x1152, and integer division truncates any remainder.
        lp.width = (width * 8 / 10);
        lp.height = (height * 6 / 10);
        configDialog.getWindow().setAttributes(lp);
        int i;
        // Each ";"-separated part becomes a numbered line, such as "a;b;c" giving "1.a\n2.b\n3.c".
        // No newline follows the last part. With exactly one part, the i == 1 branch wins, so the
        // text ends with "\n". A null chargeRuleDesc leaves the text empty.
        String[] desc = chargeRuleDesc == null ? new String[0] : chargeRuleDesc.split(";");
        String descContent = null;
        for (i = 1; i < desc.length + 1; i++) {
            if (i == 1) {
                descContent = i + "." + desc[i - 1].toString() + "\n";
            } else if (i == desc.length) {
                descContent += i + "." + desc[i - 1].toString();
            } else {
                descContent += i + "." + desc[i - 1].toString() + "\n";
            }
        }
        // Remarks are numbered the same way as the description. A null remarks string leaves the text empty.
        String[] remark = remarks == null ? new String[0] : remarks.split(";");
        String remarksContent = null;
        for (i = 1; i < remark.length + 1; i++) {
            if (i == 1) {
                remarksContent = i + "." + remark[i - 1].toString() + "\n";
            } else if (i == remark.length) {
                remarksContent += i + "." + remark[i - 1].toString();
            } else {
                remarksContent += i + "." + remark[i - 1].toString() + "\n";
            }
        }
        tvParkRuleDesc.setText(descContent);
        tvParkRuleRemarks.setText(remarksContent);
        ivParkFeeClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                configDialog.dismiss();
            }
        });
        configDialog.show();
    }

    @Override
    public void onReceiverNotify(int action, Object obj, int statusCode) {
        super.onReceiverNotify(action, obj, statusCode);
        // The waiting dialog is cancelled for every action, including charge-rule responses.
        progressDialogUtil.cancelWaiteDialog();
        String chargeRuleDesc;
        String remarks;
        if (action == Actions.HttpAction.GET_PARK_LIST) {
            onLoad();
            // Example: if page 3 fails, page drops back to 2. Page 1 is never decremented, and the
            // rollback happens whether the payload is a Boolean or a text.
            if (statusCode != 0 && page > 1) {
                page--;
            }
            // A Boolean false payload marks a failed request. Status 910 shows the error_token
            // string and opens LoginActivity; any other status hides the list and the empty view
            // and shows the no-network view.
            if (obj instanceof Boolean) {
                if (!((Boolean) obj).booleanValue()) {
                    if (statusCode == 910) {
                        ZwyCommon.showToast(this, getString(R.string.error_token));
                        Intent intent = new Intent(this, LoginActivity.class);
                        this.startActivity(intent);
                    } else {
                        lvParkList.setVisibility(View.GONE);
                        rlParkEmpty.setVisibility(View.GONE);
                        rlParkNoNet.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // Any other payload is response text. Status 0 is parsed as JSON whose "info"
                // array holds one object per lot; a nonzero status shows the text as a toast.
                if (statusCode == 0) {
                    rlParkNoNet.setVisibility(View.GONE);
                    lvParkList.setVisibility(View.VISIBLE);
                    // Page 1 always starts from an empty list.
                    if (page == 1) {
                        dataList.clear();
                    }

                    JSONObject jsonObject = JSON.parseObject(obj.toString());

                    JSONArray userPoint = jsonObject.getJSONArray("info");
                    // A response to a request not started by refresh or load-more also replaces
                    // whatever is shown. This covers the first load from initData and the retry
                    // button.
                    if (!isRefresh) {
                        if (dataList != null && !dataList.isEmpty()) {
                            dataList.clear();
                        }
                    }

                    isRefresh = false;
                    // Each array element is re-serialized and wrapped in a CommonDataInfo, then
                    // appended after any rows kept from earlier pages. For example, 10 rows plus a
                    // second page of 10 gives 20.
                    for (int i = 0; i < userPoint.size(); i++) {
                        JSONObject json2 = userPoint.getJSONObject(i);
                        String item = json2.toJSONString();
                        CommonDataInfo dataInfo = new CommonDataInfo(item);
                        dataList.add(dataInfo);
                    }

                    // The footer hides once the loaded count equals the total reported by
                    // GetParkListLogic, for example 23 of 23 after three pages. Otherwise it stays
                    // visible so more rows can be loaded.
                    if (dataList.size() == GetParkListLogic.getInstance(this).getTotalItems()) {
                        lvParkList.hideFooterView();
                    } else {
                        lvParkList.showFooterView();
                    }
                    // An empty result overrides the footer decision above and shows the empty view
                    // instead.
                    if (dataList.size() == 0) {
                        lvParkList.hideFooterView();
                        rlParkEmpty.setVisibility(View.VISIBLE);
                    } else {
                        rlParkEmpty.setVisibility(View.GONE);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    ZwyCommon.showToast(this, obj.toString());
                }

            }

        } else if (action == Actions.HttpAction.GET_CHARGE_RULE) {
            // Every charge-rule response, successful or not, clears chargeRuleTag, so the next
            // fee-rules tap sends a new request.
            chargeRuleTag = false;
            if (obj instanceof Boolean) {
                if (!((Boolean) obj).booleanValue()) {
                    if (statusCode == 910) {
                        ZwyCommon.showToast(this, getString(R.string.error_token));
                        Intent intent = new Intent(this, LoginActivity.class);
                        this.startActivity(intent);
                    }
                }
            } else {
                if (statusCode == 0) {
                    JSONObject data = JSON.parseObject(obj.toString());
                    chargeRuleDesc = data.getString("chargeRuleDesc");
                    remarks = data.getString("remarks");
                    // A dialog is only built when none exists or the last one is closed. A
                    // response that arrives while a dialog is open is not shown.
                    if (configDialog == null || !configDialog.isShowing()) {
                        showDialogView(chargeRuleDesc, remarks);
                    }
                } else {
                    ZwyCommon.showToast(this, obj.toString());
                }
            }

        }
    }

    /**
     * Caches a row's child views in the row's tag, so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView tvParkName;
        TextView tvParkDistance;
        TextView tvParkPrice;
        TextView tvParkTnum;
        TextView tvParkFnum;
        TextView tvParkAddress;
        ImageView ivParkImg;
        RelativeLayout rlParkDetails;
        ImageView ivParkTypeTop;
        ImageView ivParkTypeBottom;
        ImageView ivParkTypePay;
        ImageView ivParkTypeStatus;
        ImageView ivParkTypeLuce;
        TextView tvFeeRules;
    }

    /**
     * Binds CommonDataInfo rows to park_list_item views. It reads the list object passed to it,
     * which here is the activity's own dataList.
     */
    public class Adapter extends BaseAdapter {
        private LayoutInflater inflater;
        List<CommonDataInfo> dataInfoList;

        public Adapter(Context context, List<CommonDataInfo> dataInfoList) {
            // With a null context neither the inflater nor the list is set, and getCount then
            // reports 0.
            if (context != null) {
                inflater = LayoutInflater.from(context);
                this.dataInfoList = dataInfoList;
            }
        }

        /**
         * Replaces only the reference; the caller must still call notifyDataSetChanged for the
         * list view to redraw.
         */
        public void setData(List<CommonDataInfo> dataInfoList) {
            this.dataInfoList = dataInfoList;
        }

        @Override
        public int getCount() {
            return dataInfoList == null ? 0 : dataInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so an id belongs to a slot and not to a lot.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row is inflated only when no recycled view is handed in; otherwise the holder
            // comes back from the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.park_list_item, null);
                viewHolder.tvParkName = (TextView) convertView.findViewById(R.id.tv_park_name);
                viewHolder.tvParkDistance = (TextView) convertView.findViewById(R.id.tv_park_distance);
                viewHolder.tvParkPrice = (TextView) convertView.findViewById(R.id.tv_park_price);
                viewHolder.tvParkTnum = (TextView) convertView.findViewById(R.id.tv_park_tnum);
                viewHolder.tvParkFnum = (TextView) convertView.findViewById(R.id.tv_park_fnum);
                viewHolder.tvParkAddress = (TextView) convertView.findViewById(R.id.tv_park_address);
                viewHolder.ivParkImg = (ImageView) convertView.findViewById(R.id.iv_park_img);
                viewHolder.rlParkDetails = (RelativeLayout) convertView.findViewById(R.id.view_click);
                viewHolder.ivParkTypeTop = (ImageView) convertView.findViewById(R.id.iv_park_type_top);
                viewHolder.ivParkTypeBottom = (ImageView) convertView.findViewById(R.id.iv_park_type_bottom);
                viewHolder.ivParkTypePay = (ImageView) convertView.findViewById(R.id.iv_park_type_pay);
                viewHolder.tvFeeRules = (TextView) convertView.findViewById(R.id.tv_fee_rules);
                viewHolder.ivParkTypeLuce = (ImageView) convertView.findViewById(R.id.iv_park_type_luce);
                viewHolder.ivParkTypeStatus = (ImageView) convertView.findViewById(R.id.iv_park_type_status);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            CommonDataInfo commonDataInfo = dataInfoList.get(position);
            String parkId, name, toLat;
            // parkType picks the type icons: 0 shows bottom only, 1 top only, 2 both top and
            // bottom, 3 only the luce icon. Each handled case hides the pay icon, and the
            // isPartner switch below runs afterwards, so it has the last word on that icon. For
            // any other value these icons keep the state the recycled view had.
            switch (commonDataInfo.getInt("parkType")) {
                case 0:
                    viewHolder.ivParkTypeTop.setVisibility(View.GONE);
                    viewHolder.ivParkTypeBottom.setVisibility(View.VISIBLE);
                    viewHolder.ivParkTypePay.setVisibility(View.GONE);
                    viewHolder.ivParkTypeLuce.setVisibility(View.GONE);
                    break;
                case 1:
                    viewHolder.ivParkTypeTop.setVisibility(View.VISIBLE);
                    viewHolder.ivParkTypeBottom.setVisibility(View.GONE);
                    viewHolder.ivParkTypePay.setVisibility(View.GONE);
                    viewHolder.ivParkTypeLuce.setVisibility(View.GONE);
                    break;
                case 2:
                    viewHolder.ivParkTypeTop.setVisibility(View.VISIBLE);
                    viewHolder.ivParkTypeBottom.setVisibility(View.VISIBLE);
                    viewHolder.ivParkTypePay.setVisibility(View.GONE);
                    viewHolder.ivParkTypeLuce.setVisibility(View.GONE);
                    break;
                case 3:
                    viewHolder.ivParkTypeTop.setVisibility(View.GONE);
                    viewHolder.ivParkTypeBottom.setVisibility(View.GONE);
                    viewHolder.ivParkTypePay.setVisibility(View.GONE);
                    viewHolder.ivParkTypeLuce.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
            // isPartner 0 and 1 show the pay icon and 2 hides it. Any other value keeps the state
            // parkType left.
            switch (commonDataInfo.getInt("isPartner")) {
                case 0:
                    viewHolder.ivParkTypePay.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    viewHolder.ivParkTypePay.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    viewHolder.ivParkTypePay.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            // The status icon shows only when parkStatus is exactly 1.
            if (commonDataInfo.getInt("parkStatus") == 1) {
                viewHolder.ivParkTypeStatus.setVisibility(View.VISIBLE);
            } else {
                viewHolder.ivParkTypeStatus.setVisibility(View.GONE);
            }
            parkId = commonDataInfo.getString("parkId");
            name = commonDataInfo.getString("parkName");
            viewHolder.tvParkName.setText(name);
            int isFree = commonDataInfo.getInt("isFree");
            double lat = commonDataInfo.getDouble("lat");
            double lng = commonDataInfo.getDouble("lng");
            // The distance runs from the user location passed in the intent to the lot's
            // coordinates. The result is truncated to int before AMapUtil formats it.
            String formatDistance = AMapUtil.formatDistance((int) AMapUtil.DistanceOfTwoPoints(locationLat,
                                                                                               locationLng, lat, lng));
            viewHolder.tvParkDistance.setText(formatDistance);
            // This field is written on every bind, so it holds the entrance of whichever row was
            // bound most recently.
            entrance = commonDataInfo.getString("entrance");
            int price_type = commonDataInfo.getInt("type");
            String price = commonDataInfo.getString("cost");
            // Type 1 appends 元/小时 to the cost and type 2 appends 元/次. Any other type leaves the
            // price text as the recycled view had it.
            if (price_type == 1) {
                viewHolder.tvParkPrice.setText(price + "元/小时");
            } else if (price_type == 2) {
                viewHolder.tvParkPrice.setText(price + "元/次");
            }
            String free_totalSpace = commonDataInfo.getString("totalSpace");
            // Free and total spaces go into two views: emptySpace 12 and totalSpace "50" display
            // as "12" and "/50", which read together as 12/50.
            viewHolder.tvParkTnum.setText("/" + free_totalSpace);
            int free_num = commonDataInfo.getInt("emptySpace");
            viewHolder.tvParkFnum.setText("" + free_num);
            viewHolder.tvParkAddress.setText(commonDataInfo.getString("address"));

            // Any exception from the image loader is swallowed, so the row still finishes binding
            // and is returned.
            try {
                ImageLoaderManager.getInstance().displayImage(commonDataInfo.getString("image"),
                                                              viewHolder.ivParkImg, 5);
            } catch (Exception e) {
            }

            // The details screen gets the coordinates as the strings stored in the row, not the
            // parsed doubles used for the distance.
            toLat = commonDataInfo.getString("lat");
            String toLng = commonDataInfo.getString("lng");

            // A new listener is set on every bind, so a recycled row opens the lot it currently
            // shows rather than an earlier one.
            viewHolder.rlParkDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(ParkListActivity.this, ParkListDetailsActivity.class);
                    intent.putExtra("parkId", parkId);
                    intent.putExtra("name", name);
                    intent.putExtra("lat", toLat);
                    intent.putExtra("lng", toLng);
                    startActivity(intent);
                }
            });
            viewHolder.tvFeeRules.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // chargeRuleTag is shared by all rows and blocks further charge-rule requests
                    // until a response clears it. It is set to true even when the tap sends
                    // nothing.
                    if (!chargeRuleTag) {
                        GetChargeRuleEntity getChargeRuleEntity = new GetChargeRuleEntity(parkId);
                        GetChargeRuleLogic.getInstance(ParkListActivity.this).doRequest(Actions.HttpAction.GET_CHARGE_RULE,
                                                                                        getChargeRuleEntity, 91);
                    }
                    chargeRuleTag = true;
                }
            });
            return convertView;
        }

    }

    /**
     * Set to true by a fee-rules tap and back to false when the next charge-rule response arrives.
     */
    boolean chargeRuleTag = false;
}
