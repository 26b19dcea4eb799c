/*
 * Supplies, per image, one VOI LUT transform and a list of transforms to choose from.
 */
package MelvaVo;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.rendering.VoiLutTransform;

public interface VoiLutTransformSource {
	VoiLutTransform getVoiLutTransform(ImageId imageId);

	ImmutableList<VoiLutTransform> getVoiLutTransforms(ImageId imageId);
}
