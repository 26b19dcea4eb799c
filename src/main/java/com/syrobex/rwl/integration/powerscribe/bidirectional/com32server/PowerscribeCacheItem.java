/*
 * Holder of three final, package-visible fields set once in the constructor: the report's mroId
 * plus its PowerScribe and IV accession numbers.
 */
package com.syrobex.rwl.integration.powerscribe.bidirectional.com32server;

/**
 * One report's pairing of a PowerScribe accession number with the IV accession number it came
 * from.
 */
class PowerscribeCacheItem {

    final int mMroId;
    final String mPowerscribeAccessionNumber;
    final String mIvAccessionNumber;

    PowerscribeCacheItem(int mroId, String powerscribeAccessionNumber, String ivAccessionNumber) {
        mMroId = mroId;
        mPowerscribeAccessionNumber = powerscribeAccessionNumber;
        mIvAccessionNumber = ivAccessionNumber;
    }

}
