/*
 * Shows a bottom-sheet picker that lets the user choose one value from a wheel, either a sex (type
 * 1) or an age bracket (type 2), and hands the choice back through PopWindowCallBack. The Activity
 * constructor inflates the layout and wires the OK and Cancel buttons. It fills and styles the
 * wheel through initData, settingStyle and createArrays, then sizes the popup and dims the host
 * window. The wheel's selection listener stores the chosen text in mCurrent, which onClick reads
 * when OK is pressed; every click dismisses the window.
 */
package sjz.zhbc.ipark.app.ui.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import sjz.zhbc.ipark.app.R;
import sjz.zhbc.ipark.app.ui.wheelview.adapter.MyWheelAdapter;
import sjz.zhbc.ipark.app.ui.wheelview.widget.WheelView;

public class CommonPopupWindow extends PopupWindow implements View.OnClickListener {

    /**
     * Host activity, used as the wheel adapter's context and for dimming the window, so it must be
     * assigned before initData runs.
     */
    private Activity mContext;
    private PopWindowCallBack mCallBack;
    private static final String SEX = "sex";
    private static final String AGE = "age";
    /**
     * 1 selects the sex list and 2 the age list; the value is also passed back unchanged to the
     * callback, so one callback can tell the pickers apart.
     */
    private int mType;
    /**
     * Text of the last wheel item reported by the selection listener; it stays null until that
     * listener fires.
     */
    private String mCurrent;
    private WheelView mWVview;
    private TextView mOk, mCancle;
    /**
     * Index the wheel is moved to after it is filled, e.g. 1 shows the second entry ("女" for type
     * 1).
     */
    private int mCurrentItem;

    // 弹出窗的内容视图
    private View mMenuView;

    /**
     * Creates a new instance of CommonPopupWindow.
     *
     * @param context the context
     */
    public CommonPopupWindow(Activity context, PopWindowCallBack callBack, int current, int type) {
        super(context);
        mContext = context;
        mCallBack = callBack;
        mType = type;
        mCurrentItem = current;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.popup_common, null);
        mWVview = (WheelView) mMenuView.findViewById(R.id.wv_view);
        mOk = (TextView) mMenuView.findViewById(R.id.tv_Ok);
        mCancle = (TextView) mMenuView.findViewById(R.id.tv_Cancel);
        mOk.setOnClickListener(this);
        mCancle.setOnClickListener(this);
        // initData needs mWVview and mContext, so it must come after the view lookups and field
        // assignments above.
        initData();
        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.ActionSheetAnimation);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(new BitmapDrawable());

        // Lowers the whole activity window's opacity to 0.7 while the popup is shown.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = 0.7f;
        context.getWindow().setAttributes(lp);

    }

    private void initData() {
        if (mType == 1)
            settingStyle(mWVview, SEX);
        else if (mType == 2) {
            settingStyle(mWVview, AGE);
        }

        // Runs for any type; with a type other than 1 or 2, no adapter or data has been set on the
        // wheel.
        mWVview.setSelection(mCurrentItem);
    }


    /**
     * Instantiates a new common window.
     *
     * @param popView   the content view
     * @param PopWidth  the pop width
     * @param PopHeigh  the pop heigh
     * @param focusable the focusable
     */
    public CommonPopupWindow(View popView, int PopWidth, int PopHeigh,
                             boolean focusable) {
        // Builds a plain popup around an existing view; none of the picker fields are set and no
        // click listeners are attached.
        super(popView, PopWidth, PopHeigh, focusable);
    }

    private void settingStyle(WheelView mPassWheelView, String type) {
        // Shows three rows at a time with the Holo skin; the data comes from createArrays, which
        // returns an empty list for an unknown type.
        mPassWheelView.setWheelAdapter(new MyWheelAdapter(mContext));
        mPassWheelView.setWheelSize(3);
        mPassWheelView.setSkin(WheelView.Skin.Holo);
        mPassWheelView.setWheelData(createArrays(type));
        mPassWheelView
                .setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener<String>() {
                    @Override
                    public void onItemSelected(int position, String o) {
                        mCurrent = o;
                    }
                });
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.backgroundColor = Color.WHITE;
        style.textColor = Color.GRAY;
        style.holoBorderColor = Color.parseColor("#aaD4D4D4");
        style.selectedTextColor = Color.parseColor("#002f7b");
        style.selectedTextSize = 22;
        style.textAlpha = 0.3f;
        style.selectedTextZoom = 2.0f;
        mPassWheelView.setStyle(style);
    }

    /**
     * Sex yields two entries and age four, in display order; the index in mCurrentItem refers to
     * these positions.
     */
    private List createArrays(String type) {
        ArrayList<String> list = new ArrayList<String>();
        if (type.equals(SEX)) {
            list.add("男");
            list.add("女");
        } else if (type.equals(AGE)) {
            list.add("90后");
            list.add("80后");
            list.add("70后");
            list.add("60后");
        }

        return list;
    }

    @Override
    public void onClick(View v) {
        // OK forwards the stored choice only when the listener has produced one, otherwise the
        // window just closes; Cancel does nothing extra, and both fall through to dismiss.
        if (v == mOk) {
            if (mCurrent != null) {
                mCallBack.notifyActivity(mCurrent, mType);
            }

        } else if (v == mCancle) {

        }
        this.dismiss();
    }

    public static interface PopWindowCallBack {
        void notifyActivity(String current, int type);
    }

}
