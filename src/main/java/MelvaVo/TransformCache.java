/*
 * Holds parsed transforms by "source->destination" key behind synchronized methods; it is filled
 * through addTransforms and read through getTransform.
 */
package MelvaVo;

import com.google.common.collect.Maps;
import com.syrobex.lib.imaging.FrameOfReference;
import com.syrobex.lib.logging.DebugManager;

import java.util.Map;

public class TransformCache {

	private final Map<String, SpatialTransform> transforms;

	public TransformCache() {
		transforms = Maps.newHashMap();
	}

	synchronized SpatialTransform getTransform(FrameOfReference src, FrameOfReference dest) {
		String srcToDestKey = RegistrationTransformParser.keyOf(src, dest);
		SpatialTransform transform = transforms.get(srcToDestKey);
		if (transform != null) {
			return transform;
		} else {
			String invKey = RegistrationTransformParser.keyOf(dest, src);
			SpatialTransform toReverse = transforms.get(invKey);
			// When only the reverse mapping is stored, an affine one is inverted; a non-affine
			// reverse entry yields null.
			if (toReverse != null && toReverse.isAffine()) {
				return toReverse.inverse();
			}
		}
		return null;
	}

	public synchronized void clear() {
		transforms.clear();
	}

	synchronized void addTransforms(Map<String, SpatialTransform> transforms) {
		// A null map is ignored, and a duplicate key replaces the older transform.
		if (transforms == null) {
			return;
		}
		this.transforms.putAll(transforms);
		DebugManager.getDefault().printTrace("Got new transforms of size: " +
											 this.transforms.size());
	}
}
