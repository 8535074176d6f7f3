/*
 * Shows a small draggable floating button in a PopupWindow over a host activity; it either opens a
 * task settings dialog or stops the running script. create registers the configuration callbacks
 * and posts prepare, which builds the popup and two stacked DragImageViews: a static icon and a
 * Lottie running animation. show places the popup and, 500 ms later, opens the dialog.
 * engineRunning records whether show or hide came last, so a show that arrives before prepare
 * finishes is replayed by prepare. An EngineStopEvent on RxBus, or a click while a script runs,
 * leads to stopScript, which cross-fades back to the icon.
 */
package com.pelvoro.ui.floatingball;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.lody.virtual.client.core.VirtualCore;
import com.quaredex.plugin.PluginBridge;
import com.quaredex.plugin.event.EngineStopEvent;
import com.quaredex.rxbus.RxBus;
import com.pelvoro.PluginCore;
import com.pelvoro.utils.DisplayUtils;
import com.pelvoro.utils.GameScriptsDataCache;
import com.pelvoro.utils.ScriptArgsBuilder;

import io.reactivex.disposables.Disposable;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.atomic.AtomicBoolean;

import app.core.AppConfig2;
import app.core.Logger;
import app.core.Overlay;
import app.core.ResourceIds;
import app.core.TaskSettingDialog;
import app.core.TaskSettingDialog2;
import app.core.UiSchedulers;

public class BallFloating implements Overlay {

    private static final String TAG = "BallFloating";
    /**
     * Static, so every instance shares one window. Each prepare replaces it, and destroy dismisses
     * whichever window was created last.
     */
    private static PopupWindow popupWindow;
    private ViewGroup container;
    private DragImageView ballView;
    private DragImageView animView;
    /**
     * True after animateFade(true), meaning the running animation is the visible view. It lets a
     * fade-out be skipped when the animation is already hidden.
     */
    private boolean visible = false;
    private RelativeLayout rootLayout;
    private Resources resources;
    private Resources pluginResources;
    private Configuration configuration;
    private Activity activity;
    /**
     * Window bounds in pixels, filled by configCallbacks. They set the drag limits and the initial
     * y position.
     */
    private int screenHeight;
    private int screenWidth;
    /**
     * True from create until prepare has built the views. While it is set, resume will not start a
     * second create.
     */
    private AtomicBoolean preparing = new AtomicBoolean(false);
    /**
     * Set by show and cleared by hide. prepare reads it to show late, and onEngineStop ignores
     * events while it is false.
     */
    private AtomicBoolean engineRunning = new AtomicBoolean(false);

    /**
     * Handed to both settings dialogs. fadeIn switches the ball to the running animation, and
     * show2 re-shows the window.
     */
    private BallListener ballListener = new BallListener(){
        @Override
        public void fadeIn() {
            animateFade(true);
        }

        @Override
        public void show2() {
            show();
        }

        @Override
        public void onDismiss() {

        }
    };

    private Overlay listener;
    private Disposable engineStop;


    public BallFloating(Activity activity, Overlay listener) {
        this.listener = listener;
        create(activity);
        subscribeEngineStop();
    }

