/*
 * Confirms an off-peak ("0") or monthly ("1") parking order before payment. onCreate reads the
 * chosen rows and park details from the intent, lists them through the inner Adapter, and builds
 * itemList and totalPrice for submission. Pressing commit first queries the user's existing orders
 * of that type. onReceiverNotify then opens PayMoneyActivity when an unpaid order is found;
 * otherwise it submits the new order and, on success, opens payment for it. Server refusals are
 * shown in a dialog that leads back to the matching time picker.
 */
package sjz.zhbc.ipark.app.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sjz.zhbc.ipark.app.R;
import sjz.zhbc.ipark.app.ui.util.Arith;
import sjz.zhbc.ipark.app.ui.util.DateUtil;
import sjz.zhbc.ipark.app.ui.util.ProgressDialogUtil;
import sjz.zhbc.ipark.app.ui.util.ZwyCommon;
import sjz.zhbc.ipark.app.ui.view.ActionBar;
import sjz.zhbc.ipark.logic.ConfirmOrderLogic;
import sjz.zhbc.ipark.logic.MonthlyOrderLogic;
import sjz.zhbc.ipark.logic.common.Actions;
import sjz.zhbc.ipark.logic.entity.ConfirmOrderEntity;
import sjz.zhbc.ipark.logic.entity.MonthlyOrderEntity;
import sjz.zhbc.ipark.logic.observer.ObserverManager;
import sjz.zhbc.ipark.logic.util.CommonDataInfo;

/***
 * 确认订单界面
 *
 */

public class ConfirmOrderActivity extends BaseActivity implements Serializable, OnClickListener {

    /**
     * Rows chosen on the previous screen, taken from the intent extra orderInfoList; they are
     * shown as they are and also copied into itemList.
     */
    private List<CommonDataInfo> orderInfoList;
    private List<Map<String, Object>> itemList = new ArrayList<>(); //提交订单时所用的数据
    /**
     * Existing orders from the order list query; the list is cleared and refilled on each
     * successful response.
     */
    private List<CommonDataInfo> monthlyOrderList = new ArrayList<>();
    private TextView tvConfirmOrderParkname, tvConfirmOrderNum, tvConfirmOrderMoney;
    private ListView lvConfirmOrder;
    private Button btnConfirmOrder;
    /**
     * ppsType is "0" for off-peak and "1" for monthly products, as the dialog texts show; it
     * selects the date formats, the dialog texts and which picker screen to return to.
     */
    private String parkName, plateNumber, parkId, carId, ppsType;
    /**
     * These, like price, are overwritten for each row in onCreate and afterwards hold only the
     * last row's values.
     */
    private String buyDate, beginTime, endTime;
    private double price;
    /**
     * Sum of all row prices, accumulated with Arith.add from 0; it is sent with the order and
     * shown as the amount.
     */
    private double totalPrice;
    private ProgressDialogUtil mProgressDialogUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views set below are used right after super.onCreate, so initView must have run by
        // then.
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // The cast is unchecked; the extra must hold a List of CommonDataInfo.
        orderInfoList = (List<CommonDataInfo>) intent.getSerializableExtra(
                "orderInfoList");
        // getExtras() must be non-null, and plateNumber must be present, since substring is called
        // on it below.
        ppsType = intent.getExtras().getString("ppsType");
        parkName = intent.getExtras().getString("parkName");
        plateNumber = intent.getExtras().getString("plateNumber");
        parkId = intent.getExtras().getString("parkId");
        carId = intent.getExtras().getString("carId");

        tvConfirmOrderParkname.setText(parkName);
        // Inserts a dot after the first two characters, so a plate "AB12345" shows as "AB·12345";
        // the plate needs at least two characters.
        tvConfirmOrderNum.setText(
                plateNumber.substring(0, 2) + "·" + plateNumber.substring(2, plateNumber.length()));
        Adapter adapter = new Adapter(this, orderInfoList);
        lvConfirmOrder.setAdapter(adapter);

