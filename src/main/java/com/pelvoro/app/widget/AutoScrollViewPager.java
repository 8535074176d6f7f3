/*
 * Adds timed auto-advance to LoopViewPager: while attached to a window, a periodic task on the
 * main scheduler moves to the next page every autoScrollTime milliseconds. Touching the pager
 * stops the timer, and lifting or cancelling restarts it. At construction it swaps ViewPager's
 * private mScroller for a FixedScroller by reflection, so page changes can toggle the scroller's
 * instant flag and set its duration.
 */
package com.pelvoro.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import io.reactivex.disposables.Disposable;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import app.core.AndroidSchedulers;

/**
 * 自动滚动的viewpager
 */
public class AutoScrollViewPager extends LoopViewPager{
    /**
     * viewpager 自动滚动的时间间隔，默认3秒
     */
    private static final int    DEFAULT_SCROLL_TIME       = 3000;
    private              Disposable timerDisposable;
    private              int    autoScrollTime            = DEFAULT_SCROLL_TIME;
    private              FixedScroller  scroller;
    private              boolean autoScrollEnabled      = true;

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoScrollViewPager(Context context) {
        this(context,null);
    }

    private void init() {
        replaceScroller();
    }

    private void startAutoScroll() {
        if(!autoScrollEnabled)
            return;
        // Auto-scroll needs at least two pages; with a null adapter nothing is scheduled.
        if(getAdapter() == null || getAdapter().getCount() < 2)
            return;
        // Disposing any previous timer first keeps at most one periodic task running.
        stopAutoScroll();
        timerDisposable = AndroidSchedulers.getMainScheduler()
                .schedulePeriodicallyDirect(
                this::scrollToNext ,
                autoScrollTime,
                autoScrollTime,
                TimeUnit.MILLISECONDS);
    }

    private void scrollToNext() {
        // From the last page it jumps back to 0 without smooth scrolling; otherwise it sets the
        // scroller's instant flag only around the one-step advance and clears it again.
        if(getCurrentItem() == (getAdapter().getCount() - 1)){
            setCurrentItem(0,false);
        }else {
            setScrollerInstant(true);
            setCurrentItem(getCurrentItem()+1);
            setScrollerInstant(false);
        }
    }

    private void stopAutoScroll(){
        if(timerDisposable != null){
            timerDisposable.dispose();
            timerDisposable = null;
        }
    }


    public int getAutoScrollTime() {
        return autoScrollTime;
    }

    public void setAutoScrollTime(int autoScrollTime) {
        // Takes effect at the next startAutoScroll; a timer already running keeps its old period.
        this.autoScrollTime = autoScrollTime;
    }

    public boolean isAutoScrollEnable() {
        return autoScrollEnabled;
    }

    public void setAutoScrollEnable(boolean autoScrollEnable) {
        // Only checked when the timer starts, so disabling it does not stop a timer already
        // running.
        this.autoScrollEnabled = autoScrollEnable;
    }

    @Override
    protected void onAttachedToWindow() {
        startAutoScroll();
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoScroll();
        super.onDetachedFromWindow();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Clears the instant flag before any touch is handled.
        setScrollerInstant(false);
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Pressing stops the timer; ACTION_UP or ACTION_CANCEL restart it, which also restarts
            // the interval count.
            stopAutoScroll();
        }else if(ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL){
            startAutoScroll();
        }
        return super.onTouchEvent(ev);
    }

    private void replaceScroller(){
        try {
            Class<?> viewPagerClass = Class.forName("android.support.v4.view.ViewPager");
            Field scrollerField = viewPagerClass.getDeclaredField("mScroller");
            if(scroller==null) {
                scroller = new FixedScroller(getContext());
            }
            scrollerField.setAccessible(true);
            scrollerField.set(this,scroller);
        } catch (Exception e) {
            // If the lookup or assignment fails, the error is only printed and ViewPager keeps its
            // own scroller.
            e.printStackTrace();
        }
    }

    private void setScrollerInstant(boolean instant) {
        if(scroller!=null) {
            boolean ini = instant;
            scroller.setInstant(ini);
        }
    }

    /**
     * 设置Scroller动画持续时间
     */
    public void setAutoScrollDuration(int duration) {
        // Ignored when no FixedScroller was created.
        if(scroller!=null) scroller.setScrollDuration(duration);
    }
}
