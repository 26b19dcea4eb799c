/*
 * Stand-in for the com.archimed.dicom DICOM toolkit: the encoder and decoder behind DicomObject.read/write,
 * DicomReader and DicomWriter (DICOM PS3.5 data set encoding and PS3.10 file format).
 */
package com.archimed.dicom;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

final class DicomStreams {

    static final String IMPLICIT_LE = "1.2.840.10008.1.2";
    static final String EXPLICIT_LE = "1.2.840.10008.1.2.1";
    static final String EXPLICIT_BE = "1.2.840.10008.1.2.2";
    static final String DEFLATED = "1.2.840.10008.1.2.1.99";

    /** This toolkit's implementation class UID, a UUID-derived UID (PS3.5 B.2). */
    static final String IMPLEMENTATION_CLASS_UID = "2.25."
        + new BigInteger(1, toBytes(UUID.nameUUIDFromBytes("stubs DICOM toolkit".getBytes(StandardCharsets.US_ASCII))));
    static final String IMPLEMENTATION_VERSION = "STUBS_1_0";

    private static final int ITEM = 0xfffee000;
    private static final int ITEM_END = 0xfffee00d;
    private static final int SEQUENCE_END = 0xfffee0dd;
    private static final int PIXEL_DATA = 0x7fe00010;

    private DicomStreams() {
    }

    private static byte[] toBytes(UUID uuid) {
        byte[] b = new byte[16];
        for (int i = 0; i < 8; i++) {
            b[i] = (byte) (uuid.getMostSignificantBits() >>> (56 - 8 * i));
            b[8 + i] = (byte) (uuid.getLeastSignificantBits() >>> (56 - 8 * i));
        }
        return b;
    }

    // =========================================================== reading

    private static final class Syntax {
        final boolean explicit;
        final boolean bigEndian;

        Syntax(boolean explicit, boolean bigEndian) {
            this.explicit = explicit;
            this.bigEndian = bigEndian;
        }
    }

    private static final class Reader {
        final OffsetInputStream in;
        final Map<Integer, TagReadListener> listeners;
        Syntax syntax;

        Reader(OffsetInputStream in, Map<Integer, TagReadListener> listeners, Syntax syntax) {
            this.in = in;
            this.listeners = listeners;
            this.syntax = syntax;
        }
    }

    static void read(DicomObject target, InputStream stream, boolean fileMeta, Map<Integer, TagReadListener> listeners)
        throws IOException, DicomException {
        OffsetInputStream in = stream instanceof OffsetInputStream ? (OffsetInputStream) stream : new OffsetInputStream(stream);
        byte[] head = new byte[132];
        int n = in.readFully(head, 0, head.length);
        boolean preamble = n == 132 && head[128] == 'D' && head[129] == 'I' && head[130] == 'C' && head[131] == 'M';
        if (!preamble) {
            in.unread(head, 0, n);
        }
        byte[] first = new byte[6];
        int m = in.readFully(first, 0, first.length);
        in.unread(first, 0, m);
        if (m < 6) {
            if (m > 0) {
                throw new DicomException("Stream too short for a DICOM data set");
            }
            return;
        }
        int firstGroup = (first[0] & 0xff) | (first[1] & 0xff) << 8;
        boolean firstExplicit = isVR(first[4], first[5]);

        Reader reader = new Reader(in, listeners, new Syntax(firstExplicit, false));
        String transferSyntax = null;
        if (firstGroup == 2) {
            // File meta information: explicit VR little endian (implicit also accepted).
            DicomObject meta = preamble ? new DicomObject() : target;
            readDataSet(reader, meta, -1, 2);
            Object ts = meta.get_ge(2, 0x10);
            transferSyntax = ts == null ? null : trimValue(DicomObject.toText(ts));
            if (preamble) {
                target.setFileMetaInformation(meta);
            }
        }
        if (transferSyntax == null) {
            if (preamble && !fileMeta) {
                throw new DicomException("File meta information without transfer syntax");
            }
            byte[] next = new byte[6];
            int k = in.readFully(next, 0, next.length);
            in.unread(next, 0, k);
            reader.syntax = new Syntax(k == 6 && isVR(next[4], next[5]), false);
        } else if (DEFLATED.equals(transferSyntax)) {
            reader = new Reader(new OffsetInputStream(new InflaterInputStream(in, new Inflater(true))), listeners,
                new Syntax(true, false));
        } else {
            reader.syntax = new Syntax(!IMPLICIT_LE.equals(transferSyntax), EXPLICIT_BE.equals(transferSyntax));
        }
        readDataSet(reader, target, -1, -1);
    }

