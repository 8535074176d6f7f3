/*
 * Stand-in for SmartRefreshLayout's footer type (the library is not served; its API types live in
 * app.core under these names): the view below the content, with a no-more-data state.
 */
package app.core;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public interface RefreshFooter {
    View getView();

    SpinnerStyle getSpinnerStyle();

    void setPrimaryColors(int... colors);

    void onInitialized(RefreshKernel kernel, int height, int extendHeight);

    boolean isSupportHorizontalDrag();

    void onPulling(float percent, int offset, int height);

    void onPullingUp(float percent, int offset, int height, int extendHeight);

    void onFooterReleasing(float percent, int offset, int height, int extendHeight);

    void onFooterMoving(RefreshLayout layout, int offset, int height);

    void startLoadingAnimation(RefreshLayout layout, int height, int extendHeight);

    int onFinish(RefreshLayout layout, boolean success);

    void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState);

    boolean setNoMoreData(boolean noMoreData);
}
