/*
 * Builds a rounded-rectangle outline from three animated values: position as the centre, size, and
 * corner radius. It caches the outline as a Path. Each animation reports changes through
 * onValueChanged, which marks the cache stale and asks the drawable to redraw, and the next
 * getPath call rebuilds the outline. Trim paths of the simultaneous type found among the preceding
 * contents are collected in setContents and applied on every rebuild.
 */
package app.core;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.support.annotation.Nullable;

import com.airbnb.lottie.model.content.ShapeTrimPath;

import java.util.List;

/**
 * 圆角矩形~~~
 */
public class RoundRectContent implements ContentNode, ContentListener, BaseKeyframeAnimation.AnimationListener {
    private final String name;
    private final boolean hidden;
    private final com.airbnb.lottie.h drawable;
    private final BaseKeyframeAnimation<?, PointF> position;
    private final BaseKeyframeAnimation<?, PointF> size;
    private final BaseKeyframeAnimation<?, Float> cornerRadius;

    private final RectF rect = new RectF();
    private final Path path = new Path();
    /**
     * True means path already holds the current outline; invalidate sets it false and getPath sets
     * it true after rebuilding.
     */
    private boolean pathDirty;
    private PathMerger pathMerger = new PathMerger();

    public RoundRectContent(com.airbnb.lottie.h lottieDrawable, com.airbnb.lottie.model.layer.a layer, com.airbnb.lottie.model.content.f roundedRectangle) {
        name = roundedRectangle.a();
        hidden = roundedRectangle.e();
        drawable = lottieDrawable;
        position = roundedRectangle.d().a();
        size = roundedRectangle.c().a();
        cornerRadius = roundedRectangle.b().a();
        // Each animation is handed to layer.a and then gets this object as update listener, so any
        // value change reaches onValueChanged.
        layer.a(position);
        layer.a(size);
        layer.a(cornerRadius);

        position.addUpdateListener(this);
        size.addUpdateListener(this);
        cornerRadius.addUpdateListener(this);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void onValueChanged() {
        invalidate();
    }

    private void invalidate() {
        pathDirty = false;
        drawable.invalidateSelf();
    }

    @Override
    public void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {
        // Only earlier contents are scanned, and only trim paths of the simultaneous type are
        // merged; this object also registers itself as a listener on each one it keeps.
        for (int i = 0; i < contentsBefore.size(); i++) {
            Content content = contentsBefore.get(i);
            if (content instanceof TrimPathContent2) {
                TrimPathContent2 trimPath = (TrimPathContent2) content;
                if (trimPath.getType() == ShapeTrimPath.Type.SIMULTANEOUSLY) {
                    pathMerger.addTrimPath(trimPath);
                    trimPath.addListener(this);
                }
            }
        }
    }

    @Override
    public Path getPath() {
        if (pathDirty) {
            return path;
        }

        path.reset();
        // A hidden shape yields an empty path, which is still cached until the next change.
        if (hidden) {
            pathDirty = true;
            return path;
        }

        PointF size = this.size.getValue();
        float halfWidth = size.x / 2f;
        float halfHeight = size.y / 2f;
        // A null radius animation means square corners.
        float radius = cornerRadius == null ? 0f : ((FloatKeyframe) cornerRadius).getFloatValue();
        // Radius is capped at half the shorter side: size 100 by 40 gives halves 50 and 20, so a
        // radius of 30 becomes 20 and the short sides turn fully round.
        float maxRadius = Math.min(halfWidth, halfHeight);
        if (radius > maxRadius) {
            radius = maxRadius;
        }

        // Draw the rectangle top right of center.
        PointF position = this.position.getValue();
        // Starts on the right edge just below the top corner; with y growing downward the outline
        // runs down the right side, left along the bottom, up the left side and right along the
        // top.
        path.moveTo(position.x + halfWidth, position.y - halfHeight + radius);
        path.lineTo(position.x + halfWidth, position.y + halfHeight - radius);
        // Each corner arc is a 90-degree sweep inside a 2r by 2r box in that corner; with radius 0
        // the arcs are skipped and the lines meet at sharp corners.
        if (radius > 0) {
            rect.set(position.x + halfWidth - 2 * radius,
                    position.y + halfHeight - 2 * radius, position.x + halfWidth,
                    position.y + halfHeight);
            path.arcTo(rect, 0, 90, false);
        }

        // Draw the rectangle bottom center.
        path.lineTo(position.x - halfWidth + radius, position.y + halfHeight);
        if (radius > 0) {
            rect.set(position.x - halfWidth, position.y + halfHeight - 2 * radius,
                    position.x - halfWidth + 2 * radius, position.y + halfHeight);
            path.arcTo(rect, 90, 90, false);
        }

        // Draw the rectangle left of center.
        path.lineTo(position.x - halfWidth, position.y - halfHeight + radius);
        if (radius > 0) {
            rect.set(position.x - halfWidth, position.y - halfHeight,
                    position.x - halfWidth + 2 * radius, position.y - halfHeight + 2 * radius);
            path.arcTo(rect, 180, 90, false);
        }

        // Draw the rectangle top center.
        path.lineTo(position.x + halfWidth - radius, position.y - halfHeight);
        if (radius > 0) {
            rect.set(position.x + halfWidth - 2 * radius, position.y - halfHeight,
                    position.x + halfWidth, position.y - halfHeight + 2 * radius);
            path.arcTo(rect, 270, 90, false);
        }
        path.close();

        // Trim paths are applied before the result is cached, so the cached path is already
        // trimmed.
        pathMerger.apply(path);
        pathDirty = true;
        return path;
    }

    @Override
    public void resolveKeyPath(com.airbnb.lottie.model.d keyPath, int depth, List<com.airbnb.lottie.model.d> accumulator, com.airbnb.lottie.model.d currentPartialKeyPath) {
        KeyPathUtils.resolveKeyPath(keyPath, depth, accumulator, currentPartialKeyPath, this);
    }

    @Override
    public <T> void addValueCallback(T property, @Nullable ValueCallback2<T> callback) {
        // Routes a value callback to the matching animation by comparing the property against
        // three keys; any other property is ignored.
        if (property == com.airbnb.lottie.m.h) {
            size.setValueCallback((ValueCallback2<PointF>) callback);
        } else if (property == com.airbnb.lottie.m.j) {
            position.setValueCallback((ValueCallback2<PointF>) callback);
        } else if (property == com.airbnb.lottie.m.i) {
            cornerRadius.setValueCallback((ValueCallback2<Float>) callback);
        }
    }
}
