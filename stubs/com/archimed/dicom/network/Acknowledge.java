/*
 * Stand-in for the com.archimed.dicom DICOM toolkit's network layer: an A-ASSOCIATE-AC (PS3.8 9.3.3), the
 * result and transfer syntax of each presentation context, by position.
 */
package com.archimed.dicom.network;

import com.archimed.dicom.UID;
import com.archimed.dicom.UIDEntry;
import com.archimed.dicom.UnknownUIDException;

import java.util.ArrayList;
import java.util.List;

public class Acknowledge extends Response {

    private final List<Integer> mIds = new ArrayList<>();
    private final List<Integer> mResults = new ArrayList<>();
    private final List<String> mTransferSyntaxes = new ArrayList<>();
    private int mMaxPduSize;

    Acknowledge() {
    }

    void addPresentationContext(int id, int result, String transferSyntax) {
        mIds.add(id);
        mResults.add(result);
        mTransferSyntaxes.add(transferSyntax);
    }

    void setMaxPduSize(int size) {
        mMaxPduSize = size;
    }

    public int getMaxPduSize() {
        return mMaxPduSize;
    }

    public int getPresentationContexts() {
        return mIds.size();
    }

    public int getID(int index) {
        return mIds.get(index);
    }

    /** 0 acceptance, 1 user rejection, 2 no reason, 3 abstract syntax not supported, 4 transfer syntaxes not supported. */
    public int getResult(int index) {
        return mResults.get(index);
    }

    /** The accepted transfer syntax; for a rejected context or a UID the table lacks, an entry with constant -1. */
    public UIDEntry getTransferSyntax(int index) {
        String uid = mTransferSyntaxes.get(index);
        try {
            return UID.getUIDEntry(uid);
        } catch (UnknownUIDException e) {
            return new UIDEntry(-1, uid == null ? "" : uid, "Unknown transfer syntax", "Unknown");
        }
    }

    String transferSyntaxUid(int id) {
        int index = mIds.indexOf(id);
        return index < 0 ? null : mTransferSyntaxes.get(index);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("A-ASSOCIATE-AC maxPdu=" + mMaxPduSize);
        for (int i = 0; i < mIds.size(); i++) {
            sb.append("\n  context ").append(mIds.get(i)).append(": result ").append(mResults.get(i)).append(' ')
                .append(mTransferSyntaxes.get(i));
        }
        return sb.toString();
    }
}
