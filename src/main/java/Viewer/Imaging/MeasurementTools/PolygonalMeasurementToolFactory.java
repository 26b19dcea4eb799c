/*
 * Builds the interactive tool used to draw a polygonal outline and attaches a completion listener
 * chosen by the control panel's mode. In new-region mode the finished outline becomes a new
 * PolygonalFreehandRoi added to the tool set. Otherwise the outline is combined into the tool
 * passed to the listener, with the union flag taken from the panel. Editing without a polygonal
 * current tool yields a message tool instead.
 */
package Viewer.Imaging.MeasurementTools;

import MelvaVo.UserMessageTool;

import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.lib.imaging.ImageId;

import java.util.List;

public class PolygonalMeasurementToolFactory implements MeasurementToolFactory {

	@Override
	public MeasurementTool createTool(final MeasurementContext context) {
		PolygonalToolControlPanel panel = (PolygonalToolControlPanel) context.getMarkup();
		CompletionListener listener;
		if (panel.isCreatingNewRegion()) {
			listener = createPolygonCollector(context.getDataset(), context.getImageId());
		} else {
			listener = createEditCollector(panel.isAddingRegion());
		}
		// Editing needs a polygonal current tool; otherwise a message tool at the click position
		// is returned instead of a drawing tool.
		if (!isValidSelection(panel.isCreatingNewRegion(), panel.getCurrentTool())) {
			return new UserMessageTool(context.getPosition(),
					MeasurementToolsLocalizer.localize("PolygonalMeasurementToolFactory.SelectCreateRegionInterest.Message"));
		}
		return new PolygonalCreationTool(context.getPosition(), listener, panel.getCurrentTool());
	}

	private boolean isValidSelection(boolean creatingNewRegion, MeasurementTool currentTool) {
		return creatingNewRegion || PolygonalToolControlPanel.isPolygonalTool(currentTool);
	}

	@Override
	public int getToolType(MeasurementContext context) {
		PolygonalToolControlPanel panel = (PolygonalToolControlPanel) context.getMarkup();
		// 1 in new-region mode, 0 in edit mode.
		return panel.isCreatingNewRegion() ? 1 : 0;
	}

	private CompletionListener createPolygonCollector(final ImageDataset dataset, final ImageId imageId) {

		return new CompletionListener() {
			@Override
			public void onCompleted(List segments, MeasurementTool tool, MeasurementToolSet manager) {

				// only considered a polygon if there are more than two points
				if (segments.size() < 3) {
					return;
				}
				PolygonalFreehandRoi newTool = new PolygonalFreehandRoi(dataset, imageId, segments);
				manager.addTool(newTool);
			}
		};
	}

	static CompletionListener createEditCollector(final boolean union) {

		return new CompletionListener() {
			@Override
			public void onCompleted(List segments, MeasurementTool tool,
					MeasurementToolSet manager) {
				// Only a PolygonalFreehandRoi is reshaped, but any non-null tool is selected
				// afterwards.
				if (tool instanceof PolygonalFreehandRoi) {
					((PolygonalFreehandRoi) tool).combinePolygons(segments, union);
				}
				if (tool != null) {
					tool.setSelected(true);
				}
			}
		};
	}
}
