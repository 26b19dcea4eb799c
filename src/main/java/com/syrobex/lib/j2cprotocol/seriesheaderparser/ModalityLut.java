/*
 * Carries a modality lookup table: everything of VoiLut plus a type string held as given, which
 * may be null.
 */
package com.syrobex.lib.j2cprotocol.seriesheaderparser;

/**
 * The modality lookup table of an image: a VOI-style table plus the modality LUT type (the unit
 * of its output, such as HU).
 */
public class ModalityLut extends VoiLut {

    private final String mType;

    public ModalityLut(int[] descriptor, int[] data, String explanation, String type) {
        super(descriptor, data, explanation);
        mType = type;
    }

    public String getType() {
        return mType;
    }
}
