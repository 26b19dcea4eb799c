/*
 * Groups image ids under string keys, keeping each key's ids in insertion order with duplicates,
 * and lists keys in sorted order because the map is a TreeMap.
 */
package MelvaVo;

import com.syrobex.lib.imaging.ImageId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class ImageIdMultimap {
		private Map<String, List<ImageId>> imagesByKey;

		ImageIdMultimap() {
			this.imagesByKey = new TreeMap<String, List<ImageId>>();
		}

		final void addImage(String globalKey, ImageId localKey) {
			List<ImageId> keys = this.imagesByKey.get(globalKey);
			if (null == keys) {
				keys = new ArrayList<ImageId>();
				this.imagesByKey.put(globalKey, keys);
			}

			keys.add(localKey);
		}

		/**
		 * Returns the stored list itself, so changes to it alter the map; an unknown key gets an
		 * immutable empty list instead.
		 */
		final List<ImageId> getImages(String globalKey) {
			List<ImageId> result = this.imagesByKey.get(globalKey);
			if (null == result) {
				result = Collections.emptyList();
			}

			return result;
		}

		final Iterator<String> keyIterator() {
			return this.imagesByKey.keySet().iterator();
		}

		final int keyCount() {
			return this.imagesByKey.size();
		}
	}
