/*
 * Builds the Android Path for an animated Lottie star or polygon shape and caches it until an
 * animation value changes. The constructor collects the shape's keyframe animations.
 * onValueChanged, the AnimationListener callback, clears pathValid and calls invalidateSelf on
 * lottieDrawable. The next getPath then rebuilds the geometry around the origin and shifts it to
 * the animated position. setValueCallback routes a property to the matching animation.
 */
package app.core;

import android.graphics.Path;
import android.graphics.PointF;
import android.support.annotation.Nullable;

import com.airbnb.lottie.model.content.PolystarShape;
import com.airbnb.lottie.model.content.ShapeTrimPath;

import java.util.List;

public class PolystarContent implements ContentNode, ContentGroup.ContentListener, BaseKeyframeAnimation.AnimationListener {
    // Control point scale for rounded star corners
    private static final float STAR_MAGIC_NUMBER = 0.47829f;
    // Control point scale for rounded polygon corners
    private static final float POLYGON_MAGIC_NUMBER = 0.25f;

    private final com.airbnb.lottie.h lottieDrawable;
    private final String name;
    private final PolystarShape.Type type;

    private final BaseKeyframeAnimation<?, Float> pointsAnimation;
    private final BaseKeyframeAnimation<?, PointF> positionAnimation;
    private final BaseKeyframeAnimation<?, Float> rotationAnimation;
    /**
     * Set only for STAR shapes; it is null for POLYGON, which has a single radius.
     */
    @Nullable
    private final BaseKeyframeAnimation<?, Float> innerRadiusAnimation;
    private final BaseKeyframeAnimation<?, Float> outerRadiusAnimation;
    @Nullable
    private final BaseKeyframeAnimation<?, Float> innerRoundednessAnimation;
    private final BaseKeyframeAnimation<?, Float> outerRoundednessAnimation;
    private final boolean hidden;

    private final Path path = new Path();
    private PathMerger pathMerger = new PathMerger();

    /**
     * False after any animation change, and getPath rebuilds only while it is false.
     */
    private boolean pathValid;

    public PolystarContent(com.airbnb.lottie.h lottieDrawable, com.airbnb.lottie.model.layer.a layer, PolystarShape polystarShape) {
        this.lottieDrawable = lottieDrawable;
        name = polystarShape.a();
        type = polystarShape.b();
        hidden = polystarShape.j();
        pointsAnimation = polystarShape.c().a();
        positionAnimation = polystarShape.d().a();
        rotationAnimation = polystarShape.e().a();
        outerRadiusAnimation = polystarShape.g().a();
        outerRoundednessAnimation = polystarShape.i().a();

        // Inner radius and roundedness apply only to stars, so polygons leave them null; every
        // later use either checks for null or runs only for STAR.
        if (type == PolystarShape.Type.STAR) {
            innerRadiusAnimation = polystarShape.f().a();
            innerRoundednessAnimation = polystarShape.h().a();
        } else {
            innerRadiusAnimation = null;
            innerRoundednessAnimation = null;
        }

        layer.a(pointsAnimation);
        layer.a(positionAnimation);
        layer.a(rotationAnimation);
        layer.a(outerRadiusAnimation);
        layer.a(outerRoundednessAnimation);
        // The same STAR-only rule guards this step and the next, which would otherwise receive the
        // null inner animations.
        if (type == PolystarShape.Type.STAR) {
            layer.a(innerRadiusAnimation);
            layer.a(innerRoundednessAnimation);
        }

        pointsAnimation.a(this);
        positionAnimation.a(this);
        rotationAnimation.a(this);
        outerRadiusAnimation.a(this);
        outerRoundednessAnimation.a(this);
        if (type == PolystarShape.Type.STAR) {
            innerRadiusAnimation.a(this);
            innerRoundednessAnimation.a(this);
        }
    }

    @Override
    public void onValueChanged() {
        invalidatePath();
    }

