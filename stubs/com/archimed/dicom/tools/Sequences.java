/*
 * Stand-in for the com.archimed.dicom DICOM toolkit's tools: reads and writes data elements inside
 * sequence items of a DicomObject. A path names sequence and item index pairs, then the data element,
 * then (for get, getS, getI) an optional value index: getS(seq, item, tag) or
 * get(seq, item, seq2, item2, tag, valueIndex). set creates the items it needs.
 */
package com.archimed.dicom.tools;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;

public class Sequences {

    private final DicomObject mObject;

    public Sequences(DicomObject object) {
        mObject = object;
    }

    public Object get(int... path) throws DicomException {
        DicomObject item = item(path, false);
        if (item == null) {
            return null;
        }
        int last = tagPosition(path);
        return item.get(path[last], path.length - 1 > last ? path[last + 1] : 0);
    }

    public String getS(int... path) throws DicomException {
        DicomObject item = item(path, false);
        if (item == null) {
            return null;
        }
        int last = tagPosition(path);
        return item.getS(path[last], path.length - 1 > last ? path[last + 1] : 0);
    }

    /** Integer.MAX_VALUE when the value is absent. */
    public int getI(int... path) throws DicomException {
        DicomObject item = item(path, false);
        if (item == null) {
            return Integer.MAX_VALUE;
        }
        int last = tagPosition(path);
        return item.getI(path[last], path.length - 1 > last ? path[last + 1] : 0);
    }

    /** The number of values of the element at the path; -1 when it or an item on the way is absent. */
    public int getSize(int... path) throws DicomException {
        DicomObject item = item(path, false);
        return item == null ? -1 : item.getSize(path[tagPosition(path)]);
    }

    public void set(int seq, int item, int dname, Object value) throws DicomException {
        item(new int[] {seq, item, dname}, true).set(dname, value);
    }

    public void set(int seq, int item, int dname, Object value, int index) throws DicomException {
        item(new int[] {seq, item, dname}, true).set(dname, value, index);
    }

    public void set(int seq, int item, int seq2, int item2, int dname, Object value) throws DicomException {
        item(new int[] {seq, item, seq2, item2, dname}, true).set(dname, value);
    }

    public void set(int seq, int item, int seq2, int item2, int dname, Object value, int index) throws DicomException {
        item(new int[] {seq, item, seq2, item2, dname}, true).set(dname, value, index);
    }

    public void set(int seq, int item, int seq2, int item2, int seq3, int item3, int dname, Object value)
        throws DicomException {
        item(new int[] {seq, item, seq2, item2, seq3, item3, dname}, true).set(dname, value);
    }

    @Override
    public String toString() {
        return mObject.toString();
    }

    /** The position of the data element in the path: the path has sequence/item pairs before it. */
    private static int tagPosition(int[] path) {
        return path.length % 2 == 1 ? path.length - 1 : path.length - 2;
    }

    /** The item that holds the data element of the path. */
    private DicomObject item(int[] path, boolean create) throws DicomException {
        if (path.length < 1) {
            throw new DicomException("Empty sequence path");
        }
        DicomObject current = mObject;
        int last = tagPosition(path);
        for (int i = 0; i < last; i += 2) {
            int seq = path[i];
            int index = path[i + 1];
            Object item = current.get(seq, index);
            if (!(item instanceof DicomObject)) {
                if (!create) {
                    return null;
                }
                for (int k = Math.max(current.getSize(seq), 0); k <= index; k++) {
                    if (!(current.get(seq, k) instanceof DicomObject)) {
                        current.set(seq, new DicomObject(), k);
                    }
                }
                item = current.get(seq, index);
            }
            current = (DicomObject) item;
        }
        return current;
    }
}
