/*
 * Shows a paged list of charging stations for the origin and destination coordinates in a
 * ChargeDetailVo passed through the launching intent. initData registers for GET_CHARGE_LIST
 * notifications, binds the adapter, requests the first page and shows a waiting dialog.
 * Pull-to-refresh resets to the first page and load-more advances the page, each after a
 * one-second delay. onReceiverNotify either replaces or extends the accumulated JSON array, rolls
 * the page back on failure, and switches the empty, no-network and footer views. The observer
 * registration is removed in onDestroy.
 */
package sjz.zhbc.ipark.app.ui.activity;

import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;

import sjz.zhbc.ipark.app.R;
import sjz.zhbc.ipark.app.ui.activity.vo.ChargeDetailVo;
import sjz.zhbc.ipark.app.ui.adapter.ChargeListAdapter;
import sjz.zhbc.ipark.app.ui.util.ProgressDialogUtil;
import sjz.zhbc.ipark.app.ui.util.ZwyCommon;
import sjz.zhbc.ipark.app.ui.view.ActionBar;
import sjz.zhbc.ipark.app.ui.view.XListView;
import sjz.zhbc.ipark.logic.GetChargeMapLogic;
import sjz.zhbc.ipark.logic.common.Actions;
import sjz.zhbc.ipark.logic.entity.GetChargeMapEntity;
import sjz.zhbc.ipark.logic.observer.ObserverManager;

public class ChargeListActivity extends BaseActivity {

    public XListView mChargeListView;
    private ActionBar mActionBar;
    private ChargeDetailVo mChargeVo;
    private JSONArray mJsonArray;
    private ChargeListAdapter mAdapter;
    private ProgressDialogUtil mProgressDialog;
    private RelativeLayout mRlEmptyView, mRlNoNet;
    /**
     * First page number; mPageNum is the page of the request in flight or last loaded.
     */
    private int mDefaultNum = 1;
    private int mPageNum = mDefaultNum;
    private int mPageSize = 10;
    /**
     * Delay in milliseconds before a refresh or load-more request is sent.
     */
    private int delayMillis = 1000;


    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_charge_list);
    }

    @Override
    protected void initView() {
        initActionBar();
        mChargeListView = (XListView) findViewById(R.id.lv_charge_list);
        mRlEmptyView = (RelativeLayout) findViewById(R.id.rl_park_empty);
        mRlNoNet = (RelativeLayout) findViewById(R.id.rl_park_no_net);

        setRefresh();
    }

    private void setRefresh() {
        mChargeListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                mChargeListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Resetting to the first page makes onReceiverNotify replace the list
                        // rather than append to it.
                        mPageNum = mDefaultNum;
                        getChargeList();
                    }
                }, delayMillis);
            }

            @Override
            public void onLoadMore() {
                mChargeListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // If this page fails, onReceiverNotify steps mPageNum back so the next
                        // load-more asks for the same page again.
                        mPageNum += 1;
                        getChargeList();
                    }
                }, delayMillis);
            }
        });
    }

    @Override
    protected void initData() {
        addObserver();
        mProgressDialog = new ProgressDialogUtil(this);
        // The extra is keyed by this class's simple name, and getChargeList dereferences
        // mChargeVo, so the caller must supply it.
        mChargeVo = (ChargeDetailVo) getIntent().getSerializableExtra(ChargeListActivity.class.getSimpleName());
        mAdapter = new ChargeListAdapter(this, mChargeVo);
        // Relies on initView having already assigned mChargeListView.
        mChargeListView.setAdapter(mAdapter);

        // The waiting dialog is cancelled in onReceiverNotify once any response for this action
        // arrives.
        getChargeList();
        mProgressDialog.showWaiteDialog();
    }

    private void addObserver() {
        ObserverManager.getInstence().addObserver(Actions.HttpAction.GET_CHARGE_LIST, this);
    }


    private void initActionBar() {
        mActionBar = (ActionBar) findViewById(R.id.actionbar);
        mActionBar.getTitleView().setText("充电站列表");
        mActionBar.setBackAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Builds the request from the origin (locationLat/locationLon) and destination (toLat/toLon),
     * with the page and size sent as strings, e.g. page 3 and size 10 become "3" and "10".
     */
    private void getChargeList() {
        GetChargeMapEntity entity = new GetChargeMapEntity();
        entity.setLat(mChargeVo.locationLat);
        entity.setLng(mChargeVo.locationLon);
        entity.setLat1(mChargeVo.toLat);
        entity.setLng1(mChargeVo.toLon);
        entity.setPageNum("" + mPageNum);
        entity.setPageSize("" + mPageSize);
        GetChargeMapLogic.getInstance(this).doRequest(Actions.HttpAction.GET_CHARGE_LIST, entity, 38);
    }


    @Override
    public void onReceiverNotify(int action, Object obj, int statusCode) {
        super.onReceiverNotify(action, obj, statusCode);
        if (action == Actions.HttpAction.GET_CHARGE_LIST) {
            mProgressDialog.cancelWaiteDialog();
            // Both indicators stop whatever the outcome, so the list never stays in a loading
            // state.
            refreshComplete();

            // Example: a failed request for page 3 puts mPageNum back to 2; a failed first page
            // stays at 1.
            if (statusCode != 0 && mPageNum > mDefaultNum) {
                mPageNum -= 1;
            }
            if (statusCode == 0) {
                // A successful body is a JSON object whose "info" field holds the array of
                // stations for this page.
                JSONArray jsonArray = JSONObject.parseObject(obj.toString()).getJSONArray("info");

                if (mPageNum == mDefaultNum) {
                    mJsonArray = jsonArray;
                } else {
                    // Appending uses the array kept from an earlier successful first-page load.
                    mJsonArray.addAll(jsonArray);
                }
                mAdapter.loadData(mJsonArray);

                refreshUi();
            } else if (statusCode == 408) {
                initNoNet();
            } else {
                ZwyCommon.showToastShort(mApp, obj.toString());
            }
        }
    }

    private void refreshUi() {
        initHasNet();

        if (mJsonArray.size() == 0) {
            mRlEmptyView.setVisibility(View.VISIBLE);
        } else {
            mRlEmptyView.setVisibility(View.GONE);
        }

        // The footer is hidden once the accumulated count equals the total reported by the logic
        // singleton, e.g. 25 items shown out of 25.
        if (mJsonArray.size() == GetChargeMapLogic.getInstance(mApp).getTotalItems()) {
            mChargeListView.hideFooterView();
        } else {
            mChargeListView.showFooterView();
        }

    }

    private void initNoNet() {
        mRlNoNet.setVisibility(View.VISIBLE);
    }

    private void initHasNet() {
        mRlNoNet.setVisibility(View.GONE);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so notifications no longer reach this destroyed activity.
        ObserverManager.getInstence().deleteObserver(Actions.HttpAction.GET_CHARGE_LIST, this);
    }


    private void refreshComplete() {
        mChargeListView.stopRefresh();
        mChargeListView.stopLoadMore();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
