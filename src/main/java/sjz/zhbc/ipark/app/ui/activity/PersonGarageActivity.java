/*
 * Shows the user's bound cars in a sliding list and lets the user add a car, unbind one after
 * confirming, toggle a car's auto payment and call a help line. onResume clears the list and
 * requests the bound-car list. Every server reply comes back through onReceiverNotify, keyed by
 * HttpAction. That method rebuilds myCarList, swaps in a new adapter and switches between the
 * list, empty and no-network panels. Unbind and auto-pay requests re-request the list when their
 * status is 0. Per-row auto-pay flags live in autoPayList, indexed by row position: getView fills
 * it, a tap flips it locally, and isSetAdapter decides whether a redraw may overwrite it with
 * server values.
 */
package sjz.zhbc.ipark.app.ui.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import sjz.zhbc.ipark.app.ui.view.SlideListView;
import sjz.zhbc.ipark.logic.GetBindCarListLogic;
import sjz.zhbc.ipark.logic.SetAutoPayLogic;
import sjz.zhbc.ipark.logic.UnBindConnLogic;
import sjz.zhbc.ipark.logic.common.Actions;
import sjz.zhbc.ipark.logic.common.Actions.HttpAction;
import sjz.zhbc.ipark.logic.entity.SetAutoPayEntity;
import sjz.zhbc.ipark.logic.entity.UnBindCarEntity;
import sjz.zhbc.ipark.logic.observer.ObserverManager;
import sjz.zhbc.ipark.logic.util.CommonDataInfo;

/**
 * @Description 我的车辆页面
 */
public class PersonGarageActivity extends BaseActivity implements
        OnClickListener {

    private Button btnAddCar;
    LinearLayout ll_conn_car;
    private SlideListView lvBindCarList;
    /**
     * Replaced by a new instance on every list reply whose info array is non-empty; it holds a
     * reference to myCarList rather than its own list.
     */
    private MyAdaper myAdapter;
    Adapter adapter;
    private LinearLayout llBindNull;
    private RelativeLayout rlCarNoNet;

    private ProgressDialogUtil mProgressDialog;

    private String plate_number;
    /**
     * Plate shown in the bind-conflict dialog and passed to ComplaintActivity as the plate_number
     * extra.
     */
    private String selectNum;

    /**
     * Cars actually displayed: only reply rows that pass the isBingding/isBind/d filter in
     * onReceiverNotify; cleared on resume and before each rebuild.
     */
    List<CommonDataInfo> myCarList = new ArrayList<CommonDataInfo>();

    private boolean isAdd = true;
    /**
     * Auto-pay flag per row position (1 on, 0 off), kept apart from the row data so a tap can
     * change the icon before the server answers.
     */
    private List<Integer> autoPayList;
    /**
     * When true, getView overwrites a cached auto-pay flag with the server value; a tap sets it
     * false so redraws keep the local flip until the reply arrives.
     */
    private boolean isSetAdapter = false;

    /**
     * Gates setIsAutoPay; it is not reassigned in this class, so each tap sends the request.
     */
    private boolean isRequest = true;

    private ImageView ivPersonGarageHelp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        autoPayList = new ArrayList<Integer>();
        // Dereferences btnAddCar, so the views must already be bound (initView) by the time
        // super.onCreate returns; the help-button wiring below relies on the same thing.
        setListener();

        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("action.success.bind");
        // Registered here and unregistered in onDestroy; the two calls must stay paired or Android
        // reports a leaked receiver.
        registerReceiver(mReceiver, mFilter);
        ivPersonGarageHelp.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                final Dialog configDialog1 = new Dialog(PersonGarageActivity.this,
                        R.style.selectorDialog);
                configDialog1.setContentView(R.layout.normal_dialog_one_line);
                TextView dialog_title = (TextView) configDialog1
                        .findViewById(R.id.dialog_title_one);
                TextView sure_text = (TextView) configDialog1
                        .findViewById(R.id.sure_text_one);
                TextView cancel_text = (TextView) configDialog1
                        .findViewById(R.id.cancel_text_one);
                cancel_text.setTextColor(getResources().getColor(
                        R.color.color_grey2));
                dialog_title.setText("呼叫：400-555-0100");
                cancel_text.setText("取消");
                sure_text.setText("呼叫");
                sure_text.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View arg0) {
                        // ACTION_CALL dials immediately without showing the dialer, which Android
                        // allows only with the CALL_PHONE permission.
                        Intent intent = new Intent("android.intent.action.CALL",
                                Uri.parse("tel:400-555-0100"));
                        startActivity(intent);

                    }
                });

                cancel_text.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View arg0) {
                        configDialog1.dismiss();
                    }
                });
                configDialog1.show();
            }
        });

    }

