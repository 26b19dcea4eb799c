/*
 * Synchronized map from image ID to a bounding-box result. Every method locks on the cache,
 * lookups return null for unknown IDs, and putEntry replaces any earlier result for the same ID.
 */
package Viewer.Imaging.Dataset;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.viewer.dicomstorage.BoundingBoxProcessor;
import com.syrobex.viewer.dicomstorage.BoundingBoxResult;

import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Map;

public class BoundingBoxCache
{
	private final Map<ImageId, BoundingBoxResult> entries = new HashMap();
	
	public BoundingBoxCache()
	{
		//no-op
	}
	
	public synchronized Rectangle getBounds(ImageId imageId)
	{
		BoundingBoxResult result = entries.get(imageId);
		// A null here means no result was stored for this ID, because putEntry refuses null
		// results.
		return result != null ? result.getBounds() : null;
	}
	
	public synchronized BoundingBoxProcessor.BoundingBoxSelectionStrategyId getSelectionStrategy(ImageId imageId)
	{
		BoundingBoxResult result = entries.get(imageId);
		return result != null ? result.getStrategyId() : null;
	}
	
	public synchronized void putEntry(ImageId imageId, BoundingBoxResult result)
	{
		// Null keys and null results are rejected, so the getters return null only for IDs that
		// were never stored.
		if ((imageId == null) || (result == null))
			throw new IllegalArgumentException("Null argument passed");
		
		entries.put(imageId, result);
	}
}
