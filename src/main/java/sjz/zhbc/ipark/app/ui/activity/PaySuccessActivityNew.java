/*
 * Shows a success screen after either a wallet recharge or a parking payment, chosen by the
 * enterType extra, which sets the title and which panel is visible. For a parking payment,
 * initData keeps the extras. doJumplogic, reached from the confirm button, the action bar back and
 * the back key, posts them as a PayEventHis or PayEvent, chosen by the type extra, and then
 * finishes. The activity stays registered with EventBus from initLayout until onDestroy.
 */
package sjz.zhbc.ipark.app.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import sjz.zhbc.ipark.app.R;
import sjz.zhbc.ipark.app.ui.activity.vo.CouponVo;
import sjz.zhbc.ipark.app.ui.activity.vo.PayEvent;
import sjz.zhbc.ipark.app.ui.activity.vo.PayEventHis;
import sjz.zhbc.ipark.app.ui.view.ActionBar;

public class PaySuccessActivityNew extends BaseActivity {
    @Bind(R.id.ll_recharge_success)
    LinearLayout llRechargeSuccess;
    @Bind(R.id.ll_pay_success)
    LinearLayout llPaySuccess;
    @Bind(R.id.btn_sure)
    Button btnSure;
    private String enterType;
    private int position;
    private String type;
    private String lackMoney;
    private String orderState;
    private String totalMoney;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_pay_success_new);
        // Binding must follow setContentView so the annotated views exist in the inflated layout.
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        mActionBar = (ActionBar) findViewById(R.id.action_success);
        mActionBar.setBackAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doJumplogic();
            }
        });

    }

    @Override
    protected void initData() {
        // 判断从哪个页面进入
        enterType = getIntent().getStringExtra("enterType");
        // A missing or unknown enterType shows neither panel and leaves the title unset, and
        // doJumplogic then does nothing.
        if (!TextUtils.isEmpty(enterType) && enterType.equals("WalletActivity")) {
            mActionBar.setTitle(getString(R.string.recharge_success));
            llRechargeSuccess.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(enterType) && enterType.equals("ParkingPayActivity")) {
            // position falls back to -1 when the extra is absent.
            position = getIntent().getIntExtra("position", -1);
            type = getIntent().getStringExtra("type");
            lackMoney = getIntent().getStringExtra("lackMoney");
            orderState = getIntent().getStringExtra("orderState");
            totalMoney = getIntent().getStringExtra("totalMoney");
            mActionBar.setTitle(getString(R.string.jiaofei));
            llPaySuccess.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.btn_sure)
    public void onClick() {
        doJumplogic();
    }

    private void doJumplogic() {
        if (!TextUtils.isEmpty(enterType) && enterType.equals("WalletActivity")) {
            finish();
        } else if (!TextUtils.isEmpty(enterType) && enterType.equals("ParkingPayActivity")) {
            // TextUtils.equals accepts null, so a missing type matches neither class name; no
            // event is posted, but the screen still finishes.
            if (TextUtils.equals(type, ParkingHistoryActivity.class.getSimpleName())) {
                EventBus.getDefault().post(new PayEventHis(position, type, lackMoney, orderState, totalMoney));
            } else if (TextUtils.equals(type, ParkingHistoryDetailActivity.class.getSimpleName())) {
                EventBus.getDefault().post(new PayEvent(position, type, lackMoney, orderState, totalMoney));
            }
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        doJumplogic();
    }

    /**
     * EventBus 2 register throws when a class has no public onEvent method, so this empty handler
     * lets the register call in initLayout succeed.
     */
    public void onEvent(CouponVo couponVo) {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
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
