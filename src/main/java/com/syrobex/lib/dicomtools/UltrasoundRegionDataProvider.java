/*
 * Supplies the ultrasound regions that the pixel spacing extractor asks for again on every call.
 */
package com.syrobex.lib.dicomtools;

import com.google.common.collect.ImmutableList;

/**
 * The ultrasound regions of an image.
 */
public interface UltrasoundRegionDataProvider {

    ImmutableList<UltrasoundRegion> getUltrasoundRegions();
}
