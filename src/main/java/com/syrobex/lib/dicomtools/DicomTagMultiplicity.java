/*
 * Looks tags up in the toolkit's data dictionary. The type code decides whether a tag is a
 * sequence. The VM string decides whether it is an array; it is found by scanning every entry in
 * turn and is then cached per tag.
 */
package com.syrobex.lib.dicomtools;

import com.archimed.dicom.DDict;
import com.archimed.dicom.DDictEntry;

import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Says, from the data dictionary, whether a tag holds a sequence or can hold several values (its
 * value multiplicity is other than "1"), so accessors give it as an array.
 */
public class DicomTagMultiplicity {

    /**
     * A concurrent map lets several threads fill the cache. Two threads may scan for the same tag,
     * which only repeats the same work.
     */
    private static final Map<Integer, String> sMultiplicities = new ConcurrentHashMap<Integer, String>();

    private DicomTagMultiplicity() {
    }

    public static boolean isSequence(int tag) {
        return tag >= 0 && "SQ".equals(DDict.getTypeCodeName(tag));
    }

    /**
     * True for a sequence and for a tag whose value multiplicity allows more than one value.
     */
    public static boolean isArray(int tag) {
        if (tag < 0) {
            return false;
        }
        return isSequence(tag) || !"1".equals(getMultiplicity(tag));
    }

    private static String getMultiplicity(int tag) {
        String multiplicity = sMultiplicities.get(tag);
        if (multiplicity == null) {
            // A tag missing from the dictionary counts as single-valued, and that answer is cached
            // as well.
            multiplicity = "1";
            int group = DDict.getGroup(tag);
            int element = DDict.getElement(tag);
            for (Enumeration<DDictEntry> entries = DDict.ddictEntries(); entries.hasMoreElements();) {
                DDictEntry entry = entries.nextElement();
                if (entry.getGroup() == group && entry.getElement() == element) {
                    // Any VM other than exactly "1", for example "1-n" or "2", makes isArray true.
                    multiplicity = entry.getVM() == null ? "1" : entry.getVM().trim();
                    break;
                }
            }
            sMultiplicities.put(tag, multiplicity);
        }
        return multiplicity;
    }
}
