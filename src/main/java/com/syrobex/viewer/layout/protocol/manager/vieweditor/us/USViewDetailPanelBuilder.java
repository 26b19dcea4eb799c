/*
 * Builds the read-only input panel for an ultrasound view in the view library: a vertical
 * "Matching Criteria (Input)" section holding an ultrasound type label above the inherited DICOM
 * match component.
 */
package com.syrobex.viewer.layout.protocol.manager.vieweditor.us;

import com.google.common.collect.ImmutableList;
import com.syrobex.viewer.layout.protocol.ViewDescription;
import com.syrobex.viewer.layout.protocol.datasettype.UltraSoundDatasetType;
import com.syrobex.viewer.layout.protocol.manager.viewlibrary.ViewDetailPanelBuilder;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class USViewDetailPanelBuilder extends ViewDetailPanelBuilder {

	@Override
	protected JComponent buildInputDetailPanel(ViewDescription viewDescription) {
		return verticalLayoutComponent("Matching Criteria (Input)",
				ImmutableList.of(buildViewDirectionComponent(viewDescription), buildDicomMatchComponent(viewDescription)));
	}

	private static JComponent buildViewDirectionComponent(ViewDescription viewDescription) {
		// The cast requires the view's dataset type to be ultrasound, and a null type is shown as
		// "Any".
		UltraSoundDatasetType datasetType = (UltraSoundDatasetType) viewDescription.getDatasetType();
		return new JLabel("Ultrasound Type: "
				+ (datasetType.getType() == null ? "Any" : datasetType.getType().getUiLabel()));
	}

}
