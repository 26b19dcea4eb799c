/*
 * Converts stored protocol definitions into sequence protocols. Mammography definitions go to a
 * mammography converter built once from the anatomical orientation. All other definitions use the
 * shared conversion, which appends a catch-all step sized by the monitor count.
 */
package com.syrobex.viewer.layout.protocol;

import Viewer.Util.LogicalModality;

import com.syrobex.viewer.layout.alm3.model.SequenceProtocolDefinitionWrapper;
import com.syrobex.viewer.layout.protocol.mammography.AnatomicalOrientation;

public class SequenceProtocolConverter {

    private final MammoSequenceProtocolConverter mMammoConverter;
    private final int mNumberOfMonitors;

    public SequenceProtocolConverter(AnatomicalOrientation anatomicalOrientation, int numberOfMonitors) {
        mMammoConverter = MammoSequenceProtocolConverter.create(anatomicalOrientation);
        mNumberOfMonitors = numberOfMonitors;
    }

    public SequenceProtocol convert(SequenceProtocolDefinitionWrapper protocolDefWrapper) {
        // Calling equals on the constant avoids a NullPointerException when the definition has no
        // modality, and such a definition takes the non-mammography path.
        if (LogicalModality.MAMMOGRAPHY.equals(protocolDefWrapper.getProtocolDefinition().getModality())) {
            return mMammoConverter.convert(protocolDefWrapper);
        }

        return SequenceLayoutMatcher.convertToSequenceProtocol(protocolDefWrapper, mNumberOfMonitors);
    }

}
