/*
 * Adds a view orientation selector to the shared view editor for X-ray views. setViewEditorData
 * turns a view's stored positions back into a direction for the selector. extractDatasetType turns
 * the chosen direction into an XRayDatasetType carrying its UI label, its view positions and the
 * given DICOM match. buildLeftPane shows the selector under the input criteria heading.
 */
package com.syrobex.viewer.layout.protocol.manager.vieweditor.xray;

import DataModels.SearchFramework.Match;

import DataStructures.CollectionUtilities;

import Viewer.Util.LogicalModality;

import com.syrobex.datamodels.dicom.ViewPosition;
import com.syrobex.viewer.layout.protocol.ViewDescription;
import com.syrobex.viewer.layout.protocol.datasettype.DatasetType;
import com.syrobex.viewer.layout.protocol.datasettype.XRayDatasetType;
import com.syrobex.viewer.layout.protocol.manager.vieweditor.CriteriaSelectorBuilder;
import com.syrobex.viewer.layout.protocol.manager.vieweditor.ViewEditorBuilder;
import com.syrobex.viewer.layout.protocol.manager.vieweditor.ViewEditorController.ViewChangeListener;

import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;

public class XRayViewEditorBuilder extends ViewEditorBuilder {

	// Directions offered in the view orientation selector.
	private static final List<ViewDirection> VIEW_DIRECTIONS = CollectionUtilities.finalList(ViewDirection.PA_AP,
			ViewDirection.LAT, ViewDirection.LDECUBITUS, ViewDirection.LOBLIQUE);

	private final CriteriaSelectorBuilder<ViewDirection> mViewDirectionSelector;

	public XRayViewEditorBuilder(ViewDescription originalViewDescription, ViewChangeListener viewChangeListener) {
		super(originalViewDescription, LogicalModality.XRAY, viewChangeListener);

		mViewDirectionSelector =
				CriteriaSelectorBuilder.create("View Orientation", true, "Any", VIEW_DIRECTIONS, viewChangeListener);
	}

	@Override
	protected boolean isDataValid() {
		// The base validity is checked first and short-circuits the selector check.
		return super.isDataValid() && mViewDirectionSelector.isDataValid();
	}

	@Override
	protected void setViewEditorData(ViewDescription viewDescription) {
		// A null description clears the selection instead of reading positions from it.
		if (viewDescription == null) {
			mViewDirectionSelector.clearSelectedOption();
			return;
		}
		XRayDatasetType xrayDatasetType = (XRayDatasetType) viewDescription.getDatasetType();
		// lookup can return a direction missing from VIEW_DIRECTIONS, such as PA for a set holding
		// only PA, or null for an empty or unmatched set.
		mViewDirectionSelector.setSelectedOption(ViewDirection.lookup(xrayDatasetType.getViewPositions()));
	}

	@Override
	protected DatasetType extractDatasetType(Match dicomMatch) {
		ViewDirection viewDirection = mViewDirectionSelector.getSelectedOption();
		// With no selection, an empty label and an empty position list are stored, which lookup
		// later reads back as no direction and the detail panel shows as "Any".
		if (viewDirection == null) {
			return new XRayDatasetType("", dicomMatch, Collections.<ViewPosition> emptyList());
		} else {
			// A chosen PA_AP, for example, stores the label "PA or AP" with the positions PA and
			// AP.
			return new XRayDatasetType(viewDirection.getUiLabel(), dicomMatch, viewDirection.getViewPositions());
		}
	}

	@Override
	protected JComponent buildLeftPane() {
		return verticalLayoutComponent("Matching Criteria (Input)",
				CollectionUtilities.finalList(mViewDirectionSelector.getComponent()));
	}

}
