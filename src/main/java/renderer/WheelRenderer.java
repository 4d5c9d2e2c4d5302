package renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays a colour wheel out as rings of dots, hue by angle and saturation by the distance from the
 * centre, and draws them at a given lightness.
 */
public final class WheelRenderer {
    /** One entry a dot: x, y, hue and saturation. */
    public final List<float[]> dots = new ArrayList<>();

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float dotRadius;

    /** Places density rings of dots in a square of side size. */
    public void layout(final float size, final int density) {
        dots.clear();
        final float ringStep = size / 2f / density;
        dotRadius = ringStep / 2f;
        for (int ring = 0; ring < density; ring++) {
            // As many dots as fit the ring's circumference, 2 * PI * ring steps long.
            final int count = Math.max(1, (int) (2 * Math.PI * ring));
            for (int i = 0; i < count; i++) {
                final double angle = 2 * Math.PI * i / count;
                dots.add(new float[]{size / 2f + ring * ringStep * (float) Math.cos(angle),
                        size / 2f + ring * ringStep * (float) Math.sin(angle),
                        (float) Math.toDegrees(angle), ring / (float) Math.max(1, density - 1)});
            }
        }
    }

    public void draw(final Canvas canvas, final float lightness) {
        for (final float[] dot : dots) {
            paint.setColor(colorOf(dot, lightness));
            canvas.drawCircle(dot[0], dot[1], dotRadius, paint);
        }
    }

    /** The dot nearest (x, y), or null before layout. */
    public float[] nearest(final float x, final float y) {
        float[] nearest = null;
        float best = Float.MAX_VALUE;
        for (final float[] dot : dots) {
            final float distance = (dot[0] - x) * (dot[0] - x) + (dot[1] - y) * (dot[1] - y);
            if (distance < best) {
                best = distance;
                nearest = dot;
            }
        }
        return nearest;
    }

    public static int colorOf(final float[] dot, final float lightness) {
        return Color.HSVToColor(new float[]{dot[2], dot[3], lightness});
    }
}
