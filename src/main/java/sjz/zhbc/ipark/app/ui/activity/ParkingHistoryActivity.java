/*
 * Shows the user's parking records as a paged, pull-to-refresh list and lets eligible records be
 * deleted. Requests go out through logic singletons with the stored token, page number and page
 * size, and results come back in onReceiverNotify, keyed by action. A first page replaces
 * mHistoryList and later pages are appended to it. A delete stores the tapped row view and record
 * ID, waits for the server's success, then collapses the row and removes matching records from
 * mHistoryList. Payment changes come back either as a PayEventHis on EventBus or as a
 * detail-screen result, and both patch the matching list item in place.
 */
package sjz.zhbc.ipark.app.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import sjz.zhbc.ipark.app.R;
import sjz.zhbc.ipark.app.ui.activity.vo.PayEventHis;
import sjz.zhbc.ipark.app.ui.adapter.ParkHistoryAdapterSjz;
import sjz.zhbc.ipark.app.ui.util.ProgressDialogUtil;
import sjz.zhbc.ipark.app.ui.util.ZwyCommon;
import sjz.zhbc.ipark.app.ui.view.ActionBar;
import sjz.zhbc.ipark.app.ui.view.XListView;
import sjz.zhbc.ipark.logic.CheckArrearsLogic;
import sjz.zhbc.ipark.logic.DeleteHistoryLogicNew;
import sjz.zhbc.ipark.logic.GetParkHistoryLogic;
import sjz.zhbc.ipark.logic.common.Actions;
import sjz.zhbc.ipark.logic.entity.DeleteHistryEntityNew;
import sjz.zhbc.ipark.logic.entity.GetParkHistoryEntity;
import sjz.zhbc.ipark.logic.observer.ObserverManager;
import sjz.zhbc.ipark.logic.util.AppShare;

/**
 * Serves as the click, item-click and long-click listener for its own views, so all three
 * callbacks share the paging and delete state held in the fields below.
 */
public class ParkingHistoryActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemLongClickListener,AdapterView.OnItemClickListener{

