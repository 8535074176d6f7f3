/*
 * Shows a floating text panel in a popup window anchored at the bottom right of an activity's
 * content area, driven by RxBus events. The constructor subscribes to HudMsgEvent and
 * HudDisplayEvent at once but builds the popup later, in a runnable posted to the decor view.
 * Until createPopup finishes, the ready flag stays false and the handlers, show and hide all
 * return early, so earlier events are dropped. destroy disposes both subscriptions and dismisses
 * the popup only if it was shown.
 */
package app.core;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quaredex.plugin.event.HudDisplayEvent;
import com.quaredex.plugin.event.HudMsgEvent;
import com.quaredex.rxbus.RxBus;
import com.pelvoro.PluginCore;
import com.pelvoro.utils.DisplayUtils;

import io.reactivex.disposables.CompositeDisposable;
import java.util.concurrent.atomic.AtomicBoolean;

public class HudOverlay implements Overlay {
    private static final String tag = "ti";

    private Activity activity;
    private Resources resources;

    private View floatingView;
    private TextView textView;
    private ViewGroup container;
    private PopupWindow popup;

    /**
     * Set only at the end of a successful createPopup, after floatingView and textView exist;
     * every method that touches those views checks it first.
     */
    private AtomicBoolean ready = new AtomicBoolean(false);
    private final CompositeDisposable events = new CompositeDisposable();

    public HudOverlay(Activity activity) {
        this.activity = activity;
        resources = PluginCore.INSTANCE.getResources();

        final View decorView = activity.getWindow().getDecorView();
        // Posting defers creation until the decor view is attached, because showAtLocation needs
        // the anchor view to be in a window. A finishing activity skips creation, leaving the
        // overlay inert.
        decorView.post(new Runnable() {
            @Override
            public void run() {
                if (HudOverlay.this.activity.isFinishing()) {
                    return;
                }
                createPopup();
            }
        });

        bindEvents();
    }

    public void clear() {

    }


    private void bindEvents() {
        // Both streams are observed on the main thread because the handlers change views. The
        // disposables are collected so that destroy can cancel them together.
        events.add(RxBus.getDefault().toObservable(HudMsgEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(this::onHudMsg));
        events.add(RxBus.getDefault().toObservable(HudDisplayEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(this::onHudDisplay));
    }

    private void onHudMsg(HudMsgEvent event) throws Exception {
        if (!ready.get()) {
            return;
        }
        Logger.debug(tag, "receive hud msg: " + event.getMsg());
        // A null or empty message leaves both the current text and the panel's visibility
        // unchanged.
        if (!TextUtils.isEmpty(event.getMsg())) {
            show();
            textView.setText(event.getMsg());
            // if hide, textview will be clear.
        }
    }

    private void onHudDisplay(HudDisplayEvent event) throws Exception {
        if (!ready.get()) {
            return;
        }
        Logger.debug(tag, "receive hud msg: " + event.isDisplay());
        if (event.isDisplay()) {
            show();
        } else {
            // Hiding also clears the text, so a later display event with no new message shows an
            // empty panel.
            textView.setText("");
            hide();
        }
    }

    private void createPopup() {
        container = (ViewGroup) activity.findViewById(android.R.id.content);

        popup = new PopupWindow(activity);
        // Color 0 gives a transparent background, and disabling clipping lets the panel extend
        // past the screen edges.
        ColorDrawable backgroundDrawable = new ColorDrawable(0);
        popup.setBackgroundDrawable(backgroundDrawable);
        popup.setClippingEnabled(false);

        // If the content view is missing or the activity is finishing or destroyed, the popup is
        // never shown and ready stays false for the overlay's lifetime.
        if (!canShow()) {
            return;
        }

        int selectPopupLayoutRes = ResourceIds.layout.hud_floating;
        // The container is passed only so inflation can build layout params; with attach set to
        // false, the view is not added to it.
        floatingView = LayoutInflater.from(PluginCore.INSTANCE.getHostContext()).inflate(selectPopupLayoutRes, container, false);

        floatingView.setLayoutParams(createLayoutParams());

        popup.setContentView(floatingView);
        textView = (TextView) floatingView.findViewById(ResourceIds.id.content);

        popup.showAtLocation(container, Gravity.RIGHT | Gravity.BOTTOM, 0, 0);
        // Ready only once the panel and its text view exist.
        ready.set(true);
        // The panel starts invisible, and only a later event makes it visible.
        hide();
    }

    /*
    设置悬浮层大小
     */
    private LinearLayout.LayoutParams createLayoutParams() {
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(floatingView.getLayoutParams());
        // Landscape and other orientations get 800 by 550 dp; portrait overrides this with 120 by
        // 130 dp. Orientation is read from the activity, while the dp conversion uses the plugin
        // resources.
        params.width = DisplayUtils.dpToPx(800, resources);
        params.height = DisplayUtils.dpToPx(550, resources);
        // 竖屏时使用较小尺寸
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            params.width = DisplayUtils.dpToPx(120, resources);
            params.height = DisplayUtils.dpToPx(130, resources);
        }
        return params;
    }

    private boolean canShow() {
        return container != null && popup != null
                && container != null && activity != null
                && !activity.isDestroyed()
                && !activity.isFinishing();
    }

    @Override
    public final void hide() {
        if (!ready.get()) {
            return;
        }
        // INVISIBLE keeps the popup window and its size in place; only the content stops drawing.
        floatingView.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void show() {
        if (!ready.get()) {
            return;
        }
        if (floatingView.getVisibility() != View.VISIBLE) {
            floatingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void destroy() {
        // Disposing comes before the ready check, so events stop even when the popup was never
        // created.
        events.dispose();
        if (!ready.get()) {
            // Nothing is dismissed before createPopup has shown the panel.
            return;
        }
        if (popup != null) {
            popup.dismiss();
        }

        Logger.verbose(tag, "hud destroy()");
    }
}
