/*
 * Shows a paged list that merges cached promotional activity entries with the user's server
 * messages, and lets the user select and delete them. Loading starts by requesting all activities;
 * their reply is cached in AppShare and triggers the first message page, and each message page
 * reply rebuilds or extends dataList, with the cached activities placed at its head on page 1.
 * Replies arrive through ObserverManager in onReceiverNotify, keyed by the four HttpAction codes
 * registered in initData and removed in onDestroy. Selection lives as an "is_select" flag inside
 * each CommonDataInfo and is shared by the adapter rows, the bottom bar labels and the delete
 * flow. That flow removes selected activities from the cache locally and sends selected message
 * ids to the server.
 */
package sjz.zhbc.ipark.app.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import sjz.zhbc.ipark.app.R;
import sjz.zhbc.ipark.app.ui.manager.ImageLoaderManager;
import sjz.zhbc.ipark.app.ui.util.ProgressDialogUtil;
import sjz.zhbc.ipark.app.ui.util.ZwyCommon;
import sjz.zhbc.ipark.app.ui.view.ActionBar;
import sjz.zhbc.ipark.app.ui.view.XListView;
import sjz.zhbc.ipark.app.ui.view.XListView.IXListViewListener;
import sjz.zhbc.ipark.logic.AllActivityLogic;
import sjz.zhbc.ipark.logic.DeleteMessageLogic;
import sjz.zhbc.ipark.logic.GetMessageListLogic;
import sjz.zhbc.ipark.logic.SetMessageStateLogic;
import sjz.zhbc.ipark.logic.common.Actions;
import sjz.zhbc.ipark.logic.entity.ActivityEntity;
import sjz.zhbc.ipark.logic.entity.DeleteMessageEntity;
import sjz.zhbc.ipark.logic.entity.GetMessageListEntity;
import sjz.zhbc.ipark.logic.entity.SetMessageStateEntity;
import sjz.zhbc.ipark.logic.observer.ObserverManager;
import sjz.zhbc.ipark.logic.util.AppShare;
import sjz.zhbc.ipark.logic.util.CommonDataInfo;

public class MessageCenterActivity extends BaseActivity implements OnClickListener {

    private ProgressDialogUtil mProgressUtil;

    private LinearLayout llBottomView;

    private ImageView ivNoMessage;

    private XListView mListView;

    private TextView tvSelectAllText, tvDeleteAllText, tvNoMessage1, tvNoMessage2, tvNoMessage3;

    private RelativeLayout rlNoMessage;

    /**
     * 1-based page number sent to the server. It is reset to 1 for a fresh load and stepped back
     * when a later page fails, so the next load-more asks again for the page that failed.
     */
    private int page = 1;

    /**
     * Page size is kept as text because the request entity takes its paging values as strings,
     * like page + "".
     */
    private String pageSize = "10";

    private Adapter adapter;

    /**
     * When true, rows show checkboxes, row taps toggle selection instead of opening content, and
     * the bottom select/delete bar is visible.
     */
    private boolean delete_mode;

    /**
     * These hold the views of the row most recently built by getView. Each getView call overwrites
     * them and uses them at once, so they only mean something within that call.
     */
    private CheckBox cbMyMessageSelect, cbHuoDongSelect;

    private LinearLayout myMesssageClick, activityClick;

    /**
     * Delay in milliseconds before a pull-to-refresh or load-more request is sent.
     */
    private int delayMillis = 1000;

