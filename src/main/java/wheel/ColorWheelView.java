/*
 * Shows a square wheel of colour dots and lets a touch pick one. A renderer lays the dots out for
 * the current width and density, and draws them dimmed by the linked lightness bar's value. A
 * touch stores the nearest dot and its full-lightness colour, then hands that colour to the linked
 * bars as their base. getSelectedColor applies the lightness bar and then the alpha bar to the
 * stored colour.
 */
package wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import colorbars.AlphaBar;
import colorbars.LightnessBar;

import renderer.WheelRenderer;

/**
 * A square colour wheel: a touch selects the colour of the nearest dot, and the linked bars set
 * its lightness and alpha.
 */
public final class ColorWheelView extends View {
    public Integer[] initialColors;

    public int selectedIndex;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private WheelRenderer renderer;

    /**
     * Passed to the renderer's layout and also sizes the selection ring, whose radius is width / 4
     * / density: a 400 px wide view at 8 gets a 12.5 px ring.
     */
    private int density = 8;

    private int selectedColor = Color.WHITE;

    /**
     * Holds the touched dot's x at index 0 and y at index 1. It stays null until the first hit, so
     * no ring is drawn before then.
     */
    private float[] selectedDot;

    private boolean showBorder;

    private LightnessBar lightnessBar;

    private AlphaBar alphaBar;

    public ColorWheelView(final Context context) {
        super(context);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.GRAY);
        // Two density-independent pixels turned into pixels, so 4 px on a screen with density 2.
        linePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setRenderer(final WheelRenderer renderer) {
        this.renderer = renderer;
        layoutDots();
    }

    public void setDensity(final int density) {
        this.density = density;
        layoutDots();
    }

    public void setShowBorder(final boolean showBorder) {
        this.showBorder = showBorder;
        invalidate();
    }

    public void setLightnessSlider(final LightnessBar bar) {
        lightnessBar = bar;
        // The bar keeps a reference back to this wheel.
        bar.wheel = this;
    }

    public void setAlphaSlider(final AlphaBar bar) {
        alphaBar = bar;
        bar.wheel = this;
    }

    /** Selects the colour; with updateBars, the linked bars show it and take its lightness and alpha. */
    public void setSelectedColor(final int color, final boolean updateBars) {
        selectedColor = color;
        // When updateBars is false, the bars keep what they show.
        if (updateBars && lightnessBar != null) {
            lightnessBar.setColor(color);
        }
        if (updateBars && alphaBar != null) {
            alphaBar.setColor(color);
        }
        invalidate();
    }

    /** The selected colour with the bars' lightness and alpha. */
    public int getSelectedColor() {
        int color = selectedColor;
        if (lightnessBar != null) {
            color = lightnessBar.apply(color);
        }
        if (alphaBar != null) {
            color = alphaBar.apply(color);
        }
        return color;
    }

    private void layoutDots() {
        if (renderer != null) {
            // getWidth is 0 before the first layout. onSizeChanged runs this again once the real
            // width is known.
            renderer.layout(getWidth(), density);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int size = MeasureSpec.getSize(widthMeasureSpec);
        // The height spec is ignored, so the view is always as tall as it is wide.
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        layoutDots();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        if (renderer != null) {
            renderer.draw(canvas, lightnessBar == null ? 1f : lightnessBar.value);
        }
        if (showBorder) {
            // The radius is inset by the stroke width so the ring stays inside the view's bounds.
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, getWidth() / 2f - linePaint.getStrokeWidth(), linePaint);
        }
        if (selectedDot != null) {
            canvas.drawCircle(selectedDot[0], selectedDot[1], getWidth() / 4f / density, linePaint);
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        final float[] dot = renderer == null ? null : renderer.nearest(event.getX(), event.getY());
        if (dot == null) {
            // Returning false leaves the event unconsumed, so Android sends no further events of
            // that gesture to this view.
            return false;
        }
        selectedDot = dot;
        // The colour is kept at lightness 1. The lightness bar is applied only when the colour is
        // read back.
        selectedColor = WheelRenderer.colorOf(dot, 1f);
        // The bars show the dot's colour and keep their lightness and alpha.
        if (lightnessBar != null) {
            lightnessBar.setBaseColor(selectedColor);
        }
        if (alphaBar != null) {
            alphaBar.setBaseColor(selectedColor);
        }
        invalidate();
        return true;
    }
}
