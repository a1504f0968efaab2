/*
 * Shows the complaint review result screen. initLayout sets the layout, the action bar's back
 * action and title, and then binds the button with ButterKnife. onCreate wires that button to open
 * PersonGarageActivity and close this screen. Umeng analytics receives this page's pause and
 * resume events.
 */
package sjz.zhbc.ipark.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;

import sjz.zhbc.ipark.app.R;
import sjz.zhbc.ipark.app.ui.view.ActionBar;

public class ComplaintResultActivity extends BaseActivity {

    @Bind(R.id.btn_complaint_result)
    Button btnComplaintResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The button is used right after super.onCreate, so it must already be bound by then; the
        // binding is done in initLayout.
        btnComplaintResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ComplaintResultActivity.this, PersonGarageActivity.class);
                ComplaintResultActivity.this.startActivity(intent);
                // Finishing removes this result screen from the back stack, so pressing back on
                // the garage screen does not return here.
                finish();
            }
        });

    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_complaint_result);

        mActionBar = (ActionBar) findViewById(R.id.action_complaint_result);
        mActionBar.setBackAction(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ComplaintResultActivity.this.finish();
            }
        });
        mActionBar.setTitle("申诉审核");

        // Binding must follow setContentView, because the button exists only once the layout is
        // inflated.
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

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
