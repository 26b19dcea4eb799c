/*
 * Holds a lookup table's descriptor, data and explanation as given; arrays are stored and returned
 * without copying, so changes through any holder are shared.
 */
package com.syrobex.lib.j2cprotocol.seriesheaderparser;

/**
 * A VOI lookup table of the series header: descriptor {entries, first mapped value, bits}, data
 * and explanation.
 */
public class VoiLut {

    private final int[] mDescriptor;
    private final int[] mData;
    private final String mExplanation;

    public VoiLut(int[] descriptor, int[] data, String explanation) {
        mDescriptor = descriptor;
        mData = data;
        mExplanation = explanation;
    }

    public int[] getDescriptor() {
        return mDescriptor;
    }

    public int[] getData() {
        return mData;
    }

    public String getExplanation() {
        return mExplanation;
    }
}
