/*
 * Builds the read-only input panel for an X-ray view in the view library: a vertical "Matching
 * Criteria (Input)" section with a view orientation label above the inherited DICOM match
 * component.
 */
package com.syrobex.viewer.layout.protocol.manager.vieweditor.xray;

import com.google.common.collect.ImmutableList;
import com.syrobex.viewer.layout.protocol.ViewDescription;
import com.syrobex.viewer.layout.protocol.datasettype.XRayDatasetType;
import com.syrobex.viewer.layout.protocol.manager.viewlibrary.ViewDetailPanelBuilder;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class XRayViewDetailPanelBuilder extends ViewDetailPanelBuilder {

	@Override
	protected JComponent buildInputDetailPanel(ViewDescription viewDescription) {
		return verticalLayoutComponent("Matching Criteria (Input)",
				ImmutableList.of(buildViewDirectionComponent(viewDescription), buildDicomMatchComponent(viewDescription)));
	}

	private static JComponent buildViewDirectionComponent(ViewDescription viewDescription) {
		XRayDatasetType xrayDatasetType = (XRayDatasetType) viewDescription.getDatasetType();
		// The stored positions are mapped back to a ViewDirection by exact set equality, and an
		// empty or unmatched set yields null, which is shown as "Any".
		ViewDirection viewDirection = ViewDirection.lookup(xrayDatasetType.getViewPositions());
		return new JLabel("View Orientation: " + (viewDirection == null ? "Any" : viewDirection.getUiLabel()));
	}
}
