/*
 * Shows the payment-success screen for a rented parking order. When the user confirms, it fetches
 * the order list and opens the detail page of the paid order. The order id and ppsType come from
 * the launching intent. ppsType decides whether the warning is shown, is parsed into the request
 * and is passed on as toWhere when leaving. Replies reach onReceiverNotify only while the activity
 * is registered with ObserverManager: from initData and onResume until onPause.
 */
package sjz.zhbc.ipark.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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
import sjz.zhbc.ipark.logic.MonthlyOrderLogic;
import sjz.zhbc.ipark.logic.common.Actions;
import sjz.zhbc.ipark.logic.entity.MonthlyOrderEntity;
import sjz.zhbc.ipark.logic.observer.ObserverManager;
import sjz.zhbc.ipark.logic.util.CommonDataInfo;

public class PaySuccessActivity extends BaseActivity implements View.OnClickListener {
    private Button btnSure;// 确认
    private List<CommonDataInfo> dataList = new ArrayList<CommonDataInfo>();
    private String orderId;// 从上个页面传递的订单号
    private String ppsType;// 从上个页面传递的类型
    private ProgressDialogUtil progressDialogUtil;// 进度条工具
    private TextView tvWarning;// 警告语句

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both extras are read before super.onCreate, so ppsType is already set if initView runs
        // during that call. The intent must carry extras, because a null getExtras() would throw
        // here.
        ppsType = getIntent().getExtras().getString("ppsType");// 获取封装的数据
        orderId = getIntent().getExtras().getString("orderId");// 获取封装的数据
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_pay_success);
    }

    @Override
    protected void initData() {
        ObserverManager.getInstence().addObserver(Actions.HttpAction.GET_MONTHLY_ORDER_LIST, this);
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
        // Removed on every pause and added again in onResume.
        ObserverManager.getInstence().deleteObserver(Actions.HttpAction.GET_MONTHLY_ORDER_LIST, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then jump opens the list page, so back leads to
        // PeakOrMonthlyParkListActivity.
        super.onBackPressed();
        jump();
    }

    @Override
    protected void initView() {
        progressDialogUtil = new ProgressDialogUtil(this);
        btnSure = (Button)findViewById(R.id.btn_sure);
        tvWarning = (TextView)findViewById(R.id.tv_warning);
        btnSure.setOnClickListener(this);
        mActionBar = (ActionBar)findViewById(R.id.action_pay_success);
        mActionBar.setBackAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump();
            }
        });
        mActionBar.setTitle("支付成功");
        // 根据类型决定是否显示警告语句
        if (ppsType.equals("1")) {
            tvWarning.setVisibility(View.GONE);
        } else if (ppsType.equals("0")) {
            tvWarning.setVisibility(View.VISIBLE);
        }
    }

    // 获取已租车位列表的接口
    private void getOrderMonthlyList() {
        // The dialog stays up until onReceiverNotify cancels it.
        progressDialogUtil.showWaiteDialog();
        // ppsType must be a numeric string, or Integer.parseInt throws NumberFormatException.
        MonthlyOrderEntity monthlyOrderEntity = new MonthlyOrderEntity(Integer.parseInt(ppsType), 1, "10");
        MonthlyOrderLogic.getInstance(this).doRequest(Actions.HttpAction.GET_MONTHLY_ORDER_LIST, monthlyOrderEntity,
                53);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_sure:
            getOrderMonthlyList();
            break;
        }
    }

    // 返回键判断
    private void jump() {
        Intent intent = new Intent(this, PeakOrMonthlyParkListActivity.class);
        intent.putExtra("toWhere", ppsType);
        startActivity(intent);
    }

    @Override
    public void onReceiverNotify(int action, Object obj, int statusCode) {
        super.onReceiverNotify(action, obj, statusCode);
        // The dialog is cancelled before the action is checked, so every notify closes it,
        // including failure codes.
        progressDialogUtil.cancelWaiteDialog();
        if (action == Actions.HttpAction.GET_MONTHLY_ORDER_LIST) {
            if (statusCode == 0) {
                dataList.clear();
                // On status 0, obj holds JSON whose TobPpsOrderVO array lists the orders. Each
                // element is rebuilt as a CommonDataInfo from its own JSON text.
                JSONArray info = JSON.parseObject(obj.toString()).getJSONArray("TobPpsOrderVO");
                for (int i = 0; i < info.size(); i++) {

                    String item = info.getJSONObject(i).toJSONString();
                    CommonDataInfo dataInfo = new CommonDataInfo(item);
                    dataList.add(dataInfo);
                }
                for (int y = 0; y < dataList.size(); y++) {
                    // Every entry whose orderId matches the passed one opens the detail page, so
                    // two matching entries would start it twice. With no match, the user stays
                    // here with the dialog closed.
                    if (dataList.get(y).getString("orderId").equals(orderId)) {
                        Intent intent = new Intent(this, MonthlyOrderDetailActivity.class);
                        intent.putExtra("from", "paySuccess");
                        intent.putExtra("orderId", orderId);
                        intent.putExtra("ppsType", Integer.parseInt(ppsType));
                        intent.putExtra("refParkName", dataList.get(y).getString("refParkName"));
                        intent.putExtra("plateNumber", dataList.get(y).getString("plateNumber"));
                        intent.putExtra("refAddress", dataList.get(y).getString("refAddress"));
                        intent.putExtra("createTime", dataList.get(y).getString("createTime"));
                        intent.putExtra("orderMoney", dataList.get(y).getString("orderMoney"));
                        intent.putExtra("parkId", dataList.get(y).getString("parkId"));
                        intent.putExtra("status", dataList.get(y).getInt("status"));
                        startActivity(intent);
                    }
                }
            } else if (statusCode == 9999) {
                ZwyCommon.showToast(this, obj.toString());
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        ObserverManager.getInstence().addObserver(Actions.HttpAction.GET_MONTHLY_ORDER_LIST, this);
    }

}
