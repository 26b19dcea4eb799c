/*
 * Gathers the X, Y and Z child values of a vector element into a three-slot string array, and
 * converts them to doubles through XmlSeriesHeaderUtils when the value is read.
 */
package com.syrobex.lib.j2cprotocol.seriesheaderparser;

import com.syrobex.lib.imaging.series.SeriesHeaderMissingValueException;
import com.syrobex.lib.j2cprotocol.XmlSeriesHeaderUtils;

import java.util.Vector;

/**
 * The tag node for a Vector element in a series header XML file.
 *
 */
class VectorNode extends LeafNode {

    public VectorNode(int depth) {
        super(depth);
    }

    /**
     * Slot 0 is X, 1 is Y and 2 is Z; a component that never arrives stays null, and a repeated
     * one overwrites the earlier value.
     */
    private String [] mVector = new String[3];

    @Override
    void processTagValue(String[] tagPath, int level, String tagValueString) {
        String tag =  tagPath[level - 1];
        if (tag.equals("X")) {
            mVector[0] = tagValueString;
        } else if (tag.equals("Y")) {
            mVector[1] = tagValueString;
        } else if (tag.equals("Z")) {
            mVector[2] = tagValueString;
        }
    }

    @Override
    public Object getElementValue() throws SeriesHeaderMissingValueException {
        // The array is sized from the converted Vector, not fixed at three.
        Vector<Double> v = getAsDouble();
        return XmlSeriesHeaderUtils.doubleVectorToArray(v, v.size());
    }

    public Vector<Double> getAsDouble() {
        return XmlSeriesHeaderUtils.getVector(mVector);
    }

    public static final AbstractTagNodeCreator CREATOR = new AbstractTagNodeCreator() {

        @Override
        protected AbstractTagNode newTagNode(int level) {
            return new VectorNode(level);
        }

    };
}
