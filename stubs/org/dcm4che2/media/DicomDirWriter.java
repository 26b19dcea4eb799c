/*
 * Stand-in for the org.dcm4che2 DICOM toolkit (media): creates or updates a DICOMDIR (DICOM PS3.10 and
 * PS3.3 F.3, Basic Directory IOD). Directory records are kept as a tree of patient, study, series and
 * instance records; close() writes the file with the record offsets linking them, in explicit VR little
 * endian, through the com.archimed.dicom stand-in.
 */
package org.dcm4che2.media;

import com.archimed.dicom.DDict;
import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomReader;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import org.dcm4che2.data.BasicDicomObject;
import org.dcm4che2.data.DicomObject;

/**
 * Records are kept in memory, and the whole file is rewritten when the writer is created and again
 * on close. dcm4che2 instead writes each added record into the file as it goes, and has commit and
 * rollback.
 */
public class DicomDirWriter implements Closeable {

    private static final int EXPLICIT_VR_LITTLE_ENDIAN = 8194;
    private static final int OFFSET_FIRST = 0x1200;
    private static final int OFFSET_LAST = 0x1202;
    private static final int CONSISTENCY_FLAG = 0x1212;
    private static final int RECORD_SEQUENCE = 0x1220;
    private static final int OFFSET_NEXT = 0x1400;
    private static final int IN_USE = 0x1410;
    private static final int OFFSET_LOWER = 0x1420;

    private static final class Node {
        final DicomObject record;
        final List<Node> children = new ArrayList<>();

        Node(DicomObject record) {
            this.record = record;
        }
    }

    private final File mFile;
    private final FileSetInformation mInformation;
    private final Node mRoot = new Node(null);
    private final Map<DicomObject, Node> mNodes = new IdentityHashMap<>();

