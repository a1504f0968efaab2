/*
 * Lets the user pick one bound car and returns its plate number and car id to the caller with
 * result code 200. The car list is requested through GetBindCarListInMonthlyOrPeakLogic on every
 * onResume and on refresh. The reply reaches onReceiverNotify while the activity is registered
 * with ObserverManager, from initData until onDestroy. Only entries whose isBind is "1" are kept
 * in dataList, which the inner Adapter shares by reference; the activity edits the list and then
 * calls notifyDataSetChanged. The adapter records the choice in each entry's is_select flag and in
 * checkedNum, which jumpBack reads.
 */
package sjz.zhbc.ipark.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import sjz.zhbc.ipark.app.R;
import sjz.zhbc.ipark.app.ui.util.ProgressDialogUtil;
import sjz.zhbc.ipark.app.ui.util.ZwyCommon;
import sjz.zhbc.ipark.app.ui.view.ActionBar;
import sjz.zhbc.ipark.logic.GetBindCarListInMonthlyOrPeakLogic;
import sjz.zhbc.ipark.logic.common.Actions;
import sjz.zhbc.ipark.logic.observer.ObserverManager;
import sjz.zhbc.ipark.logic.util.CommonDataInfo;

public class PeakChoiceCarActivity extends BaseActivity implements View.OnClickListener {
    private boolean isRefresh;

