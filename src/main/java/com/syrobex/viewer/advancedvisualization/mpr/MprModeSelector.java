/*
 * Declares two ways to pick the MPR mode state from the current state: one from a frame and volume
 * dataset, one from a viewing area.
 */
package com.syrobex.viewer.advancedvisualization.mpr;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.View3D.Fovia.FoviaVolumeDataset;

public interface MprModeSelector {
    MprModeState selectState(ViewingFrame frame, FoviaVolumeDataset dataset, MprModeState state);

    MprModeState selectState(ViewingArea viewingArea, MprModeState state);
}
