/*
 * Holds a fixed zoom percentage and renders it for display, e.g. 150 becomes "150%".
 */
package com.syrobex.lib.desktoputilities.editor;

public class TextSize {

    private final int mZoomPercentage;

    public TextSize(int zoomPercentage) {
        mZoomPercentage = zoomPercentage;
    }

    public String getDisplayString() {
        return getPercentage() + "%";
    }

    public int getPercentage() {
        return mZoomPercentage;
    }
}
