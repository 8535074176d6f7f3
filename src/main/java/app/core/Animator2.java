/*
 * Abstract base for an animation object that keeps a lazily created list of AnimatorListener
 * callbacks and leaves timing, interpolation and running state to subclasses. The listener list is
 * null whenever no listener is registered: addListener creates it, and removeListener and
 * removeAllListeners set it back to null once it is empty. clone goes through cloneWithListeners,
 * which copies the fields shallowly and then gives the copy its own list holding the same listener
 * objects. The on* hooks and setTarget have empty bodies here.
 */
package app.core;

import android.view.animation.Interpolator;

import java.util.ArrayList;

public abstract class Animator2 implements Cloneable {
    /**
     * Null rather than empty when no listener is registered, so any reader of this field or of
     * getListeners must handle null.
     */
    ArrayList<AnimatorListener> listeners = null;
    public abstract Animator2 setDuration(long duration);
    public abstract long getDuration();
    public abstract void setInterpolator(Interpolator value);

    public void setTarget(Object target){

    };

    public abstract void setStartDelay(long startDelay);
    public abstract long getStartDelay();

    public void onStart() {
    }

    public void onPause() {
}

    public void onResume() {
    }

    public void onCancel() {
    }

    public void onEnd() {
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return cloneWithListeners();
    }

    public abstract boolean isRunning();

    /**
     * Reports exactly what the subclass's isRunning reports.
     */
    public boolean isStarted(){
        return isRunning();
    }

    public void addListener(AnimatorListener listener){
        if (listeners == null) {
            listeners = new ArrayList<AnimatorListener>();
        }
        listeners.add(listener);
    }

    public void removeListener(AnimatorListener listener){
        if (listeners == null) {
            return;
        }
        listeners.remove(listener);
        if (listeners.size() == 0) {
            listeners = null;
        }
    }

    /**
     * Hands out the live list itself, or null when there are no listeners.
     */
    public ArrayList<AnimatorListener> getListeners(){
        return listeners;
    }

    public void removeAllListeners(){
        if (listeners != null) {
            listeners.clear();
            listeners = null;
        }
    }

    public Animator2 cloneWithListeners() {
            Animator2 anim = null;
            try {
                // super.clone copies the listeners reference, so without the new list below the
                // clone and the original would share one list and see each other's add and remove
                // calls.
                anim = (Animator2) super.clone();
                if (listeners != null) {
                    ArrayList<AnimatorListener> oldListeners = listeners;
                    anim.listeners = new ArrayList<AnimatorListener>();
                    int numListeners = oldListeners.size();
                    for (int i = 0; i < numListeners; ++i) {
                        anim.listeners.add(oldListeners.get(i));
                    }
                }

            } catch (CloneNotSupportedException e) {
                // The class implements Cloneable, so super.clone is not expected to throw here.
                throw new AssertionError();
            }


        return anim;
    }

    public interface AnimatorListener {
        void onAnimationStart(Animator2 animation);
        void onAnimationEnd(Animator2 animation);
        void onAnimationCancel(Animator2 animation);
        void onAnimationRepeat(Animator2 animation);
    }

}
