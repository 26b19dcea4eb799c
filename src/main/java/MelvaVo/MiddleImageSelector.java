/*
 * Picks one representative image per key: the middle entry of each key's image list.
 */
package MelvaVo;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.ImmutableMap;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.viewer.thumbnails.provider.ImageKey;

public class MiddleImageSelector {
    static ImmutableMap<ImageKey, ImageId> middleImageMap(ImmutableListMultimap<ImageKey, ImageId> seriesToImageMap) {
        ImmutableMap.Builder<ImageKey, ImageId> builder = ImmutableMap.builder();
        // A multimap key set holds only keys with at least one value, so middleImage never gets an
        // empty list here; entries follow the multimap's key order.
        for (ImageKey key : seriesToImageMap.keySet()) {
            ImmutableList<ImageId> imageForKey = seriesToImageMap.get(key);
            builder.put(key, middleImage(imageForKey));
        }
        return builder.build();
    }

    public static ImageId middleImage(ImmutableList<ImageId> imageForKey) {
        // For even sizes this takes the lower middle: size 5 gives index 2, size 4 gives index 1
        // and size 1 gives 0; an empty list fails with an index error.
        return imageForKey.get((imageForKey.size() - 1) / 2);
    }
}
