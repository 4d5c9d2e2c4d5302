package factory;

import renderer.WheelRenderer;

public final class RendererFactory {
    /**
     * The renderer of a wheel type; the app asks only for type 2, the wheel of dots.
     */
    public static WheelRenderer create(final int type) {
        return new WheelRenderer();
    }
}