private BroadcastReceiver mReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("action.success.bind")) {
        }
    }
};

    /**
     * Request code 6; the reply is delivered to onReceiverNotify under BIND_CAR_LIST, whose
     * observer initData registers.
     */
    private void getCarList() {
        GetBindCarListLogic.getInstance(PersonGarageActivity.this).doRequest(
                HttpAction.BIND_CAR_LIST, null, 6);
    }

    /*
     * 初始化布局
     */
    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_person_garage);
        mActionBar = (ActionBar) findViewById(R.id.action_person_garage);
        mProgressDialog = new ProgressDialogUtil(this);

        mActionBar.setBackAction(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        mActionBar.setTitle("我的车辆");
    }

    /*
     * 注册观察者并显示等待框
     */
    @Override
    protected void initData() {
        // The list and auto-pay observers are registered once per activity; the unbind observer is
        // added only when an unbind starts.
        ObserverManager.getInstence().addObserver(HttpAction.BIND_CAR_LIST,
                this);
        ObserverManager.getInstence().addObserver(HttpAction.SET_SUTOPAY,
                this);
        // Stays up until the first reply, because onReceiverNotify cancels the dialog before
        // looking at the action.
        mProgressDialog.showWaiteDialog();

    }

    @Override
    protected void onDestroy() {
        // Removes the receiver and every observer key so the shared ObserverManager stops calling
        // back into a destroyed activity.
        super.onDestroy();
        unregisterReceiver(mReceiver);
        ObserverManager.getInstence().deleteObserver(HttpAction.BIND_CAR_LIST,
                this);
        ObserverManager.getInstence().deleteObserver(
                HttpAction.DELETE_CONNECTION, this);
        ObserverManager.getInstence()
                .deleteObserver(HttpAction.BIND_CONNECTION, this);
        ObserverManager.getInstence().deleteObserver(
                HttpAction.UNBIND_CONNECTION, this);
        // initData 里加的自动扣费观察者也要删掉
        ObserverManager.getInstence().deleteObserver(HttpAction.SET_SUTOPAY, this);
    }

    @Override
    protected void initView() {
        ll_conn_car = (LinearLayout) findViewById(R.id.ll_conn_car);
        // Kept hidden until a list reply with status 0 makes it visible.
        ll_conn_car.setVisibility(View.GONE);
        btnAddCar = (Button) findViewById(R.id.btn_add_car);
        lvBindCarList = (SlideListView) findViewById(R.id.lv_bind_car_list);
        llBindNull = (LinearLayout) findViewById(R.id.ll_bind_null);
        rlCarNoNet = (RelativeLayout) findViewById(R.id.rl_car_no_net);
        ivPersonGarageHelp = (ImageView) findViewById(R.id.iv_person_garage_help);

    }

    private void setListener() {
        btnAddCar.setOnClickListener(this);
    }

    /*
     * 切换自动支付
     */
    private void setIsAutoPay(String carId) {
        // The entity carries only the car id and no target state; the row's icon and cached flag
        // are flipped separately in getView's click handler.
        if (isRequest) {
            //请求参数初始化
            SetAutoPayEntity setAutoPayEntity = new SetAutoPayEntity(carId);
            SetAutoPayLogic.getInstance(PersonGarageActivity.this).doRequest(HttpAction.SET_SUTOPAY, setAutoPayEntity, 30);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_car:
                // Opens the bind screen with type "info"; coming back triggers onResume, which
                // reloads the list.
                Intent intent = new Intent(this, BindCarActivity.class);
                intent.putExtra("type", "info");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /*
     * 显示解除绑定dialog
     */
    private void showDeleteDialog(final String id) {
        final Dialog configDialog = new Dialog(PersonGarageActivity.this,
                R.style.selectorDialog);
        configDialog.setContentView(R.layout.normal_dialog_one_line);
        TextView default_map_dialog_title = (TextView) configDialog
                .findViewById(R.id.dialog_title_one);
        default_map_dialog_title.setText("您确定要解除绑定吗？");
        TextView sure_text_one = (TextView) configDialog
                .findViewById(R.id.sure_text_one);
        sure_text_one.setText("解绑");
        // Confirming starts the unbind request and closes the dialog; the list refresh waits for
        // the UNBIND_CONNECTION reply.
        sure_text_one.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                unBindCar(id);
                configDialog.dismiss();
            }
        });
        TextView cancel_text_one = (TextView) configDialog
                .findViewById(R.id.cancel_text_one);
        cancel_text_one.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Cancelling also re-requests the list, so the rows are redrawn from fresh data.
                configDialog.dismiss();
                getCarList();
            }
        });
        configDialog.show();
    }

    /*
     * 解除绑定
     */
    private void unBindCar(String bindId) {

        // This wait dialog is cancelled by onReceiverNotify when the unbind reply arrives.
        mProgressDialog.showWaiteDialog("正在操作，请稍候...");
        // Added on each unbind rather than in initData; onDestroy deletes it.
        ObserverManager.getInstence().addObserver(HttpAction.UNBIND_CONNECTION,
                this);
        UnBindCarEntity unBindCarEntity = new UnBindCarEntity(bindId);
        UnBindConnLogic.getInstance(PersonGarageActivity.this).doRequest(
                Actions.HttpAction.UNBIND_CONNECTION, unBindCarEntity, 12);
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this); // 统计onResume时长
        super.onResume();
        // Clearing and notifying first empties the visible rows while the new request is pending,
        // so stale cars never show next to fresh ones.
        myCarList.clear();
        if (myAdapter != null) {
            myAdapter.notifyDataSetChanged();
        }
        getCarList();
    }

    // 车辆绑定冲突或遗失
    private void showBindErrorView() {


        // Shown for a BIND_CONNECTION reply with status 620 and offers a complaint about the plate
        // in selectNum.
        final Dialog dialog = new Dialog(PersonGarageActivity.this,
                R.style.selectorDialog);

        View dialog_view = LayoutInflater.from(this).inflate(
                R.layout.normal_dialog_view, null);
        TextView dialog_title = (TextView) dialog_view
                .findViewById(R.id.dialog_title);
        TextView dialog_message = (TextView) dialog_view
                .findViewById(R.id.dialog_message);
        final TextView cancel_text = (TextView) dialog_view
                .findViewById(R.id.cancel_text);
        final TextView sure_text = (TextView) dialog_view
                .findViewById(R.id.sure_text);

        dialog_title.setText("绑定提示");
        dialog_message.setText(selectNum + "已被绑定，\n您要申诉找回吗？");

        dialog.setContentView(dialog_view);

        dialog.show();

        cancel_text.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });

        sure_text.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(PersonGarageActivity.this,
                        ComplaintActivity.class);
                intent.putExtra("plate_number", selectNum);
                startActivity(intent);
                dialog.dismiss();
            }
        });
    }

    /**
     * Runs when a reply carries Boolean false instead of data: shows the no-network panel and
     * hides the list, the empty panel and the add button.
     */
    private void isTokenEffect(int isOk) {
        llBindNull.setVisibility(View.GONE);
        rlCarNoNet.setVisibility(View.VISIBLE);

        ll_conn_car.setVisibility(View.GONE);
        btnAddCar.setVisibility(View.GONE);
    }

    /**
     * 弹出不能解除绑定view
     *
     * @param flag 1 欠费的车不能解绑 2 在场的车不能解绑
     */
    private void showDialogView(int flag) {
        //不能解绑车辆view
        final Dialog configDialog = new Dialog(PersonGarageActivity.this,
                R.style.selectorDialog);
        configDialog.setContentView(R.layout.normal_dialog_view_one_button);
        TextView tv_dialog_title = (TextView) configDialog
                .findViewById(R.id.tv_dialog_title);
        TextView tv_dialog_message = (TextView) configDialog
                .findViewById(R.id.tv_dialog_message);
        // Flag 1 means arrears and 2 means the car is still parked; any other flag keeps the title
        // from the layout.
        switch (flag) {
            case 1:
                tv_dialog_title.setText("您当前的车辆为欠费状态");
                break;
            case 2:
                tv_dialog_title.setText("您当前的车辆为在场状态");
                break;
        }

        tv_dialog_message.setText("不能解绑");

        TextView dialog_sure_text = (TextView) configDialog
                .findViewById(R.id.dialog_sure_text);
        dialog_sure_text.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Dismisses the dialog and then reloads the list so the rows show the server state
                // again.
                configDialog.dismiss();
                getCarList();
            }
        });
        configDialog.show();
    }


    /**
     * Replies share one shape: a Boolean obj is a token check result, while any other obj is JSON
     * on status 0 or a message text on other statuses.
     */
    @SuppressWarnings("static-access")
    @Override
    public void onReceiverNotify(int action, Object obj, int status) {
        super.onReceiverNotify(action, obj, status);
        mProgressDialog.cancelWaiteDialog();
        if (action == HttpAction.BIND_CAR_LIST) {

            if (obj instanceof Boolean) {
                boolean isTokenOK = (Boolean) obj;
                if (!isTokenOK) {
                    isTokenEffect(status);
                }
            } else {
                if (status == 0) {
                    ll_conn_car.setVisibility(View.VISIBLE);
                    rlCarNoNet.setVisibility(View.GONE);
                    btnAddCar.setVisibility(View.VISIBLE);

                    // The reply's "info" array holds one JSON object per car, and each is wrapped
                    // in a CommonDataInfo.
                    JSONArray info = JSON.parseObject(obj.toString()).getJSONArray("info");
                    myCarList.clear();
                    if (info != null && info.size() > 0) {
                        for (int i = 0; i < info.size(); i++) {
                            String item = info.getJSONObject(i).toJSONString();
                            CommonDataInfo dataInfo = new CommonDataInfo(item);
                            // Example: {isBingding:0,isBind:1,d:0} is listed;
                            // {isBingding:0,isBind:1,d:1} is skipped; {isBingding:1} only records
                            // plateNumber and hides the empty panel.
                            int is_binding = dataInfo.getInt("isBingding");

                            if (is_binding == 0) {
                                int isBind = dataInfo.getInt("isBind");
                                if (isBind == 1) {
                                    int d = dataInfo.getInt("d");
                                    if (d == 0) {
                                        ll_conn_car.setVisibility(View.VISIBLE);
                                        llBindNull.setVisibility(View.GONE);
                                        myCarList.add(dataInfo);
                                    }
                                }
                            } else if (is_binding == 1) {
                                llBindNull.setVisibility(View.GONE);
                                plate_number = dataInfo.getString("plateNumber");
                            }

                        }
                        // An empty or missing info array skips this step, so the old adapter stays
                        // in place; it shares the myCarList reference that was just cleared.
                        myAdapter = new MyAdaper(PersonGarageActivity.this,
                                myCarList);
                        lvBindCarList.setAdapter(myAdapter);

                        // Lets the coming getView calls refresh autoPayList from the new server
                        // values.
                        isSetAdapter = true;
                    }
                    // The empty panel appears whenever no row passed the filter, even if the info
                    // array had entries.
                    if (myCarList.size() == 0) {
                        llBindNull.setVisibility(View.VISIBLE);
                        ll_conn_car.setVisibility(View.GONE);
                    }

                    if (myCarList.size() > 9) {
                        // 获取屏幕大小
                        DisplayMetrics metric = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(metric);
                        int height = metric.heightPixels; // 屏幕高度（像素）

                        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) ll_conn_car
                                .getLayoutParams();
                        // Division runs before multiplication, so a 1920 px screen gives 1920/11 =
                        // 174, then 174*8 = 1392 px.
                        linearParams.height = height / 11 * 8;

                        ll_conn_car.setLayoutParams(linearParams); // 使控件按照修改生效
                    } else {
                        // Nine or fewer cars: the container wraps its content instead of keeping a
                        // fixed height.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        ll_conn_car.setLayoutParams(params);
                    }
                } else {
                    ZwyCommon.showToast(PersonGarageActivity.this, obj.toString());
                }
            }
        }

        // 获取删除车牌号的数据
        if (action == HttpAction.DELETE_CONNECTION) {

            if (obj instanceof Boolean) {
                boolean isTokenOK = (Boolean) obj;
                if (!isTokenOK) {
                    isTokenEffect(status);
                }
            } else {
                if (status == 0) {
                    // Emptying the cache makes getView append the flags again from position 0 when
                    // the reloaded list draws.
                    autoPayList.clear();

                    getCarList();

                } else {
                    ZwyCommon.showToast(PersonGarageActivity.this, obj.toString());
                }
            }
        }

        // 获取添加车牌号的数据
        if (action == HttpAction.BIND_CONNECTION) {

            if (obj instanceof Boolean) {
                boolean isTokenOK = (Boolean) obj;
                if (!isTokenOK) {
                    isTokenEffect(status);
                }
            } else {
                if (status == 0) {
                    autoPayList.clear();

                    getCarList();

                } else {
                    // Status 620 means the plate is bound elsewhere; 9999 shows the server text;
                    // any other status is ignored.
                    if (status == 620) {
                        showBindErrorView();
                    } else if (status == 9999) {
                        ZwyCommon.showToast(PersonGarageActivity.this, obj.toString());
                    }
                }
            }
        }
        if (action == HttpAction.UNBIND_CONNECTION) {
            if (obj instanceof Boolean) {
                boolean isTokenOK = (Boolean) obj;
                if (!isTokenOK) {
                    isTokenEffect(status);
                }
            } else {
                if (status == 0) {
                    autoPayList.clear();

                    getCarList();

                } else {
                    // The exact server message text picks the dialog: arrears goes to flag 1, car
                    // not yet out goes to flag 2, anything else becomes a toast.
                    if ("欠费车辆不可解绑".equals(obj.toString())) {
                        showDialogView(1);
                    } else if ("车辆未出场无法解绑".equals(obj.toString())) {
                        showDialogView(2);
                    } else {
                        ZwyCommon.showToast(PersonGarageActivity.this, obj.toString());
                    }
                }
            }
        }
        if (action == HttpAction.SET_SUTOPAY) {

            if (obj instanceof Boolean) {
                boolean isTokenOK = (Boolean) obj;
                if (!isTokenOK) {
                    isTokenEffect(status);
                }
            } else {
                if (status == 0) {
                    autoPayList.clear();
                    getCarList();
                } else {
                    // On failure the redraw overwrites the optimistic flip with the unchanged
                    // server autoPay value, so the icon reverts.
                    isSetAdapter = true;
                    if (myAdapter != null) {
                        myAdapter.notifyDataSetChanged();
                    }
                    ZwyCommon.showToast(PersonGarageActivity.this, obj.toString());
                }
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Adapter over the shared car list; each row shows the plate, a delete action and an auto-pay
     * icon.
     */
    class MyAdaper extends BaseAdapter {
        Context context;
        List<CommonDataInfo> list;

        public MyAdaper(Context context, List<CommonDataInfo> list) {
            this.context = context;
            this.list = list;
        }

        public MyAdaper(Context context) {
            this.context = context;
            this.list = new ArrayList<CommonDataInfo>();
        }

        public void updateListView(List<CommonDataInfo> list) {
            // A null list keeps the current one but still redraws.
            if (list != null) {
                this.list = list;
            }
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int arg0) {
            return list.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            // The position doubles as the id; rows have no stable id.
            return arg0;
        }

        @Override
        public View getView(final int postion, View view, ViewGroup arg2) {

            // The view-holder pattern: finds the child views once per inflated row and reuses them
            // through the tag when Android recycles the row.
            Hodler hodler = null;
            if (view == null) {
                hodler = new Hodler();
                view = View.inflate(PersonGarageActivity.this,
                        R.layout.bind_car_item, null);
                hodler.tvCarNum = (TextView) view
                        .findViewById(R.id.tv_bind_car_num);
                hodler.ivCarIsSelect = (ImageView) view
                        .findViewById(R.id.iv_car_is_select);
                hodler.view = view.findViewById(R.id.view);
                hodler.tvCarItemDelete = (TextView) view
                        .findViewById(R.id.tv_car_item_delete);
                view.setTag(hodler);
            } else {
                hodler = (Hodler) view.getTag();
            }
            final CommonDataInfo info = list.get(postion);

            final Hodler finalHolder = hodler;
            // The add button hides at exactly five cars and shows below five; for larger lists its
            // visibility is left unchanged.
            if (list.size() == 5) {
                btnAddCar.setVisibility(View.GONE);
            } else if (list.size() < 5) {
                btnAddCar.setVisibility(View.VISIBLE);
            }
            String plate_number = info.getString("plateNumber");
            final String id = info.getString("carId");
            int autoPay = info.getInt("autoPay");

            // The first draw of a position appends its flag; later draws overwrite only when
            // isSetAdapter is true. Example: with an empty cache, position 0 adds autoPay; redrawn
            // after a tap, it keeps the flipped value.
            if (autoPayList.size() == postion) {
                autoPayList.add(autoPay);
            } else {
                if (isSetAdapter) {
                    autoPayList.set(postion, autoPay);
                }
            }

            hodler.tvCarNum.setText(plate_number);

            // Listeners are set again on each draw because recycled holders move between
            // positions; each closure captures this row's id and position.
            hodler.tvCarItemDelete.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    showDeleteDialog(id);
                }
            });

            hodler.ivCarIsSelect.setOnClickListener(new OnClickListener() {

                @SuppressWarnings("static-access")
                @Override
                public void onClick(View v) {

                    // Set before the request so that redraws during the request keep the local
                    // flip.
                    isSetAdapter = false;

                    setIsAutoPay(id);
                    try {
                        int a = autoPayList.get(postion);
                        // Any value other than 1, including an unexpected one, becomes 1.
                        if (a == 1) {
                            a = 0;
                        } else {
                            a = 1;
                        }
                        autoPayList.set(postion, a);

                        if (a == 1) {
                            finalHolder.ivCarIsSelect
                                    .setImageResource(R.drawable.zidong);

                        } else if (a == 0) {
                            finalHolder.ivCarIsSelect
                                    .setImageResource(R.drawable.buzidong);
                        }
                    } catch (Exception e) {
                    }

                }
            });

            // The icon comes from the cache rather than the row data; values other than 0 or 1
            // leave the recycled view's previous image.
            int a = autoPayList.get(postion);
            if (a == 1) {
                hodler.ivCarIsSelect.setImageResource(R.drawable.zidong);

            } else if (a == 0) {
                hodler.ivCarIsSelect.setImageResource(R.drawable.buzidong);
            }

            return view;
        }

        /**
         * Views found once per inflated row and stored in its tag.
         */
        class Hodler {
            TextView tvCarNum;
            TextView tvCarItemDelete;
            ImageView ivCarIsSelect;
            View view;
        }
    }

}
