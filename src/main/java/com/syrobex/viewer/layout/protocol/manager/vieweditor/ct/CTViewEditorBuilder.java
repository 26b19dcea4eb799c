/*
 * Provides an editable form for a CT view description. It adds three CT selectors to the
 * cross-sectional base editor's orientation, contrast and reformat controls: slice thickness and
 * window level for matching, and window level for output. setViewEditorData loads a description
 * into every control, or clears them all for null. isDataValid requires every selector to be
 * valid, and extractDatasetType and extractWindowLevel read the selections back into a new
 * CTDatasetType and an output window level. The left pane holds the matching controls and the
 * right pane the output controls, grouped as in the read-only detail panel.
 */
package com.syrobex.viewer.layout.protocol.manager.vieweditor.ct;

import DataModels.SearchFramework.Match;

import DataStructures.CollectionUtilities;

import Viewer.Util.LogicalModality;

import com.syrobex.lib.imaging.transform.ViewOrientation;
import com.syrobex.viewer.layout.protocol.ViewDescription;
import com.syrobex.viewer.layout.protocol.ViewWindowLevel;
import com.syrobex.viewer.layout.protocol.datasettype.CTDatasetType;
import com.syrobex.viewer.layout.protocol.datasettype.ContrastPresence;
import com.syrobex.viewer.layout.protocol.datasettype.DatasetType;
import com.syrobex.viewer.layout.protocol.datasettype.DatasetTypeSliceThickness;
import com.syrobex.viewer.layout.protocol.manager.vieweditor.CriteriaSelectorBuilder;
import com.syrobex.viewer.layout.protocol.manager.vieweditor.CrossSectionalViewEditor;
import com.syrobex.viewer.layout.protocol.manager.vieweditor.SpecificWindowLevelValueBuilder;
import com.syrobex.viewer.layout.protocol.manager.vieweditor.ThicknessRangeValueBuilder;
import com.syrobex.viewer.layout.protocol.manager.vieweditor.ViewEditorController.ViewChangeListener;

import javax.swing.JComponent;

public class CTViewEditorBuilder extends CrossSectionalViewEditor {

    private final CriteriaSelectorBuilder<DatasetTypeSliceThickness> mThicknessSelector;
    private final CriteriaSelectorBuilder<ViewWindowLevel> mMatchingWindowLevelSelector;
    private final CriteriaSelectorBuilder<ViewWindowLevel> mOutputWindowLevelSelector;

    public CTViewEditorBuilder(ViewDescription viewDescription, ViewChangeListener listener) {
        super(viewDescription, LogicalModality.COMPUTED_TOMOGRAPHY, listener);
        // The fixed choices are THINNEST and THICKEST, with "Any" as the label for the unselected
        // state. A ThicknessRangeValueBuilder sharing the same listener is passed as the value
        // builder.
        mThicknessSelector = CriteriaSelectorBuilder.create("Thickness", true, "Any",
                CollectionUtilities.finalList(new DatasetTypeSliceThickness[]{DatasetTypeSliceThickness.THINNEST,
                        DatasetTypeSliceThickness.THICKEST}),
                new ThicknessRangeValueBuilder(listener),
                listener);
        // The matching level offers the predefined levels and "Any", and unlike the output
        // selector it is given no value builder.
        mMatchingWindowLevelSelector = CriteriaSelectorBuilder.create("Window Level", true, "Any", ViewWindowLevel.PREDEFINED_WINDOW_LEVELS, listener);
        // Where the other selectors pass "Any", this one passes UNSPECIFIED_OUTPUT_WINDOW_LEVEL,
        // and it adds a SpecificWindowLevelValueBuilder. Its selection is what extractWindowLevel
        // returns as the view's output level.
        mOutputWindowLevelSelector = CriteriaSelectorBuilder.create("Window Level", true,
                ViewWindowLevel.UNSPECIFIED_OUTPUT_WINDOW_LEVEL, ViewWindowLevel.PREDEFINED_WINDOW_LEVELS,
                new SpecificWindowLevelValueBuilder(listener),
                listener);
    }

    /**
     * The && chain short-circuits. The base checks run first, then thickness, matching level and
     * output level. The first invalid one makes the whole form invalid, and the selectors after it
     * are not queried.
     */
    @Override
    protected boolean isDataValid() {
        return super.isDataValid()
                && mThicknessSelector.isDataValid()
                && mMatchingWindowLevelSelector.isDataValid()
                && mOutputWindowLevelSelector.isDataValid();
    }

    @Override
    protected DatasetType extractDatasetType(Match match) {
        // Orientation and contrast selections are cast to the types CTDatasetType takes. An
        // unselected thickness or matching level is passed on as null, which the detail panel
        // later shows as "Any".
        return new CTDatasetType(match,
                (ViewOrientation) getViewOrientationSelector().getSelectedOption(),
                (ContrastPresence) getContrastSelector().getSelectedOption(),
                mThicknessSelector.getSelectedOption(),
                mMatchingWindowLevelSelector.getSelectedOption());
    }

    @Override
    protected ViewWindowLevel extractWindowLevel() {
        return mOutputWindowLevelSelector.getSelectedOption();
    }

    @Override
    protected void setViewEditorData(ViewDescription description) {
        // A null description clears every control, including the reformat data, so no values from
        // an earlier description remain.
        if (description == null) {
            getViewOrientationSelector().clearSelectedOption();
            getContrastSelector().clearSelectedOption();
            mMatchingWindowLevelSelector.clearSelectedOption();
            mThicknessSelector.clearSelectedOption();
            mOutputWindowLevelSelector.clearSelectedOption();
            getReformatBuilder().clearReformatData();
        } else {
            // Most controls load from the CT dataset type. The output level and reformat data load
            // from the description itself, mirroring where extractWindowLevel's result and the
            // reformat data are kept.
            CTDatasetType type = (CTDatasetType) description.getDatasetType();
            getViewOrientationSelector().setSelectedOption(type.getViewOrientation());
            getContrastSelector().setSelectedOption(type.getContrastPresence());
            mMatchingWindowLevelSelector.setSelectedOption(type.getWindowLevel());
            mThicknessSelector.setSelectedOption(type.getSliceThickness());
            mOutputWindowLevelSelector.setSelectedOption(description.getViewWindowLevel());
            getReformatBuilder().setReformatData(description.getReformatData());
        }
    }

    @Override
    protected JComponent buildLeftPane() {
        // Rows follow the detail panel's input order: orientation, thickness, contrast, then
        // matching level. The editor has no DICOM match row.
        return verticalLayoutComponent("Matching Criteria (Input)",
                CollectionUtilities.finalList(new JComponent[]{getViewOrientationSelector().getComponent(),
                        mThicknessSelector.getComponent(),
                        getContrastSelector().getComponent(),
                        mMatchingWindowLevelSelector.getComponent()}));
    }

    @Override
    protected JComponent buildRightPane() {
        // Reformat comes first and the output window level second, the same order as the detail
        // panel's output section.
        return verticalLayoutComponent("Automatic Image Manipulation (Output)",
                CollectionUtilities.finalList(new JComponent[]{
                        getReformatBuilder().getComponent(),
                        mOutputWindowLevelSelector.getComponent()
                }));
    }

}
