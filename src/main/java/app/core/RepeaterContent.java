package app.core;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

public class RepeaterContent implements
        PathContent,
        DrawingContent,
        ContentNode,
        ContentListener,
        BaseKeyframeAnimation.AnimationListener {
    private final Matrix matrix = new Matrix();
    private final Path path = new Path();

    private final String name;
    private final BaseKeyframeAnimation<Float, Float> copies;
    private final BaseKeyframeAnimation<Float, Float> offset;
    private final AnimatableTransform transform;
    private final com.airbnb.lottie.h lottieDrawable;
    private final com.airbnb.lottie.model.layer.a layer;
    private final boolean hidden;
    private ContentGroup repeater;

    public RepeaterContent(com.airbnb.lottie.h lottieDrawable, com.airbnb.lottie.model.layer.a layer, com.airbnb.lottie.model.content.g repeater) {
        this.lottieDrawable = lottieDrawable;
        this.layer = layer;
        this.name = repeater.a();
        this.hidden = repeater.e();

        copies = repeater.b().a();
        layer.a(copies);
        copies.addUpdateListener(this);

        offset = repeater.c().a();
        layer.a(offset);
        offset.addUpdateListener(this);

        transform = repeater.d().j();
        transform.addAnimationsToLayer(layer);
        transform.addListener(this);
    }

    @Override
    public void absorbContents(ListIterator<Content> contentsIterator) {
        if (repeater != null) {
            // Absorb contents should only be called once.
            return;
        }
        // Rewind to this content, then take every content before it.
        while (contentsIterator.hasPrevious() && contentsIterator.previous() != this) {
        }
        List<Content> contentsAbove = new ArrayList<>();
        while (contentsIterator.hasPrevious()) {
            contentsAbove.add(contentsIterator.previous());
            contentsIterator.remove();
        }
        Collections.reverse(contentsAbove);
        repeater = new ContentGroup(lottieDrawable, layer, "Repeater", hidden, contentsAbove, null);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void onValueChanged() {
        lottieDrawable.invalidateSelf();
    }

    @Override
    public void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {
        repeater.setContents(contentsBefore, contentsAfter);
    }

    @Override
    public Path getPath() {
        Path repeaterContentPath = repeater.getPath();

        path.reset();

        float copies = this.copies.getValue();
        float offset = this.offset.getValue();
        for (int i = (int) copies - 1; i >= 0; i--) {
            matrix.set(transform.getMatrixForRepeater(i + offset));
            path.addPath(repeaterContentPath, matrix);
        }

        return path;
    }

    @Override
    public void draw(Canvas canvas, Matrix parentMatrix, int alpha) {
        float copies = this.copies.getValue();
        float offset = this.offset.getValue();
        float startOpacity = transform.getStartOpacity().getValue() / 100f;
        float endOpacity = transform.getEndOpacity().getValue() / 100f;

        for (int i = (int) copies - 1; i >= 0; i--) {
            matrix.set(parentMatrix);
            matrix.preConcat(transform.getMatrixForRepeater(i + offset));
            float newAlpha = alpha * AnimUtils.lerp(startOpacity, endOpacity, i / copies);
            repeater.draw(canvas, matrix, (int) newAlpha);
        }
    }

    @Override
    public void getBounds(RectF outBounds, Matrix parentMatrix, boolean applyParents) {
        repeater.getBounds(outBounds, parentMatrix, applyParents);
    }

    @Override
    public void resolveKeyPath(com.airbnb.lottie.model.d keyPath, int depth, List<com.airbnb.lottie.model.d> accumulator, com.airbnb.lottie.model.d currentPartialKeyPath) {
        AnimUtils.resolveKeyPath(keyPath, depth, accumulator, currentPartialKeyPath, this);
    }

    @Override
    public <T> void addValueCallback(T property, @Nullable ValueCallback2<T> callback) {
        if (transform.applyValueCallback(property, callback)) {
            return;
        }

        if (property == com.airbnb.lottie.m.q) {
            copies.setValueCallback((ValueCallback2<Float>) callback);
        } else if (property == com.airbnb.lottie.m.r) {
            offset.setValueCallback((ValueCallback2<Float>) callback);
        }
    }
}
