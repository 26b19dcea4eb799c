/*
 * Stores a window level as a preset name plus width and centre, and turns it back into a
 * ViewWindowLevel, preferring the named preset over the raw numbers.
 */
package com.syrobex.viewer.layout.protocol.serialization;

import com.syrobex.viewer.layout.protocol.ViewWindowLevel;

public class ViewWindowLevelTransferObject1 {
    private String mPresetName;
    private double mWidth;
    private double mCentre;

    public ViewWindowLevelTransferObject1() {
        super();
    }

    public ViewWindowLevelTransferObject1(ViewWindowLevel level) {
        super();
        mPresetName = level.getPresetName();
        mWidth = level.getWindowLevel().getWidth();
        mCentre = level.getWindowLevel().getCentre();
    }

    public ViewWindowLevel readResolve() {
        // A preset found by name wins. Width and centre are used only when lookupPreset returns
        // null.
        ViewWindowLevel res = ViewWindowLevel.lookupPreset(mPresetName);
        if (res != null) {
            return res;
        }
        return ViewWindowLevel.create(mWidth, mCentre);
    }
}
