/*
 * Reads the region sequence through a DicomValueAccessor on every call to getUltrasoundRegions and
 * turns each complete item into an UltrasoundRegion. Nothing is cached, so the factory's emptiness
 * check and each later call read the sequence again.
 */
package com.syrobex.lib.dicomtools;

import com.google.common.collect.ImmutableList;

/**
 * Reads the Sequence of Ultrasound Regions (0018,6011, tag 385) of an image. Items lacking the
 * spatial format, units or deltas are left out; missing locations are taken as 0.
 */
public class DicomUltrasoundRegionDataProvider implements UltrasoundRegionDataProvider {

    /**
     * These are the toolkit's dictionary tags, because the accessor is addressed by dictionary
     * tag.
     */
    static final int SEQUENCE_OF_ULTRASOUND_REGIONS = 385;
    static final int REGION_SPATIAL_FORMAT = 386;
    static final int PHYSICAL_DELTA_X = 389;
    static final int PHYSICAL_DELTA_Y = 390;
    static final int PHYSICAL_UNITS_X = 391;
    static final int PHYSICAL_UNITS_Y = 392;
    static final int REGION_LOCATION_MIN_X = 395;
    static final int REGION_LOCATION_MIN_Y = 396;
    static final int REGION_LOCATION_MAX_X = 399;
    static final int REGION_LOCATION_MAX_Y = 400;

    private final DicomValueAccessor mAccessor;

    public DicomUltrasoundRegionDataProvider(DicomValueAccessor accessor) {
        mAccessor = accessor;
    }

    /** A provider for the image, or null when it has no (or a null) accessor or no regions. */
    public static UltrasoundRegionDataProvider createUltrasoundRegionProvider(DicomValueAccessor accessor) {
        if (accessor == null) {
            return null;
        }
        DicomUltrasoundRegionDataProvider provider = new DicomUltrasoundRegionDataProvider(accessor);
        // The regions are built once here only to decide whether to return a provider, so callers
        // never get one that yields no regions at that moment.
        return provider.getUltrasoundRegions().isEmpty() ? null : provider;
    }

    @Override
    public ImmutableList<UltrasoundRegion> getUltrasoundRegions() {
        // A missing element, or one that is not a sequence, gives an empty list rather than null.
        DicomValueAccessor[] items = mAccessor.getSequence(SEQUENCE_OF_ULTRASOUND_REGIONS);
        if (items == null) {
            return ImmutableList.of();
        }
        ImmutableList.Builder<UltrasoundRegion> regions = ImmutableList.builder();
        for (DicomValueAccessor item : items) {
            // Null items and items missing any required element are skipped without error, so the
            // result can be shorter than the sequence.
            if (item == null || !item.hasElement(REGION_SPATIAL_FORMAT) || !item.hasElement(PHYSICAL_UNITS_X)
                || !item.hasElement(PHYSICAL_UNITS_Y) || !item.hasElement(PHYSICAL_DELTA_X)
                || !item.hasElement(PHYSICAL_DELTA_Y)) {
                continue;
            }
            // Presence was checked above, so the 0 defaults apply only when a present value is not
            // numeric.
            regions.add(new UltrasoundRegion(item.getElementValueInt(REGION_SPATIAL_FORMAT, 0),
                item.getElementValueInt(PHYSICAL_UNITS_X, 0), item.getElementValueInt(PHYSICAL_UNITS_Y, 0),
                item.getElementValueDouble(PHYSICAL_DELTA_X, 0), item.getElementValueDouble(PHYSICAL_DELTA_Y, 0),
                toLong(item, REGION_LOCATION_MIN_X), toLong(item, REGION_LOCATION_MIN_Y),
                toLong(item, REGION_LOCATION_MAX_X), toLong(item, REGION_LOCATION_MAX_Y)));
        }
        return regions.build();
    }

    private static long toLong(DicomValueAccessor item, int tag) {
        // Unlike the int getter, this keeps values outside the int range and reads an absent or
        // unparsable location as 0.
        Object value = DicomValueAccessor.firstValue(item.getElementValue(tag));
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            return value == null ? 0 : Long.parseLong(value.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
