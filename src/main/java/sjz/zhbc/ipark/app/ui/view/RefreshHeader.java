/*
 * Pull-to-refresh header for the PtrFrameLayout library: it inflates a layout with an animated
 * icon and a hint text and switches both as the library reports refresh stages. Prepare plays the
 * pull-down animation with the normal hint, begin plays the progress animation with the loading
 * hint, and complete plays the done animation with the complete hint. While the finger drags,
 * crossing the refresh offset in either direction swaps the animation and, when the frame
 * refreshes on release, switches the hint between release and normal.
 */
package sjz.zhbc.ipark.app.ui.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

import sjz.zhbc.ipark.app.R;

public class RefreshHeader extends FrameLayout implements PtrUIHandler {
    //刷新动画图标
    private ImageView mArrowImageView;
    //刷新状态
    private TextView mHintTextView;

    public RefreshHeader(Context context) {
        super(context);
        initView(context);
    }

    public RefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.xlistview_header_new, this);
        mArrowImageView = (ImageView) findViewById(R.id.xlistview_header_arrow);
        mHintTextView = (TextView) findViewById(R.id.xlistview_header_hint_textview);
        resetView();
    }

    //下拉
    public void refreshDown() {
        // Each call installs a fresh drawable, so the cast below requires this resource to be an
        // animation list; it must be started by hand, since an AnimationDrawable does not run by
        // itself.
        mArrowImageView.setImageResource(R.drawable.refresh_down);
        AnimationDrawable ad = (AnimationDrawable) mArrowImageView.getDrawable();
        ad.start();
    }

    //刷新中
    public void refreshProgress() {
        mArrowImageView.setImageResource(R.drawable.refresh_progress);
        AnimationDrawable ad = (AnimationDrawable) mArrowImageView.getDrawable();
        ad.start();
    }

    //刷新成功
    public void refreshComplete() {
        mHintTextView.setText(R.string.xlistview_header_hint_complete);
        mArrowImageView.setImageResource(R.drawable.refresh_complete);
        AnimationDrawable ad = (AnimationDrawable) mArrowImageView.getDrawable();
        ad.start();
    }

    private void resetView() {
        hideRotateView();
    }

    private void hideRotateView() {
        mArrowImageView.clearAnimation();
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        resetView();

    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        refreshDown();
        mHintTextView.setText(R.string.xlistview_header_hint_normal);
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        refreshProgress();
        mHintTextView.setText(R.string.xlistview_header_hint_loading);
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        refreshComplete();
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        // Current and previous offsets against the threshold detect a crossing: with threshold
        // 120, last 130 and current 110 take the first branch, last 110 and current 130 the
        // second. Only crossings made under touch in PREPARE status change the view.
        final int mOffsetToRefresh = frame.getOffsetToRefresh();
        final int currentPos = ptrIndicator.getCurrentPosY();
        final int lastPos = ptrIndicator.getLastPosY();
        //当从超过头过度到原点
        if (currentPos < mOffsetToRefresh && lastPos >= mOffsetToRefresh) {
            //是触摸过的
            if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                crossRotateLineFromBottomUnderTouch(frame);
                if (mArrowImageView != null) {
                    mArrowImageView.clearAnimation();
                    refreshDown();
                }
            }
            //从原点到超过头部
        } else if (currentPos > mOffsetToRefresh && lastPos <= mOffsetToRefresh) {
            if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                crossRotateLineFromTopUnderTouch(frame);
                if (mArrowImageView != null) {
                    mArrowImageView.clearAnimation();
                    refreshProgress();
                }
            }
        }
    }

    /**
     * The release hint is shown only when the frame refreshes on release rather than during the
     * pull; otherwise the hint is left as it is.
     */
    private void crossRotateLineFromTopUnderTouch(PtrFrameLayout frame) {
        if (!frame.isPullToRefresh()) {
            mHintTextView.setText(R.string.xlistview_header_hint_release);
            
        }
    }

    /**
     * Mirrors the method above, restoring the normal hint when the header moves back under the
     * threshold.
     */
    private void crossRotateLineFromBottomUnderTouch(PtrFrameLayout frame) {
        if (!frame.isPullToRefresh()) {
            mHintTextView.setText(R.string.xlistview_header_hint_normal);
        }
    }
}
