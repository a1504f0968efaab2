/*
 * Shows a paged list of recharge records, either the user's own or those made for others depending
 * on the "from" intent extra, and lets the user select and delete them. getList asks
 * GetRechargeRecordLogic for one page. Results arrive in onReceiverNotify, which is registered
 * with ObserverManager in initData and removed in onDestroy; it merges each page into dataList and
 * rebinds the inner Adapter. The action bar's right button toggles delete_flag, an edit mode where
 * rows show check boxes and a tap flips their is_select flag, and refreshDeleteView keeps the
 * bottom bar labels matched to the selection count. Deleting gathers the selected rechargeId
 * values into list, asks for confirmation, sends them through DeleteRechargeRecordLogic and
 * reloads page one on success.
 */
package sjz.zhbc.ipark.app.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import sjz.zhbc.ipark.app.R;
import sjz.zhbc.ipark.app.ui.util.DateUtil;
import sjz.zhbc.ipark.app.ui.util.ProgressDialogUtil;
import sjz.zhbc.ipark.app.ui.util.ZwyCommon;
import sjz.zhbc.ipark.app.ui.view.ActionBar;
import sjz.zhbc.ipark.app.ui.view.XListView;
import sjz.zhbc.ipark.logic.DeleteRechargeRecordLogic;
import sjz.zhbc.ipark.logic.GetRechargeRecordLogic;
import sjz.zhbc.ipark.logic.common.Actions;
import sjz.zhbc.ipark.logic.entity.DeleteRechargeRecordEntity;
import sjz.zhbc.ipark.logic.entity.GetRechargeRecordEntity;
import sjz.zhbc.ipark.logic.observer.ObserverManager;
import sjz.zhbc.ipark.logic.util.AppShare;
import sjz.zhbc.ipark.logic.util.CommonDataInfo;