    public void create(Activity activity) {
        Log.i(TAG, "create():activity = " + activity);
        // For a finishing activity nothing is stored and preparing stays false, so a later resume
        // may call create again.
        if (activity.isFinishing()) {
            return;
        }
        this.activity = activity;
        pluginResources = PluginCore.INSTANCE.getResources();
        preparing.set(true);

        configuration = pluginResources.getConfiguration();
        // Calling the callback directly fills screenWidth and screenHeight before any real
        // configuration change arrives.
        configCallbacks.onConfigurationChanged(configuration);
        // Unregistering first keeps repeated create calls from registering the same callback
        // twice.
        activity.getApplication().unregisterComponentCallbacks(configCallbacks);
        activity.getApplication().registerComponentCallbacks(configCallbacks);
        // Deferring prepare to the decor view's queue lets the content view exist first. The
        // finishing check repeats because the activity may finish before the runnable runs.
        activity.getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                if (BallFloating.this.activity.isFinishing()) {
                    return;
                }
                prepare(BallFloating.this.activity);
            }
        });
    }


    private void subscribeEngineStop() {
        // Observed on the main thread because stopScript changes views and animators.
        engineStop = RxBus.get().toObservable(EngineStopEvent.class)
                .observeOn(UiSchedulers.mainThread())
                .subscribe(this::onEngineStop);
    }

    private void onEngineStop(EngineStopEvent msg) throws Exception {
        // Stop events that arrive while the ball is not in the running state are ignored.
        if (!engineRunning.get()) {
            return;
        }
        Logger.debug(TAG, "engine stop msg: " + msg.getMsg());
        stopScript();
    }

    @Override
    public final void destroy() {
        engineStop.dispose();
        if (activity != null) {
            activity.getApplication().unregisterComponentCallbacks(configCallbacks);
        }
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        Log.i(TAG, "destroy()");
    }

    @SuppressLint("NewApi")
    private void prepare(Activity act) {
        Log.i(TAG, "prepare():activity = " + act);
        container = (ViewGroup) act.findViewById(android.R.id.content);
        // Returning here leaves preparing true, so resume will not retry create on this instance.
        if (container == null) {
            return;
        }
        popupWindow = new PopupWindow(act);
        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        popupWindow.setBackgroundDrawable(colorDrawable);
        // Disabling clipping lets the window be positioned partly beyond the screen edges.
        popupWindow.setClippingEnabled(false);

        resources = PluginCore.INSTANCE.getResources();
        rootLayout = new RelativeLayout(act);
        ballView = new DragImageView(act, popupWindow);
        ballView.setImageDrawable(loadIcon(resources));
        // DragImageView overrides setOnClickListener, so this handler fires only from its own
        // touch logic on an undragged release.
        ballView.setOnClickListener(this::onBallClick);

        animView = new DragImageView(act, popupWindow);
        animView.setOnClickListener(this::onBallClick);
        rootLayout.addView(ballView);
        rootLayout.addView(animView);
        preparing.set(false);
        // Replays a show that was requested while the views did not yet exist.
        if (engineRunning.get()) {
            show();
        }
    }

    private void loadAnimation() {
        // The asset folder and the JSON come from the plugin resources' assets, not the host
        // app's.
        animView.setImageAssetsFolder("images/");
        StringBuilder content = new StringBuilder();
        try {
            BufferedReader br = new BufferedReader(
                    new InputStreamReader(resources.getAssets()
                            .open("running.json")));
            String line;
            while ((line = br.readLine()) != null) {
                content.append(line);
            }
            // -1 is ValueAnimator.INFINITE, so the running animation loops until it is faded out.
            animView.setRepeatCount(-1);
            // The parsed composition is delivered to applyComposition through the callback, which
            // then starts playback. On IOException the view keeps whatever composition it already
            // had.
            LottieComposition.Factory.fromJsonString(content.toString(), this::applyComposition);
            Log.i(TAG, "lottie json" + content.toString().length());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void applyComposition(LottieComposition composition) {
        animView.setComposition(composition);
        animView.playAnimation();
    }


    public void setIcon(int id) {
        // The id is resolved against the plugin resources, so it must be a plugin drawable id.
        ballView.setImageDrawable(resources.getDrawable(id));
    }

    /**
     * Cross-fades between the icon and the running animation over 160 ms. true fades the icon 1→0
     * and the animation 0→1; false does the reverse. A fade-out while already faded out returns
     * early.
     */
    public void animateFade(boolean visible) {
        if (visible == false && this.visible == false) {
            return;
        }
        ObjectAnimator alpha1;
        ObjectAnimator alpha2;
        if (visible) {
            // The asset is re-read and re-parsed on every fade-in.
            loadAnimation();
            ballView.setVisibility(View.VISIBLE);
            animView.setVisibility(View.VISIBLE);

            alpha1 = ObjectAnimator.ofFloat(ballView, "alpha", 1, 0);
            alpha2 = ObjectAnimator.ofFloat(animView, "alpha", 0, 1);

        } else {
            ballView.setVisibility(View.VISIBLE);
            animView.setVisibility(View.VISIBLE);
            alpha1 = ObjectAnimator.ofFloat(ballView, "alpha", 0, 1);
            alpha2 = ObjectAnimator.ofFloat(animView, "alpha", 1, 0);
        }


        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(alpha1).with(alpha2);
        animatorSet.setDuration(160);
        animatorSet.start();

        // The 160 ms delay matches the animator duration. Afterward the faded-out view becomes
        // invisible, so only the visible view is left on top.
        ballView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (visible) {
                    ballView.setVisibility(View.INVISIBLE);
                } else {
                    animView.setVisibility(View.INVISIBLE);
                }
            }
        }, 160);
        this.visible = visible;
    }

    @Override
    public final void show() {
        // Set before the guard, so a show that arrives before prepare is still remembered and
        // replayed.
        engineRunning.set(true);
        if (ballView == null || popupWindow == null || container == null || activity == null || activity.isDestroyed() || activity.isFinishing()) {
            return;
        }

        // When already on screen, only the icon is restored and no dialog is scheduled.
        if (popupWindow.isShowing()) {
            ballView.setVisibility(View.VISIBLE);
            return;
        }

        popupWindow.setContentView(rootLayout);
        // The window is a 34 dp square. For example, at density 3.0 that is 102 × 102 px.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                34, container.getResources().getDisplayMetrics());
        popupWindow.setWidth(px);
        popupWindow.setHeight(px);
        Log.i(TAG, "show()" + popupWindow.isShowing() + ", windowHeight = " + screenHeight);

        // Placed at x = 20 and y = 9/40 of screenHeight. For example, a height of 2400 gives y =
        // 540.
        popupWindow.showAtLocation(container, Gravity.NO_GRAVITY, 20, screenHeight * 9 / 40);

        PluginBridge.get().hiidoReport("REPORT_DIALOG_EXPOSURE",
                ScriptArgsBuilder.currentPackage, "", "", "", "");

        // Each fresh showing opens the settings dialog after 500 ms.
        ballView.postDelayed(new Runnable() {
            @Override
            public void run() {
                showDialog();
            }
        }, 500);

    }


    @Override
    public final void hide() {
        // Only the icon is hidden; the popup stays showing and animView is left as is.
        engineRunning.set(false);
        if (popupWindow == null) {
            return;
        }
        ballView.setVisibility(View.INVISIBLE);
        Log.i(TAG, "hide()");
    }


    /**
     * The parameter is ignored; the icon is always taken from the field resources.
     */
    public Drawable loadIcon(Resources resources) {
        return this.resources.getDrawable(ResourceIds.drawable.ic_task_open);
    }

    public void onBallClick(View view) {
        // A click stops a running script, and otherwise opens the settings dialog.
        if (PluginCore.scriptRunning()) {
            stopScript();
        } else {
            showDialog();
        }
    }

    private void stopScript() {
        // The order is: fade back to the icon, stop the script, hide the listener overlay, then
        // report the stop with the script name and elapsed seconds.
        animateFade(false);
        PluginBridge.get().log(TAG, "onClickEvent: stop script");
        PluginCore.stopScript();
        if (listener != null) {
            listener.hide();
        }

        PluginBridge.get().hiidoReport("REPORT_STOP_SCRIPT",
                ScriptArgsBuilder.currentPackage, GameScriptsDataCache.create().getScriptData(ScriptArgsBuilder.currentPackage).getName(),
                "" + DisplayUtils.getScreenInfo(VirtualCore.get().getContext())[0], "0",
                ScriptArgsBuilder.getScriptElapsedSeconds());
    }
    public interface BallListener{
        void fadeIn();

        void show2();

        void onDismiss();
    }

    private void showDialog() {
        PluginBridge.get().log(TAG, "onClickEvent: show dialog");
        PluginBridge.get().hiidoReport("REPORT_CLICK_SCRIPT",
                ScriptArgsBuilder.currentPackage, "", "", "", "");
        // The ball hides before the dialog opens. The dialog brings it back through
        // ballListener.show2 or fadeIn.
        animateFade(false);
        hide();
        // The current package selects which of the two dialog classes is shown. Both receive the
        // same ballListener.
        if(ScriptArgsBuilder.currentPackage.equals("com.supercell.clashofclans")){
            TaskSettingDialog taskSettingDialog = TaskSettingDialog.newInstance(PluginCore.INSTANCE.getActivity(),
                    PluginCore.INSTANCE.getResources(), ScriptArgsBuilder.currentPackage, ballListener);
            taskSettingDialog.show(PluginCore.INSTANCE.getActivity().getFragmentManager(), "");
        }else {
            TaskSettingDialog2 taskSettingDialog = TaskSettingDialog2.newInstance(PluginCore.INSTANCE.getActivity(),
                    PluginCore.INSTANCE.getResources(), ScriptArgsBuilder.currentPackage, ballListener);
            taskSettingDialog.show(PluginCore.INSTANCE.getActivity().getFragmentManager(), "");
        }
    }

    public final void resume(Activity activity) {
        // create runs only when no popup exists and no prepare is pending. show is always called,
        // so engineRunning is set even if the views are not ready yet.
        if (popupWindow == null && !preparing.get()) {
            create(activity);
        }
        show();
    }

    private ComponentCallbacks configCallbacks = new ComponentCallbacks() {
        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            configuration = newConfig;
            // 横竖屏切换自适应
            int[] info = DisplayUtils.getScreenInfo(AppConfig2.getInstance().getContext());

            // getScreenInfo elements 1 and 2 are assigned in opposite order by orientation:
            // outside portrait, width is info[1] and height is info[2]; in portrait they swap.
            if (pluginResources.getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                screenWidth = info[1];
                screenHeight = info[2];
            } else {
                screenWidth = info[2];
                screenHeight = info[1];
            }
            if (popupWindow != null) {
                // 第三个和第四个参数为画面宽高，-1表示不改变大小
                popupWindow.update(20, info[1] * 9 / 40,
                        -1, -1, true);
            }
        }

        @Override
        public void onLowMemory() {
        }
    };

    /**
     * A Lottie view that drags its popup window by the finger, keeping the touch point under the
     * finger. It treats a release as a click only when the gesture stayed within 10 px of the down
     * point on both axes.
     */
    final class DragImageView extends LottieAnimationView {

        private final PopupWindow window;
        /**
         * Largest distance from the down point on each axis during the current gesture. It is
         * reset on every ACTION_DOWN.
         */
        private float maxDx;
        private float maxDy;
        private boolean dragged;
        private float touchX;
        private float touchY;
        private int[] location = new int[2];
        /**
         * -1 means no position has been recorded yet. ACTION_CANCEL checks for it.
         */
        private float posX = -1;
        private float posY = -1;
        private float downRawX;
        private float downRawY;
        private ValueAnimator animator;
        private OnClickListener clickListener;

        DragImageView(Context context, PopupWindow window) {
            super(context);
            this.window = window;
        }

        public void unregisterCallbacks() {
            Context appContext = getContext().getApplicationContext();
            if (appContext instanceof Application) {
                // Removes the owner's configCallbacks from the application, the same callback that
                // create registers.
                appContext.unregisterComponentCallbacks(configCallbacks);
            }

        }


        @Override
        public void setOnClickListener(OnClickListener listener) {
            this.clickListener = listener;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // super runs first to keep the base view's touch state. Returning true for every event
            // afterward keeps the rest of the gesture coming to this view.
            super.onTouchEvent(event);

            if (!isEnabled()) {
                return false;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The finger's offset inside the view. Subtracting it from raw coordinates
                    // keeps the grip point fixed while dragging.
                    touchX = event.getX();
                    touchY = event.getY();
                    getLocationOnScreen(location);
                    downRawX = event.getRawX();
                    downRawY = event.getRawY();
                    dragged = false;
                    maxDx = 0;
                    maxDy = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    int statusBarHeight = DisplayUtils.getStatusBarHeight(getContext());
                    int navigationBarHeight = DisplayUtils.getNavigationBarHeight(getContext());

                    float rawX = event.getRawX();
                    float rawY = event.getRawY();
                    // Window top-left equals raw position minus the grip offset. For example, raw
                    // x 500 with touchX 30 gives x = 470.
                    int x = (int) (rawX - touchX);
                    int y = (int) (rawY - touchY);
                    if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        // The notch size is subtracted on the axis the notch lies along for the
                        // current orientation.
                        y -= DisplayUtils.getNotchSize();
                    } else {
                        x -= DisplayUtils.getNotchSize();
                    }

                    // Clamps x to [20, screenWidth − width − 20]. For example, a 1080 px screen
                    // with a 102 px view gives a maximum of 958.
                    if (x < 20) {
                        x = 20;
                    } else if (x > screenWidth - this.getWidth() - 20) {
                        x = screenWidth - this.getWidth() - 20;
                    }

                    int maxY = screenHeight - this.getHeight() - 20;
                    if (y < 20) {
                        y = 20;
                    } else if (y + this.getHeight() > maxY + this.getHeight()) {
                        y = maxY;
                    }

                    posX = x;
                    posY = y;

                    if (window != null) {
                        window.update(x, y, -1, -1, true);
                    }

                    maxDx = Math.max(maxDx, Math.abs(event.getRawX() - downRawX));
                    maxDy = Math.max(maxDy, Math.abs(event.getRawY() - downRawY));

                    // Movement of more than 10 px on either axis marks a drag. An 8 px wobble
                    // still counts as a click.
                    if (maxDx - 10 > 0 || maxDy - 10 > 0) {
                        dragged = true;
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    // A release fires the click only when no drag was detected in this gesture.
                    if (!dragged && clickListener != null) {
                        clickListener.onClick(this);
                    }
                    break;

                case MotionEvent.ACTION_CANCEL:
                    this.setPressed(false);
                    if (screenWidth > 0) {
                        int finalX = -this.getWidth() / 2;
                        if ((int) event.getRawX() > screenWidth / 2) {
                            finalX = screenWidth + this.getWidth() / 2;
                        }

                        // If the gesture ended without any recorded move, the position is taken
                        // from the pointer using the same grip offset.
                        if (posX == -1 || posY == -1) {
                            posX = (int) (event.getRawX() - touchX);
                            posY = (int) (event.getRawY() - touchY);
                        }
                    }
                    break;
            }
            return true;
        }

        /**
         * Animates the window's x from `from` to `x` over 300 ms, with y held at `start`. Any
         * running animation is cancelled first.
         */
        private void animateTo(int x, int from, int start) {
            if (this.animator != null && this.animator.isRunning()) {
                this.animator.cancel();
            }

            this.animator = ValueAnimator.ofInt(from, x);
            this.animator.setDuration(300);
            this.animator.setInterpolator(new AccelerateDecelerateInterpolator());
            this.animator.addUpdateListener((animation) -> {
                updatePosition(start, animation);
            });

            this.animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // On completion the ball is dimmed to half alpha, and the listeners are
                    // removed so they are not kept for later.
                    ballView.setAlpha(0.5f);
                    animator.removeAllListeners();
                    animator.removeAllUpdateListeners();
                }

            });
            animator.start();
        }

        private void updatePosition(int y, ValueAnimator animation) {
            // The animated int becomes the window's x. Width and height of -1 leave the window
            // size unchanged.
            int x = (Integer) animation.getAnimatedValue();
            window.update(x, y, -1, -1, true);

        }
    }
}
