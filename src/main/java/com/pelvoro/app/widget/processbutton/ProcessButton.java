package com.pelvoro.app.widget.processbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * A button that shows its progress (0..max) under its text; subclasses draw it in drawProgress,
 * which runs while the progress lies between 0 and max.
 */
public abstract class ProcessButton extends AppCompatButton {
    private int progress;
    private int maxProgress = 100;
    private final Drawable progressDrawable = new ColorDrawable(0x66FFFFFF);

    public ProcessButton(Context context) {
        super(context);
    }

    public ProcessButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProcessButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public Drawable getProgressDrawable() {
        return progressDrawable;
    }

    public abstract void drawProgress(Canvas canvas);

    @Override
    protected void onDraw(Canvas canvas) {
        if (progress > 0 && progress < maxProgress) {
            drawProgress(canvas);
        }
        super.onDraw(canvas);
    }
}