    /**
     * Backing list for the adapter, which is given this same list object, so changes here show
     * after notifyDataSetChanged. On page 1, activity entries from the cache come first, followed
     * by server messages in page order.
     */
    List<CommonDataInfo> dataList = new ArrayList<CommonDataInfo>();

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_message_center);
    }

    @Override
    protected void initData() {
        // Each registration here has a matching deleteObserver in onDestroy; replies arrive in
        // onReceiverNotify.
        ObserverManager.getInstence().addObserver(Actions.HttpAction.GET_MESSAGE_LIST, this);
        ObserverManager.getInstence().addObserver(Actions.HttpAction.GET_ALL_ACTIVITY, this);
        ObserverManager.getInstence().addObserver(Actions.HttpAction.DELETE_MESSAGE, this);
        ObserverManager.getInstence().addObserver(Actions.HttpAction.SET_MESSAGE_STATE, this);
        // Needs initView to have run first, because mListView and mProgressUtil are set there.
        setRefresh();
        mListView.setPullLoadEnable(true);
        mProgressUtil.showWaiteDialog();
        // The activities are asked first; their reply caches them and then loads the messages.
        getAllActivity();
    }

    /**
     * Requests every activity in one call: the page size is fixed at "100" alongside the current
     * page number, and the saved login token identifies the user. The integer passed to doRequest
     * is a request code handed to the logic layer.
     */
    private void getAllActivity() {
        ActivityEntity mActivityEntity = new ActivityEntity(
                AppShare.getInstance(mApp).getString("token", ""), page + "", "100");
        AllActivityLogic.getInstance(mApp).doRequest(Actions.HttpAction.GET_ALL_ACTIVITY, mActivityEntity, 51);
    }

    /**
     * Asks for one page of messages using the current page and pageSize, so callers set page
     * before calling. Every call in this class passes null for from.
     */
    private void getList(String from) {
        GetMessageListEntity getMessageListEntity = new GetMessageListEntity(from, page + "", pageSize);
        GetMessageListLogic.getInstance(mApp).doRequest(Actions.HttpAction.GET_MESSAGE_LIST, getMessageListEntity,
                21);
    }

    /**
     * Both callbacks wait delayMillis before requesting. Refresh restarts from page 1 and reloads
     * only messages, reusing the activity cache. Load-more advances page by one and relies on
     * onReceiverNotify to step it back if the request fails.
     */
    private void setRefresh() {
        mListView.setXListViewListener(new IXListViewListener() {
            @Override
            public void onRefresh() {
                // Hidden before the reload so an earlier empty or failure state is not left over
                // the refreshed list.
                rlNoMessage.setVisibility(View.GONE);
                mListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        getList(null);
                    }
                }, delayMillis);
            }

            @Override
            public void onLoadMore() {
                mListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page++;
                        getList(null);
                    }
                }, delayMillis);
            }
        });
    }

    /**
     * Ends both the pull-refresh and load-more indicators; it is called on every message list
     * reply, whether it succeeded or not.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }

    @Override
    protected void initView() {
        initActionBar();
        mProgressUtil = new ProgressDialogUtil(this);
        llBottomView = (LinearLayout) findViewById(R.id.ll_bottom_view);
        mListView = (XListView) findViewById(R.id.xlv_my_message);
        tvSelectAllText = (TextView) findViewById(R.id.tv_select_all_text);
        tvDeleteAllText = (TextView) findViewById(R.id.tv_delete_all_text);
        rlNoMessage = (RelativeLayout) findViewById(R.id.rl_no_message);

        ivNoMessage = (ImageView) findViewById(R.id.iv_empty);
        tvNoMessage1 = (TextView) findViewById(R.id.tv_no_message1);
        tvNoMessage2 = (TextView) findViewById(R.id.tv_no_message2);
        tvNoMessage3 = (TextView) findViewById(R.id.tv_no_message3);

        tvSelectAllText.setOnClickListener(this);
        tvDeleteAllText.setOnClickListener(this);
    }

    /**
     * The edit button is registered with this activity as its listener but hidden here;
     * refreshDeleteView sets it again once messages load.
     */
    private void initActionBar() {
        mActionBar = (ActionBar) findViewById(R.id.action_my_message);
        mActionBar.setBackAction(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the message list observer is removed here; onDestroy, which follows finish,
                // removes all four.
                ObserverManager.getInstence().deleteObserver(Actions.HttpAction.GET_MESSAGE_LIST, MessageCenterActivity.this);
                finish();
            }
        });
        mActionBar.setTitle("消息中心");
        mActionBar.setRightBtn("编辑", this);
        mActionBar.hideRightBtn();
    }

    @Override
    public void onClick(View v) {
        ZwyCommon.hideInputMethod(this);
        switch (v.getId()) {
            // The edit/done toggle only flips delete_mode when something is listed.
            // refreshDeleteView then sets the button text for the new mode and rebuilds the bottom
            // bar, and the adapter redraws rows with or without checkboxes.
            case R.id.actionbar_right_button:
                mActionBar.setRightBtn("完成", null);
                if (dataList != null && dataList.size() > 0) {
                    delete_mode = !delete_mode;
                    refreshDeleteView("normal");
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.tv_select_all_text:
                // Works as a toggle: when every row is already selected it clears them all,
                // otherwise it selects them all. With an empty list the count 0 equals the size 0,
                // so it clears.
                if (getSelectCount() == dataList.size()) {
                    selectAll(false);
                } else {
                    selectAll(true);
                }
                break;
            case R.id.tv_delete_all_text:
                // Ignored when nothing is selected, which matches the greyed delete label set by
                // refreshDeleteView.
                if (getSelectCount() > 0) {
                    deleteAll();
                }
                break;

        }
    }

    /**
     * Counts rows whose "is_select" flag is true, across both activity and message rows.
     */
    private int getSelectCount() {
        int count = 0;
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).getBoolean("is_select"))
                count++;
        }
        return count;
    }

    /**
     * Writes the same flag into every row, then refreshes the bottom bar labels and the list
     * checkboxes.
     */
    private void selectAll(boolean flag) {
        for (int i = 0; i < dataList.size(); i++) {
            CommonDataInfo dataInfo = dataList.get(i);
            dataInfo.put("is_select", flag);
        }
        refreshDeleteView("normal");
        adapter.notifyDataSetChanged();
    }

    /**
     * The selected message ids are collected before the confirm dialog opens, so deleteList is
     * ready for either button.
     */
    private void deleteAll() {
        setDeleteAllLoad();

        final Dialog dialog = new Dialog(this, R.style.selectorDialog);
        View dialog_view = LayoutInflater.from(this).inflate(R.layout.normal_dialog_view, null);
        TextView dialog_title = (TextView) dialog_view.findViewById(R.id.dialog_title);
        TextView dialog_message = (TextView) dialog_view.findViewById(R.id.dialog_message);
        TextView cancel_text = (TextView) dialog_view.findViewById(R.id.cancel_text);
        TextView sure_text = (TextView) dialog_view.findViewById(R.id.sure_text);
        dialog_title.setText("提示");
        dialog_message.setText("即将删除所选内容\n 该操作不可恢复");
        dialog.setContentView(dialog_view);
        dialog.show();

        cancel_text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Cancelling drops the collected ids; the selection flags on the rows stay as they
                // were.
                deleteList.clear();
                dialog.dismiss();
            }
        });
        sure_text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Selected activities are removed from the local cache first, whatever happens
                // with the server part.
                removeSelectedActivities();
                // only cached activities were selected: nothing to delete on the server
                if(deleteList.isEmpty()){
                    // Local-only deletion: page 1 is reloaded so the list rebuilds from the
                    // updated cache and fresh messages, and the wait dialog shown here is closed
                    // by the message list reply.
                    mProgressUtil.showWaiteDialog("正在操作，请稍后...");
                    ZwyCommon.showToast(mApp, "删除成功");
                    tvDeleteAllText.setTextColor(mApp.getResources().getColor(R.color.text_color_enable));

                    page = 1;
                    getList(null);

                    if (dataList.size() == 0) {
                        llBottomView.setVisibility(View.GONE);
                        mActionBar.getRightBtn().setVisibility(View.GONE);
                        rlNoMessage.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.VISIBLE);
                        mListView.setPullLoadEnable(false);
                    }
                }else{
                // When message ids were selected, the server deletion runs; its reply reloads the
                // list, and that reload picks up the cache changes made just above.
                deleteAllLoad();
                }
                deleteList.clear();
                dialog.dismiss();
            }

        });

    }

    /**
     * Message ids chosen for deletion, each as a map with one "messageId" key. setDeleteAllLoad
     * rebuilds it on every deleteAll, and activity rows are never added to it.
     */
    List<HashMap<String, Object>> deleteList;

    /**
     * Example: rows [activity A selected, message 7 selected, message 9 not selected] give
     * deleteList [{messageId: 7}]; A is handled by removeSelectedActivities instead.
     */
    private void setDeleteAllLoad() {
        deleteList = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < dataList.size(); i++) {
            HashMap<String, Object> deleteMap = new HashMap<String, Object>();
            CommonDataInfo dataInfo = dataList.get(i);
            if (!dataInfo.getString("type").equals("activity")) {
                if (dataInfo.getBoolean("is_select")) {
                    String messageId = dataInfo.getString("messageId");
                    deleteMap.put("messageId", messageId);
                    deleteList.add(deleteMap);
                }
            }
        }
    }

    /**
     * Relies on page 1 having placed the cached activities at the head of dataList in cache order,
     * so row i among the first cache-size rows is cache entry i. Walking from the highest index
     * down keeps lower indexes valid after each remove. For example, with cache [A,B,C] and rows 0
     * and 2 selected, removing 2 and then 0 leaves [B]. The min bound stops at whichever list is
     * shorter.
     */
    private void removeSelectedActivities() {
        JSONArray activityArray = CacheHelper.getHistoryJsonArray(mApp);
        for (int i = Math.min(activityArray.size(), dataList.size()) - 1; i >= 0; i--) {
            CommonDataInfo dataInfo = dataList.get(i);
            if ("activity".equals(dataInfo.getString("type")) && dataInfo.getBoolean("is_select")) {
                activityArray.remove(i);
            }
        }
        // Written synchronously here, unlike saveHistory, under the same key that
        // getHistoryJsonArray reads.
        AppShare.getInstance(mApp).putStringValue(MessageCenterActivity.class.getSimpleName(), JSONArray.toJSONString(activityArray));
    }

    /**
     * Sends deleteList to the server with request code 22; the wait dialog shown here is closed by
     * the DELETE_MESSAGE reply.
     */
    private void deleteAllLoad() {
        DeleteMessageEntity deleteMessageEntity = new DeleteMessageEntity(deleteList);
        DeleteMessageLogic.getInstance(this).doRequest(Actions.HttpAction.DELETE_MESSAGE, deleteMessageEntity,
                22);
        mProgressUtil.showWaiteDialog("正在操作，请稍后...");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ObserverManager.getInstence().deleteObserver(Actions.HttpAction.GET_MESSAGE_LIST, this);
        ObserverManager.getInstence().deleteObserver(Actions.HttpAction.GET_ALL_ACTIVITY, this);
        ObserverManager.getInstence().deleteObserver(Actions.HttpAction.DELETE_MESSAGE, this);
        ObserverManager.getInstence().deleteObserver(Actions.HttpAction.SET_MESSAGE_STATE, this);
    }

    @Override
    public void onReceiverNotify(int action, Object object, int errorCode) {
        // Error codes are handled the same way in each branch: 0 is success, 9999 carries a
        // message string shown as a toast, 910 is ignored, and 408 shows the network failure
        // screen. Any other code has no branch and does nothing.
        super.onReceiverNotify(action, object, errorCode);
        if (action == Actions.HttpAction.GET_MESSAGE_LIST) {
                mProgressUtil.cancelWaiteDialog();
                mListView.setVisibility(View.VISIBLE);
                onLoad();
                // A failed later page is undone so the next load-more retries it; page 1 stays at
                // 1.
                if (errorCode != 0 && page > 1) {
                    page--;
                }
                switch (errorCode) {
                    case 0:
                        // Server messages arrive in the UserMessageVO array of the JSON reply.
                        JSONArray userPoint = JSON.parseObject(object.toString()).getJSONArray("UserMessageVO");
                        if (page == 1) {
                            dataList.clear();
                        }
                        // The cache is read again on every reply, and its size is used below to
                        // subtract activity rows from the row count. That subtraction matches the
                        // list only while the cache is unchanged since page 1.
                        JSONArray activityArray = CacheHelper.getHistoryJsonArray(mApp);
                        // Activities are listed once, at the head of page 1; later pages only
                        // append messages.
                        if (page == 1 && activityArray.size() > 0) {
                            for (int i = 0; i < activityArray.size(); i++) {
                                String item = activityArray.getJSONObject(i).toJSONString();
                                CommonDataInfo dataInfo = new CommonDataInfo(item);
                                dataList.add(dataInfo);
                            }
                        }
                        for (int i = 0; i < userPoint.size(); i++) {
                            String item = userPoint.getJSONObject(i).toJSONString();
                            CommonDataInfo dataInfo = new CommonDataInfo(item);
                            dataList.add(dataInfo);
                        }
                        // Page 1 gets a new adapter bound to dataList; later pages reuse the
                        // existing adapter and only notify it.
                        if (page == 1) {
                            adapter = new Adapter(mApp, dataList);
                            mListView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        // cached activities are not part of the server's total
                        if (dataList.size() - activityArray.size() == GetMessageListLogic.getInstance(mApp).getTotalItems()) {
                            // Example: 3 cached activities, a server total of 13 and pageSize 10.
                            // Page 1 holds 3 + 10 rows, and 13 - 3 = 10 is not 13, so load-more
                            // stays on. Page 2 adds 3 rows, 16 - 3 = 13, so load-more turns off.
                            mListView.setPullLoadEnable(false);
                        } else {
                            mListView.setPullLoadEnable(true);
                        }
                        if (dataList == null || dataList.isEmpty()) {
                            refreshUi("noMoreData");
                        } else {
                            refreshDeleteView("normal");
                            // Every loaded message, not only the new ones, is reported as read
                            // once the list is shown.
                            changeMessageStateToReaded();
                        }
                        break;
                    case 9999:
                        ZwyCommon.showToastShort(mApp, object.toString());
                        break;
                    case 910:
                        break;
                    case 408:
                        refreshUi("netLoadFailed");
                        break;
                }
            } else if (action == Actions.HttpAction.GET_ALL_ACTIVITY) {
                switch (errorCode) {
                    case 0:
                        // The activity list comes under activityCenterVO. saveHistory stores it on
                        // a background thread, and the first message page is requested right away.
                        JSONArray activityVO = JSON.parseObject(object.toString()).getJSONArray("activityCenterVO");
                        CacheHelper.saveHistory(mApp, activityVO);
                        getList(null);
                        break;
                    // A server-side error still goes on to load messages, using whatever
                    // activities were cached before.
                    case 9999:
                        ZwyCommon.showToastShort(mApp, object.toString());
                        getList(null);
                        break;
                    case 910:
                        break;
                    case 408:
                        // A network failure here stops the chain: no message request is made, and
                        // the failure screen's retry only requests messages.
                        mProgressUtil.cancelWaiteDialog();
                        refreshUi("netLoadFailed");
                        break;
                }
            } else if (action == Actions.HttpAction.DELETE_MESSAGE) {
                mProgressUtil.cancelWaiteDialog();
                // A Boolean payload is treated as a request failure: a network error toast is
                // shown unless the code is 910.
                if (object instanceof Boolean) {
                    if (errorCode != 910) {
                        ZwyCommon.showToast(this, getString(R.string.error_network));
                    }
                } else {
                    switch (errorCode) {
                        case 0:
                            ZwyCommon.showToast(mApp, "删除成功");
                            tvDeleteAllText.setTextColor(getResources().getColor(R.color.text_color_enable));
                            // The list is reloaded from page 1. The notify and label reset that
                            // follow run on the current rows, before that reply arrives.
                            page = 1;
                            getList(null);
                            adapter.notifyDataSetChanged();
                            refreshDeleteView("delete");
                            if (dataList.size() == 0) {
                                mActionBar.hideRightBtn();
                                mListView.hideFooterView();
                                llBottomView.setVisibility(View.GONE);
                                mListView.setVisibility(View.VISIBLE);
                            }
                            break;
                        case 9999:
                            ZwyCommon.showToastShort(mApp, object.toString());
                            break;
                        case 910:
                            break;
                        case 408:
                            refreshUi("netLoadFailed");
                            break;
                    }
                }
            } else if (action == Actions.HttpAction.SET_MESSAGE_STATE) {
                // Marking messages as read has no visible effect on success; only failures give
                // feedback.
                if (object instanceof Boolean) {
                    if (errorCode != 910) {
                        ZwyCommon.showToast(this, getString(R.string.error_network));
                    }
                } else {
                    switch (errorCode) {
                        case 0:
                            break;
                        case 9999:
                            ZwyCommon.showToastShort(mApp, object.toString());
                            break;
                        case 910:
                            break;
                        case 408:
                            refreshUi("netLoadFailed");
                            break;
                    }
                }
        }

    }

    /**
     * Works in two parts. delete_mode decides the edit button label and whether the bottom bar
     * shows, then from chooses the labels. "normal" recounts the selection; for example, 2 of 5
     * selected gives "全选" and "删除(2)" in the normal text color. "delete" resets the labels to
     * their unselected form after a server delete.
     */
    private void refreshDeleteView(String from) {
        if (delete_mode) {
            mActionBar.setRightBtn("完成", this);
            llBottomView.setVisibility(View.VISIBLE);
        } else {
            mActionBar.setRightBtn("编辑", this);
            llBottomView.setVisibility(View.GONE);
        }
        if ("normal".equals(from)) {
            int count = getSelectCount();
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
        } else if ("delete".equals(from)) {
            tvSelectAllText.setText("全选");
            tvDeleteAllText.setText("删除");
            tvDeleteAllText.setTextColor(getResources().getColor(R.color.text_color_enable));
        }
    }

    /**
     * Switches the shared empty-state panel between two looks. "netLoadFailed" hides the list and
     * shows a retry, while "noMoreData" shows the no-messages image and leaves the list visible.
     * Any other value does nothing.
     */
    private void refreshUi(String from) {
        if (from.equals("netLoadFailed")) {
            mActionBar.hideRightBtn();
            rlNoMessage.setVisibility(View.VISIBLE);
            tvNoMessage1.setText("加载失败");
            tvNoMessage2.setVisibility(View.VISIBLE);
            tvNoMessage2.setText("请检查您的网络是否正常");
            tvNoMessage3.setVisibility(View.VISIBLE);
            ivNoMessage.setImageResource(R.drawable.failed_to_load);

            mListView.setVisibility(View.GONE);

            tvNoMessage3.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    rlNoMessage.setVisibility(View.GONE);
                    // Retry reloads messages from page 1 only; the activity request is not
                    // repeated.
                    page = 1;
                    mProgressUtil.showWaiteDialog();
                    getList(null);
                }
            });
        } else if (from.equals("noMoreData")) {
            mListView.hideFooterView();
            mActionBar.hideRightBtn();
            llBottomView.setVisibility(View.GONE);
            rlNoMessage.setVisibility(View.VISIBLE);
            tvNoMessage1.setText("您还没有相关消息");
            tvNoMessage2.setVisibility(View.GONE);
            tvNoMessage3.setVisibility(View.GONE);
            ivNoMessage.setImageResource(R.drawable.wuxiaoxi);
        }
    }

    /**
     * Stores the activity list as a JSON string in AppShare under the key "MessageCenterActivity",
     * the simple class name. removeSelectedActivities also writes to that key.
     */
    public static class CacheHelper {
        /**
         * The write happens on a new thread, so this call returns before the value is stored.
         */
        public static void saveHistory(final Context context, final JSONArray list) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String jsonString = JSONArray.toJSONString(list);
                    AppShare.getInstance(context).putStringValue(MessageCenterActivity.class.getSimpleName(), jsonString);
                }
            }).start();
        }

        /**
         * Returns a new array parsed from the stored string, or an empty one when nothing is
         * stored. Callers may change it freely; storage is unaffected until they write it back.
         */
        public static JSONArray getHistoryJsonArray(Context context) {
            String json = AppShare.getInstance(context).getString(MessageCenterActivity.class.getSimpleName(), "");
            JSONArray parseArray;
            if (TextUtils.isEmpty(json)) {
                parseArray = new JSONArray();
            } else {
                parseArray = JSONArray.parseArray(json);
            }
            return parseArray;
        }

        /**
         * Saves an empty array in place of the stored list, through the same background write.
         */
        public static void clearHistory(Context context) {
            JSONArray historyList = getHistoryJsonArray(context);
            historyList.clear();
            saveHistory(context, historyList);
        }
    }

    /**
     * Builds one messageId map per non-activity row and sends them all as read with request code
     * 39. Nothing is sent when the list holds only activities.
     */
    private void changeMessageStateToReaded() {
        List<HashMap<String, Object>> params = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < dataList.size(); i++) {
            HashMap<String, Object> setStateMap = new HashMap<String, Object>();
            CommonDataInfo dataInfo = dataList.get(i);
            if (!dataInfo.getString("type").equals("activity")) {
                String messageId = dataInfo.getString("messageId");
                setStateMap.put("messageId", messageId);

                params.add(setStateMap);
            }
        }
        if (params != null && !params.isEmpty()) {
            SetMessageStateEntity setMessageStateEntity = new SetMessageStateEntity(params);
            SetMessageStateLogic.getInstance(this).doRequest(Actions.HttpAction.SET_MESSAGE_STATE, setMessageStateEntity,
                    39);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Umeng analytics session tracking, paired between onPause and onResume.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * A non-static inner class, so its rows read the activity's delete_mode and call its
     * refreshDeleteView and startActivity.
     */
    public class Adapter extends BaseAdapter {

        List<CommonDataInfo> dataInfoList;

        private LayoutInflater inflater;

        private static final int MESSAGE_ITEM = 0;

        private static final int ACTIVITY_ITEM = 1;

        public Adapter(Context context, List<CommonDataInfo> dataInfoList) {
            inflater = LayoutInflater.from(context);
            this.dataInfoList = dataInfoList;
        }

        /**
         * A null argument is ignored, and the current list is kept.
         */
        public void setData(List<CommonDataInfo> data) {
            if (data != null) {
                dataInfoList = data;
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return dataInfoList == null ? 0 : dataInfoList.size();
        }

        @Override
        public CommonDataInfo getItem(int i) {
            return dataInfoList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the row id.
            return i;
        }

        @Override
        public int getItemViewType(int position) {
            // Rows whose "type" is "activity" use the activity layout; every other type uses the
            // message layout. getViewTypeCount reports these two types.
            return getItem(position).getString("type").equals("activity") ? ACTIVITY_ITEM : MESSAGE_ITEM;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // Each call inflates a new row and ignores the recycled view, so both switches below
            // work on fresh views. The first switch fills in the content and the second wires up
            // selection.
            final CommonDataInfo commonDataInfo = dataInfoList.get(position);
            int type = getItemViewType(position);
            switch (type) {
                case MESSAGE_ITEM:
                    view = inflater.inflate(R.layout.park_message_item, null);
                    TextView tvMyMessageHead = (TextView) view.findViewById(R.id.tv_my_message_head);
                    TextView tvMyMessageContent = (TextView) view.findViewById(R.id.tv_my_message_content);
                    myMesssageClick = (LinearLayout) view.findViewById(R.id.ll_my_message_click);
                    cbMyMessageSelect = (CheckBox) view.findViewById(R.id.cb_my_message_select);
                    // The message head depends on "type": point, system and parking each get their
                    // own label plus the content. Any other type leaves the layout's own text.
                    if (commonDataInfo.getString("type").equals("point")) {
                        tvMyMessageHead.setText("充值信息:");
                        tvMyMessageContent.setText(commonDataInfo.getString("content"));
                    } else if (commonDataInfo.getString("type").equals("system")) {
                        tvMyMessageHead.setText("系统消息:");
                        tvMyMessageContent.setText(commonDataInfo.getString("content"));
                    } else if (commonDataInfo.getString("type").equals("parking")) {// 消费
                        tvMyMessageHead.setText("消费信息:");
                        tvMyMessageContent.setText(commonDataInfo.getString("content"));

                    }
                    break;
                case ACTIVITY_ITEM:
                    view = inflater.inflate(R.layout.park_huodong_item, null);
                    TextView tvHuodongName = (TextView) view.findViewById(R.id.tv_huodong_name);
                    TextView tvHuoDongContent = (TextView) view.findViewById(R.id.tv_huodong_content);
                    ImageView ivHuodong = (ImageView) view.findViewById(R.id.iv_huodong);
                    activityClick = (LinearLayout) view.findViewById(R.id.ll_all_click);
                    cbHuoDongSelect = (CheckBox) view.findViewById(R.id.cb_huodong_select);
                    tvHuodongName.setText(commonDataInfo.getString("activityName"));
                    tvHuoDongContent.setText(commonDataInfo.getString("activityExplain"));
                    ImageLoaderManager.getInstance().displayImage(commonDataInfo.getString("activityImg"), ivHuodong);
                    break;
            }

            switch (type) {
                case MESSAGE_ITEM:
                    if (delete_mode) {
                        cbMyMessageSelect.setVisibility(View.VISIBLE);
                    } else {
                        cbMyMessageSelect.setVisibility(View.GONE);
                    }

                    boolean isMessageSelect = commonDataInfo.getBoolean("is_select");
                    cbMyMessageSelect.setChecked(isMessageSelect);

                    // In delete mode a tap flips this row's flag, redraws the list and updates the
                    // bottom bar counts; outside delete mode the tap does nothing.
                    myMesssageClick.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (delete_mode) {
                                commonDataInfo.put("is_select", !commonDataInfo.getBoolean("is_select"));
                                notifyDataSetChanged();
                                refreshDeleteView("normal");
                            }
                        }
                    });
                    break;
                case ACTIVITY_ITEM:
                    if (delete_mode) {
                        cbHuoDongSelect.setVisibility(View.VISIBLE);
                    } else {
                        cbHuoDongSelect.setVisibility(View.GONE);
                    }

                    boolean isActivitySelect = commonDataInfo.getBoolean("is_select");
                    cbHuoDongSelect.setChecked(isActivitySelect);

                    // Outside delete mode, tapping an activity opens LoadH5Activity with the row's
                    // activityUrl in the "h5" extra.
                    activityClick.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (delete_mode) {
                                commonDataInfo.put("is_select", !commonDataInfo.getBoolean("is_select"));
                                notifyDataSetChanged();
                                refreshDeleteView("normal");
                            } else {
                                startActivity(new Intent(MessageCenterActivity.this, LoadH5Activity.class).putExtra("h5", commonDataInfo.getString("activityUrl")));
                            }
                        }
                    });
                    break;
            }
            return view;
        }
    }
}
