/*
 * Names the point of an image that stays fixed on its panel, and maps each anchor to its mirror
 * through the centre.
 */
package com.syrobex.lib.rendering;

/**
 * The point of the image that stays fixed on the panel: the centre, an edge or a corner.
 */
public enum AnchorPoint {
    Center, Top, Bottom, Left, Right, TopLeft, TopRight, BottomLeft, BottomRight;

    /**
     * The anchor on the other side of the centre: Left gives Right, TopLeft gives BottomRight.
     */
    public static AnchorPoint getOpposite(AnchorPoint anchorPoint) {
        switch (anchorPoint) {
        case Top:
            return Bottom;
        case Bottom:
            return Top;
        case Left:
            return Right;
        case Right:
            return Left;
        case TopLeft:
            return BottomRight;
        case TopRight:
            return BottomLeft;
        case BottomLeft:
            return TopRight;
        case BottomRight:
            return TopLeft;
        // Only Center reaches the default, so it maps to itself. A null argument throws
        // NullPointerException at the switch.
        default:
            return Center;
        }
    }
}
