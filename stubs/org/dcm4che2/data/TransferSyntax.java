/*
 * Stand-in for the org.dcm4che2 DICOM toolkit (data): a transfer syntax by its UID.
 */
package org.dcm4che2.data;

public final class TransferSyntax {

    public static final TransferSyntax ImplicitVRLittleEndian = new TransferSyntax("1.2.840.10008.1.2");
    public static final TransferSyntax ExplicitVRLittleEndian = new TransferSyntax("1.2.840.10008.1.2.1");

    private final String mUid;

    private TransferSyntax(String uid) {
        mUid = uid;
    }

    public String uid() {
        return mUid;
    }

    @Override
    public String toString() {
        return mUid;
    }
}
