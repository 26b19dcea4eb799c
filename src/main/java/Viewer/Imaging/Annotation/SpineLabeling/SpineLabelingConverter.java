/*
 * Converts between a label position store and the coordinate view model. Going to the view model,
 * it adds a per-label offset and a scale offset, both derived from slice thickness. Going back,
 * only positions are carried.
 */
package Viewer.Imaging.Annotation.SpineLabeling;

import MelvaVo.LabelingPositionStore;
import MelvaVo.SpineLabelingCoordinates;

import com.syrobex.lib.imaging.transform.Coordinate4D;

public class SpineLabelingConverter {

	public static SpineLabelingCoordinates toViewModel(
			LabelingPositionStore positions, double thickness) {
		SpineLabelingCoordinates viewModel = new SpineLabelingCoordinates();
		
		for (SpineSchemeLabel label : positions.getLabels()) {
			Coordinate4D labelOffset = SpineLabelingUtils.getLabelOffset(label, thickness);
			Coordinate4D offset = SpineLabelingUtils.getOffsetForScale(thickness);
			
			viewModel.putLabel(label, positions.getPosition(label), labelOffset, offset);
		}
		
		return viewModel;
	}

	public static LabelingPositionStore fromViewModel(
			SpineLabelingCoordinates coordinates) {
		LabelingPositionStore positions = new LabelingPositionStore();
		
		for (SpineSchemeLabel label : coordinates.getLabels()) {
			// Offsets held in the view model are not read back.
			positions.setPosition(label, coordinates.getPosition(label));
		}
		
		return positions;
	}

}
