/*
 * Routes each value of a PALETTECOLORLUT element to the red, green or blue LutParts by the first
 * colour name on its path, then hands back each table's descriptor and data separately.
 */
package com.syrobex.lib.j2cprotocol.seriesheaderparser;

import com.syrobex.lib.imaging.series.SeriesHeaderMissingValueException;

/**
 * The PALETTECOLORLUT element of an image: RED, GREEN and BLUE tables, each with DESCRIPTOR and
 * DATA.
 */
public class PaletteColorLutNode extends TagNode {

    /**
     * One independent set of parts per colour; nothing here checks that the three tables agree in
     * size.
     */
    private final LutUtilities.LutParts mRed = new LutUtilities.LutParts();
    private final LutUtilities.LutParts mGreen = new LutUtilities.LutParts();
    private final LutUtilities.LutParts mBlue = new LutUtilities.LutParts();

    public PaletteColorLutNode() {
        super(4);
    }

    @Override
    void processTagValue(String[] tagPath, int level, String value) {
        LutUtilities.LutParts parts = null;
        // Scans the path from its root and stops at the first colour name, so RED, DATA, VALUE at
        // level 3 adds to mRed with leaf VALUE and parent DATA; paths with no colour name are
        // dropped.
        for (int i = 0; i < level && parts == null; i++) {
            if ("RED".equals(tagPath[i])) {
                parts = mRed;
            } else if ("GREEN".equals(tagPath[i])) {
                parts = mGreen;
            } else if ("BLUE".equals(tagPath[i])) {
                parts = mBlue;
            }
        }
        if (parts != null) {
            parts.add(tagPath[level - 1], level >= 2 ? tagPath[level - 2] : null, value);
        }
    }

    /**
     * Throws when the red descriptor is incomplete, unlike the data getters, which return null for
     * a colour with no data.
     */
    public int[] getRedPaletteColorLookupTableDescriptor() throws SeriesHeaderMissingValueException {
        return descriptor(mRed);
    }

    public int[] getGreenPaletteColorLookupTableDescriptor() throws SeriesHeaderMissingValueException {
        return descriptor(mGreen);
    }

    public int[] getBluePaletteColorLookupTableDescriptor() throws SeriesHeaderMissingValueException {
        return descriptor(mBlue);
    }

    public int[] getRedPaletteColorLookupTableData() {
        return mRed.getData();
    }

    public int[] getGreenPaletteColorLookupTableData() {
        return mGreen.getData();
    }

    public int[] getBluePaletteColorLookupTableData() {
        return mBlue.getData();
    }

    private static int[] descriptor(LutUtilities.LutParts parts) throws SeriesHeaderMissingValueException {
        int[] descriptor = parts.getDescriptor();
        if (descriptor == null) {
            throw new SeriesHeaderMissingValueException();
        }
        return descriptor;
    }
}