    /**
     * Only marks the cache stale. The geometry is rebuilt lazily on the next getPath, so several
     * value changes before one draw lead to one rebuild.
     */
    private void invalidatePath() {
        pathValid = false;
        lottieDrawable.invalidateSelf();
    }

    @Override
    public void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {
        // Only trim paths in contentsBefore whose c() is SIMULTANEOUSLY are taken; other contents
        // and all of contentsAfter are ignored.
        for (int i = 0; i < contentsBefore.size(); i++) {
            Content content = contentsBefore.get(i);
            if (content instanceof TrimPathContent2) {
                TrimPathContent2 trimPath = (TrimPathContent2) content;
                if (trimPath.c() == ShapeTrimPath.Type.SIMULTANEOUSLY) {
                    pathMerger.a(trimPath);
                    trimPath.a(this);
                }
            }
        }
    }

    @Override
    public Path getPath() {
        if (pathValid) {
            return path;
        }

        // The same Path object is cleared and refilled rather than replaced, so a caller holding
        // an earlier return sees the new geometry.
        path.reset();

        // A hidden shape yields an empty path that is still marked valid, so it stays empty until
        // a value changes.
        if (hidden) {
            pathValid = true;
            return path;
        }

        switch (type) {
            case STAR:
                createStarPath();
                break;
            case POLYGON:
                createPolygonPath();
                break;
        }
        path.close();
        pathMerger.a(path);
        pathValid = true;
        return path;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Walks around the origin, placing alternating outer and inner vertices half a point's angle
     * apart, starting at the top (rotation minus 90 degrees). With 5 points, anglePerPoint is 72
     * degrees and halfPerPoint is 36. The path starts on the outer radius at -90, and the ten
     * segments land at -54 (inner), -18 (outer) and so on, reaching 270, which is the start.
     */
    private void createStarPath() {
        float points = pointsAnimation.g();
        double currentAngle = (rotationAnimation == null ? 0.0 : rotationAnimation.g()) - 90.0;
        currentAngle = Math.toRadians(currentAngle);
        // adjust current angle for partial points
        float anglePerPoint = (float) (2.0 * Math.PI / (double) points);
        float halfPerPoint = anglePerPoint / 2.0f;
        // A fractional count such as 5.5 gives partialPointAmount 0.5. The start angle then moves
        // forward by halfPerPoint times 0.5, and the start vertex lies halfway between the inner
        // and outer radius, forming a shorter partial point.
        float partialPointAmount = points - (int) points;
        if (partialPointAmount != 0) {
            currentAngle += halfPerPoint * (1f - partialPointAmount);
        }

        float outerRadius = outerRadiusAnimation.g();
        // No null check is needed here, because getPath calls this method only for STAR, where the
        // inner animations are set.
        float innerRadius = innerRadiusAnimation.g();
        // Roundedness arrives as a percentage, so 50 becomes 0.5.
        float innerRoundedness = innerRoundednessAnimation != null ? innerRoundednessAnimation.g() / 100f : 0f;
        float outerRoundedness = outerRoundednessAnimation != null ? outerRoundednessAnimation.g() / 100f : 0f;

        float x;
        float y;
        float partialPointRadius;

        if (partialPointAmount != 0) {
            partialPointRadius = innerRadius + partialPointAmount * (outerRadius - innerRadius);
            x = (float) (partialPointRadius * Math.cos(currentAngle));
            y = (float) (partialPointRadius * Math.sin(currentAngle));
            path.moveTo(x, y);
            currentAngle += anglePerPoint * partialPointAmount / 2f;
        } else {
            x = (float) (outerRadius * Math.cos(currentAngle));
            y = (float) (outerRadius * Math.sin(currentAngle));
            path.moveTo(x, y);
            currentAngle += halfPerPoint;
            partialPointRadius = 0;
        }

        boolean longSegment = false;
        // Two segments per point, with the count rounded up: 5 points give 10 segments and 5.5
        // points give 12.
        double numPoints = Math.ceil(points) * 2;
        for (int i = 0; i < numPoints; i++) {
            float radius = longSegment ? outerRadius : innerRadius;
            float dTheta = halfPerPoint;
            // For a partial star, the second-to-last step uses the shortened partial angle and the
            // last segment ends at partialPointRadius. With 5.5 points, the twelfth vertex lands
            // exactly one full turn after the start vertex.
            if (partialPointRadius != 0 && i == numPoints - 2) {
                dTheta = anglePerPoint * partialPointAmount / 2f;
            }
            if (partialPointRadius != 0 && i == numPoints - 1) {
                radius = partialPointRadius;
            }
            float previousX = x;
            float previousY = y;
            x = (float) (radius * Math.cos(currentAngle));
            y = (float) (radius * Math.sin(currentAngle));

            // With any roundedness, each segment becomes a cubic whose control points lie
            // perpendicular to the radius at both ends. cp1 belongs to the vertex being left and
            // cp2 to the vertex reached, so their radius and roundedness swap as longSegment
            // flips.
            if (innerRoundedness != 0 || outerRoundedness != 0) {
                float cp1Theta = (float) (Math.atan2(previousY, previousX) - Math.PI / 2f);
                float cp1Dx = (float) Math.cos(cp1Theta);
                float cp1Dy = (float) Math.sin(cp1Theta);

                float cp2Theta = (float) (Math.atan2(y, x) - Math.PI / 2f);
                float cp2Dx = (float) Math.cos(cp2Theta);
                float cp2Dy = (float) Math.sin(cp2Theta);

                float cp1Roundedness = longSegment ? innerRoundedness : outerRoundedness;
                float cp2Roundedness = longSegment ? outerRoundedness : innerRoundedness;
                float cp1Radius = longSegment ? innerRadius : outerRadius;
                float cp2Radius = longSegment ? outerRadius : innerRadius;

                // The control distance is radius times roundedness times STAR_MAGIC_NUMBER, so
                // radius 100 at roundedness 0.5 puts a control point about 23.9 units from its
                // vertex.
                float cp1x = cp1Radius * cp1Roundedness * STAR_MAGIC_NUMBER * cp1Dx;
                float cp1y = cp1Radius * cp1Roundedness * STAR_MAGIC_NUMBER * cp1Dy;
                float cp2x = cp2Radius * cp2Roundedness * STAR_MAGIC_NUMBER * cp2Dx;
                float cp2y = cp2Radius * cp2Roundedness * STAR_MAGIC_NUMBER * cp2Dy;

                // On a partial star, the first and last segments touch the partial vertex, so that
                // vertex's control point is also scaled down by partialPointAmount.
                if (partialPointAmount != 0) {
                    if (i == 0) {
                        cp1x *= partialPointAmount;
                        cp1y *= partialPointAmount;
                    } else if (i == numPoints - 1) {
                        cp2x *= partialPointAmount;
                        cp2y *= partialPointAmount;
                    }
                }

                path.cubicTo(
                        previousX - cp1x, previousY - cp1y,
                        x + cp2x, y + cp2y,
                        x, y
                );
            } else {
                path.lineTo(x, y);
            }

            currentAngle += dTheta;
            longSegment = !longSegment;
        }

        PointF position = positionAnimation.g();
        // Geometry is built around the origin and moved to the animated position only at the end,
        // so rotation and radius are computed independently of the offset.
        path.offset(position.x, position.y);
        path.close();

    }

    /**
     * Places floor(points) vertices evenly on one radius, starting at the top. 6 points give
     * 60-degree steps, with vertices at -30, 30 and so on, and the sixth lands back on the start
     * at 270 degrees. A fractional count such as 6.7 draws a hexagon.
     */
    private void createPolygonPath() {
        int numPoints = (int) Math.floor(pointsAnimation.g());
        double currentAngle = (rotationAnimation == null ? 0.0 : rotationAnimation.g()) - 90.0;
        currentAngle = Math.toRadians(currentAngle);

        float roundedness = outerRoundednessAnimation.g() / 100f;
        float radius = outerRadiusAnimation.g();

        float x;
        float y;

        x = (float) (radius * Math.cos(currentAngle));
        y = (float) (radius * Math.sin(currentAngle));
        path.moveTo(x, y);
        double angleIncrement = (float) (2.0 * Math.PI / (double) numPoints);
        currentAngle += angleIncrement;

        int numPointsCeil = (int) Math.ceil(numPoints);
        for (int i = 0; i < numPointsCeil; i++) {
            float previousX = x;
            float previousY = y;
            x = (float) (radius * Math.cos(currentAngle));
            y = (float) (radius * Math.sin(currentAngle));

            if (roundedness != 0) {
                float cp1Theta = (float) (Math.atan2(previousY, previousX) - Math.PI / 2f);
                float cp1Dx = (float) Math.cos(cp1Theta);
                float cp1Dy = (float) Math.sin(cp1Theta);

                float cp2Theta = (float) (Math.atan2(y, x) - Math.PI / 2f);
                float cp2Dx = (float) Math.cos(cp2Theta);
                float cp2Dy = (float) Math.sin(cp2Theta);

                // Every control point uses the same radius, so with radius 100 and roundedness 1
                // each sits 25 units from its vertex.
                float cp1x = radius * roundedness * POLYGON_MAGIC_NUMBER * cp1Dx;
                float cp1y = radius * roundedness * POLYGON_MAGIC_NUMBER * cp1Dy;
                float cp2x = radius * roundedness * POLYGON_MAGIC_NUMBER * cp2Dx;
                float cp2y = radius * roundedness * POLYGON_MAGIC_NUMBER * cp2Dy;

                path.cubicTo(
                        previousX - cp1x, previousY - cp1y,
                        x + cp2x, y + cp2y,
                        x, y
                );
            } else {
                path.lineTo(x, y);
            }

            currentAngle += angleIncrement;
        }

        PointF position = positionAnimation.g();
        path.offset(position.x, position.y);
        path.close();
    }

    @Override
    public void resolveKeyPath(com.airbnb.lottie.model.d keyPath, int depth, List<com.airbnb.lottie.model.d> accumulator, com.airbnb.lottie.model.d currentPartialKeyPath) {
        KeyPathResolver.resolveKeyPath(keyPath, depth, accumulator, currentPartialKeyPath, this);
    }

    /**
     * The property is matched by identity against fields of com.airbnb.lottie.m. The inner radius
     * and inner roundedness branches also require the animation to exist, so on a polygon those
     * properties fall through and are ignored.
     */
    @Override
    public <T> void setValueCallback(T property, @Nullable ValueCallback2<T> callback) {
        if (property == com.airbnb.lottie.m.s) {
            pointsAnimation.a((ValueCallback2<Float>) callback);
        } else if (property == com.airbnb.lottie.m.t) {
            rotationAnimation.a((ValueCallback2<Float>) callback);
        } else if (property == com.airbnb.lottie.m.j) {
            positionAnimation.a((ValueCallback2<PointF>) callback);
        } else if (property == com.airbnb.lottie.m.u && innerRadiusAnimation != null) {
            innerRadiusAnimation.a((ValueCallback2<Float>) callback);
        } else if (property == com.airbnb.lottie.m.v) {
            outerRadiusAnimation.a((ValueCallback2<Float>) callback);
        } else if (property == com.airbnb.lottie.m.w && innerRoundednessAnimation != null) {
            innerRoundednessAnimation.a((ValueCallback2<Float>) callback);
        } else if (property == com.airbnb.lottie.m.x) {
            outerRoundednessAnimation.a((ValueCallback2<Float>) callback);
        }
    }
}
