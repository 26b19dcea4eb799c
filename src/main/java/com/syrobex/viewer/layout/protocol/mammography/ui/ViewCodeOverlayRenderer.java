/*
 * Draws a mammography label as an overlay and returns the value that
 * OverlayRenderingUtilities.renderOverlays reports. Non-mammography datasets and BLANK or UNKNOWN
 * views draw nothing and return 0. Otherwise the label has two parts: the laterality's DICOM
 * value, then the view code with its modifiers.
 */
package com.syrobex.viewer.layout.protocol.mammography.ui;

import DataStructures.CollectionUtilities;

import com.syrobex.datamodels.dicom.mammography.MammographyViewCode;
import com.syrobex.datamodels.dicom.mammography.MammographyViewUtils;
import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;
import com.syrobex.viewer.layout.protocol.ViewDescription;
import com.syrobex.viewer.layout.protocol.mammography.MammographyViewDatasetType;
import com.syrobex.viewer.layout.protocol.ui.OverlayRenderer;
import com.syrobex.viewer.layout.protocol.ui.OverlayRenderingUtilities;
import com.syrobex.viewer.layout.protocol.ui.OverlayRenderingUtilities.OverlayLocation;

import java.awt.Component;
import java.awt.Graphics2D;
import java.util.List;

public class ViewCodeOverlayRenderer implements OverlayRenderer {

	@Override
	public int render(Component parent, Graphics2D g2, final int x, final int y, final int maxWidth,
			ViewDescription viewDescription, final OverlayLocation overlayLocation, ScaleFactor scaleFactor) {

		// Any layout can hold this renderer, because other dataset types are skipped before the
		// cast below.
		if (!(viewDescription.getDatasetType() instanceof MammographyViewDatasetType)) {
			return 0;
		}

		MammographyViewDatasetType datasetType = (MammographyViewDatasetType)viewDescription.getDatasetType();
		MammographyViewCode viewCode = datasetType.getMammographyView().getView();
		// These two view codes have no label worth showing, so nothing is drawn.
		if (MammographyViewCode.BLANK.equals(viewCode) || MammographyViewCode.UNKNOWN.equals(viewCode)) {
			return 0;
		}

		// The order is fixed: laterality first, then the view string, and renderOverlays receives
		// them in this order.
		List<String> overlaysToRender = CollectionUtilities.finalList(getLaterality(datasetType), getViewCode(datasetType));

		return OverlayRenderingUtilities.renderOverlays(overlaysToRender, overlayLocation, x, y, maxWidth,
				OverlayRenderingUtilities.OVERLAY_COLOR, g2, scaleFactor);
	}

	private static String getLaterality(MammographyViewDatasetType datasetType) {
		return datasetType.getMammographyView().getLaterality().getDicomValue();
	}

	private static String getViewCode(MammographyViewDatasetType datasetType) {
		// The label comes from both the view and its modifiers, not only the bare view code.
		return MammographyViewUtils.getUiString(null, datasetType.getMammographyView().getView(),
				datasetType.getMammographyView().getModifiers());
	}
}
