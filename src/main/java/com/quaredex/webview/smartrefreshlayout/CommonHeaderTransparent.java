/*
 * Acts as the refresh header of a pull-to-refresh layout. The constructors inflate a layout
 * holding one circle view, startLoadingAnimation spins that circle and onFinish stops it. The
 * pull, release and move callbacks are empty, so the header does not follow the drag distance. It
 * reports Translate spinner style and no horizontal drag support to the layout.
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

import com.quaredex.webview.AppResources;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

import app.core.RefreshHeader;
import app.core.RefreshKernel;
import app.core.RefreshLayout;

public class CommonHeaderTransparent extends FrameLayout implements RefreshHeader {

    private View rootView;

    private View circleView;

    /**
     * Created once in initView and reused by every refresh cycle.
     */
    private RotateAnimation rotateAnimation;

    public CommonHeaderTransparent(@NonNull Context context) {
        this(context, null);
    }

    public CommonHeaderTransparent(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonHeaderTransparent(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        rootView = LayoutInflater.from(context).inflate(AppResources.layout.layout_common_header_transparent, this, true);
        circleView = rootView.findViewById(AppResources.id.refresh_circle);
        //初始化旋转动画
        rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // The pivot is at the circle's centre. A repeat count of -1 spins forever, and the linear
        // 1000 ms duration makes one 360-degree turn per second.
        rotateAnimation.setRepeatCount(-1);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(1000);
    }

    @Override
    public void onPullingDown(float percent, int offset, int footerHeight, int extendHeight) {

    }

    @Override
    public void onPulling(float percent, int offset, int footerHeight) {

    }

    @Override
    public void onHeaderReleasing(float percent, int offset, int footerHeight, int extendHeight) {

    }

    /**
     * Starts the shared rotation when refreshing begins; it runs until onFinish cancels it.
     */
    @Override
    public void startLoadingAnimation(@NonNull RefreshLayout layout, int st, int st2) {
        circleView.startAnimation(rotateAnimation);
    }

    /**
     * Cancels only a running animation, then clears it from the view so the next refresh starts
     * again from 0 degrees. Returns 200 whatever isSuccess is.
     */
    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean isSuccess) {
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

    /**
     * Returns this FrameLayout, which the inflated layout was attached to, as the header view.
     */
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
        switch (newState) {
            default:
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
    public void onHeaderMoving(RefreshLayout refreshLayout, int st, int st2) {

    }
}
