/*
 * Provides a Lottie shape's path for drawing and caches it until the shape's path animation or a
 * linked trim path reports a change. The constructor listens to the path animation taken from the
 * shape. setContents links the earlier simultaneous trim paths to the merger and listens to them
 * as well. getPath rebuilds only after a change: it copies the animated path, forces even-odd fill
 * and applies the trims.
 */
package app.core;

import android.graphics.Path;

import com.airbnb.lottie.model.content.ShapeTrimPath;

import java.util.List;

public class TrimPathContent implements ContentListener, BaseKeyframeAnimation.AnimationListener {
    private final String name;
    private final boolean hidden;
    private final com.airbnb.lottie.h drawable;
    private final BaseKeyframeAnimation<?, Path> pathAnimation;

    /**
     * True means the path holds a current result; change notifications set it back to false.
     */
    private boolean dirty;

    private final Path path = new Path();
    private PathMerger trimmer = new PathMerger();

    public TrimPathContent(com.airbnb.lottie.h drawable, com.airbnb.lottie.model.layer.a layer,
                           com.airbnb.lottie.model.content.k shape) {
        this.name = shape.a();
        this.hidden = shape.c();
        this.drawable = drawable;
        this.pathAnimation = shape.b().a();
        layer.a(pathAnimation);
        pathAnimation.addUpdateListener(this);
    }

    @Override
    public void onValueChanged() {
        invalidatePath();
    }

    private void invalidatePath() {
        // The flag is cleared before invalidateSelf, so the redraw this triggers recomputes the
        // path.
        dirty = false;
        drawable.invalidateSelf();
    }

    @Override
    public void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {
        for (int i = 0; i < contentsBefore.size(); i++) {
            Content an = contentsBefore.get(i);
            if (an instanceof TrimPathContent2) {
                TrimPathContent2 tp = (TrimPathContent2) an;
                // Only SIMULTANEOUSLY trim paths from contentsBefore are merged; other trim types
                // and contentsAfter are ignored.
                if (tp.getType() == ShapeTrimPath.Type.SIMULTANEOUSLY) {
                    trimmer.addTrimPath(tp);
                    tp.addListener(this);
                }
            }
        }
    }

    @Override
    public Path getPath() {
        if (dirty) {
            return path;
        }

        path.reset();

        // A hidden shape yields an empty path, which is still cached.
        if (hidden) {
            dirty = true;
            return path;
        }

        path.set(pathAnimation.getValue());
        // The even-odd fill type is forced after the copy, so overlapping subpaths leave holes.
        path.setFillType(Path.FillType.EVEN_ODD);
        trimmer.apply(path);

        dirty = true;
        return path;
    }

    @Override
    public String getName() {
        return name;
    }
}
