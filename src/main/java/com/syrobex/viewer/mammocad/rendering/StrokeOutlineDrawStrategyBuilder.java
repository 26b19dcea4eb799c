/*
 * Collects the six settings of a StrokeOutlineDrawStrategy through chained setters, each returning
 * this builder, and passes them to the strategy's constructor in build().
 */
package com.syrobex.viewer.mammocad.rendering;

import java.awt.Color;

public class StrokeOutlineDrawStrategyBuilder {

    /**
     * Any field left unset keeps its Java default: null colours, zero widths, and 0 for cap and
     * join, which BasicStroke reads as CAP_BUTT and JOIN_MITER.
     */
    private Color innerColor;
    private Color outerColor;
    private float innerWidth;
    private float outerWidth;
    private int capStyle;
    private int joinStyle;

    public StrokeOutlineDrawStrategyBuilder setInnerColor(Color innerColor) {
        this.innerColor = innerColor;
        return this;
    }

    public StrokeOutlineDrawStrategyBuilder setOuterColor(Color outerColor) {
        this.outerColor = outerColor;
        return this;
    }

    public StrokeOutlineDrawStrategyBuilder setInnerWidth(float innerWidth) {
        this.innerWidth = innerWidth;
        return this;
    }

    public StrokeOutlineDrawStrategyBuilder setOuterWidth(float outerWidth) {
        this.outerWidth = outerWidth;
        return this;
    }

    public StrokeOutlineDrawStrategyBuilder setCapStyle(int capStyle) {
        this.capStyle = capStyle;
        return this;
    }

    public StrokeOutlineDrawStrategyBuilder setJoinStyle(int joinStyle) {
        this.joinStyle = joinStyle;
        return this;
    }

    /**
     * Each call makes a new strategy from the current values, so one builder can produce several
     * strategies. Cap and join values are checked only when draw creates a BasicStroke, not here.
     */
    public StrokeOutlineDrawStrategy build() {
        return new StrokeOutlineDrawStrategy(
                this.innerColor,
                this.outerColor,
                this.innerWidth,
                this.outerWidth,
                this.capStyle,
                this.joinStyle
        );
    }
}
