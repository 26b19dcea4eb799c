/*
 * Base for nodes whose collected content becomes one element value, read by getElementValue after
 * parsing; subclasses throw when content is missing or unusable.
 */
package com.syrobex.lib.j2cprotocol.seriesheaderparser;

import com.syrobex.lib.imaging.series.SeriesHeaderMissingValueException;

/**
 * A node whose whole content makes one DICOM element value.
 */
public abstract class LeafNode extends AbstractTagNode {

    protected LeafNode(int depth) {
        super(depth);
    }

    /**
     * @throws SeriesHeaderMissingValueException when the element had no (usable) content
     */
    public abstract Object getElementValue() throws SeriesHeaderMissingValueException;
}