    /** Reads a bare data set encoded in the given transfer syntax (a UID constant). */
    static void read(DicomObject target, InputStream stream, int transferSyntax) throws IOException, DicomException {
        String uid;
        try {
            uid = UID.getUIDEntry(transferSyntax).getValue();
        } catch (IllegalValueException e) {
            throw new DicomException("Unknown transfer syntax constant " + transferSyntax);
        }
        OffsetInputStream in = stream instanceof OffsetInputStream ? (OffsetInputStream) stream : new OffsetInputStream(stream);
        Reader reader = DEFLATED.equals(uid)
            ? new Reader(new OffsetInputStream(new InflaterInputStream(in, new Inflater(true))), java.util.Collections.emptyMap(),
                new Syntax(true, false))
            : new Reader(in, java.util.Collections.emptyMap(), new Syntax(!IMPLICIT_LE.equals(uid), EXPLICIT_BE.equals(uid)));
        readDataSet(reader, target, -1, -1);
    }

    private static boolean isVR(byte a, byte b) {
        return a >= 'A' && a <= 'Z' && b >= 'A' && b <= 'Z' && DDict.isRealVR(new String(new byte[] {a, b}, StandardCharsets.US_ASCII));
    }

    private static int readShort(OffsetInputStream in, boolean big) throws IOException {
        int a = in.read();
        int b = in.read();
        if ((a | b) < 0) {
            throw new EOFException();
        }
        return big ? (a << 8 | b) : (b << 8 | a);
    }

    private static long readInt(OffsetInputStream in, boolean big) throws IOException {
        long lo = readShort(in, big);
        long hi = readShort(in, big);
        return big ? (lo << 16 | hi) : (hi << 16 | lo);
    }

