/*
 * Stand-in for the com.archimed.dicom DICOM toolkit: a DICOM data set. It holds data elements by tag
 * (group, element) with their VR type code and values, addressed either by the DDict constant of the tag
 * or by group and element (the _ge methods). Values are typed by VR: US/SS/IS Integer, UL/SL Long,
 * FL/DS Float, FD Double, DA DDate, PN Person, SQ DicomObject items, OB/OW/UN byte[], text String.
 * read/write handle DICOM Part 10 files (preamble, file meta information, implicit and explicit VR little
 * endian, explicit VR big endian, deflated, sequences, encapsulated pixel data) through DicomStreams.
 */
package com.archimed.dicom;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class DicomObject {

    private final TreeMap<Long, TagValue> mElements = new TreeMap<>();
    private DicomObject mFileMetaInformation;

    public DicomObject() {
    }

    static long key(int group, int element) {
        return ((long) (group & 0xffff) << 16) | (element & 0xffff);
    }

    // ---- access by dictionary constant

    public Object get(int dname) {
        return get(dname, 0);
    }

    public Object get(int dname, int index) {
        if (!DDict.isKnown(dname)) {
            return null;
        }
        return get_ge(DDict.getGroup(dname), DDict.getElement(dname), index);
    }

    public String getS(int dname) throws DicomException {
        return getS(dname, 0);
    }

    public String getS(int dname, int index) throws DicomException {
        Object value = get(dname, index);
        return value == null ? null : toText(value);
    }

    /** The value as an int; Integer.MAX_VALUE when the element or value is absent. */
    public int getI(int dname) throws DicomException {
        return getI(dname, 0);
    }

    public int getI(int dname, int index) throws DicomException {
        return toInt(dname, get(dname, index));
    }

    /** The number of values of the element (items of a sequence); -1 when the element is absent. */
    public int getSize(int dname) {
        if (!DDict.isKnown(dname)) {
            return -1;
        }
        return getSize_ge(DDict.getGroup(dname), DDict.getElement(dname));
    }

    /** Replaces the values of the element by the one value given; null leaves the element without value. */
    public void set(int dname, Object value) throws DicomException {
        check(dname);
        set_ge(DDict.getGroup(dname), DDict.getElement(dname), value);
    }

    /** Sets the value at index, adding empty values up to it where needed. */
    public void set(int dname, Object value, int index) throws DicomException {
        check(dname);
        set_ge(DDict.getGroup(dname), DDict.getElement(dname), value, index);
    }

    public void append(int dname, Object value) throws DicomException {
        check(dname);
        append_ge(DDict.getGroup(dname), DDict.getElement(dname), value);
    }

    /** Removes the element; returns its first value or null. */
    public Object deleteItem(int dname) {
        if (!DDict.isKnown(dname)) {
            return null;
        }
        return deleteItem_ge(DDict.getGroup(dname), DDict.getElement(dname));
    }

    /** Removes one value of the element; returns it, or null when there was none. */
    public Object deleteItem(int dname, int index) {
        if (!DDict.isKnown(dname)) {
            return null;
        }
        return deleteItem_ge(DDict.getGroup(dname), DDict.getElement(dname), index);
    }

    /**
     * Sets the VR type code of the element (creating it empty when absent); values it holds are
     * converted to the new type.
     */
    public void setType(int dname, int type) throws DicomException {
        check(dname);
        int group = DDict.getGroup(dname);
        int element = DDict.getElement(dname);
        TagValue tv = mElements.get(key(group, element));
        if (tv == null) {
            put(new TagValue(group, element, type));
            return;
        }
        tv.mType = type;
        for (int i = 0; i < tv.mValues.size(); i++) {
            Object value = tv.mValues.get(i);
            if (value != null) {
                tv.mValues.set(i, DicomStreams.coerce(type, value));
            }
        }
    }

    /**
     * For a sequence read from a stream: the offset in the stream (for a file, from its first byte) of
     * the header of item index; -1 when unknown.
     */
    public long getOffset(int dname, int index) {
        TagValue tv = DDict.isKnown(dname) ? mElements.get(key(DDict.getGroup(dname), DDict.getElement(dname))) : null;
        if (tv == null || index < 0 || index >= tv.mItemOffsets.size()) {
            return -1;
        }
        return tv.mItemOffsets.get(index);
    }

    // ---- access by group and element

    public Object get_ge(int group, int element) {
        return get_ge(group, element, 0);
    }

    public Object get_ge(int group, int element, int index) {
        TagValue tv = mElements.get(key(group, element));
        if (tv == null || index < 0 || index >= tv.mValues.size()) {
            return null;
        }
        return tv.mValues.get(index);
    }

    public int getSize_ge(int group, int element) {
        TagValue tv = mElements.get(key(group, element));
        return tv == null ? -1 : tv.mValues.size();
    }

    /** The VR type code of the element; -1 when it is absent. */
    public int getType_ge(int group, int element) {
        TagValue tv = mElements.get(key(group, element));
        return tv == null ? -1 : tv.mType;
    }

    public void set_ge(int group, int element, Object value) throws DicomException {
        TagValue tv = element(group, element, value);
        tv.mValues.clear();
        tv.mEncapsulated = false;
        if (value != null) {
            tv.mValues.add(DicomStreams.coerce(tv.mType, value));
        }
    }

    public void set_ge(int group, int element, Object value, int index) throws DicomException {
        if (index < 0) {
            throw new DicomException("Negative value index " + index);
        }
        TagValue tv = element(group, element, value);
        while (tv.mValues.size() <= index) {
            tv.mValues.add(null);
        }
        tv.mValues.set(index, value == null ? null : DicomStreams.coerce(tv.mType, value));
    }

    public void append_ge(int group, int element, Object value) throws DicomException {
        TagValue tv = element(group, element, value);
        tv.mValues.add(value == null ? null : DicomStreams.coerce(tv.mType, value));
    }

    public Object deleteItem_ge(int group, int element) {
        TagValue tv = mElements.remove(key(group, element));
        return tv == null || tv.mValues.isEmpty() ? null : tv.mValues.get(0);
    }

    public Object deleteItem_ge(int group, int element, int index) {
        TagValue tv = mElements.get(key(group, element));
        if (tv == null || index < 0 || index >= tv.mValues.size()) {
            return null;
        }
        return tv.mValues.remove(index);
    }

    // ---- whole object

    public DicomObject getFileMetaInformation() {
        return mFileMetaInformation;
    }

    public void setFileMetaInformation(DicomObject fileMetaInformation) {
        mFileMetaInformation = fileMetaInformation;
    }

    /** The elements in tag order; with withFileMeta the file meta information comes first. */
    public Enumeration<TagValue> enumerateVRs(boolean withFileMeta) {
        List<TagValue> list = new ArrayList<>();
        if (withFileMeta && mFileMetaInformation != null) {
            list.addAll(mFileMetaInformation.mElements.values());
        }
        list.addAll(mElements.values());
        return Collections.enumeration(list);
    }

    public int numberOfElements() {
        return mElements.size();
    }

    public int numberOfGroups() {
        return groups().size();
    }

    Set<Integer> groups() {
        Set<Integer> groups = new TreeSet<>();
        for (TagValue tv : mElements.values()) {
            groups.add(tv.getGroup());
        }
        return groups;
    }

    public boolean containsGroup(int group) {
        for (TagValue tv : mElements.values()) {
            if (tv.getGroup() == group) {
                return true;
            }
        }
        return false;
    }

    /** A new object holding copies of the elements of the group. */
    public DicomObject copyGroup(int group) {
        DicomObject copy = new DicomObject();
        for (TagValue tv : mElements.values()) {
            if (tv.getGroup() == group) {
                copy.put(tv.copy());
            }
        }
        return copy;
    }

    /** Adds copies of all elements of the other object, replacing elements with the same tag. */
    public void addGroups(DicomObject other) {
        for (TagValue tv : other.mElements.values()) {
            put(tv.copy());
        }
    }

    public void removeGroup(int group) {
        mElements.values().removeIf(tv -> tv.getGroup() == group);
    }

    public void clear() {
        mElements.clear();
        mFileMetaInformation = null;
    }

    // ---- streams

    /** Reads a data set, or a Part 10 file with its file meta information, replacing the content. */
    public void read(InputStream in) throws IOException, DicomException {
        read(in, true);
    }

    /**
     * @param fileMeta true when the stream may start with a Part 10 preamble and file meta information
     */
    public void read(InputStream in, boolean fileMeta) throws IOException, DicomException {
        clear();
        DicomStreams.read(this, in, fileMeta, Collections.<Integer, TagReadListener>emptyMap());
    }

    /**
     * Reads a bare data set (no preamble, no file meta information) encoded in the given transfer syntax
     * (a UID constant), replacing the content.
     *
     * @param withPixelData false leaves out the pixel data element
     */
    public void read(InputStream in, int transferSyntax, boolean withPixelData) throws IOException, DicomException {
        clear();
        DicomStreams.read(this, in, transferSyntax);
        if (!withPixelData) {
            deleteItem_ge(0x7fe0, 0x0010);
        }
    }

    /**
     * Writes the object. With fileMeta, a Part 10 file (preamble, file meta information) in the transfer
     * syntax that the file meta information names, else implicit VR little endian; without, the bare data
     * set in implicit VR little endian.
     */
    public void write(OutputStream out, boolean fileMeta) throws IOException, DicomException {
        write(out, fileMeta, DicomStreams.transferSyntaxOf(this), true, false);
    }

    public void write(OutputStream out, boolean fileMeta, int transferSyntax, boolean withPixelData)
        throws IOException, DicomException {
        write(out, fileMeta, transferSyntax, withPixelData, false);
    }

    /**
     * Writes the object in the given transfer syntax (a UID constant, e.g. 8193 implicit VR little endian).
     *
     * @param withPixelData false leaves out the pixel data element
     * @param groupLengths true writes a group length element for every group (groups 0 and 2 always have one)
     */
    public void write(OutputStream out, boolean fileMeta, int transferSyntax, boolean withPixelData, boolean groupLengths)
        throws IOException, DicomException {
        DicomStreams.write(this, out, fileMeta, transferSyntax, withPixelData, groupLengths);
    }

    public void dumpVRs(OutputStream out) {
        PrintStream print = out instanceof PrintStream ? (PrintStream) out : new PrintStream(out, true);
        print.print(toString());
        print.flush();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        dump(sb, "");
        return sb.toString();
    }

    private void dump(StringBuilder sb, String indent) {
        for (TagValue tv : mElements.values()) {
            sb.append(indent).append(tv).append('\n');
            for (Object value : tv.mValues) {
                if (value instanceof DicomObject) {
                    sb.append(indent).append("  >item\n");
                    ((DicomObject) value).dump(sb, indent + "  ");
                }
            }
        }
    }

    // ---- inside the package

    Iterable<TagValue> elements() {
        return mElements.values();
    }

    TagValue find(int group, int element) {
        return mElements.get(key(group, element));
    }

    void put(TagValue tv) {
        mElements.put(tv.key(), tv);
    }

    DicomObject copy() {
        DicomObject copy = new DicomObject();
        copy.addGroups(this);
        if (mFileMetaInformation != null) {
            copy.mFileMetaInformation = mFileMetaInformation.copy();
        }
        return copy;
    }

    private TagValue element(int group, int element, Object value) {
        TagValue tv = mElements.get(key(group, element));
        if (tv == null) {
            int type = DDict.getTypeCode(group, element);
            if (type == DDict.UN && value != null && !(value instanceof byte[])) {
                type = DicomStreams.typeOf(group, element, value);
            }
            tv = new TagValue(group, element, type);
            put(tv);
        }
        return tv;
    }

    private static void check(int dname) throws DicomException {
        if (!DDict.isKnown(dname)) {
            throw new DicomException("Unknown data element constant " + dname);
        }
    }

    static String toText(Object value) {
        if (value instanceof Person) {
            return ((Person) value).toDICOMString();
        }
        if (value instanceof DDate) {
            return ((DDate) value).toDICOMString();
        }
        if (value instanceof DDateRange) {
            return ((DDateRange) value).toDICOMString();
        }
        if (value instanceof Float || value instanceof Double) {
            return DicomStreams.decimalString(((Number) value).doubleValue());
        }
        if (value instanceof byte[]) {
            return DicomStreams.trimValue(new String((byte[]) value, java.nio.charset.StandardCharsets.ISO_8859_1));
        }
        return String.valueOf(value);
    }

    static int toInt(int dname, Object value) throws DicomException {
        if (value == null) {
            return Integer.MAX_VALUE;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        String text = toText(value).trim();
        try {
            return text.contains(".") ? (int) Double.parseDouble(text) : Integer.parseInt(text.startsWith("+") ? text.substring(1) : text);
        } catch (NumberFormatException e) {
            throw new DicomException(dname, "value is not a number: " + text);
        }
    }
}
