/*
 * Converts between Alm3ChronologyTag and ChronologyTag values using one immutable bidirectional
 * table that is built once when the class loads. Tags that are not in the table fall back to a
 * lookup by name: by value string in one direction and by tag name in the other.
 */
package com.syrobex.viewer.layout.protocol.persistence.converter;

import MelvaVo.ChronologyTag;
import MelvaVo.ChronologyTags;

import com.google.common.collect.BiMap;
import com.google.common.collect.ImmutableBiMap;
import com.google.common.collect.ImmutableBiMap.Builder;
import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3ChronologyTag;

public class Alm3ChronologyTagConverter {

	/**
	 * ImmutableBiMap's build() throws on a duplicate key or value, so a clash between the fixed
	 * entries and the loop entries would make class initialisation fail.
	 */
	private static final BiMap<Alm3ChronologyTag, ChronologyTag> CHRONOLOGY_TAG_MAP = createChronologyTagMap();

	private Alm3ChronologyTagConverter() {
	}

	public static Alm3ChronologyTag convertChronologyTag(ChronologyTag chronologyTag) {
		// The default argument is evaluated before the lookup, so fromString(getValue()) runs even
		// for tags that are in the table.
		return CHRONOLOGY_TAG_MAP.inverse().getOrDefault(chronologyTag, Alm3ChronologyTag.fromString(chronologyTag.getValue()));
	}

	public static ChronologyTag convertChronologyTag(Alm3ChronologyTag chronologyTag) {
		return CHRONOLOGY_TAG_MAP.containsKey(chronologyTag) ? CHRONOLOGY_TAG_MAP.get(chronologyTag) : ChronologyTags.getTag(chronologyTag.getName());
	}

	private static BiMap<Alm3ChronologyTag, ChronologyTag> createChronologyTagMap() {
		Builder<Alm3ChronologyTag, ChronologyTag> builder = ImmutableBiMap.<Alm3ChronologyTag, ChronologyTag> builder()
				.put(Alm3ChronologyTag.CURRENT, ChronologyTags.CURRENT)
				.put(Alm3ChronologyTag.MOST_RECENT, ChronologyTags.MOST_RECENT)
				.put(Alm3ChronologyTag.OLDEST, ChronologyTags.OLDEST_PRIOR);
		// Indices 0 to 49 pair PRIOR_MAP entry i with getMostRecentTag(i).
		for (int i = 0; i < 50; i++) {
			builder.put(Alm3ChronologyTag.PRIOR_MAP.get(i), ChronologyTags.getMostRecentTag(i));
		}
		// Month-old tags are mapped starting at 1
		for (int i = 1; i < 60; i++) {
			// The last index is 59, so 59 month-old pairs are added.
			builder.put(Alm3ChronologyTag.MONTH_OLD_MAP.get(i), ChronologyTags.getMonthOldTag(i));
		}
		return builder.build();
	}
}
