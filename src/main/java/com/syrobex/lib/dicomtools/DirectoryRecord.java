/*
 * A node of the directory tree, holding the record's attributes and its ordered children; the
 * record type in tag 48 chooses which tag serves as the record ID for lookups. DicomDir adds
 * children and swaps attributes, while callers read the tree through the unmodifiable child list,
 * ID lookups and getReferencedFile, which turns the stored path components back into a relative
 * File.
 */
package com.syrobex.lib.dicomtools;

import StringUtilities.StringPad;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.google.common.collect.Lists;

import java.io.File;
import java.io.PrintStream;
import java.util.Collections;
import java.util.List;

public class DirectoryRecord {
    private List<DirectoryRecord> mChildren;
    private DicomObject mDicomObject;

    final DicomDir dicomDir;

    DirectoryRecord(DicomDir dicomDir, DicomObject obj) {
        this.dicomDir = dicomDir;
        mChildren = Lists.newArrayList();
        mDicomObject = obj;
    }

    final void addChild(DirectoryRecord child) {
        mChildren.add(child);
    }

    public DicomObject getDicomObject() {
        return mDicomObject;
    }

    public List<DirectoryRecord> getChildren() {
        return Collections.unmodifiableList(mChildren);
    }

    public int getNumberOfChildren() {
        return mChildren.size();
    }

    public DirectoryRecord getChild(int index) {
        return mChildren.get(index);
    }

    String getRecordType() throws DicomException {
        return mDicomObject.getS(48);
    }

    /**
     * Joins tag 50 components into a relative path, so DICOM and IMG0001 give DICOM/IMG0001, and
     * returns null when none is stored. A component that is "..", holds a separator or colon, or
     * is absolute makes it throw IllegalArgumentException.
     */
    public File getReferencedFile() throws DicomException {
        File filePath = null;
        int size = mDicomObject.getSize(50);
        if (size < 1) {
            return null;
        }
        filePath = new File(checkPathComponent(mDicomObject.getS(50, 0)));
        for (int i = 1; i < size; ++i) {
            filePath = new File(filePath, checkPathComponent(mDicomObject.getS(50, i)));
        }
        return filePath;
    }

    private static String checkPathComponent(String component) {
        if (component != null
                && (component.equals("..") || component.indexOf('/') >= 0
                        || component.indexOf('\\') >= 0 || component.indexOf(':') >= 0
                        || new File(component).isAbsolute())) {
            throw new IllegalArgumentException("filePath component [" + component
                    + "] is not a plain file name.");
        }
        return component;
    }

    /**
     * Linear scan that returns the first child whose record ID equals recordId, or null when none
     * matches.
     */
    public DirectoryRecord getChild(String recordId) throws DicomException {
        for (DirectoryRecord child : mChildren) {
            if (child.getRecordId().equals(recordId)) {
                return child;
            }
        }
        return null;
    }

    String getRecordId() throws DicomException {
        int tag = getRecordIdTag();
        if (tag == -1) {
            return null;
        } else {
            return mDicomObject.getS(tag);
        }
    }

    /**
     * Returns -1 when no record type is set, which getRecordId turns into a null ID.
     */
    int getRecordIdTag() throws DicomException {
        String recordType = getRecordType();
        if (recordType == null) {
            return -1;
        }
        return DicomDir.RECORD_ID_TAG.get(recordType).intValue();
    }

    void dump(PrintStream stream, int level) throws DicomException {
        StringBuffer sb = new StringBuffer();
        sb.append(StringPad.getIndentSpaces(level));
        // The root has no attributes, so only its indentation is printed.
        if (mDicomObject != null) {
            sb.append(toString());
        }
        stream.println(sb);
        for (DirectoryRecord child : getChildren()) {
            child.dump(stream, level + 1);
        }
    }

    @Override
    public String toString() {
        try {
            return getRecordType() + ": " + getRecordId();
        } catch (DicomException e) {
            return "unknown";
        }
    }

    final void setDicomObject(DicomObject dicomObject) {
        mDicomObject = dicomObject;
    }
}
