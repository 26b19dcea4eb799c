/*
 * Reads a SOURCEIMAGE element's three simple tags into a SourceImageDescriptor, pairing the
 * referenced class and instance UIDs.
 */
package com.syrobex.lib.j2cprotocol.seriesheaderparser;

import com.syrobex.lib.imaging.SopPair;
import com.syrobex.lib.imaging.SourceImageDescriptor;
import com.syrobex.lib.imaging.SourceImageDescriptor.SpatialLocationsPreserved;

/**
 * A SOURCEIMAGE element of an image: REFERENCEDSOPCLASSUID, REFERENCEDSOPINSTANCEUID and
 * SPATIALLOCATIONSPRESERVED.
 */
public class SourceImageNode extends TagNode {

    public SourceImageNode() {
        super(4);
    }

    /**
     * No checks here: whatever getSimpleTag returns for each tag, null included, goes on to
     * SopPair and parseDicomValue.
     */
    public SourceImageDescriptor getSourceImageDescriptor() {
        return new SourceImageDescriptor(
            new SopPair(getSimpleTag("REFERENCEDSOPCLASSUID"), getSimpleTag("REFERENCEDSOPINSTANCEUID")),
            SpatialLocationsPreserved.parseDicomValue(getSimpleTag("SPATIALLOCATIONSPRESERVED")));
    }
}