    /**
     * Reads elements into target until length bytes are read (-1: to the end of the stream or an item
     * delimitation item). With onlyGroup >= 0, stops before the first element of another group.
     */
    private static void readDataSet(Reader r, DicomObject target, long length, int onlyGroup)
        throws IOException, DicomException {
        OffsetInputStream in = r.in;
        long end = length < 0 ? -1 : in.getOffset() + length;
        while (end < 0 || in.getOffset() < end) {
            long headerStart = in.getOffset();
            byte[] tagBytes = new byte[4];
            int got = in.readFully(tagBytes, 0, 4);
            if (got == 0) {
                return;
            }
            if (got < 4) {
                throw new EOFException("Truncated element header");
            }
            boolean big = r.syntax.bigEndian;
            int group = big ? ((tagBytes[0] & 0xff) << 8 | (tagBytes[1] & 0xff)) : ((tagBytes[1] & 0xff) << 8 | (tagBytes[0] & 0xff));
            int element = big ? ((tagBytes[2] & 0xff) << 8 | (tagBytes[3] & 0xff)) : ((tagBytes[3] & 0xff) << 8 | (tagBytes[2] & 0xff));
            if (onlyGroup >= 0 && group != onlyGroup) {
                in.unread(tagBytes, 0, 4);
                return;
            }
            int tag = group << 16 | element;
            if (tag == ITEM_END || tag == SEQUENCE_END) {
                readInt(in, big);
                return;
            }
            int type;
            long valueLength;
            if (r.syntax.explicit && group != 0xfffe) {
                int a = in.read();
                int b = in.read();
                if ((a | b) < 0) {
                    throw new EOFException();
                }
                String vr = new String(new byte[] {(byte) a, (byte) b}, StandardCharsets.US_ASCII);
                int code = isVR((byte) a, (byte) b) ? DDict.typeCodeOf(vr) : -1;
                if (code < 0) {
                    // Not a VR: the element is implicit VR after all, these are the low bytes of its length.
                    int c = in.read();
                    int d = in.read();
                    valueLength = big ? ((long) a << 24 | (long) b << 16 | c << 8 | d) : ((long) d << 24 | (long) c << 16 | b << 8 | a);
                    type = DDict.getTypeCode(group, element);
                } else {
                    type = code;
                    if (DDict.isLongForm(vr)) {
                        readShort(in, big);
                        valueLength = readInt(in, big);
                    } else {
                        valueLength = readShort(in, big);
                    }
                }
            } else {
                valueLength = readInt(in, big);
                type = DDict.getTypeCode(group, element);
            }
            if (valueLength == 0xffffffffL) {
                valueLength = -1;
            }
            int headerLength = (int) (in.getOffset() - headerStart);

            int dname = DDict.lookupDDict(group, element);
            TagReadListener listener = dname == DDict.UNKNOWN ? null : r.listeners.get(dname);
            if (listener != null) {
                long valueStart = in.getOffset();
                if (listener.tagRead(dname, headerLength, valueLength, in)) {
                    if (in.getOffset() == valueStart) {
                        skipValue(r, group, element, type, valueLength);
                    }
                    continue;
                }
            }
            if (element == 0 && group != 0xfffe) {
                // Group lengths are computed again on writing.
                skipFully(in, valueLength);
                continue;
            }
            TagValue tv = new TagValue(group, element, type);
            if (tag == PIXEL_DATA && valueLength < 0) {
                tv.mEncapsulated = true;
                tv.mValues.add(readEncapsulated(r));
            } else if (type == DDict.SQ || (valueLength < 0 && (type == DDict.UN || !r.syntax.explicit))) {
                tv.mType = DDict.SQ;
                Syntax outer = r.syntax;
                if (type == DDict.UN && r.syntax.explicit) {
                    // An undefined-length UN is a sequence in implicit VR little endian (PS3.5 6.2.2).
                    r.syntax = new Syntax(false, false);
                }
                readItems(r, tv, valueLength);
                r.syntax = outer;
            } else {
                if (valueLength < 0) {
                    throw new DicomException(String.format("Undefined length for (%04x,%04x)", group, element));
                }
                if (valueLength > Integer.MAX_VALUE - 8) {
                    throw new DicomException(String.format("Value of (%04x,%04x) too long", group, element));
                }
                // Read as far as the stream goes before it is kept: a length past the end is a short read.
                byte[] value = in.readNBytes((int) valueLength);
                if (value.length < valueLength) {
                    throw new EOFException(String.format("Truncated value of (%04x,%04x)", group, element));
                }
                decode(tv, value, big, charset(target));
            }
            target.put(tv);
        }
    }

    /** Reads past a value without keeping it (an undefined length: up to its delimitation item). */
    private static void skipValue(Reader r, int group, int element, int type, long length) throws IOException, DicomException {
        if (length >= 0) {
            skipFully(r.in, length);
        } else if ((group << 16 | element) == PIXEL_DATA) {
            readEncapsulated(r);
        } else {
            Syntax outer = r.syntax;
            if (type == DDict.UN && r.syntax.explicit) {
                r.syntax = new Syntax(false, false);
            }
            readItems(r, new TagValue(group, element, DDict.SQ), -1);
            r.syntax = outer;
        }
    }

    private static void readItems(Reader r, TagValue tv, long length) throws IOException, DicomException {
        OffsetInputStream in = r.in;
        long end = length < 0 ? -1 : in.getOffset() + length;
        while (end < 0 || in.getOffset() < end) {
            long itemOffset = in.getOffset();
            int group = readShort(in, r.syntax.bigEndian);
            int element = readShort(in, r.syntax.bigEndian);
            long itemLength = readInt(in, r.syntax.bigEndian);
            int tag = group << 16 | element;
            if (tag == SEQUENCE_END) {
                return;
            }
            if (tag != ITEM) {
                throw new DicomException(String.format("Expected an item in sequence (%04x,%04x), found (%04x,%04x)",
                    tv.getGroup(), tv.getElement(), group, element));
            }
            DicomObject item = new DicomObject();
            readDataSet(r, item, itemLength == 0xffffffffL ? -1 : itemLength, -1);
            tv.mValues.add(item);
            tv.mItemOffsets.add(itemOffset);
        }
    }