    /** Opens an existing DICOMDIR. */
    public DicomDirWriter(File file) throws IOException {
        mFile = file;
        com.archimed.dicom.DicomObject dir;
        try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
            dir = new DicomReader().read(in, true);
        } catch (DicomException e) {
            throw new IOException("Cannot read DICOMDIR " + file + ": " + e.getMessage(), e);
        }
        BasicDicomObject information = new BasicDicomObject();
        com.archimed.dicom.DicomObject meta = dir.getFileMetaInformation();
        try {
            information.archimed().set_ge(0x0008, 0x0016, FileSetInformation.MEDIA_STORAGE_DIRECTORY);
            // Only the SOP class, the SOP instance UID and the File-set ID are carried over from
            // the existing DICOMDIR, so any other file meta or File-set Identification attributes
            // are dropped at the next write. dcm4che2 edits the file in place and keeps them.
            information.archimed().set_ge(0x0008, 0x0018, meta == null ? FileSetInformation.newUid() : text(meta.get_ge(2, 3)));
            Object id = dir.get_ge(0x0004, 0x1130);
            information.archimed().set_ge(0x0004, 0x1130, id == null ? "" : text(id));
        } catch (DicomException e) {
            throw new IOException(e.getMessage(), e);
        }
        mInformation = new FileSetInformation(information);
        mNodes.put(null, mRoot);
        readRecords(dir);
    }

    /** Creates a new DICOMDIR, written on close. */
    public DicomDirWriter(File file, FileSetInformation information) throws IOException {
        mFile = file;
        mInformation = information;
        mNodes.put(null, mRoot);
        write();
    }

    public FileSetInformation getFileSetInformation() {
        return mInformation;
    }

    /** Adds the patient record, or returns the record already there for the same patient ID. */
    public DicomObject addPatientRecord(DicomObject record) {
        return addUnique(null, record, 0x00100020);
    }

    public DicomObject addStudyRecord(DicomObject patient, DicomObject record) {
        return addUnique(patient, record, 0x0020000D);
    }

    public DicomObject addSeriesRecord(DicomObject study, DicomObject record) {
        return addUnique(study, record, 0x0020000E);
    }

    public DicomObject findInstanceRecord(DicomObject series, String instanceUid) {
        for (Node child : node(series).children) {
            if (instanceUid != null && instanceUid.equals(child.record.getString(StdGenJPEGApplicationProfile.REFERENCED_SOP_INSTANCE_UID_IN_FILE))) {
                return child.record;
            }
        }
        return null;
    }

    public void addChildRecord(DicomObject parent, DicomObject record) {
        Node node = new Node(record);
        node(parent).children.add(node);
        mNodes.put(record, node);
    }

    /** The File ID of a file in the file set: its path relative to the DICOMDIR's folder, one component a folder. */
    public String[] toFileID(File file) {
        String base = mFile.getAbsoluteFile().getParentFile().getAbsolutePath() + File.separator;
        String path = file.getAbsolutePath();
        if (!path.startsWith(base)) {
            throw new IllegalArgumentException(file + " is not inside the file set of " + mFile);
        }
        return path.substring(base.length()).split(java.util.regex.Pattern.quote(File.separator));
    }

    @Override
    public void close() throws IOException {
        write();
    }

    // ------------------------------------------------------------------ inside

    private Node node(DicomObject record) {
        Node node = mNodes.get(record);
        if (node == null) {
            throw new IllegalArgumentException("Not a record of this DICOMDIR");
        }
        return node;
    }

    private DicomObject addUnique(DicomObject parent, DicomObject record, int key) {
        String value = record.getString(key);
        for (Node child : node(parent).children) {
            if (value != null && value.equals(child.record.getString(key))) {
                return child.record;
            }
        }
        addChildRecord(parent, record);
        return record;
    }

    private void readRecords(com.archimed.dicom.DicomObject dir) {
        int sequence = DDict.lookupDDict(0x0004, RECORD_SEQUENCE);
        int size = Math.max(dir.getSize(sequence), 0);
        Map<Long, com.archimed.dicom.DicomObject> byOffset = new HashMap<>();
        for (int i = 0; i < size; i++) {
            byOffset.put(dir.getOffset(sequence, i), (com.archimed.dicom.DicomObject) dir.get(sequence, i));
        }
        readSiblings(mRoot, byOffset, offset(dir.get_ge(0x0004, OFFSET_FIRST)));
    }

    private void readSiblings(Node parent, Map<Long, com.archimed.dicom.DicomObject> byOffset, long offset) {
        int guard = byOffset.size();
        while (offset != 0 && guard-- >= 0) {
            com.archimed.dicom.DicomObject item = byOffset.get(offset);
            if (item == null) {
                return;
            }
            long next = offset(item.get_ge(0x0004, OFFSET_NEXT));
            long lower = offset(item.get_ge(0x0004, OFFSET_LOWER));
            Object inUse = item.get_ge(0x0004, IN_USE);
            // Records whose in-use flag is 0 are skipped, and records below them are never
            // reached, so they are gone after the next write. dcm4che2 keeps inactive records in
            // the file until they are purged.
            if (!(inUse instanceof Number) || ((Number) inUse).intValue() != 0) {
                com.archimed.dicom.DicomObject record = item.copyGroup(0x0004);
                for (int group : groupsOf(item)) {
                    if (group != 0x0004) {
                        record.addGroups(item.copyGroup(group));
                    }
                }
                for (int element : new int[] {OFFSET_NEXT, IN_USE, OFFSET_LOWER}) {
                    record.deleteItem_ge(0x0004, element);
                }
                BasicDicomObject copy = new BasicDicomObject(record);
                addChildRecord(parent.record, copy);
                readSiblings(mNodes.get(copy), byOffset, lower);
            }
            offset = next;
        }
    }

    private static List<Integer> groupsOf(com.archimed.dicom.DicomObject item) {
        List<Integer> groups = new ArrayList<>();
        for (java.util.Enumeration<com.archimed.dicom.TagValue> e = item.enumerateVRs(false); e.hasMoreElements();) {
            int group = e.nextElement().getGroup();
            if (!groups.contains(group)) {
                groups.add(group);
            }
        }
        return groups;
    }

    private static long offset(Object value) {
        return value instanceof Number ? ((Number) value).longValue() : 0;
    }

    private static String text(Object value) {
        return value == null ? "" : value.toString().trim();
    }

    /** Writes the file; the record offsets are found by a first pass and filled in by a second. */
    private void write() throws IOException {
        List<Node> order = new ArrayList<>();
        flatten(mRoot, order);
        Map<Node, com.archimed.dicom.DicomObject> items = new IdentityHashMap<>();
        com.archimed.dicom.DicomObject dir = new com.archimed.dicom.DicomObject();
        try {
            com.archimed.dicom.DicomObject meta = new com.archimed.dicom.DicomObject();
            meta.set_ge(0x0002, 0x0001, new byte[] {0, 1});
            meta.set_ge(0x0002, 0x0002, FileSetInformation.MEDIA_STORAGE_DIRECTORY);
            meta.set_ge(0x0002, 0x0003, mInformation.getDicomObject().getString(0x00080018));
            dir.setFileMetaInformation(meta);
            String id = mInformation.getFileSetID();
            dir.set_ge(0x0004, 0x1130, id == null ? "" : id);
            dir.set_ge(0x0004, OFFSET_FIRST, Long.valueOf(0));
            dir.set_ge(0x0004, OFFSET_LAST, Long.valueOf(0));
            dir.set_ge(0x0004, CONSISTENCY_FLAG, Integer.valueOf(0));
            dir.set_ge(0x0004, RECORD_SEQUENCE, null);
            for (Node node : order) {
                com.archimed.dicom.DicomObject item = new com.archimed.dicom.DicomObject();
                item.set_ge(0x0004, OFFSET_NEXT, Long.valueOf(0));
                item.set_ge(0x0004, IN_USE, Integer.valueOf(0xffff));
                item.set_ge(0x0004, OFFSET_LOWER, Long.valueOf(0));
                item.addGroups(((BasicDicomObject) node.record).archimed());
                dir.append_ge(0x0004, RECORD_SEQUENCE, item);
                items.put(node, item);
            }
            byte[] first = encode(dir);
            com.archimed.dicom.DicomObject read = new DicomReader().read(new ByteArrayInputStream(first), true);
            int sequence = DDict.lookupDDict(0x0004, RECORD_SEQUENCE);
            Map<Node, Long> offsets = new IdentityHashMap<>();
            for (int i = 0; i < order.size(); i++) {
                offsets.put(order.get(i), read.getOffset(sequence, i));
            }
            link(mRoot, items, offsets);
            if (!mRoot.children.isEmpty()) {
                dir.set_ge(0x0004, OFFSET_FIRST, offsets.get(mRoot.children.get(0)));
                dir.set_ge(0x0004, OFFSET_LAST, offsets.get(mRoot.children.get(mRoot.children.size() - 1)));
            }
            byte[] bytes = encode(dir);
            try (OutputStream out = new FileOutputStream(mFile)) {
                out.write(bytes);
            }
        } catch (DicomException e) {
            throw new IOException("Cannot write DICOMDIR " + mFile + ": " + e.getMessage(), e);
        }
    }

    private static void flatten(Node node, List<Node> order) {
        for (Node child : node.children) {
            order.add(child);
            flatten(child, order);
        }
    }

    private static void link(Node node, Map<Node, com.archimed.dicom.DicomObject> items, Map<Node, Long> offsets)
        throws DicomException {
        for (int i = 0; i < node.children.size(); i++) {
            Node child = node.children.get(i);
            com.archimed.dicom.DicomObject item = items.get(child);
            long next = i + 1 < node.children.size() ? offsets.get(node.children.get(i + 1)) : 0;
            long lower = child.children.isEmpty() ? 0 : offsets.get(child.children.get(0));
            item.set_ge(0x0004, OFFSET_NEXT, Long.valueOf(next));
            item.set_ge(0x0004, OFFSET_LOWER, Long.valueOf(lower));
            link(child, items, offsets);
        }
    }

    private static byte[] encode(com.archimed.dicom.DicomObject dir) throws IOException, DicomException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        dir.write(out, true, EXPLICIT_VR_LITTLE_ENDIAN, true, false);
        return out.toByteArray();
    }
}
