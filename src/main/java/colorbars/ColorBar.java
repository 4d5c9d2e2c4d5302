package colorbars;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar whose handle sets one channel of the wheel's colour, from 0 at the left to 1 at the right.
 */
public abstract class ColorBar extends View {
    public float value = 1f;

    /** The wheel this bar is linked to, redrawn while the bar is dragged. */
    public View wheel;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int color = Color.WHITE;

    private boolean showBorder;

    protected ColorBar(final Context context) {
        super(context);
    }

    /** Shows this colour, with the handle at the colour's own value. */
    public void setColor(final int color) {
        this.value = valueOf(color);
        setBaseColor(color);
    }

    /** Shows this colour and leaves the handle where it is. */
    public void setBaseColor(final int color) {
        this.color = color;
        invalidate();
    }

    public void setShowBorder(final boolean showBorder) {
        this.showBorder = showBorder;
        invalidate();
    }

    /** The colour with this bar's channel set to its value. */
    public int apply(final int color) {
        return withValue(color, value);
    }

    protected abstract float valueOf(int color);

    protected abstract int withValue(int color, float value);

    @Override
    protected void onDraw(final Canvas canvas) {
        final float width = getWidth();
        final float height = getHeight();
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(new LinearGradient(0, 0, width, 0, withValue(color, 0f), withValue(color, 1f),
                Shader.TileMode.CLAMP));
        canvas.drawRect(0, height / 4, width, height * 3 / 4, paint);
        paint.setShader(null);
        paint.setColor(apply(color));
        canvas.drawCircle(value * width, height / 2, height / 3, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GRAY);
        canvas.drawCircle(value * width, height / 2, height / 3, paint);
        if (showBorder) {
            canvas.drawRect(0, height / 4, width, height * 3 / 4, paint);
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        value = Math.max(0f, Math.min(1f, event.getX() / getWidth()));
        invalidate();
        if (wheel != null) {
            wheel.invalidate();
        }
        return true;
    }
}