    private static byte[] readEncapsulated(Reader r) throws IOException, DicomException {
        OffsetInputStream in = r.in;
        ByteArrayOutputStream items = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(items);
        while (true) {
            int group = readShort(in, false);
            int element = readShort(in, false);
            long length = readInt(in, false);
            int tag = group << 16 | element;
            if (tag == SEQUENCE_END) {
                return items.toByteArray();
            }
            if (tag != ITEM || length == 0xffffffffL) {
                throw new DicomException("Bad item in encapsulated pixel data");
            }
            writeShort(out, group, false);
            writeShort(out, element, false);
            writeInt(out, length, false);
            byte[] fragment = new byte[(int) length];
            if (in.readFully(fragment, 0, fragment.length) < fragment.length) {
                throw new EOFException("Truncated pixel data fragment");
            }
            out.write(fragment);
        }
    }

    private static void skipFully(OffsetInputStream in, long length) throws IOException {
        long left = length;
        while (left > 0) {
            long n = in.skip(left);
            if (n <= 0) {
                if (in.read() < 0) {
                    throw new EOFException();
                }
                n = 1;
            }
            left -= n;
        }
    }

    private static Charset charset(DicomObject dataSet) {
        Object specific = dataSet.get_ge(0x0008, 0x0005);
        return specific != null && DicomObject.toText(specific).contains("192") ? StandardCharsets.UTF_8 : StandardCharsets.ISO_8859_1;
    }

    static String trimValue(String s) {
        int end = s.length();
        while (end > 0 && (s.charAt(end - 1) == ' ' || s.charAt(end - 1) == '\0')) {
            end--;
        }
        int start = 0;
        while (start < end && s.charAt(start) == ' ') {
            start++;
        }
        return s.substring(start, end);
    }

    private static void decode(TagValue tv, byte[] b, boolean big, Charset charset) {
        List<Object> values = tv.mValues;
        switch (tv.mType) {
            case DDict.UL:
            case DDict.SL:
                for (int i = 0; i + 4 <= b.length; i += 4) {
                    long v = big ? ((b[i] & 0xffL) << 24 | (b[i + 1] & 0xff) << 16 | (b[i + 2] & 0xff) << 8 | (b[i + 3] & 0xff))
                        : ((b[i + 3] & 0xffL) << 24 | (b[i + 2] & 0xff) << 16 | (b[i + 1] & 0xff) << 8 | (b[i] & 0xff));
                    values.add(tv.mType == DDict.SL ? (long) (int) v : v);
                }
                return;
            case DDict.US:
            case DDict.SS:
            case DDict.XS:
                for (int i = 0; i + 2 <= b.length; i += 2) {
                    int v = big ? ((b[i] & 0xff) << 8 | (b[i + 1] & 0xff)) : ((b[i + 1] & 0xff) << 8 | (b[i] & 0xff));
                    values.add(tv.mType == DDict.SS ? (Object) Short.valueOf((short) v) : (Object) Integer.valueOf(v));
                }
                return;
            case DDict.AT:
                for (int i = 0; i + 4 <= b.length; i += 4) {
                    int g = big ? ((b[i] & 0xff) << 8 | (b[i + 1] & 0xff)) : ((b[i + 1] & 0xff) << 8 | (b[i] & 0xff));
                    int e = big ? ((b[i + 2] & 0xff) << 8 | (b[i + 3] & 0xff)) : ((b[i + 3] & 0xff) << 8 | (b[i + 2] & 0xff));
                    values.add(g << 16 | e);
                }
                return;
            case DDict.FL:
                for (int i = 0; i + 4 <= b.length; i += 4) {
                    int v = big ? ((b[i] & 0xff) << 24 | (b[i + 1] & 0xff) << 16 | (b[i + 2] & 0xff) << 8 | (b[i + 3] & 0xff))
                        : ((b[i + 3] & 0xff) << 24 | (b[i + 2] & 0xff) << 16 | (b[i + 1] & 0xff) << 8 | (b[i] & 0xff));
                    values.add(Float.intBitsToFloat(v));
                }
                return;
            case DDict.FD:
                for (int i = 0; i + 8 <= b.length; i += 8) {
                    long v = 0;
                    for (int k = 0; k < 8; k++) {
                        v |= (b[i + (big ? 7 - k : k)] & 0xffL) << (8 * k);
                    }
                    values.add(Double.longBitsToDouble(v));
                }
                return;
            default:
                break;
        }
        if (DDict.isBinary(tv.mType)) {
            if (b.length > 0) {
                values.add(b);
            }
            return;
        }
        String text = new String(b, charset);
        if (trimValue(text).isEmpty()) {
            return;
        }
        String[] parts = DDict.isSingleValued(tv.mType) ? new String[] {text} : text.split("\\\\", -1);
        for (String part : parts) {
            values.add(fromText(tv.mType, trimValue(part)));
        }
    }

