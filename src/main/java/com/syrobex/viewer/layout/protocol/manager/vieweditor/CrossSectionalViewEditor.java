/*
 * Extends the shared view editor with three cross-sectional controls: a view-orientation selector,
 * a contrast selector and a reformat panel, all created in the constructor and wired to the same
 * change listener. The base class asks this class for reformat data through extractReformatData,
 * which passes the reformat panel's state straight through. The getters expose the three controls
 * for subclasses or callers to lay out. Validity is the base check combined with each control's
 * own check, so one invalid control makes the whole editor invalid.
 */
package com.syrobex.viewer.layout.protocol.manager.vieweditor;

import static DataStructures.CollectionUtilities.finalList;

import Viewer.Util.LogicalModality;

import com.syrobex.lib.imaging.transform.ViewOrientation;
import com.syrobex.viewer.layout.protocol.ReformatData;
import com.syrobex.viewer.layout.protocol.ViewDescription;
import com.syrobex.viewer.layout.protocol.datasettype.ContrastPresence;
import com.syrobex.viewer.layout.protocol.manager.vieweditor.ViewEditorController.ViewChangeListener;

public abstract class CrossSectionalViewEditor extends ViewEditorBuilder {

    static final String CONTRAST_LABEL = "Contrast";
    static final String SLABBING_ALGORITHM_LABEL = "Slabbing Algorithm";

    private final CriteriaSelectorBuilder<ViewOrientation> mViewOrientationSelector;
    private final CriteriaSelectorBuilder<ContrastPresence> mContrastSelector;
    private final ReformatPanelBuilder mReformatPanelBuilder;

    public CrossSectionalViewEditor(ViewDescription description, LogicalModality modality,
                                    ViewChangeListener listener) {
        super(description, modality, listener);
        // The orientation choices here are only axial, sagittal and coronal, passed with "Any".
        // Multi-planar set layouts are offered only through the reformat panel's own orientation
        // selector.
        mViewOrientationSelector = CriteriaSelectorBuilder.create("View Orientation", true, "Any",
                finalList(ViewOrientation.AXIAL, ViewOrientation.SAGITTAL, ViewOrientation.CORONAL), listener);
        mContrastSelector = CriteriaSelectorBuilder.create(CONTRAST_LABEL, true, "Any",
                finalList(ContrastPresence.WITH_CONTRAST, ContrastPresence.WITHOUT_CONTRAST), listener);

        // The same listener is shared with the selectors, so any edit in the reformat panel
        // reaches the same change handler as the criteria selectors.
        mReformatPanelBuilder = new ReformatPanelBuilder(listener);

    }

    @Override
    protected ReformatData extractReformatData() {
        return mReformatPanelBuilder.getReformatData();
    }

    public CriteriaSelectorBuilder<ViewOrientation> getViewOrientationSelector() {
        return mViewOrientationSelector;
    }

    public CriteriaSelectorBuilder<ContrastPresence> getContrastSelector() {
        return mContrastSelector;
    }

    public ReformatPanelBuilder getReformatBuilder() {
        return mReformatPanelBuilder;
    }

    @Override
    protected boolean isDataValid() {
        return super.isDataValid() && mViewOrientationSelector.isDataValid() && mContrastSelector.isDataValid()
                && mReformatPanelBuilder.isDataValid();
    }

}
