package com.pelvoro.app.utils;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Resizes the activity's content view when the soft input is shown or hidden.
 */
public class SoftInputResizer {
    private static final String TAG = "SoftIputAdjustResizeHelper";
    private static final boolean DEBUG = false;

    private static final int DEFAULT_HEIGHT_DP = 387;
    private int keyboardHeight = 0;
    private int lastVisibleHeight;
    private Activity activity;
    private View contentView;
    private FrameLayout.LayoutParams contentLayoutParams;

    public static void attach(Activity activity){
        // The returned instance is dropped, but the layout listener registered in the constructor
        // still holds it.
        new SoftInputResizer(activity);
    }

    public static SoftInputResizer create(Activity activity){
        return new SoftInputResizer(activity);
    }

    private SoftInputResizer(Activity activity){
        this.activity = activity;
        // The content view
        contentView = ((FrameLayout)activity.findViewById(android.R.id.content)).getChildAt(0);
        // The OnGlobalLayoutListener Listening layout desired height
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(this::onLayoutChanged);
        contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    /**
     * The Listener called when screen layout changed. Used to listen when soft input invoked or cancelled.
     * In this situation size of container view is changed but still need paramet changes to change
     * size of container view.
     */
    private void onLayoutChanged(){
        int currentVisibleHeight = computeVisibleHeight();
        // No size changed happened, just return
        if (currentVisibleHeight == lastVisibleHeight) {
            // lastVisibleHeight starts at 0, so the first layout pass always gets past this check.
            return;
        }

        int rootViewHeight = contentView.getRootView().getHeight();
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
            Rect r = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            // Below API 19 the visible height excludes the status bar, so the root height is
            // reduced to match.
            rootViewHeight = rootViewHeight - r.top;
        }
        int rootInvisibleHeight =  rootViewHeight - currentVisibleHeight ;

        // If there are some more invisible height, we can think that there is a soft input, at least 1/4 screen height
        if (rootInvisibleHeight > rootViewHeight / 4) {
            // If soft input opened, calculate needed height
            keyboardHeight = rootViewHeight - rootInvisibleHeight;
            // Change size of contentView
            contentLayoutParams.height = keyboardHeight;

        } else {
            // If soft input hidden, using full screen height
            contentLayoutParams.height = rootViewHeight;
        }

        // Changed layout params take effect only after a new layout pass.
        contentView.requestLayout();
        // Store last visible height
        lastVisibleHeight = currentVisibleHeight;
    }

    public void animateResize(){
        int containerHeight = contentView.getHeight();
        int defaultHeight = CommonUtils.dpToPx(DEFAULT_HEIGHT_DP, activity);
        int desiredHeight = keyboardHeight;
        if(keyboardHeight == 0){
            // Until a keyboard has been measured, the default height of 387 dp is used.
            desiredHeight =  defaultHeight;
        }

        ValueAnimator animator = ValueAnimator.ofInt(containerHeight, desiredHeight);
        animator.addUpdateListener(this::applyAnimatedHeight);
        animator.setDuration(100);
        animator.start();
    }

    private void applyAnimatedHeight(ValueAnimator valueAnimator){
        int value = (Integer) valueAnimator.getAnimatedValue();
        // Animated values below keyboardHeight are clamped to it, with one relayout at most. When
        // keyboardHeight is 0, every value is applied.
        if(value>=keyboardHeight) {
            contentLayoutParams.height = value;
            contentView.requestLayout();
        }else if (contentLayoutParams.height!=keyboardHeight
                && keyboardHeight != 0){
            contentLayoutParams.height = keyboardHeight;
            contentView.requestLayout();
        }

    }

    // Get the visible height, including status bar, if there is status bar
    private int computeVisibleHeight(){
        Rect statusRect = new Rect();
        /*
            Retrieve the top of the visible part of the decor view's window.
            Non-client and decor views have this, so this can be used for estimate non-content top height.
         */
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(statusRect);
        int statusBarHeight = statusRect.top;
       /*
            Retrieve overall visible display size in which the window this view is attached to has been positioned in.
         */
        Rect visibleRect = new Rect();
        contentView.getWindowVisibleDisplayFrame(visibleRect);

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            // Status bar height added for SDK >= 19.
            int visibleHeight = visibleRect.bottom - visibleRect.top + statusBarHeight;

            return visibleHeight;
        }else{
            // No status bar height added for SDK < 19.
            int visibleHeight = visibleRect.bottom - visibleRect.top;
            return visibleHeight;
        }

    }
}
