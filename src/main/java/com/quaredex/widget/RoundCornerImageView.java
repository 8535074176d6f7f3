/*
 * Draws an image view's bitmap clipped to a rounded rectangle, with an optional stroked border.
 * Each image setter turns the new drawable into sourceBitmap. updateShader then wraps it in a
 * BitmapShader, insets the inner rect by the border and calls updateMatrix to center-crop the
 * bitmap into it. onDraw paints the view bounds as a round rect with that shader, then the border.
 * Size, border width and radius changes rerun updateShader, and the initialized and pendingUpdate
 * flags hold that work back until construction has finished.
 */
package com.quaredex.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.quaredex.R;

public class RoundCornerImageView extends AppCompatImageView {

    private static final String TAG = "RoundConerImageView";

    /**
     * innerRect is the view rect inset by borderWidth on every side; for example, a 100x80 view
     * with a 4 px border gives a 92x72 rect starting at (4, 4).
     */
    private final RectF innerRect = new RectF();
    private final RectF viewRect = new RectF();
    private final Matrix shaderMatrix = new Matrix();
    private final Paint bitmapPaint = new Paint();
    private final Paint borderPaint = new Paint();
    private int borderColor = DEFAULT_BORDER_COLOR;
    private int borderWidth = 0;
    private int cornerRadius = DEFAULT_RADIUS;
    private static final ImageView.ScaleType FIXED_SCALE_TYPE = ImageView.ScaleType.CENTER_CROP;
    private static final int FLAG_ONE = 1;
    private static final int FLAG_ZERO = 0;
    private static final int DEFAULT_BORDER_COLOR = Color.BLACK;
    /**
     * Reused on every draw so onDraw allocates nothing.
     */
    private RectF drawBounds = new RectF();
    private static final int DEFAULT_RADIUS = 4;

    private Bitmap sourceBitmap;
    private BitmapShader shader;
    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;
    private int bitmapWidth;
    private int bitmapHeight;

    /**
     * Both are false while the superclass constructor runs. Image setters called from there only
     * set pendingUpdate, because this class's field initializers, such as the paints and rects,
     * have not run yet.
     */
    private boolean initialized;
    private boolean pendingUpdate;

    public RoundCornerImageView(Context context) {
        super(context);
        this.initialized = true;
        if (this.pendingUpdate) {
            updateShader();
            this.pendingUpdate = false;
        }
    }

