/*
 * Stand-in for SmartRefreshLayout (com.scwang.smartrefresh, not served; the app calls it by its
 * obfuscated member names): a layout holding a header (a RefreshHeader child), the content and a
 * footer (a RefreshFooter child). Pulling the content down while it is at its top moves the header
 * in; releasing past the header's height starts a refresh (header spins, the OnRefreshListener is
 * called) until a finish call, after which the header takes the time its onFinish asks and slides
 * out. a(listener) sets the listener, b(enabled) turns pulling on or off, g(delay) finishes after
 * delay ms, q(success) finishes at once.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.constant.RefreshState;

import app.core.OnRefreshListener;
import app.core.RefreshFooter;
import app.core.RefreshHeader;
import app.core.RefreshKernel;
import app.core.RefreshLayout;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private RefreshHeader header;
    private RefreshFooter footer;
    private View content;
    private OnRefreshListener refreshListener;
    private boolean refreshEnabled = true;
    private boolean initialized;
    private RefreshState state = RefreshState.None;
    private final int touchSlop;
    private float downY;
    private int offset;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader) {
                header = (RefreshHeader) child;
            } else if (child instanceof RefreshFooter) {
                footer = (RefreshFooter) child;
            } else {
                content = child;
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!initialized) {
            initialized = true;
            RefreshKernel kernel = new RefreshKernel() {
            };
            if (header != null) {
                header.onInitialized(kernel, headerHeight(), headerHeight());
            }
            if (footer != null) {
                footer.onInitialized(kernel, footer.getView().getHeight(), footer.getView().getHeight());
            }
        }
        if (footer != null) {
            footer.getView().setTranslationY(footer.getView().getHeight());
        }
        moveSpinner(offset);
    }

    public SmartRefreshLayout a(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public SmartRefreshLayout b(boolean enabled) {
        refreshEnabled = enabled;
        return this;
    }

    public SmartRefreshLayout g(int delayed) {
        postDelayed(() -> finishRefresh(true), delayed);
        return this;
    }

    public SmartRefreshLayout q(boolean success) {
        finishRefresh(success);
        return this;
    }

    private void finishRefresh(boolean success) {
        if (state != RefreshState.Refreshing) {
            return;
        }
        int wait = header != null ? header.onFinish(this, success) : 0;
        setState(RefreshState.RefreshFinish);
        postDelayed(() -> {
            moveSpinner(0);
            setState(RefreshState.None);
        }, Math.max(wait, 0));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            return false;
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && canPull()
                && event.getY() - downY > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (state == RefreshState.None || state == RefreshState.PullDownToRefresh
                        || state == RefreshState.ReleaseToRefresh) {
                    pull(Math.max(0, (int) ((event.getY() - downY) / 2)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private boolean canPull() {
        return refreshEnabled && state == RefreshState.None
                && (content == null || !content.canScrollVertically(-1));
    }

    private int headerHeight() {
        return header == null ? 0 : Math.max(header.getView().getHeight(), 1);
    }

    private void pull(int to) {
        if (!refreshEnabled) {
            return;
        }
        moveSpinner(to);
        int height = headerHeight();
        if (header != null) {
            header.onPulling(to / (float) height, to, height);
            header.onHeaderMoving(this, to, height);
        }
        setState(to >= height ? RefreshState.ReleaseToRefresh : to > 0 ? RefreshState.PullDownToRefresh : RefreshState.None);
    }

    private void release() {
        int height = headerHeight();
        if (state == RefreshState.ReleaseToRefresh) {
            if (header != null) {
                header.onHeaderReleasing(offset / (float) height, offset, height, height);
            }
            moveSpinner(height);
            setState(RefreshState.Refreshing);
            if (header != null) {
                header.startLoadingAnimation(this, height, height);
            }
            if (refreshListener != null) {
                refreshListener.onRefresh(this);
            }
        } else if (state == RefreshState.PullDownToRefresh) {
            moveSpinner(0);
            setState(RefreshState.None);
        }
    }

    private void moveSpinner(int to) {
        offset = to;
        if (content != null) {
            content.setTranslationY(to);
        }
        if (header != null) {
            header.getView().setTranslationY(to - header.getView().getHeight());
        }
    }

    private void setState(RefreshState newState) {
        RefreshState old = state;
        if (old == newState) {
            return;
        }
        state = newState;
        if (header != null) {
            header.onStateChanged(this, old, newState);
        }
        if (footer != null) {
            footer.onStateChanged(this, old, newState);
        }
    }
}