    private ProgressDialogUtil mDialogUtil;
    private JSONArray mHistoryList;
    public LinearLayout llArrears;
    private RelativeLayout mRlNoNet;
    private RelativeLayout rlEmpty;
    public XListView mXListView;
    private View mDeleteView;
    private ParkHistoryAdapterSjz mAdapter;
    /**
     * Page numbers start at 1; mPage is reset to this value by a pull-down refresh and is compared
     * with it to tell a replacing load from an appending one.
     */
    private int mDefaultpage = 1;
    private int mPage = mDefaultpage;
    private String mPageSize = "10";
    private int delayMillis = 1000;
    private Handler mHandler = new Handler();
    /**
     * Set when a pull-down refresh starts and cleared when the history response arrives; while it
     * is true, onItemClick ignores taps.
     */
    private boolean isTopRefresh = false;
    /**
     * Adapter position of the row chosen for deletion (list index minus one).
     */
    private int position;
    /**
     * Always holds one ID per dialog; deletePattern later reads element 0 to find the rows to
     * drop.
     */
    private ArrayList<String> tempList; // 存放要删除的记录ID

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_park_history);
    }

    @Override
    protected void initView() {
        mDialogUtil = new ProgressDialogUtil(this);
        mActionBar = (ActionBar) findViewById(R.id.action_park_history);
        mActionBar.setTitle(getString(R.string.parking_record));
        mActionBar.setBackAction(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        assignViews();
    }

    private void assignViews() {
        llArrears = (LinearLayout) findViewById(R.id.ll_arrears);
        mRlNoNet = (RelativeLayout) findViewById(R.id.rl_no_net);
        rlEmpty = (RelativeLayout) findViewById(R.id.rl_empty);
        mXListView = (XListView) findViewById(R.id.pull_park_history_list);
        llArrears.setOnClickListener(this);
        mXListView.setOnItemClickListener(this);
        mXListView.setOnItemLongClickListener(this);
    }

    @Override
    protected void initData() {
        // Observers are registered before the first request is sent, so its response can reach
        // onReceiverNotify.
        ObserverManager.getInstence().addObserver(Actions.HttpAction.GET_PARK_HISTORY, this); // 停车记录
        ObserverManager.getInstence().addObserver(Actions.HttpAction.DELETE_HISTORY_ITEM, this); // 删除停车记录
        mHistoryList = new JSONArray();
        mXListView.setPullLoadEnable(true);
        mAdapter = new ParkHistoryAdapterSjz(this);
        mXListView.setAdapter(mAdapter);
        setRefresh();

        // The wait dialog stays up until the first notification of any action, because
        // onReceiverNotify cancels it unconditionally.
        mDialogUtil.showWaiteDialog();
        getParkHistoryList();

        EventBus.getDefault().register(this); // 注册事件
    }

    private void setRefresh() {
        mXListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                isTopRefresh = true;
                // Both pull actions wait delayMillis (1000 ms) before requesting, and the page
                // change happens inside the delayed run, not at the moment of the gesture.
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mPage = mDefaultpage;
                        getParkHistoryList();
                    }
                }, delayMillis);
            }

            @Override
            public void onLoadMore() {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The page is advanced before the request; if that request fails,
                        // onReceiverNotify steps it back.
                        mPage++;
                        getParkHistoryList();
                    }
                }, delayMillis);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_arrears:
                startActivity(new Intent(this, RechargeCenterActivity.class));
                break;
        }
    }

    private void getParkHistoryList() {
        // An empty token is sent when none is stored; page and page size go out as strings, e.g.
        // "2" and "10".
        String token = AppShare.getInstance(this).getString("token", "");
        GetParkHistoryEntity getParkHistoryEntity = new GetParkHistoryEntity(token, String.valueOf(mPage), mPageSize);
        GetParkHistoryLogic.getInstance(this).doRequest(Actions.HttpAction.GET_PARK_HISTORY, getParkHistoryEntity, 17);
    }

    private void checkArrears() {
        CheckArrearsLogic.getInstance(this).doRequest(Actions.HttpAction.CHECK_ARREARS, null, 65);
    }

    //显示删除停车记录对话框
    public void showDeleteDialog(String parkRecordId) {

        // A fresh list is made on each call, so only the record of the last long-pressed row is
        // sent.
        tempList = new ArrayList<String>();
        tempList.add(parkRecordId);
        final Dialog dialog = new Dialog(this, R.style.selectorDialog);
        View v = LayoutInflater.from(this).inflate(R.layout.iosdeletedialog, null);
        TextView cancel_text = (TextView) v.findViewById(R.id.cancel_text);
        TextView sure_text = (TextView) v.findViewById(R.id.sure_text);
        dialog.setContentView(v);
        dialog.show();
        cancel_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        sure_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The dialog is dismissed right after the request is sent; the row is removed only
                // once the server answers with status 0.
                deleteParkRecord(tempList);
                dialog.dismiss();
            }
        });
    }

    private void deleteParkRecord(List<String> list) {
        mDialogUtil.showWaiteDialog("正在操作，请稍后...");
        // 向服务器发送记录ID集合
        DeleteHistryEntityNew dEntity = new DeleteHistryEntityNew(list);
        DeleteHistoryLogicNew.getInstance(this).doRequest(Actions.HttpAction.DELETE_HISTORY_ITEM, dEntity, 19);
    }

    private void refreshComplete() {
        mXListView.stopRefresh();
        mXListView.stopLoadMore();
    }

    public boolean getRefreshStatu() {
        return isTopRefresh;
    }

    @Override
    public void onReceiverNotify(int action, Object obj, int statusCode) {
        super.onReceiverNotify(action, obj, statusCode);
        // Runs for every action, so a delete response also closes the "please wait" dialog shown
        // by deleteParkRecord.
        mDialogUtil.cancelWaiteDialog();
        // 获取停车记录
        if (action == Actions.HttpAction.GET_PARK_HISTORY) {
            mXListView.setVisibility(View.VISIBLE);
            mRlNoNet.setVisibility(View.GONE);
            refreshComplete();
            isTopRefresh = false;
            // Rolls back a failed load-more: if loading page 3 fails, mPage returns to 2 and the
            // next load-more asks for page 3 again. Page 1 is never lowered.
            if (statusCode != 0 && mPage > mDefaultpage) {
                mPage--;
            }
            if (statusCode == 0) {

                JSONObject jsonObject = JSON.parseObject(obj.toString());
                JSONArray parkHistoryVO = jsonObject.getJSONArray("info");

                // Page 1 replaces the whole list, which drops rows left over from older loads; any
                // later page is appended.
                if (mPage == mDefaultpage) {
                    mHistoryList = parkHistoryVO;
                } else {
                    mHistoryList.addAll(parkHistoryVO);
                }

                mAdapter.loadData(mHistoryList);

                // An empty page turns off load-more and hides the footer. The "no more data" toast
                // appears only for pages after the first, since an empty first page shows the
                // empty view instead.
                if (parkHistoryVO.isEmpty()) {
                    mXListView.hideFooterView();
                    mXListView.setPullLoadEnable(false);
                    if (mPage > 1) {
                        ZwyCommon.showToastShort(mApp, getString(R.string.no_more_data));
                    }
                } else {
                    mXListView.showFooterView();
                    mXListView.setPullLoadEnable(true);
                }
                refreshView();
            } else if (statusCode == 408) {
                // Status 408 swaps the list for the no-network layout; for 9999, obj carries text
                // that is shown as a toast.
                initNoNet();
            } else if (statusCode == 9999) {
                ZwyCommon.showToastShort(mApp, obj.toString());
            }
        }
        // 删除停车记录
        else if (action == Actions.HttpAction.DELETE_HISTORY_ITEM) {
            if (statusCode == 0) {
                // mDeleteView and position were saved by onItemLongClick before the dialog opened.
                deletePattern(mDeleteView, position);
            } else if (statusCode == 408) {
                initNoNet();
            } else if (statusCode == 9999) {
                ZwyCommon.showToastShort(mApp, obj.toString());
            }
        }
    }

    private void deletePattern(final View view, int position) {

        Animation.AnimationListener al = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 移除列表数据
                int size = mHistoryList.size();
                // Matches are collected first and removed in a second loop, so mHistoryList is not
                // changed while it is being indexed. Every record whose parkRecordId equals the
                // deleted ID is removed, not just the first.
                JSONArray tempArray = new JSONArray();
                for (int i = 0; i < size; i++) {
                    JSONObject item = mHistoryList.getJSONObject(i);
                    if (item.getString("parkRecordId").equals(tempList.get(0))) {
                        tempArray.add(item);
                    }
                }
                for (int j = 0; j < tempArray.size(); j++) {
                    mHistoryList.remove(tempArray.getJSONObject(j));
                }
                // 更新列表
                ((ParkHistoryAdapterSjz.ViewHolder) view.getTag()).needInflate = true;
                mAdapter.notifyDataSetChanged();
                refreshView();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        };

        collapse(view, al);
    }

    private void collapse(final View view, Animation.AnimationListener al) {
        // The height at the start of the animation is the value every frame shrinks from.
        final int originHeight = view.getMeasuredHeight();

        Animation animation = new Animation() {

            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the last frame the row is hidden rather than set to height 0.
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                } else {
                    // Height shrinks linearly with the interpolated time, e.g. 120 px at t = 0.25
                    // gives 120 - 30 = 90 px.
                    view.getLayoutParams().height = originHeight - (int) (originHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        if (al != null) {
            animation.setAnimationListener(al);
        }
        animation.setDuration(300);
        view.startAnimation(animation);

    }

    private void refreshView() {
        if (mHistoryList.size() > 0) {
            rlEmpty.setVisibility(View.GONE);
        } else {
            // An empty list shows the empty layout and hides the load-more footer.
            initEmptyView();
            mXListView.hideFooterView();
        }
    }

    private void initEmptyView() {
        llArrears.setVisibility(View.GONE);
        mXListView.setVisibility(View.VISIBLE);
        rlEmpty.setVisibility(View.VISIBLE);
    }

    private void initNoNet() {
        llArrears.setVisibility(View.GONE);
        mXListView.setVisibility(View.GONE);
        mRlNoNet.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ObserverManager.getInstence().deleteObserver(Actions.HttpAction.GET_PARK_HISTORY, this);
        ObserverManager.getInstence().deleteObserver(Actions.HttpAction.DELETE_HISTORY_ITEM, this);
        ObserverManager.getInstence().deleteObserver(Actions.HttpAction.CHECK_ARREARS, this);
        EventBus.getDefault().unregister(this); // 注销事件
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
        // Row 0 holds no data, so list index n maps to adapter item n - 1. Taps are ignored during
        // a top refresh, while the list may be swapped out.
        if (!getRefreshStatu() && index != 0) {
            JSONObject mItem = (JSONObject) mAdapter.getItem(index - 1);
            Intent intent = new Intent(this, ParkingHistoryDetailActivity.class);
            intent.putExtra("position", index - 1);
            intent.putExtra("parkRecordId", mItem.getString("parkRecordId"));
            // The detail screen receives the adapter position, and onActivityResult reads it back
            // under request code 200 to patch the same item.
            startActivityForResult(intent, 200);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int index, long id) {
        if (index != 0) {
            JSONObject mItem = (JSONObject) mAdapter.getItem(index - 1);
            // orderState is parsed as a double, so both "1" and "1.0" allow deletion. A missing or
            // non-numeric value would make this parse throw.
            double orderState = Double.valueOf(mItem.getString("orderState"));
            // 只有订单状态为 1 时才可以进行删除操作
            if (orderState == 1) {
                // The view and position are kept for deletePattern, which runs only after the
                // delete response arrives.
                mDeleteView = view;
                position = index - 1;
                showDeleteDialog(mItem.getString("parkRecordId"));
            }
        }

        // Returning true consumes the long press, so it does not also fire onItemClick.
        return true;
    }

    /**
     * Called on EventBus delivery of a PayEventHis. It patches the item at the event's adapter
     * position, and items that are not JSONObjects are skipped.
     */
    public void onEvent(PayEventHis event) {
        int position = event.position;
        String lackMoney = event.lackMoney;
        String paidMoney = event.totalMoney;
        String orderState = event.orderState;
        Object object = mAdapter.getItem(position);
        if (object instanceof JSONObject) {
            JSONObject mItem = (JSONObject) object;
            mItem.put("lackMoney", lackMoney);
            // The event's totalMoney is stored under the "shouldPay" key that the list items use.
            mItem.put("shouldPay", paidMoney);
            mItem.put("orderState", orderState); // 描述状态变化，如 未支付 变为 已支付
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 200) {
            if (resultCode == RESULT_OK) {
                // Applies the same field updates as onEvent, using the position and amounts the
                // detail screen returns with RESULT_OK.
                int position = data.getExtras().getInt("position");
                String lackMoney = data.getExtras().getString("lackMoney");
                String paidMoney = data.getExtras().getString("totalMoney");
                String orderState = data.getExtras().getString("orderState");
                Object object = mAdapter.getItem(position);
                if (object instanceof JSONObject) {
                    JSONObject mItem = (JSONObject) object;
                    mItem.put("lackMoney", lackMoney);
                    mItem.put("shouldPay", paidMoney);
                    mItem.put("orderState", orderState); // 描述状态变化，如 未支付 变为 已支付
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected void onPause() {
        super.onPause();
        // Umeng analytics page tracking: onPause here is paired with the onResume call below.
        MobclickAgent.onPause(this);
    }

    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
