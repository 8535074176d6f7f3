package app.core;

import com.yy.yyappupdate.CancelListener;

/**
 * A cancel hook that hands its cancel on to the listener the update service sets on it.
 */
public class CancelAwareCallback implements CancelListener {

    private volatile CancelListener cancelListener;

    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    @Override
    public void onCancel() {
        CancelListener listener = cancelListener;
        if (listener != null) {
            listener.onCancel();
        }
    }
}