    /** A text value of the given VR as the object the toolkit keeps for it. */
    static Object fromText(int type, String s) {
        try {
            switch (type) {
                case DDict.DA:
                    if (s.isEmpty()) {
                        return s;
                    }
                    return s.indexOf('-') >= 0 ? new DDateRange(s) : new DDate(s);
                case DDict.PN:
                    return new Person(s);
                case DDict.IS:
                    return s.isEmpty() ? s : Integer.valueOf(s.startsWith("+") ? s.substring(1) : s);
                case DDict.DS:
                    return s.isEmpty() || Jdt.isDSAsString() ? s : Float.valueOf(s);
                default:
                    return s;
            }
        } catch (NumberFormatException e) {
            // A value that does not parse is kept as the text read.
            return s;
        }
    }

    /** The value converted to the Java type kept for the VR. */
    static Object coerce(int type, Object value) throws DicomException {
        try {
            switch (type) {
                case DDict.UL:
                case DDict.SL:
                    return value instanceof Number ? Long.valueOf(((Number) value).longValue()) : Long.valueOf(DicomObject.toText(value).trim());
                case DDict.SS:
                    return value instanceof Number ? Short.valueOf(((Number) value).shortValue()) : Short.valueOf(DicomObject.toText(value).trim());
                case DDict.US:
                case DDict.XS:
                case DDict.AT:
                    return value instanceof Number ? Integer.valueOf(((Number) value).intValue()) : Integer.valueOf(DicomObject.toText(value).trim());
                case DDict.FL:
                    return value instanceof Number ? Float.valueOf(((Number) value).floatValue()) : Float.valueOf(DicomObject.toText(value).trim());
                case DDict.FD:
                    return value instanceof Number ? Double.valueOf(((Number) value).doubleValue()) : Double.valueOf(DicomObject.toText(value).trim());
                case DDict.IS:
                    return value instanceof Number ? Integer.valueOf(((Number) value).intValue()) : fromText(type, DicomObject.toText(value).trim());
                case DDict.DS:
                    if (Jdt.isDSAsString()) {
                        return DicomObject.toText(value);
                    }
                    return value instanceof Number ? Float.valueOf(((Number) value).floatValue()) : fromText(type, DicomObject.toText(value).trim());
                case DDict.DA:
                    return value instanceof DDate || value instanceof DDateRange ? value : fromText(type, DicomObject.toText(value).trim());
                case DDict.PN:
                    return value instanceof Person ? value : new Person(DicomObject.toText(value));
                case DDict.SQ:
                    if (!(value instanceof DicomObject)) {
                        throw new DicomException("A sequence item must be a DicomObject, not " + value.getClass().getName());
                    }
                    return value;
                default:
                    if (DDict.isBinary(type)) {
                        return value;
                    }
                    return value instanceof String ? value : DicomObject.toText(value);
            }
        } catch (NumberFormatException e) {
            throw new DicomException("Value " + value + " does not suit VR " + DDict.typeName(type));
        }
    }

