/*
 * Stand-in for the com.archimed.dicom DICOM toolkit's network layer: an A-ASSOCIATE-RQ (PS3.8 9.3.2):
 * the called and calling AE titles, the maximum PDU length and the presentation contexts proposed.
 */
package com.archimed.dicom.network;

import com.archimed.dicom.IllegalValueException;
import com.archimed.dicom.UID;
import com.archimed.dicom.UIDEntry;

import java.util.ArrayList;
import java.util.List;

public class Request {

    private String mCalledTitle = "ANY-SCP";
    private String mCallingTitle = "ANY-SCU";
    private int mMaxPduSize = 16384;
    private final List<int[]> mContexts = new ArrayList<>();

    public Request() {
    }

    public void setCalledTitle(String title) {
        mCalledTitle = title;
    }

    public String getCalledTitle() {
        return mCalledTitle;
    }

    public void setCallingTitle(String title) {
        mCallingTitle = title;
    }

    public String getCallingTitle() {
        return mCallingTitle;
    }

    public void setMaxPduSize(int size) {
        mMaxPduSize = size;
    }

    public int getMaxPduSize() {
        return mMaxPduSize;
    }

    /** Proposes the abstract syntax with the transfer syntaxes (UID constants); context IDs are odd, 1, 3, 5... */
    public void addPresentationContext(int abstractSyntax, int[] transferSyntaxes) throws IllegalValueException {
        UID.getUIDEntry(abstractSyntax);
        for (int ts : transferSyntaxes) {
            UID.getUIDEntry(ts);
        }
        int[] context = new int[transferSyntaxes.length + 2];
        context[0] = 2 * mContexts.size() + 1;
        context[1] = abstractSyntax;
        System.arraycopy(transferSyntaxes, 0, context, 2, transferSyntaxes.length);
        mContexts.add(context);
    }

    public int getPresentationContexts() {
        return mContexts.size();
    }

    public int getID(int index) {
        return mContexts.get(index)[0];
    }

    public UIDEntry getAbstractSyntax(int index) {
        return entry(mContexts.get(index)[1]);
    }

    public int getTransferSyntaxes(int index) {
        return mContexts.get(index).length - 2;
    }

    public UIDEntry getTransferSyntax(int index, int tsIndex) {
        return entry(mContexts.get(index)[2 + tsIndex]);
    }

    /** Constants are checked when the context is added, so the lookup cannot fail here. */
    private static UIDEntry entry(int constant) {
        try {
            return UID.getUIDEntry(constant);
        } catch (IllegalValueException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("A-ASSOCIATE-RQ called=" + mCalledTitle + " calling=" + mCallingTitle
            + " maxPdu=" + mMaxPduSize);
        for (int[] context : mContexts) {
            sb.append("\n  context ").append(context[0]).append(": ").append(entryName(context[1])).append(" [");
            for (int i = 2; i < context.length; i++) {
                sb.append(i > 2 ? ", " : "").append(entryName(context[i]));
            }
            sb.append(']');
        }
        return sb.toString();
    }

    static String entryName(int constant) {
        try {
            return UID.getUIDEntry(constant).getName();
        } catch (IllegalValueException e) {
            return String.valueOf(constant);
        }
    }
}
