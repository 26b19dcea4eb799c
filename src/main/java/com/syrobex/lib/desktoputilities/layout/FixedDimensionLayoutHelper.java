/*
 * Queried by FixedDimensionLayout on every size request and layout pass, never cached there, so a
 * change shows at the next revalidation.
 */
package com.syrobex.lib.desktoputilities.layout;

/**
 * Tells a {@link FixedDimensionLayout} the size its container asks for and which components keep
 * that size and the container's top left corner.
 */
public interface FixedDimensionLayoutHelper {

    /**
     * The position is the index among all the container's components, visible or not.
     */
    boolean isPositionFixed(int componentPosition);

    boolean isDimensionFixed(int componentPosition);

    float getPreferredHeight();

    float getPreferredWidth();
}