    /** The VR type code for a new element that the dictionary does not know, from its value. */
    static int typeOf(int group, int element, Object value) {
        if ((group & 1) == 1 && element >= 0x10 && element <= 0xff) {
            return DDict.LO; // private creator
        }
        if (value instanceof DicomObject) {
            return DDict.SQ;
        }
        if (value instanceof Person) {
            return DDict.PN;
        }
        if (value instanceof DDate || value instanceof DDateRange) {
            return DDict.DA;
        }
        if (value instanceof Long) {
            return DDict.UL;
        }
        if (value instanceof Short) {
            return DDict.SS;
        }
        if (value instanceof Integer) {
            return DDict.US;
        }
        if (value instanceof Float) {
            return DDict.FL;
        }
        if (value instanceof Double) {
            return DDict.FD;
        }
        if (value instanceof String) {
            return DDict.LO;
        }
        return DDict.UN;
    }

    static String decimalString(double d) {
        if (d == Math.rint(d) && Math.abs(d) < 1e15) {
            return Long.toString((long) d);
        }
        String s = Float.toString((float) d);
        return s.length() <= 16 ? s : String.format("%.8G", d);
    }

    // =========================================================== writing

    static int transferSyntaxOf(DicomObject object) {
        DicomObject meta = object.getFileMetaInformation();
        Object ts = meta == null ? null : meta.get_ge(2, 0x10);
        if (ts != null) {
            try {
                return UID.getUIDEntry(trimValue(DicomObject.toText(ts))).getConstant();
            } catch (UnknownUIDException e) {
                // an unknown syntax is written as implicit VR little endian below
            }
        }
        return TransferSyntax.ImplicitVRLittleEndian;
    }

    static void write(DicomObject object, OutputStream out, boolean fileMeta, int transferSyntax, boolean withPixelData,
        boolean groupLengths) throws IOException, DicomException {
        String tsUid;
        try {
            tsUid = UID.getUIDEntry(transferSyntax).getValue();
        } catch (IllegalValueException e) {
            throw new DicomException("Unknown transfer syntax constant " + transferSyntax);
        }
        if (fileMeta) {
            DicomObject meta = object.getFileMetaInformation() == null ? new DicomObject() : object.getFileMetaInformation().copy();
            if (meta.getSize_ge(2, 1) <= 0) {
                meta.set_ge(2, 1, new byte[] {0, 1});
            }
            copyIfAbsent(object, 0x0016, meta, 0x0002);
            copyIfAbsent(object, 0x0018, meta, 0x0003);
            meta.set_ge(2, 0x10, tsUid);
            if (meta.getSize_ge(2, 0x12) <= 0) {
                meta.set_ge(2, 0x12, IMPLEMENTATION_CLASS_UID);
                meta.set_ge(2, 0x13, IMPLEMENTATION_VERSION);
            }
            out.write(new byte[128]);
            out.write(new byte[] {'D', 'I', 'C', 'M'});
            writeDataSet(meta, out, new Syntax(true, false), true, false, 2);
        }
        Syntax syntax = new Syntax(!IMPLICIT_LE.equals(tsUid), EXPLICIT_BE.equals(tsUid));
        if (DEFLATED.equals(tsUid)) {
            DeflaterOutputStream deflater = new DeflaterOutputStream(nonClosing(out), new Deflater(Deflater.DEFAULT_COMPRESSION, true));
            writeDataSet(object, deflater, syntax, withPixelData, groupLengths, -1);
            deflater.finish();
        } else {
            writeDataSet(object, out, syntax, withPixelData, groupLengths, -1);
        }
        out.flush();
    }

