/*
 * Serializes ReformatData with its orientation, slabbing algorithm and MPR mode stored as names
 * and its slice thickness as a nullable Double; readResolve looks the names up again and returns
 * UNSUPPORTED_REFORMAT_DATA when UnsupportedObjectUtils flags any lookup result.
 */
package com.syrobex.viewer.layout.protocol.serialization;

import com.syrobex.lib.imaging.transform.ViewOrientation;
import com.syrobex.lib.serialization.protocol.UnsupportedObjectUtils;
import com.syrobex.viewer.layout.protocol.ReformatData;
import com.syrobex.viewer.layout.protocol.ReformatData.MprMode;
import com.syrobex.viewer.layout.protocol.ReformatSlabbingAlgorithm;

public class ReformatDataTransferObject1 {
    private String mViewOrientation;
    private String mSlabbingAlgorithm;
    private String mMprMode;
    private Double mSliceThickness;

    public ReformatDataTransferObject1() {
        // nothing to do
    }

    public ReformatDataTransferObject1(ReformatData reformatData) {
        // A null orientation or MPR mode is stored as null, and readResolve then skips the lookup
        // and passes null on.
        mViewOrientation = reformatData.getViewOrientation() == null ? null : reformatData.getViewOrientation()
            .getOrientationName();
        mSlabbingAlgorithm = reformatData.getSlabbingAlgorithm().name();
        mSliceThickness = reformatData.getSliceThickness();
        mMprMode = reformatData.getMprMode() == null ? null : reformatData.getMprMode().name();
    }

    public ReformatData readResolve() {
        ViewOrientation orientation = mViewOrientation == null ? null : ViewOrientation.getEnum(mViewOrientation);
        ReformatSlabbingAlgorithm slabbingAlgorithm = ReformatSlabbingAlgorithm.lookup(mSlabbingAlgorithm);
        MprMode mprMode = mMprMode == null ? null : MprMode.lookup(mMprMode);
        // The slabbing algorithm is checked on its lookup result alone, while the orientation and
        // the MPR mode are checked with both the stored name and the looked-up value.
        if (UnsupportedObjectUtils.isMissing(slabbingAlgorithm)
                || UnsupportedObjectUtils.isSpecifiedButMissing(mViewOrientation, orientation)
                || UnsupportedObjectUtils.isSpecifiedButMissing(mMprMode, mprMode)) {
            return ReformatData.UNSUPPORTED_REFORMAT_DATA;
        } else {
            return new ReformatData(orientation, slabbingAlgorithm, mSliceThickness, mprMode);
        }
    }
}
