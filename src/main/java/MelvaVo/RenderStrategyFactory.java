/*
 * Picks the persister for volume state: a TransferFunctionPersister for view-3D filters or
 * reformatted volumes, otherwise a SlabReslicePersister. Each call returns a new instance, so
 * callers share no state.
 */
package MelvaVo;

import Viewer.View3D.Fovia.FoviaViewHelper;
import Viewer.View3D.Fovia.FoviaVolumeDataset;

import com.syrobex.volumerendering.lib.client.VolumeRenderParameters.FilterType;

public final class RenderStrategyFactory
{
	public static FoviaDatasetFactory createRendererForFilter(FilterType filterType)
	{
		if (FoviaViewHelper.isView3DFilter(filterType))
		{
			return new TransferFunctionPersister();
		}
		else
		{
			return new SlabReslicePersister();
		}
	}
		
	public static VolumeStateWriter createWriterForVolume(FoviaVolumeDataset volume)
	{
		if (FoviaViewHelper.isFoviaReformatted(volume))
		{
			return new TransferFunctionPersister();
		}
		else
		{
			return new SlabReslicePersister();
		}
	}

}