        //将价格，运营商ID，订单相关信息，车牌号一起做为参数发往服务器
        for (int i = 0; i < orderInfoList.size(); i++) {
            // A fresh map per row, with ppsType repeated in each, so the order carries one entry
            // for every chosen row.
            Map<String, Object> item = new HashMap<String, Object>();
            price = orderInfoList.get(i).getDouble("price");
            // Appends "-01" so a month value such as "2020-05" is sent as a full date,
            // "2020-05-01"; type "0" rows already hold a full date and are sent as they are.
            buyDate = orderInfoList.get(i).getString("buyDate") + ("0".equals(ppsType) ? "" : "-01");
            beginTime = orderInfoList.get(i).getString("beginTime");
            endTime = orderInfoList.get(i).getString("endTime");
            // Example: two rows priced 300 and 250 give a totalPrice of 550.0.
            totalPrice = Arith.add(totalPrice, price);
            item.put("buyDate", buyDate);
            item.put("beginTime", beginTime);
            item.put("endTime", endTime);
            item.put("price", price);
            item.put("ppsType", ppsType);
            itemList.add(item);

        }
        // Concatenating a double prints a trailing .0, so 550 shows as "550.0元".
        tvConfirmOrderMoney.setText(totalPrice + "元");
    }

    @Override
    protected void initLayout() {

        setContentView(R.layout.activity_confirm_order);
        mActionBar = (ActionBar) findViewById(R.id.action_confirm_order);

        mActionBar.setBackAction(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ConfirmOrderActivity.this.finish();
            }
        });

        mActionBar.setTitle("确认订单");
    }

    @Override
    protected void initView() {

        tvConfirmOrderParkname = (TextView) findViewById(R.id.tv_confirm_order_parkname);
        tvConfirmOrderNum = (TextView) findViewById(R.id.tv_confirm_order_num);
        tvConfirmOrderMoney = (TextView) findViewById(R.id.tv_confirm_order_money);
        lvConfirmOrder = (ListView) findViewById(R.id.lv_confirm_order);
        btnConfirmOrder = (Button) findViewById(R.id.btn_confirm_order_commit);
        btnConfirmOrder.setOnClickListener(this);
        mProgressDialogUtil = new ProgressDialogUtil(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_confirm_order_commit:
                // 查询可购产品
                getOrderMonthlyList(ppsType);
                break;
            default:
                break;
        }
    }

    /***
     * 提交订单接口
     */
    private void getConfirmOrder() {
        // Sends the rows built in onCreate together with the car, plate, total, type and park; the
        // reply arrives in onReceiverNotify under GET_CONFIRM_ORDER.
        ConfirmOrderEntity confirmOrderEntity =
                new ConfirmOrderEntity(itemList, carId, plateNumber, totalPrice, ppsType, parkId);

        ConfirmOrderLogic.getInstance(this).doRequest(Actions.HttpAction.GET_CONFIRM_ORDER,
                confirmOrderEntity, 82);
    }

    /***
     * ****
     * 查询可购产品
     * 有待支付订单则去支付界面，否则提交订单；查询失败提示
     * ****
     */
    private void getOrderMonthlyList(String ppsType) {
        // The wait dialog opened here is closed at the start of onReceiverNotify.
        mProgressDialogUtil.showWaiteDialog();
        // Integer.parseInt throws on a non-numeric type, so the argument must be a digit string
        // such as "0" or "1".
        MonthlyOrderEntity monthlyOrderEntity = new MonthlyOrderEntity(Integer.parseInt(ppsType), 1, "10");
        // 查询订单列表 http连接发送
        MonthlyOrderLogic.getInstance(this).doRequest(Actions.HttpAction.GET_MONTHLY_ORDER_LIST,
                monthlyOrderEntity, 53);
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();

        // Both registrations are undone in onPause with the same action keys and this instance,
        // keeping them paired across resume cycles.
        ObserverManager.getInstence().addObserver(Actions.HttpAction.GET_CONFIRM_ORDER, this);
        ObserverManager.getInstence()
                .addObserver(Actions.HttpAction.GET_MONTHLY_ORDER_LIST, this);
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();

        ObserverManager.getInstence()
                .deleteObserver(Actions.HttpAction.GET_CONFIRM_ORDER, this);
        ObserverManager.getInstence()
                .deleteObserver(Actions.HttpAction.GET_MONTHLY_ORDER_LIST, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /***
     * 不可购产品提示框
     */
    private void showDialog(String ppsId) {
        // The code is "0" or "1" for an already-bought product of that type, "2" for low stock and
        // "3" for an expired date, as onReceiverNotify passes them.
        final Dialog configDialog =
                new Dialog(this, R.style.selectorDialog);
        configDialog.setContentView(R.layout.dialog_monthly);
        TextView tv_month_dialog1 = (TextView) configDialog.findViewById(R.id.tv_month_dialog1);
        TextView tv_month_dialog2 = (TextView) configDialog.findViewById(R.id.tv_month_dialog2);

        TextView tv_month_dialog_confirm =
                (TextView) configDialog.findViewById(R.id.tv_month_dialog_confirm);

        // The type picks the default already-bought text; codes "2" and "3", checked afterwards,
        // overwrite it with the stock or expiry text.
        if (ppsType.equals("1")) {
            // 已购买相同的包月服务
            tv_month_dialog1.setText("您已购买相同的包月服务");
            tv_month_dialog2.setText("请重新选择月份或车牌");
        }
        if (ppsType.equals("0")) {
            // 已购买相同的错峰服务
            tv_month_dialog1.setText("您已购买相同的错峰服务");
            tv_month_dialog2.setText("请重新选择日期或车牌");
        }

        if (ppsId.equals("2")) {
            // 库存问题
            tv_month_dialog1.setText("您选择的部分产品库存已不足");
            tv_month_dialog2.setText("请刷新页面重新选择");
        }
        if (ppsId.equals("3")) {
            // 产品已过期
            tv_month_dialog1.setText("您购买的产品已过期");
            tv_month_dialog2.setText("请谨慎购买");
        }

        tv_month_dialog_confirm.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                configDialog.dismiss();
                Intent intent = null;
                // Returns to the picker of the same type with the park id and name, and finishes
                // so this confirmation is not left beneath it.
                if (ppsType.equals("1")) {
                    intent = new Intent(ConfirmOrderActivity.this,
                            MonthChooseTimeActivity.class);
                    intent.putExtra("parkId", parkId);
                    intent.putExtra("name", parkName);
                } else if (ppsType.equals("0")) {
                    intent =
                            new Intent(ConfirmOrderActivity.this, PeakPickTimeActivity.class);
                    intent.putExtra("parkId", parkId);
                    intent.putExtra("name", parkName);
                }
                startActivity(intent);
                finish();
            }
        });

        configDialog.show();
    }

    @Override
    public void onReceiverNotify(int action, Object obj, int statusCode)
    {
        super.onReceiverNotify(action, obj, statusCode);
        // This runs before the action is checked, so every notification closes the wait dialog.
        mProgressDialogUtil.cancelWaiteDialog();

        if (action == Actions.HttpAction.GET_CONFIRM_ORDER)
        { //调用提交订单接口返回
            if (statusCode == 0)
            {
                // A successful reply carries the created order under TobPpsOrderVO; its id,
                // amount, type and park id go to PayMoneyActivity, with parkName taken from this
                // screen.
                JSONObject userPoint = JSON.parseObject(obj.toString());
                JSONObject TobPpsOrderVO = userPoint.getJSONObject("TobPpsOrderVO");

                String OrderId = TobPpsOrderVO.getString("orderId");
                String payMoney = TobPpsOrderVO.getString("orderMoney");
                // This local shadows the field, so the type forwarded is the one the server
                // returned.
                String ppsType = TobPpsOrderVO.getString("ppsType");
                String ParkId = TobPpsOrderVO.getString("parkId");

                Intent intent = new Intent(ConfirmOrderActivity.this, PayMoneyActivity.class);
                intent.putExtra("OrderId", OrderId);
                intent.putExtra("payMoney", payMoney);
                intent.putExtra("ppsType", ppsType);
                intent.putExtra("ParkId", ParkId);
                intent.putExtra("jumpFrom", "peakOrMonthPay");
                intent.putExtra("parkName", parkName);
                startActivity(intent);

            }
            else if (statusCode == 9999)
            {
                // On the unpaid-order message the list query runs for the other type: off-peak "0"
                // queries "1" and monthly "1" queries "0", so an unpaid order of that type can be
                // opened for payment.
                if ((ppsType.equals("0")) && (obj.toString().equals("您存在未支付订单，请先支付再下单！")))
                {
                    getOrderMonthlyList("1");
                }
                else if ((ppsType.equals("1")) && (obj.toString().equals("您存在未支付订单，请先支付再下单！")))
                {
                    getOrderMonthlyList("0");
                }

                // Message prefixes pick the dialog: "您已购买" passes the type itself, "Sorry" gives
                // stock code "2", and "您购买的日期为" gives expiry code "3".
                if (obj.toString().startsWith("您已购买"))
                {
                    if (ppsType.equals("0"))
                    {
                        showDialog("0");
                    }
                    else if (ppsType.equals("1"))
                    {
                        showDialog("1");
                    }
                }
                if (obj.toString().startsWith("Sorry"))
                {
                    showDialog("2");
                }
                if (obj.toString().startsWith("您购买的日期为"))
                {
                    showDialog("3");
                }
            }
        }
        else if (action == Actions.HttpAction.GET_MONTHLY_ORDER_LIST)
        {
            if (statusCode == 0)
            {
                // 100 marks that no row was examined; it stays only when the returned list is
                // empty.
                int status = 100;
                monthlyOrderList.clear();

                JSONObject userPoint = JSON.parseObject(obj.toString());
                JSONArray TobPpsOrderVOlist = userPoint.getJSONArray("TobPpsOrderVO");

                // Each element is serialised back to a string and wrapped in CommonDataInfo, so
                // its status and order fields can be read by key.
                for (int i = 0; i < TobPpsOrderVOlist.size(); i++)
                {
                    JSONObject list = TobPpsOrderVOlist.getJSONObject(i);
                    String item = list.toJSONString();
                    CommonDataInfo dataInfo = new CommonDataInfo(item);
                    monthlyOrderList.add(dataInfo);
                }

                // The first row with status 1 opens payment for it and stops the scan, so at most
                // one payment screen starts.
                for (int i = 0; i < monthlyOrderList.size(); i++)
                {
                    status = monthlyOrderList.get(i).getInt("status");
                    if (status == 1) // 待支付状态才跳转支付页面
                    {
                        Intent intentPay = new Intent(ConfirmOrderActivity.this,
                                PayMoneyActivity.class);
                        intentPay.putExtra("OrderId",
                                monthlyOrderList.get(i).getString("orderId"));
                        intentPay.putExtra("payMoney",
                                monthlyOrderList.get(i).getString("orderMoney"));
                        intentPay.putExtra("ppsType",
                                monthlyOrderList.get(i).getString("ppsType"));
                        intentPay.putExtra("ParkId",
                                monthlyOrderList.get(i).getString("parkId"));
                        intentPay.putExtra("jumpFrom", "peakOrMonthPay");
                        intentPay.putExtra("parkName",
                                monthlyOrderList.get(i).getString("refParkName"));
                        startActivity(intentPay);
                        break;
                    }
                }

                // After the scan, status holds the last row examined: 1 when a pending order was
                // found, otherwise the last row's status. Statuses 2 then 0, or an empty list,
                // submit; any other last value submits nothing.
                if ((status == 0) || (status == 2) || (status == 100))
                {
                    getConfirmOrder();
                }
            }
            else if (statusCode == 9999)
            {
                // On failure the server's message is shown as a toast.
                ZwyCommon.showToast(this, obj.toString());
            }
        }
    }

    class ViewHolder
    {
        TextView tvOrderDetailItemMonth, tvOrderDetailItemTime, tvOrderDetailItemMoney;
    }

    /**
     * Lists the chosen rows and uses the outer ppsType to pick each row's format.
     */
    public class Adapter extends BaseAdapter
    {

        private LayoutInflater inflater;
        List<CommonDataInfo> dataInfoList;

        public Adapter(Context context, List<CommonDataInfo> dataInfoList)
        {
            // With a null context neither the inflater nor the list is set, and getCount then
            // returns 0.
            if (context != null)
            {
                inflater = LayoutInflater.from(context);
                this.dataInfoList = dataInfoList;
            }
        }

        /**
         * @param dataInfoList the dataInfoList to set
         */
        public void setData(List<CommonDataInfo> dataInfoList)
        {
            this.dataInfoList = dataInfoList;
        }

        @Override
        public int getCount()
        {
            return dataInfoList == null ? 0 : dataInfoList.size();
        }

        @Override
        public Object getItem(int position)
        {
            return dataInfoList.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder viewHolder = null;
            // Rows are recycled: a view is inflated only when none is given, and its three text
            // views are cached in a ViewHolder set as the tag.
            if (convertView == null)
            {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.order_detail_item, null);
                viewHolder.tvOrderDetailItemMonth = (TextView) convertView.findViewById(
                        R.id.tv_order_detail_item_month);
                viewHolder.tvOrderDetailItemTime = (TextView) convertView.findViewById(
                        R.id.tv_order_detail_item_time);
                viewHolder.tvOrderDetailItemMoney = (TextView) convertView.findViewById(
                        R.id.tv_order_detail_item_money);
                convertView.setTag(viewHolder);
            }
            else
            {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            CommonDataInfo commonDataInfo = dataInfoList.get(position);
            // The time view is hidden first so that a recycled row always starts hidden; only the
            // off-peak branch shows it again.
            viewHolder.tvOrderDetailItemTime.setVisibility(View.GONE);

            double price = commonDataInfo.getDouble("price");

            if (ppsType.equals("0"))  //下单页错峰列表
            {
                viewHolder.tvOrderDetailItemTime.setVisibility(View.VISIBLE);
                viewHolder.tvOrderDetailItemMonth.setText(DateUtil.format2Target(
                        commonDataInfo.getString("buyDate"), "yyyy-MM-dd",
                        "MM月dd日"));
                viewHolder.tvOrderDetailItemTime.setText("(" + commonDataInfo
                        .getString("beginTime") + "-"
                        + commonDataInfo.getString("endTime") + ")");
            }
            else if (ppsType.equals("1"))  //下单页包月列表
            {
                viewHolder.tvOrderDetailItemTime.setVisibility(View.GONE);
                // Rows come from orderInfoList, not itemList, so buyDate here lacks the "-01"
                // suffix and is parsed with the month-only pattern.
                viewHolder.tvOrderDetailItemMonth.setText(DateUtil.format2Target(
                        commonDataInfo.getString("buyDate"), "yyyy-MM",
                        "yyyy年MM月"));
            }

            viewHolder.tvOrderDetailItemMoney.setText(price + "元");
            return convertView;
        }
    }
}
