/*
 * Acts as the loading footer of a pull-to-refresh layout. The constructors inflate a layout that
 * holds a circle view and a hint text, startLoadingAnimation spins the circle and onFinish stops
 * it. setNoMoreData switches the footer into a terminal mode: it stops the spin, hides the circle
 * and shows the list_data_full string. The noMoreData flag it sets makes onFinish and
 * onStateChanged return early until the mode is cleared.
 */
package com.quaredex.webview.smartrefreshlayout;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quaredex.webview.AppResources;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

import app.core.RefreshFooter;
import app.core.RefreshKernel;
import app.core.RefreshLayout;

public class CommonFooterTransparent extends FrameLayout implements RefreshFooter {

    private View rootView;

    /**
     * Visible only in no-more-data mode; setNoMoreData(false) hides it again.
     */
    private TextView refreshHint;

    private View circleView;

    private RotateAnimation rotateAnimation;

    /**
     * Set only by setNoMoreData; while true, onFinish skips the cancel step and onStateChanged
     * returns at once.
     */
    private boolean noMoreData;

    public CommonFooterTransparent(@NonNull Context context) {
        this(context, null);
    }

    public CommonFooterTransparent(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonFooterTransparent(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        rootView = LayoutInflater.from(context).inflate(AppResources.layout.layout_common_footer_transparent, this, true);
        refreshHint = rootView.findViewById(AppResources.id.refresh_hint);
        circleView = rootView.findViewById(AppResources.id.refresh_circle);
        //初始化旋转动画
        rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // The pivot sits at the circle's centre (0.5 relative on both axes). A repeat count of -1
        // spins forever, and the linear 1000 ms duration gives one full 360-degree turn per second
        // at constant speed.
        rotateAnimation.setRepeatCount(-1);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(1000);
    }


    @Override
    public void onPullingUp(float percent, int offset, int footerHeight, int extendHeight) {
    }

    @Override
    public void onPulling(float percent, int offset, int footerHeight) {

    }

    @Override
    public void onFooterReleasing(float percent, int offset, int footerHeight, int extendHeight) {

    }

    /**
     * Starts the one shared animation on the circle, which keeps turning until onFinish or
     * setNoMoreData cancels it.
     */
    @Override
    public void startLoadingAnimation(@NonNull RefreshLayout layout, int st, int st2) {
        circleView.startAnimation(rotateAnimation);
    }

    /**
     * Returns 200 in both paths. In no-more-data mode setNoMoreData has already cancelled the
     * spin, so only the normal path needs to stop it here.
     */
    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean isSuccess) {
        if (noMoreData) {
            return 200;
        }
        // Only an animation that has started and not ended is cancelled; clearAnimation detaches
        // it from the view so the next startLoadingAnimation begins a fresh turn.
        if (rotateAnimation.hasStarted() && !rotateAnimation.hasEnded()) {
            rotateAnimation.cancel();
            circleView.clearAnimation();
        }
        return 200;
    }

    @Override
    @NonNull
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;
    }

    @Override
    @NonNull
    public View getView() {
        return this;
    }

    @Override
    public void setPrimaryColors(int... colors) {
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        if (noMoreData) {
            return;
        }
        switch (newState) {
            default:
                break;
        }
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int st, int st2) {
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onFooterMoving(RefreshLayout refreshLayout, int st, int st2) {

    }

    /**
     * Returns false either way. Enabling cancels any running spin before hiding the circle, so no
     * animation is left on a gone view; disabling restores the circle and hides the hint.
     */
    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        if (this.noMoreData) {
            if (rotateAnimation.hasStarted() && !rotateAnimation.hasEnded()) {
                rotateAnimation.cancel();
                circleView.clearAnimation();
            }
            circleView.setVisibility(GONE);
            refreshHint.setText(getContext().getResources().getString(AppResources.string.list_data_full));
            refreshHint.setVisibility(VISIBLE);

            return false;
        } else {
            circleView.setVisibility(VISIBLE);
            refreshHint.setVisibility(GONE);
            return false;
        }
    }
}
