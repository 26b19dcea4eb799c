/*
 * Supplies MPR mode states from four view indices fixed when a layout is built. With no prior
 * state, the stored indices go to FoviaViewHelper.createMprModes in the order third, second,
 * first, fourth. When a prior state is passed, its own coronal, sagittal, axial and result indices
 * are used and the stored ones are ignored.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.View3D.Fovia.FoviaViewHelper;
import Viewer.View3D.Fovia.FoviaVolumeDataset;

import com.google.common.base.Preconditions;
import com.syrobex.viewer.advancedvisualization.mpr.MprModeSelector;
import com.syrobex.viewer.advancedvisualization.mpr.MprModeState;

/**
 * Makes multi planar reconstruction (MPR) states
 * from fixed view indices
 */
class MprStateFactory implements MprModeSelector
{
	private final int firstIndex;
	private final int secondIndex;
	private final int thirdIndex;
	private final int fourthIndex;
	final AdvancedVisualizationExtender extender;

	public MprStateFactory(AdvancedVisualizationExtender extender, int firstIndex,
			int secondIndex, int thirdIndex,
			int fourthIndex)
	{
		this.extender = extender;
		this.firstIndex = firstIndex;
		this.secondIndex = secondIndex;
		this.thirdIndex = thirdIndex;
		this.fourthIndex = fourthIndex;
	}

	@Override
	public MprModeState selectState(
		ViewingFrame viewFrame, FoviaVolumeDataset volumeDataSet, MprModeState modeSelector)
	{
		MprModeState state;
		if (modeSelector != null) {
			state = FoviaViewHelper.createMprModes(volumeDataSet,
				modeSelector.getCoronalIndex(), modeSelector.getSagittalIndex(),
				modeSelector.getAxialIndex(), modeSelector.getResultIndex(), viewFrame);
		}else {
				// Swapping first and third here undoes the swap made by callers. Stored indices
				// 7,5,6,4 reach createMprModes as 6,5,7,4.
				state = FoviaViewHelper.createMprModes(volumeDataSet,
					thirdIndex, secondIndex, firstIndex, fourthIndex, viewFrame);
		}
		return state;
	}

	@Override
	public MprModeState selectState(ViewingArea tb, MprModeState modeSelector)
	{
		// The area overload has no fallback to the stored indices, so a null state fails at once
		// with NullPointerException.
		Preconditions.checkNotNull(modeSelector);
		return FoviaViewHelper.createMprModeState(tb,
			modeSelector.getCoronalIndex(), modeSelector.getSagittalIndex(),
			modeSelector.getAxialIndex(), modeSelector.getResultIndex());
	}
}
