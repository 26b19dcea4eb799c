/*
 * Collects the text of each VALUE element beneath it, in document order, and gives it back as a
 * String array; CREATOR builds instances at a requested level.
 */
package com.syrobex.lib.j2cprotocol.seriesheaderparser;

import com.google.common.collect.Lists;
import com.syrobex.lib.imaging.series.SeriesHeaderMissingValueException;

import java.util.List;

/**
 * The tag node for a Dicom element holding an array of string values.
 */

public class StringArrayNode extends LeafNode {

    public static final AbstractTagNodeCreator CREATOR = new AbstractTagNodeCreator() {
        @Override
        protected AbstractTagNode newTagNode(int level) {
            return new StringArrayNode(level);
        }

    };

    private List<String> mValues = Lists.newArrayList();

    public StringArrayNode(int level) {
        super(level);
    }

    @Override
    final void processTagValue(String[] tagPath, int level, String tagValueString) {
        String tagName = tagPath[level - 1];
        // Other element names are ignored, while duplicates and null values are appended as they
        // come, so three VALUE elements a, b, c give [a, b, c].
        if (tagName.equals("VALUE")) {
            mValues.add(tagValueString);
        }
    }

    @Override
    public Object getElementValue() throws SeriesHeaderMissingValueException {
        // An empty list counts as a missing value rather than an empty array.
        if (mValues.size() == 0) {
            throw new SeriesHeaderMissingValueException();
        }
        return getValues().toArray(new String[getValues().size()]);
    }

    protected List<String> getValues() {
        return mValues;
    }

}