    private static OutputStream nonClosing(OutputStream out) {
        return new java.io.FilterOutputStream(out) {
            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                out.write(b, off, len);
            }

            @Override
            public void close() throws IOException {
                flush();
            }
        };
    }

    private static void copyIfAbsent(DicomObject from, int element, DicomObject meta, int metaElement) throws DicomException {
        Object value = from.get_ge(8, element);
        if (meta.getSize_ge(2, metaElement) <= 0 && value != null) {
            meta.set_ge(2, metaElement, DicomObject.toText(value));
        }
    }

    /** Encodes one data set; with onlyGroup >= 0 only that group. Groups 0 and 2 get their group length. */
    private static void writeDataSet(DicomObject object, OutputStream out, Syntax syntax, boolean withPixelData,
        boolean groupLengths, int onlyGroup) throws IOException, DicomException {
        Charset charset = charset(object);
        int currentGroup = -1;
        ByteArrayOutputStream groupBuffer = new ByteArrayOutputStream();
        DataOutputStream group = new DataOutputStream(groupBuffer);
        for (TagValue tv : object.elements()) {
            if (onlyGroup >= 0 && tv.getGroup() != onlyGroup) {
                continue;
            }
            if (onlyGroup < 0 && tv.getGroup() == 2) {
                continue; // file meta information is written apart
            }
            if (!withPixelData && (tv.getGroup() << 16 | tv.getElement()) == PIXEL_DATA) {
                continue;
            }
            if (tv.getGroup() != currentGroup) {
                flushGroup(out, currentGroup, groupBuffer, syntax, groupLengths);
                currentGroup = tv.getGroup();
            }
            writeElement(group, tv, syntax, charset, withPixelData, groupLengths);
        }
        flushGroup(out, currentGroup, groupBuffer, syntax, groupLengths);
    }

    private static void flushGroup(OutputStream out, int group, ByteArrayOutputStream buffer, Syntax syntax, boolean groupLengths)
        throws IOException {
        if (group < 0) {
            return;
        }
        if (group == 0 || group == 2 || groupLengths) {
            DataOutputStream header = new DataOutputStream(out);
            writeShort(header, group, syntax.bigEndian);
            writeShort(header, 0, syntax.bigEndian);
            if (syntax.explicit) {
                header.writeBytes("UL");
                writeShort(header, 4, syntax.bigEndian);
            } else {
                writeInt(header, 4, syntax.bigEndian);
            }
            writeInt(header, buffer.size(), syntax.bigEndian);
        }
        buffer.writeTo(out);
        buffer.reset();
    }

    private static void writeElement(DataOutputStream out, TagValue tv, Syntax syntax, Charset charset, boolean withPixelData,
        boolean groupLengths) throws IOException, DicomException {
        boolean big = syntax.bigEndian;
        if (tv.mType == DDict.SQ) {
            writeHeader(out, tv.getGroup(), tv.getElement(), "SQ", 0xffffffffL, syntax);
            for (Object item : tv.mValues) {
                writeShort(out, 0xfffe, big);
                writeShort(out, 0xe000, big);
                writeInt(out, 0xffffffffL, big);
                if (item instanceof DicomObject) {
                    writeDataSet((DicomObject) item, out, syntax, withPixelData, groupLengths, -1);
                }
                writeShort(out, 0xfffe, big);
                writeShort(out, 0xe00d, big);
                writeInt(out, 0, big);
            }
            writeShort(out, 0xfffe, big);
            writeShort(out, 0xe0dd, big);
            writeInt(out, 0, big);
            return;
        }
        if (tv.mEncapsulated) {
            writeHeader(out, tv.getGroup(), tv.getElement(), "OB", 0xffffffffL, syntax);
            for (Object value : tv.mValues) {
                out.write((byte[]) value);
            }
            writeShort(out, 0xfffe, big);
            writeShort(out, 0xe0dd, big);
            writeInt(out, 0, big);
            return;
        }
        byte[] value = encode(tv, big, charset);
        String vr = DDict.typeName(tv.mType);
        if (tv.mType == DDict.XS) {
            vr = "US";
        } else if (tv.mType == DDict.OX || tv.mType == DDict.XW) {
            vr = "OW";
        }
        if (syntax.explicit && !DDict.isLongForm(vr) && value.length > 0xfffe) {
            vr = "UN";
        }
        writeHeader(out, tv.getGroup(), tv.getElement(), vr, value.length, syntax);
        out.write(value);
    }

    private static void writeHeader(DataOutputStream out, int group, int element, String vr, long length, Syntax syntax)
        throws IOException {
        writeShort(out, group, syntax.bigEndian);
        writeShort(out, element, syntax.bigEndian);
        if (syntax.explicit) {
            out.writeBytes(vr);
            if (DDict.isLongForm(vr)) {
                writeShort(out, 0, syntax.bigEndian);
                writeInt(out, length, syntax.bigEndian);
            } else {
                writeShort(out, (int) length, syntax.bigEndian);
            }
        } else {
            writeInt(out, length, syntax.bigEndian);
        }
    }

    private static byte[] encode(TagValue tv, boolean big, Charset charset) throws DicomException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buffer);
        try {
            List<Object> values = tv.mValues;
            switch (tv.mType) {
                case DDict.UL:
                case DDict.SL:
                    for (Object v : values) {
                        writeInt(out, v == null ? 0 : ((Number) coerce(tv.mType, v)).longValue(), big);
                    }
                    return buffer.toByteArray();
                case DDict.US:
                case DDict.SS:
                case DDict.XS:
                    for (Object v : values) {
                        writeShort(out, v == null ? 0 : ((Number) coerce(tv.mType, v)).intValue(), big);
                    }
                    return buffer.toByteArray();
                case DDict.AT:
                    for (Object v : values) {
                        int t = v == null ? 0 : ((Number) coerce(tv.mType, v)).intValue();
                        writeShort(out, t >>> 16, big);
                        writeShort(out, t & 0xffff, big);
                    }
                    return buffer.toByteArray();
                case DDict.FL:
                    for (Object v : values) {
                        writeInt(out, Float.floatToIntBits(v == null ? 0f : ((Number) coerce(tv.mType, v)).floatValue()) & 0xffffffffL, big);
                    }
                    return buffer.toByteArray();
                case DDict.FD:
                    for (Object v : values) {
                        long bits = Double.doubleToLongBits(v == null ? 0d : ((Number) coerce(tv.mType, v)).doubleValue());
                        for (int k = 0; k < 8; k++) {
                            out.write((int) (bits >>> (8 * (big ? 7 - k : k))));
                        }
                    }
                    return buffer.toByteArray();
                default:
                    break;
            }
            if (DDict.isBinary(tv.mType) || (!values.isEmpty() && values.get(0) instanceof byte[])) {
                for (Object v : values) {
                    if (v instanceof byte[]) {
                        out.write((byte[]) v);
                    } else if (v instanceof Number) {
                        writeShort(out, ((Number) v).intValue(), big);
                    } else if (v instanceof short[]) {
                        for (short s : (short[]) v) {
                            writeShort(out, s, big);
                        }
                    } else if (v != null) {
                        out.write(DicomObject.toText(v).getBytes(charset));
                    }
                }
                if (buffer.size() % 2 == 1) {
                    out.write(0);
                }
                return buffer.toByteArray();
            }
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < values.size(); i++) {
                if (i > 0) {
                    text.append('\\');
                }
                Object v = values.get(i);
                if (v != null) {
                    text.append(DicomObject.toText(v));
                }
            }
            byte[] bytes = text.toString().getBytes(charset);
            if (bytes.length % 2 == 1) {
                bytes = Arrays.copyOf(bytes, bytes.length + 1);
                bytes[bytes.length - 1] = (byte) (tv.mType == DDict.UI ? 0 : ' ');
            }
            return bytes;
        } catch (IOException e) {
            throw new DicomException("Cannot encode " + tv, e);
        }
    }

    static void writeShort(DataOutputStream out, int v, boolean big) throws IOException {
        if (big) {
            out.write(v >>> 8);
            out.write(v);
        } else {
            out.write(v);
            out.write(v >>> 8);
        }
    }

    static void writeInt(DataOutputStream out, long v, boolean big) throws IOException {
        if (big) {
            writeShort(out, (int) (v >>> 16) & 0xffff, true);
            writeShort(out, (int) v & 0xffff, true);
        } else {
            writeShort(out, (int) v & 0xffff, false);
            writeShort(out, (int) (v >>> 16) & 0xffff, false);
        }
    }
}
