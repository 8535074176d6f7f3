/*
 * Stand-in for SmartRefreshLayout's header type (the library is not served; its API types live in
 * app.core under these names): the view above the content that follows a pull down, spins while
 * refreshing and says after onFinish how many milliseconds it needs before it is hidden.
 */
package app.core;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public interface RefreshHeader {
    View getView();

    SpinnerStyle getSpinnerStyle();

    void setPrimaryColors(int... colors);

    void onInitialized(RefreshKernel kernel, int height, int extendHeight);

    boolean isSupportHorizontalDrag();

    void onPulling(float percent, int offset, int height);

    void onPullingDown(float percent, int offset, int height, int extendHeight);

    void onHeaderReleasing(float percent, int offset, int height, int extendHeight);

    void onHeaderMoving(RefreshLayout layout, int offset, int height);

    void startLoadingAnimation(RefreshLayout layout, int height, int extendHeight);

    int onFinish(RefreshLayout layout, boolean success);

    void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState);
}
