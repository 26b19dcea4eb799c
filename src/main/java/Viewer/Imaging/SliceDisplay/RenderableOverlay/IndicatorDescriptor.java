/*
 * Holds an indicator's text, an optional color, an overlay hint and an opacity in final fields.
 * The shorter constructors chain into the four-argument one, filling in a null color and an alpha
 * of 1.0f when those are left out.
 */
package Viewer.Imaging.SliceDisplay.RenderableOverlay;

import java.awt.Color;

/**
 * Provides all the details of the status indicator as a value object instead of just a
 * character string.
 */
public class IndicatorDescriptor {

    private final String text;
    /**
     * Null when built through a constructor without a color argument, so readers must allow for
     * that.
     */
    private final Color color;
    private final OverlayHint hint;
    /**
     * Defaults to 1.0f through the constructors that take no alpha; no range is checked.
     */
    private final float alpha;

    public IndicatorDescriptor(String text, OverlayHint hint) {
        this(text, null, hint);
    }

    public IndicatorDescriptor(String text, Color color, OverlayHint hint) {
        this(text, color, hint, 1.0f);
    }

    public IndicatorDescriptor(String text, OverlayHint hint, float alpha) {
        this(text, null, hint, alpha);
    }

    public IndicatorDescriptor(String text, Color color, OverlayHint hint, float alpha) {
        this.text = text;
        this.color = color;
        this.hint = hint;
        this.alpha = alpha;
    }

    public String getText() {
        return text;
    }

    public Color getColor() {
        return color;
    }

    public OverlayHint getHint() {
        return hint;
    }

    public float getAlpha() {
        return alpha;
    }

}