    /**
     * Delegates to the three-argument constructor, which already sets initialized and flushes any
     * pending update, so the repeat here finds nothing pending.
     */
    public RoundCornerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.initialized = true;
        if (this.pendingUpdate) {
            updateShader();
            this.pendingUpdate = false;
        }
    }

    public RoundCornerImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Goes through the superclass setter because this class's setScaleType only validates and
        // never applies a type.
        super.setScaleType(FIXED_SCALE_TYPE);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerImageView, defStyle,
                0);
        this.borderWidth = a.getDimensionPixelSize(
                R.styleable.RoundCornerImageView_border_width, 0);
        this.cornerRadius = a.getDimensionPixelSize(
                R.styleable.RoundCornerImageView_border_radius, DEFAULT_RADIUS);
        this.borderColor = a.getColor(
                R.styleable.RoundCornerImageView_border_color, DEFAULT_BORDER_COLOR);
        a.recycle();
        this.initialized = true;
        if (this.pendingUpdate) {
            updateShader();
            this.pendingUpdate = false;
        }
    }

    public ImageView.ScaleType getScaleType() {
        return FIXED_SCALE_TYPE;
    }

    /**
     * Throws for any other type and does nothing for CENTER_CROP, so the type set in the
     * constructor cannot change; updateMatrix does the crop itself.
     */
    public void setScaleType(ImageView.ScaleType scaleType) {
        if (scaleType != FIXED_SCALE_TYPE) {
            throw new IllegalArgumentException(String.format("ScaleType %s not supported.", new Object[]{scaleType}));
        }
    }

    /**
     * Paints the whole view as one round rect filled by the shader, then strokes the border over
     * the same rect when borderWidth is non-zero. Any Throwable is logged instead of propagating
     * out of the draw pass.
     */
    protected void onDraw(Canvas canvas) {
        try {
            Drawable drawable = getDrawable();
            if (drawable == null)
                return;
            drawBounds.set(0, 0, getWidth(), getHeight());
            canvas.drawRoundRect(drawBounds, cornerRadius, cornerRadius, bitmapPaint);
            if (borderWidth != 0)
                canvas.drawRoundRect(drawBounds, cornerRadius, cornerRadius, borderPaint);
        } catch (Throwable e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * The view rect and inner rect come from the current size, so the shader matrix must be
     * rebuilt on every resize; before the first layout both are 0 wide.
     */
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateShader();
    }

    public int getBorderColor() {
        return this.borderColor;
    }

    /**
     * Only the paint colour changes, so a redraw is enough and the shader is not rebuilt.
     */
    public void setBorderColor(int borderColor) {
        if (borderColor == this.borderColor)
            return;
        this.borderColor = borderColor;
        this.borderPaint.setColor(this.borderColor);
        invalidate();
    }

    public int getBorderWidth() {
        return this.borderWidth;
    }

    /**
     * The width moves the inner rect and the shader offset, so the full update runs.
     */
    public void setBorderWidth(int borderWidth) {
        if (borderWidth == this.borderWidth)
            return;
        this.borderWidth = borderWidth;
        updateShader();
    }

    public int getRoundConerRadius() {
        return this.cornerRadius;
    }

    public void setRoundConerRadius(int radius) {
        if (radius == this.cornerRadius)
            return;
        this.cornerRadius = radius;
        updateShader();
    }

    /**
     * Each image setter records the bitmap behind the new image before rebuilding. If that bitmap
     * is null, updateShader returns early and the previous shader stays on the paint.
     */
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        this.sourceBitmap = bitmap;
        updateShader();
    }

    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        this.sourceBitmap = convertToBitmap(drawable);
        updateShader();
    }

    public void setImageResource(int resId) {
        super.setImageResource(resId);
        this.sourceBitmap = convertToBitmap(getDrawable());
        updateShader();
    }

    /**
     * Tries three sources in order: a BitmapDrawable's own bitmap, the bitmap-backed second layer
     * of a TransitionDrawable, and finally rendering the drawable into a new ARGB_8888 bitmap. A
     * ColorDrawable renders into a 1x1 bitmap, which CLAMP stretches over the whole view. A
     * drawable with no intrinsic size makes createBitmap throw IllegalArgumentException; that case
     * and OutOfMemoryError both return null.
     */
    private Bitmap convertToBitmap(Drawable drawable) {
        if (drawable == null)
            return null;
        if (drawable instanceof BitmapDrawable)
            return ((BitmapDrawable) drawable).getBitmap();
        Bitmap bitmap;
        bitmap = extractBitmap(drawable);
        if (bitmap != null)
            return bitmap;
        if (drawable instanceof TransitionDrawable)
            try {
                // Index 1 is the layer the transition fades to, so the end image of the crossfade
                // is used.
                Drawable d = ((TransitionDrawable) drawable).getDrawable(FLAG_ONE);
                if (d instanceof BitmapDrawable)
                    return ((BitmapDrawable) d).getBitmap();
                bitmap = extractBitmap(d);
                if (bitmap != null)
                    return bitmap;
            } catch (Exception e) {
                Log.e(TAG, "Get TransitionDrawable error.", e);
            }
        try {
            if (drawable instanceof ColorDrawable) {
                bitmap = Bitmap.createBitmap(FLAG_ONE, FLAG_ONE,
                        BITMAP_CONFIG);
            } else {
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight(), BITMAP_CONFIG);
            }
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(FLAG_ZERO, FLAG_ZERO, canvas.getWidth(),
                    canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError e) {
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Drawable has no intrinsic size.", e);
        }

        return null;
    }

    private void updateShader() {
        if (!this.initialized) {
            this.pendingUpdate = true;
            return;
        }
        if (null == this.sourceBitmap)
            return;

        // CLAMP on both axes repeats edge pixels over any part of the rect that the scaled bitmap
        // does not cover.
        this.shader = new BitmapShader(this.sourceBitmap, Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP);

        this.bitmapPaint.setAntiAlias(true);
        this.bitmapPaint.setShader(this.shader);

        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setAntiAlias(true);
        this.borderPaint.setColor(this.borderColor);
        this.borderPaint.setStrokeWidth(this.borderWidth);

        this.bitmapHeight = this.sourceBitmap.getHeight();
        this.bitmapWidth = this.sourceBitmap.getWidth();

        this.viewRect.set(FLAG_ZERO, FLAG_ZERO, getWidth(), getHeight());

        this.innerRect.set(this.borderWidth, this.borderWidth, this.viewRect.width() - this.borderWidth, this.viewRect.height() - this.borderWidth);

        updateMatrix();
        invalidate();
    }

    // Scales the bitmap to fill the inner rect (center crop) and centers it inside the border
    private void updateMatrix() {
        this.shaderMatrix.set(null);
        float scale;
        float dx = 0.0F;
        float dy = 0.0F;
        // Compares the aspect ratios without dividing. Example: a 100x100 inner rect and a 200x100
        // bitmap give 200*100 > 100*100, so scale = 100/100 = 1 and dx = (100 - 200) * 0.5 = -50,
        // shifting the bitmap left so its middle column is centred.
        if (this.bitmapWidth * this.innerRect.height() > this.innerRect.width() * this.bitmapHeight) {
            scale = this.innerRect.height() / this.bitmapHeight;
            dx = (this.innerRect.width() - this.bitmapWidth * scale) * 0.5F;
        } else {
            scale = this.innerRect.width() / this.bitmapWidth;
            dy = (this.innerRect.height() - this.bitmapHeight * scale) * 0.5F;
        }

        this.shaderMatrix.setScale(scale, scale);
        // Offsets are rounded to whole pixels by adding 0.5 and truncating, then moved by
        // borderWidth so the image starts inside the border.
        this.shaderMatrix.postTranslate((int) (dx + 0.5F) + this.borderWidth, (int) (dy + 0.5F) + this.borderWidth);
        this.shader.setLocalMatrix(this.shaderMatrix);
    }

    /**
     * Returns a bitmap only for a BitmapDrawable; any other drawable, or null, gives null.
     */
    public Bitmap extractBitmap(Drawable drawable) {
        if (drawable == null)
            return null;
        if ((drawable instanceof BitmapDrawable)) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        return null;
    }
}