    private ListView lvBindCaiList;// 单选车辆列表
    private RelativeLayout rlNoNet;// 没有网络的页面
    private RelativeLayout rlEmpty; // 无数据的页面
    private Button btnRefreshNet;// 无网页面刷新
    private Button btnSub;// 确定按钮
    private TextView tvGoBindCar;// 去绑定车辆
    private ProgressDialogUtil progressDialogUtil;// 进度条
    List<CommonDataInfo> dataList = new ArrayList<CommonDataInfo>();
    private String plateNumber;//车牌号
    private Adapter adapter;// 适配器
    private int checkedNum;
    private String tvCarnum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // btnRefreshNet is assigned in initView, so this line relies on super.onCreate having run
        // initView. tvCarnum is read afterwards and is first used by getView once rows exist.
        btnRefreshNet.setOnClickListener(this);
        tvCarnum = getIntent().getStringExtra("tvCarnum");
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_peak_choice_car);// 选车
        mActionBar = (ActionBar) findViewById(R.id.action_peak_choice_car);
        mActionBar.setBackAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mActionBar.setTitle("选择车辆");
    }

    @Override
    protected void initData() {
        ObserverManager.getInstence().addObserver(Actions.HttpAction.GET_PEAK_OR_MONTHLY_BIND_CAR_LIST, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ObserverManager.getInstence().deleteObserver(Actions.HttpAction.GET_PEAK_OR_MONTHLY_BIND_CAR_LIST, this);
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
        // Runs on every return to this screen, so the list is reloaded after coming back from
        // BindCarActivity.
        getParkList();
    }

    @Override
    protected void initView() {
        progressDialogUtil = new ProgressDialogUtil(this);
        // Shown here for the first load, which onResume starts; onReceiverNotify cancels it on any
        // reply.
        progressDialogUtil.showWaiteDialog();
        lvBindCaiList = (ListView) findViewById(R.id.lv_park_peak_choice_car_list);
        btnSub = (Button) findViewById(R.id.btn_sub);
        btnSub.setOnClickListener(this);
        btnRefreshNet = (Button) findViewById(R.id.btn_peak_choice_car_refresh_net);
        rlNoNet = (RelativeLayout) findViewById(R.id.rl_peak_choice_car_no_net);
        rlEmpty = (RelativeLayout) findViewById(R.id.rl_peak_choice_car_empty);
        tvGoBindCar = (TextView) findViewById(R.id.iv_peak_choice_car_empty3);
        // 下划线
        tvGoBindCar.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvGoBindCar.getPaint().setAntiAlias(true);
        tvGoBindCar.setOnClickListener(this);
        // The adapter holds this same dataList object, so clear and add calls on dataList change
        // the rows after notifyDataSetChanged.
        adapter = new Adapter(this, dataList);
        lvBindCaiList.setAdapter(adapter);
    }

    // 跳转回去的值
    private void jumpBack() {
        // checkedNum starts at 0 and is set by a row tap or by the preselection in getView. It
        // must index a loaded entry, so dataList needs at least checkedNum + 1 cars.
        plateNumber = dataList.get(checkedNum).getString("plateNumber");
        String CarId = dataList.get(checkedNum).getString("carId");
        Intent intent = new Intent();
        intent.putExtra("plateNumber", plateNumber);
        intent.putExtra("CarId", CarId);
        setResult(200, intent); // 返回 的值为200
        finish();
    }
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_peak_choice_car_refresh_net:
            progressDialogUtil.showWaiteDialog();
            getParkList();
            break;
        case R.id.iv_peak_choice_car_empty3: {
            Intent intent = new Intent(this, BindCarActivity.class);
            startActivity(intent);
            break;
        }
        case R.id.btn_sub:
            jumpBack();
            break;
        }

    }

    private void getParkList() {
        // 获取绑定车辆列表
        GetBindCarListInMonthlyOrPeakLogic.getInstance(this).doRequest(Actions.HttpAction.GET_PEAK_OR_MONTHLY_BIND_CAR_LIST, null,
                57);
    }

    @Override
    public void onReceiverNotify(int action, Object obj, int statusCode) {
        super.onReceiverNotify(action, obj, statusCode);
        // Cancelled before the action check, so any notify closes the dialog.
        progressDialogUtil.cancelWaiteDialog();
        if (action == Actions.HttpAction.GET_PEAK_OR_MONTHLY_BIND_CAR_LIST) {
            if (statusCode == 0) {
                rlNoNet.setVisibility(View.GONE);
                lvBindCaiList.setVisibility(View.VISIBLE);
                // Each successful reply rebuilds dataList from scratch, so the rows show only the
                // latest server data.
                dataList.clear();
                JSONArray userPoint = JSON.parseObject(obj.toString()).getJSONArray("info");

                if (!isRefresh && dataList != null && !dataList.isEmpty()) {
                    dataList.clear();
                }
                isRefresh = false;
                for (int i = 0; i < userPoint.size(); i++) {
                    String item = userPoint.getJSONObject(i).toJSONString();
                    CommonDataInfo dataInfo = new CommonDataInfo(item);
                    // 只存储已绑定的车辆
                    if (dataInfo.getString("isBind").equals("1")) {
                        dataList.add(dataInfo); // 将车辆实体添加到列表中
                    }
                }

                // The empty page appears when no car is bound; its underlined text opens
                // BindCarActivity.
                if (dataList.size() == 0) {
                    rlEmpty.setVisibility(View.VISIBLE);// 进入判断是否绑定车辆
                } else {
                    rlEmpty.setVisibility(View.GONE);// 进入判断是否绑定车辆
                }
                adapter.notifyDataSetChanged();

            } else if (statusCode == 9999) {
                ZwyCommon.showToast(this, obj.toString());
            } else if (statusCode == 408) {
                lvBindCaiList.setVisibility(View.GONE);
                rlEmpty.setVisibility(View.GONE);
                rlNoNet.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    class ViewHolder {
        LinearLayout llMessage;
        TextView tvCarNum;
        CheckBox cbChackBox;

    }

    public class Adapter extends BaseAdapter {
        private LayoutInflater inflater;
        List<CommonDataInfo> dataInfoList;

        /**
         * With a null context, neither the inflater nor the list is set, so getCount reports 0.
         */
        public Adapter(Context context, List<CommonDataInfo> dataInfoList) {
            if (context != null) {
                inflater = LayoutInflater.from(context);
                this.dataInfoList = dataInfoList;
            }
        }

        /**
         * Only swaps the list reference; notifyDataSetChanged must follow for the rows to update.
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
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final ViewHolder viewHolder;
            // A row is inflated only when no recycled view is supplied; otherwise its cached
            // ViewHolder is reused.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.peak_choice_car_item, null);

                viewHolder.llMessage = (LinearLayout) convertView.findViewById(R.id.ll_message);// 列表条目总布局
                viewHolder.tvCarNum = (TextView) convertView.findViewById(R.id.tv_car_num);
                viewHolder.cbChackBox = (CheckBox) convertView.findViewById(R.id.cb_check_box);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final CommonDataInfo commonDataInfo = dataInfoList.get(position);
            boolean isMessageSelect = commonDataInfo.getBoolean("is_select");

            // The checkbox is reset from is_select on every call because a recycled row may still
            // show another entry's state.
            viewHolder.cbChackBox.setChecked(isMessageSelect);

            // 预选上个页面传入的车牌
            if (tvCarnum != null && tvCarnum.equals(commonDataInfo.getString("plateNumber"))) {
                viewHolder.cbChackBox.setChecked(true);
                tvCarnum = "";
                btnSub.setEnabled(true);
                checkedNum = position;
            }

            // A new listener is set on each call so that it captures this call's position, which
            // changes when the row view is recycled.
            viewHolder.llMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // All flags are cleared first, so the toggle below always yields true. Tapping
                    // row 2 sets every entry to false, then row 2 becomes !false = true, and
                    // tapping an already selected row keeps it selected.
                    for (int i = 0; i < dataInfoList.size(); i++) {
                        dataInfoList.get(i).put("is_select", false);
                    }
                    dataInfoList.get(position).put("is_select", !dataInfoList.get(position).getBoolean("is_select"));

                    checkedNum = position;
                    btnSub.setEnabled(true);

                    // Redraws every row so the previously checked box is cleared.
                    notifyDataSetChanged();
                }
            });

            final String plateNumber = commonDataInfo.getString("plateNumber");
            viewHolder.tvCarNum.setText(plateNumber);

            return convertView;
        }
    }
}
