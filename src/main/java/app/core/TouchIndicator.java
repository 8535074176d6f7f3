/*
 * Shows a small icon that follows touch positions reported over RxBus, pulsing on each touch and
 * hiding two seconds after the last one. The animations and the subscription are created at once,
 * while the popup is built in a runnable posted to the decor view. Each PluginMotionEvent centers
 * the popup on the raw touch point, shows the icon and starts the shrink animation. It then
 * schedules the grow-back at 360 ms and the hide at 2000 ms, cancelling earlier timers so rapid
 * touches extend the visible time.
 */
package app.core;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.quaredex.plugin.event.PluginMotionEvent;
import com.quaredex.rxbus.RxBus;
import com.pelvoro.PluginCore;

import io.reactivex.disposables.Disposable;
import java.util.concurrent.atomic.AtomicBoolean;

public class TouchIndicator implements Overlay {
    private static final String tag = "tg";
    private Activity activity;
    private Resources resources;

    private ImageView icon;
    private ViewGroup container;
    private PopupWindow popup;
    private ScaleAnimation showAnim;
    private ScaleAnimation hideAnim;
    private int touchSize;

    /**
     * Set in createPopup as soon as the icon and popup exist, before canShow is checked.
     */
    private AtomicBoolean ready = new AtomicBoolean(false);
    private Disposable motion;

    /**
     * These runnables are kept in fields so that removeCallbacks can match the same instances that
     * were posted.
     */
    Runnable hideAnimTask = new Runnable() {
        @Override
        public void run() {
            icon.startAnimation(hideAnim);
        }
    };
    Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public TouchIndicator(Activity activity) {
        this.activity = activity;
        resources = PluginCore.INSTANCE.getResources();

        final View decorView = activity.getWindow().getDecorView();
        decorView.post(new Runnable() {
            @Override
            public void run() {
                if (TouchIndicator.this.activity.isFinishing()) {
                    return;
                }
                createPopup();
            }
        });

        createAnimations();
        bindRxBus();
    }

    public void clear() {

    }


    private void bindRxBus() {
        motion = RxBus.getDefault().toObservable(PluginMotionEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onMotionEvent);
    }

    private void onMotionEvent(PluginMotionEvent event) throws Exception {
        if (!ready.get()) {
            return;
        }

        // The popup is offset by half the icon size. For example, 34 dp at density 2 gives 68 px,
        // so a touch at (500,800) places it at (466,766). Width and height of -1 keep the current
        // size.
        popup.update((int) event.getEvent().getRawX() - touchSize / 2, (int) event.getEvent().getRawY() - touchSize / 2, -1, -1, true);
        Log.d(tag, "PluginMotionEvent receive pos: " + event.toString() + ", " + touchSize);
        show();
        playAnimation();
    }

    private void createAnimations() {
        // Both scales use the default pivot at the top-left corner. The show animation shrinks the
        // icon to 72 percent, and the hide animation grows it back.
        showAnim = new ScaleAnimation(1f, 0.72f, 1f, 0.72f);
        hideAnim = new ScaleAnimation(0.72f, 1f, 0.72f, 1f);
        showAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        hideAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        showAnim.setDuration(360);
        hideAnim.setDuration(300);
    }

    private void playAnimation() {
        icon.startAnimation(showAnim);
        // Cancelling before reposting leaves only the latest touch's timers pending.
        icon.removeCallbacks(hideAnimTask);
        icon.removeCallbacks(hideTask);
        // The 360 ms delay equals the show animation's duration, so the grow-back starts as the
        // shrink ends.
        icon.postDelayed(hideAnimTask, 360);
        icon.postDelayed(hideTask, 2000);
    }

    private void createPopup() {
        container = (ViewGroup) activity.findViewById(android.R.id.content);

        popup = new PopupWindow(activity);
        ColorDrawable backgroundDrawable = new ColorDrawable(0);
        popup.setBackgroundDrawable(backgroundDrawable);
        popup.setClippingEnabled(false);
        icon = new ImageView(activity);
        icon.setImageDrawable(resources.getDrawable(ResourceIds.drawable.ic_coordinate));
        ready.set(true);

        if (!canShow()) {
            return;
        }
        popup.setContentView(icon);
        // 34 dp is converted with the container's display metrics and then used as both the width
        // and the height.
        touchSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 34, container.getResources().getDisplayMetrics());
        popup.setWidth(touchSize);
        popup.setHeight(touchSize);
        // The popup is placed at the top left with NO_GRAVITY; motion events move it afterwards
        // with update.
        popup.showAtLocation(container, Gravity.NO_GRAVITY, 0, 0);
        hide();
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
        // INVISIBLE keeps the popup in place at its current size; only the icon stops drawing.
        icon.setVisibility(View.INVISIBLE);

        Log.d(tag, "hide()");
    }

    @Override
    public final void show() {
        if (!ready.get()) {
            return;
        }
        if (icon.getVisibility() != View.VISIBLE) {
            icon.setVisibility(View.VISIBLE);
        }

        Log.d(tag, "show()");
    }

    @Override
    public final void destroy() {
        // motion is assigned in the constructor, so it is set even when the popup was never
        // created.
        motion.dispose();
        if (!ready.get()) {
            return;
        }
        if (popup != null) {
            popup.dismiss();
        }

        Log.i(tag, "destroy()");
    }
}
