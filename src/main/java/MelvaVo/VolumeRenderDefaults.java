/*
 * Holds the volume rendering defaults: sampling step 0.1, value range 0 to 50, slab thickness 5
 * and MPR_MIP filtering. The private constructor prevents instances.
 */
package MelvaVo;

import com.syrobex.volumerendering.lib.client.VolumeRenderParameters.FilterType;

public final class VolumeRenderDefaults
{
	public static final double DEFAULT_SAMPLING_STEP = 0.1;
	public static final double DEFAULT_MIN_VALUE = 0.0;
	public static final double DEFAULT_MAX_VALUE = 50.0;
	public static final double DEFAULT_SLAB_THICKNESS = 5.0;
	public static final FilterType DEFAULT_FILTER_TYPE = FilterType.MPR_MIP;

	private VolumeRenderDefaults()
	{
		// inhibits creation
	}
}