public class RechargeRecordActivity extends BaseActivity implements View.OnClickListener {
    private static final String DATE_FORMAT_STR = "yyyy年MM月dd日 HH:mm";
    private ProgressDialogUtil progressDialogUtil;
    private TextView tvSelectAllText, tvDeleteAllText, tvNoMessage1, tvNoMessage2, tvNoMessage3;
    private XListView mListView;
    private Adapter adapter;
    private ImageView ivNoMessage;
    private LinearLayout llBottomView;
    private LinearLayout llNoMessage;
    private Context context;
    /**
     * Request payload for a delete: one map per selected row, each holding only its rechargeId. It
     * is rebuilt by setDeleteAllLoad each time delete is pressed and cleared when the dialog
     * closes.
     */
    List<HashMap<String,Object>> list;
    /**
     * Rows from every page loaded so far, in arrival order. Each row also carries an "is_select"
     * flag that the UI sets and reads alongside the server fields.
     */
    List<CommonDataInfo> dataList = new ArrayList<CommonDataInfo>();
    /**
     * Edit mode. When true, rows show check boxes, taps toggle selection, and the bottom
     * select/delete bar is visible.
     */
    boolean delete_flag = false;
    /**
     * One-based page of the last request. It is decremented again when a load-more fails, so a
     * retry asks for the same page.
     */
    private int page = 1;
    private String pageSize = "10";
    /**
     * Marks a response that came from a pull gesture. onReceiverNotify reads it to decide whether
     * dataList is kept or cleared before rows are appended.
     */
    private boolean isRefresh;
    /**
     * Intent extra that picks both the record type requested and the labels shown; only
     * "RechargeCenter" and "ReplaceRechargeCenter" are acted on.
     */
    private String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs initView to have run first, since the two text views it wires up are assigned
        // there.
        setListener();
        mListView.setPullLoadEnable(true);
        // Only load-more is offered to the user. The onRefresh handler below is still defined and
        // resets to page one.
        mListView.setPullRefreshEnable(false);
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                llNoMessage.setVisibility(View.GONE);
                // Waits one second before requesting, so the pull animation shows before the
                // request starts.
                mListView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        page = 1;
                        isRefresh = true;
                        getList();
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                mListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page++;
                        // Setting isRefresh keeps onReceiverNotify from clearing the rows already
                        // shown, so the new page is appended to them.
                        isRefresh = true;
                        getList();
                    }
                }, 1000);
            }
        });
    }

    /**
     * Ends both the refresh and the load-more animations. It is called on every list response,
     * whatever its status.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }

    @Override
    protected void initLayout() {
        progressDialogUtil = new ProgressDialogUtil(this);
        setContentView(R.layout.activity_recharge_record);
        mActionBar = (ActionBar) findViewById(R.id.action_recharge_record);
        mActionBar.setBackAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The title is set only for the two known values; any other value keeps the layout's
        // default title.
        from = getIntent().getStringExtra("from");
        if (from.equals("RechargeCenter")){
            mActionBar.setTitle("充值记录");
        }else if (from.equals("ReplaceRechargeCenter")){
            mActionBar.setTitle("代充记录");
        }

    }

    @Override
    protected void initData() {
        // The right button stays hidden until a response with records calls refreshDeleteView,
        // which shows it with the edit label.
        mActionBar.hideRightBtn();
        ObserverManager.getInstence().addObserver(Actions.HttpAction.GET_RECHARGE_RECORD, this);
        ObserverManager.getInstence().addObserver(Actions.HttpAction.DELETE_RECHARGE_RECORD, this);
        // The wait dialog is dismissed in onReceiverNotify, which cancels it for every response of
        // either action.
        progressDialogUtil.showWaiteDialog();
        getList();
    }

    private void getList() {
        // The first entity argument is "1" for the user's own recharges and "2" for ones made for
        // others. The token comes from AppShare, and the current page and pageSize are sent as
        // strings.
        if (from.equals("RechargeCenter")){
            GetRechargeRecordEntity mRecordEntity = new GetRechargeRecordEntity("1",
                    AppShare.getInstance(this).getString("token", ""), String.valueOf(page), pageSize);
            GetRechargeRecordLogic.getInstance(this).doRequest(
                    Actions.HttpAction.GET_RECHARGE_RECORD, mRecordEntity, 27);
        }else if (from.equals("ReplaceRechargeCenter")){
            GetRechargeRecordEntity mRecordEntity = new GetRechargeRecordEntity("2",
                    AppShare.getInstance(this).getString("token", ""), String.valueOf(page), pageSize);
            GetRechargeRecordLogic.getInstance(this).doRequest(
                    Actions.HttpAction.GET_RECHARGE_RECORD, mRecordEntity, 27);
        }
    }

    @Override
    protected void initView() {
        context = this;
        mListView = (XListView) findViewById(R.id.xlv_recharge_record);
        tvSelectAllText = (TextView) findViewById(R.id.tv_select_all_text);
        tvDeleteAllText = (TextView) findViewById(R.id.tv_delete_all_text);
        llBottomView = (LinearLayout) findViewById(R.id.ll_bottom_view);
        llNoMessage = (LinearLayout) findViewById(R.id.ll_no_message);
        ivNoMessage = (ImageView) findViewById(R.id.iv_no_message);
        tvNoMessage1 = (TextView) findViewById(R.id.tv_no_message1);
        tvNoMessage2 = (TextView) findViewById(R.id.tv_no_message2);
        tvNoMessage3 = (TextView) findViewById(R.id.tv_no_message3);
    }

    private void setListener() {
        tvSelectAllText.setOnClickListener(this);
        tvDeleteAllText.setOnClickListener(this);
    }

    /**
     * Counts rows whose is_select flag is true by scanning all of dataList. An empty list gives 0.
     */
    private int getSelectCount() {
        int count = 0;
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).getBoolean("is_select")) {
                count++;
            }
        }
        return count;
    }

    /**
     * Sets the same flag on every loaded row, then refreshes the bottom bar labels and redraws the
     * rows.
     */
    void selectAll(boolean selectAll) {
        for (int i = 0; i < dataList.size(); i++) {
            CommonDataInfo dataInfo = dataList.get(i);
            dataInfo.put("is_select", selectAll);
        }
        refreshDeleteView("normal");
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds the id list first and then asks for confirmation. Both buttons clear list, so a later
     * delete always starts again from the current selection.
     */
    void deleteAll() {
        setDeleteAllLoad();
        final Dialog dialog = new Dialog(context, R.style.selectorDialog);
        View dialog_view = LayoutInflater.from(context).inflate(R.layout.normal_dialog_view, null);
        TextView dialog_title = (TextView) dialog_view.findViewById(R.id.dialog_title);
        TextView dialog_message = (TextView) dialog_view.findViewById(R.id.dialog_message);

        TextView cancel_text = (TextView) dialog_view.findViewById(R.id.cancel_text);
        TextView sure_text = (TextView) dialog_view.findViewById(R.id.sure_text);
        dialog_title.setText("提示");
        dialog_message.setText("即将删除所选内容\n" + " 该操作不可恢复");
        dialog.setContentView(dialog_view);
        dialog.show();

        cancel_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                list.clear();
                dialog.dismiss();
            }
        });
        sure_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // The request is built from list before list.clear() runs on the next line.
                deleteAllLoad();
                list.clear();
                dialog.dismiss();
            }
        });

    }
    /**
     * Only selected rows contribute. For example, with rows A, B and C where only B is selected,
     * list ends up as a single map holding B's rechargeId.
     */
    private void setDeleteAllLoad() {
        list = new ArrayList<HashMap<String,Object>>();
        for (int i = 0; i < dataList.size(); i++) {
            HashMap<String,Object> ids = new HashMap<String, Object>();
            CommonDataInfo dataInfo = dataList.get(i);
            if (dataInfo.getBoolean("is_select")) {
                String rechargeId = dataInfo.getString("rechargeId");
                ids.put("rechargeId",rechargeId);
                list.add(ids);

            }
        }
    }
    private void deleteAllLoad(){
        // Sends the current page and pageSize with the ids. The wait dialog is shown after the
        // request is handed off.
        DeleteRechargeRecordEntity deleteRechargeRecordEntity = new DeleteRechargeRecordEntity(list,String.valueOf(page), pageSize);
        DeleteRechargeRecordLogic.getInstance(this).doRequest(Actions.HttpAction.DELETE_RECHARGE_RECORD, deleteRechargeRecordEntity, 28);
        progressDialogUtil.showWaiteDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the two registrations made in initData, so no responses reach this activity
        // after it is destroyed.
        ObserverManager.getInstence().deleteObserver(Actions.HttpAction.GET_RECHARGE_RECORD, this);
        ObserverManager.getInstence().deleteObserver(Actions.HttpAction.DELETE_RECHARGE_RECORD, this);
    }

    @Override
    public void onClick(View v) {
        // Every click first closes the soft keyboard.
        ZwyCommon.hideInputMethod(this);
        switch (v.getId()) {
            case R.id.actionbar_right_button:
                // This null listener is replaced by refreshDeleteView when the list has rows,
                // because that call sets the button again with this activity as the listener.
                mActionBar.setRightBtn("完成", null);
                if (dataList != null && dataList.size() > 0) {
                    // Flips edit mode. Selections made earlier are kept and reappear when edit
                    // mode is turned back on.
                    delete_flag = delete_flag ? false : true;
                    refreshDeleteView("normal");
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.tv_select_all_text:
                int selected_count = getSelectCount();
                // Clears the selection when every row is selected and otherwise selects all. For
                // example, with 3 rows and 3 selected it deselects; with 2 selected it selects all
                // three. An empty list counts as fully selected (0 == 0).
                if (selected_count == dataList.size()) {
                    selectAll(false);
                } else {
                    selectAll(true);
                }
                break;
            case R.id.tv_delete_all_text:
                // Nothing happens when no row is selected, so the confirmation dialog never opens
                // with an empty id list.
                if (getSelectCount() > 0) {
                    deleteAll();
                }
                break;

        }
    }


    /**
     * The button and bottom bar follow delete_flag. "normal" derives the labels from the selection
     * count, and "delete" resets them to the unselected state.
     */
    private void refreshDeleteView(String type) {
        if (delete_flag) {
            mActionBar.setRightBtn("完成", this);
            llBottomView.setVisibility(View.VISIBLE);
        } else {
            mActionBar.setRightBtn("编辑", this);
            llBottomView.setVisibility(View.GONE);
        }
        if ("normal".equals(type)) {
            int count = getSelectCount();
            // With 4 rows and 4 selected the label becomes "取消全选". With 4 rows and 1 selected it
            // shows "全选", and the delete label reads "删除(1)" in the normal color.
            if (count == dataList.size()) {
                tvSelectAllText.setText("取消全选");
            } else {
                tvSelectAllText.setText("全选");
            }
            if (count > 0) {
                tvDeleteAllText.setText("删除(" + count + ")");
                tvDeleteAllText.setTextColor(getResources().getColor(R.color.text_color_normal));
            } else {
                tvDeleteAllText.setText("删除");
                tvDeleteAllText.setTextColor(getResources().getColor(R.color.text_color_enable));
            }
        } else if ("delete".equals(type)) {
            tvSelectAllText.setText("全选");
            tvDeleteAllText.setText("删除");
            tvDeleteAllText.setTextColor(getResources().getColor(R.color.text_color_enable));
        }
    }

    /**
     * Holds the view lookups of one inflated row. It is stored as the row's tag so recycled rows
     * skip findViewById.
     */
    class ViewHolder {
        CheckBox cbRechargeRecordSelect;
        TextView tvRechargeAmount,tvRechargeTime,tvRechargeBalance,tvRechargeWay;
        LinearLayout rechargeRecordClick;
    }

    @Override
    public void onReceiverNotify(int action, Object obj, int statusCode) {
        super.onReceiverNotify(action, obj, statusCode);
        // Runs for both actions, whether the request succeeded or failed.
        progressDialogUtil.cancelWaiteDialog();
        if (action == Actions.HttpAction.GET_RECHARGE_RECORD) {
            onLoad();
            // Load-more is enabled again on every response and switched off below only once the
            // last page has arrived.
            mListView.setPullLoadEnable(true);
            // Undoes the increment made in onLoadMore. For example, a failed request for page 3
            // leaves page at 2, so the next load-more asks for page 3 again.
            if (statusCode != 0 && page > 1) {
                page--;
            }
            if (statusCode == 0) {
                if (page == 1) {
                    // A first-page response replaces everything shown, which covers the initial
                    // load, a pull refresh and the reload after a delete.
                    dataList.clear();
                }
                // The response text must be a JSON object with a "rechargeVO" array; each element
                // of it becomes one row.
                JSONArray userPoint = JSON.parseObject(obj.toString()).getJSONArray("rechargeVO");
                if (userPoint.size() != 0) {
                    // 有记录时显示右侧“编辑/完成”按钮并接上点击（原来只取按钮，编辑模式无从打开）
                    refreshDeleteView("normal");
                }
                // A response without the isRefresh flag that finds rows already present, such as
                // the reload after a delete, clears them. A flagged response or an empty list
                // keeps its rows and resets the flag.
                if (isRefresh || dataList == null || dataList.isEmpty()) {
                    isRefresh = false;
                } else {
                    dataList.clear();
                }
                // Compares the page count with the current page. For example, a total of 23 gives
                // ceil(2.3) = 3, so load-more is switched off once page 3 has arrived; a total of
                // 20 stops it at page 2. The total is parsed as a double, so it must be numeric
                // text.
                if (Math.ceil(Double.parseDouble(GetRechargeRecordLogic.getInstance(this).getMessageNum()) / 10) == page) {
                    mListView.setPullLoadEnable(false);
                }
                for (int i = 0; i < userPoint.size(); i++) {
                    String item = userPoint.getJSONObject(i).toJSONString();
                    CommonDataInfo dataInfo = new CommonDataInfo(item);
                    dataList.add(dataInfo);
                }
                mListView.setVisibility(View.VISIBLE);
                // When no rows remain after the merge, the empty panel is shown and the edit
                // controls are hidden.
                if (dataList == null || dataList.isEmpty()) {
                    refreshUi("noMoreData");
                }else {
                    llNoMessage.setVisibility(View.GONE);
                }
                // Page one gets a new adapter bound to dataList and resets the bottom labels.
                // Later pages only notify the existing adapter, which shares the same list.
                if (page == 1) {
                    adapter = new Adapter(this, dataList);
                    mListView.setAdapter(adapter);
                    tvSelectAllText.setText("全选");
                    tvDeleteAllText.setText("删除");
                    tvDeleteAllText.setTextColor(getResources().getColor(R.color.text_color_enable));
                } else {
                    adapter.notifyDataSetChanged();
                }
                // Selection flags survive paging, so the label is recomputed over all rows. An
                // empty list shows the "cancel select all" label.
                if (getSelectCount() == dataList.size()) {
                    tvSelectAllText.setText("取消全选");
                } else {
                    tvSelectAllText.setText("全选");
                }
            } else if (statusCode == 408) {
                refreshUi("netLoadFailed");
            } else if (statusCode == 9999) {
                ZwyCommon.showToastShort(mApp, obj.toString());
            }
        } else if (action == Actions.HttpAction.DELETE_RECHARGE_RECORD){
            if (statusCode == 0) {
                ZwyCommon.showToast(mApp, "删除成功");
                tvDeleteAllText.setTextColor(getResources().getColor(R.color.text_color_enable));
                // Reloads from the first page so the list matches the server after the delete. The
                // labels are reset because the deleted rows held the selection.
                page = 1;
                getList();
                refreshDeleteView("delete");
                // Checks the rows held at this point. If there are none, the footer, right button
                // and bottom bar are hidden.
                if (dataList.size() == 0) {
                    mListView.hideFooterView();
                    mActionBar.hideRightBtn();
                    llBottomView.setVisibility(View.GONE);
                }
            } else if (statusCode == 408) {
                refreshUi("netLoadFailed");
            } else if (statusCode == 9999) {
                ZwyCommon.showToastShort(mApp, obj.toString());
            }
        }
    }
    /**
     * Only "netLoadFailed" and "noMoreData" change anything; any other value does nothing.
     */
    private void refreshUi(String type) {
        if (type.equals("netLoadFailed")){
            mActionBar.hideRightBtn();
            llNoMessage.setVisibility(View.VISIBLE);
            tvNoMessage1.setText("加载失败");
            tvNoMessage2.setVisibility(View.VISIBLE);
            tvNoMessage2.setText("请检查您的网络是否正常");
            tvNoMessage3.setVisibility(View.GONE);
            ivNoMessage.setImageResource(R.drawable.failed_to_load);
            // Hides the list so that only the failure image and messages show.
            mListView.setVisibility(View.GONE);
            // The retry action hides the panel and requests page one again.
            tvNoMessage3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    llNoMessage.setVisibility(View.GONE);
                    page = 1;
                    getList();
                }
            });
        }else if (type.equals("noMoreData")){
            // Empty state: the footer, editing button and bottom bar are hidden, and the title
            // matches the record type chosen by from.
            mListView.hideFooterView();
            mActionBar.hideRightBtn();
            llBottomView.setVisibility(View.GONE);
            llNoMessage.setVisibility(View.VISIBLE);
            if (from.equals("RechargeCenter")){
                tvNoMessage1.setText("您还没有充值记录!");
            }else if (from.equals("ReplaceRechargeCenter")){
                tvNoMessage1.setText("您还没有代充记录!");
            }
            tvNoMessage2.setVisibility(View.GONE);
            tvNoMessage3.setVisibility(View.GONE);
            ivNoMessage.setImageResource(R.drawable.wutingchejilu);
        }
    }
    /**
     * Binds dataList rows to list items. The inner class reads the activity's from and delete_flag
     * fields, so every row follows the current mode and record type.
     */
    public class Adapter extends BaseAdapter {
        private LayoutInflater inflater;
        List<CommonDataInfo> dataInfoList;
        public Adapter(Context context, List<CommonDataInfo> dataInfoList) {
            // With a null context neither the inflater nor the list is set, so getCount and
            // getView would fail.
            if (context != null) {
                inflater = LayoutInflater.from(context);
                this.dataInfoList = dataInfoList;
            }
        }
        /**
         * A null list is ignored and the current data is kept.
         */
        public void setData(List<CommonDataInfo> dataInfoList) {
            if (dataInfoList != null) {
                this.dataInfoList = dataInfoList;
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return dataInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the id, because rows have no numeric key here.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.recharge_record_list_item, null);
                holder.tvRechargeAmount = (TextView) convertView.findViewById(R.id.tv_recharge_amount);
                holder.tvRechargeTime = (TextView) convertView.findViewById(R.id.tv_recharge_time);
                holder.tvRechargeBalance = (TextView) convertView.findViewById(R.id.tv_recharge_balance);
                holder.tvRechargeWay = (TextView) convertView.findViewById(R.id.tv_recharge_way);
                holder.cbRechargeRecordSelect = (CheckBox) convertView.findViewById(R.id.cb_recharge_record_select);
                holder.rechargeRecordClick = (LinearLayout) convertView.findViewById(R.id.ll_recharge_record_click);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final CommonDataInfo commonDataInfo = dataInfoList.get(position);
            String plateNumber = commonDataInfo.getString("plateNumber");
            String money = commonDataInfo.getString("money");
            String rechargeTime = commonDataInfo.getString("rechargeTime");
            String payWay = commonDataInfo.getString("payType");
            // Own recharges show a fixed success text and reduce the time from "yyyy-MM-dd
            // HH:mm:ss" to "yyyy-MM-dd". Records made for others show the raw time and the plate
            // number instead.
            if (from.equals("RechargeCenter")){
                holder.tvRechargeBalance.setText("充值成功");
                holder.tvRechargeTime.setText(DateUtil.format2Target(rechargeTime,
                                "yyyy-MM-dd HH:mm:ss",
                                "yyyy-MM-dd"));//格式化用法
            }else if (from.equals("ReplaceRechargeCenter")){
                holder.tvRechargeTime.setText(rechargeTime);
                if (plateNumber!=null){
                    // Inserts a dot after the first two characters, so "XY12345" shows as
                    // "XY·12345". The plate needs at least two characters, otherwise substring
                    // throws StringIndexOutOfBoundsException.
                    holder.tvRechargeBalance.setText(plateNumber.substring(0,2) + "·" +plateNumber.substring(2,plateNumber.length()));
                }
            }
            holder.tvRechargeAmount.setText("￥" + money);
            // payType "1" is labeled as Alipay and "2" as WeChat Pay; any other value sets no
            // text.
            if ("1".equals(payWay)) {
                holder.tvRechargeWay.setText("支付宝支付");
            } else if ("2".equals(payWay)) {
                holder.tvRechargeWay.setText("微信支付");
            }
            // In edit mode each row shows its check box, and a tap selects or deselects it.
            holder.cbRechargeRecordSelect.setVisibility(delete_flag ? View.VISIBLE : View.GONE);
            // The check state is reset from the row's flag on every bind, because recycled views
            // otherwise keep the previous row's state.
            holder.cbRechargeRecordSelect.setChecked(commonDataInfo.getBoolean("is_select"));
            holder.rechargeRecordClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (delete_flag) {
                        // Flips only this row's flag, then redraws the rows and updates the counts
                        // on the bottom bar. Outside edit mode the tap does nothing.
                        commonDataInfo.put("is_select", !commonDataInfo.getBoolean("is_select"));
                        notifyDataSetChanged();
                        refreshDeleteView("normal");
                    }
                }
            });
            return convertView;
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Paired with MobclickAgent.onResume below, so Umeng analytics records the time this page
        // is in the foreground.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
