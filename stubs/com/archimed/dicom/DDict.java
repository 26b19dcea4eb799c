/*
 * Stand-in for the com.archimed.dicom DICOM toolkit: the data dictionary. Each data element the project
 * names has a constant (its "dname", the int the callers pass), with its tag, VR type code and
 * description (the DICOM keyword). The constants and tags are worked out from the project's own callers;
 * tags and VRs are those of the DICOM standard (PS3.6). Entries can be added at run time (addEntry).
 */
package com.archimed.dicom;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class DDict {

    /** The constant lookupDDict returns for a tag the dictionary does not hold. */
    public static final int UNKNOWN = 1189;

    // VR type codes
    static final int UN = 0, UL = 1, UI = 2, US = 3, AE = 4, AT = 5, LO = 6, SH = 7, OB = 8, CS = 9, SQ = 10, DA = 11,
        TM = 12, ST = 13, PN = 14, IS = 15, DS = 16, AS = 17, LT = 18, SL = 19, FD = 20, XS = 21, OW = 22, SS = 23,
        OX = 24, XW = 25, FL = 26, UT = 27, DT = 28, OF = 29, OD = 30, OL = 31, UC = 32, UR = 33;

    private static final String[] TYPE_NAMES = {"UN", "UL", "UI", "US", "AE", "AT", "LO", "SH", "OB", "CS", "SQ", "DA",
        "TM", "ST", "PN", "IS", "DS", "AS", "LT", "SL", "FD", "US_SS", "OW", "SS", "OX", "XW", "FL", "UT", "DT", "OF", "OD",
        "OL", "UC", "UR"};

    private static final Map<Integer, DDictEntry> BY_DNAME = new TreeMap<>();
    private static final Map<Long, Integer> BY_TAG = new HashMap<>();
    private static int sNextDname = 5000;

    static {
        for (String line : DDictTable.ENTRIES) {
            String[] f = line.trim().split("\\s+");
            int dname = Integer.parseInt(f[0]);
            int group = Integer.parseInt(f[1].substring(0, 4), 16);
            int element = Integer.parseInt(f[1].substring(5, 9), 16);
            put(dname, new DDictEntry(group, element, typeCodeOf(f[2]), f[3], f.length > 4 ? f[4] : "1"));
        }
        put(UNKNOWN, new DDictEntry(0xffff, 0xffff, UN, "Unknown", "1"));
    }

    private DDict() {
    }

    private static void put(int dname, DDictEntry entry) {
        BY_DNAME.put(dname, entry);
        BY_TAG.put(DicomObject.key(entry.getGroup(), entry.getElement()), dname);
    }

    static boolean isKnown(int dname) {
        return dname != UNKNOWN && BY_DNAME.containsKey(dname);
    }

    private static DDictEntry entry(int dname) {
        DDictEntry entry = BY_DNAME.get(dname);
        return entry == null ? BY_DNAME.get(UNKNOWN) : entry;
    }

    public static String getDescription(int dname) {
        return entry(dname).getDescription();
    }

    public static int getGroup(int dname) {
        return entry(dname).getGroup();
    }

    public static int getElement(int dname) {
        return entry(dname).getElement();
    }

    public static int getTypeCode(int dname) {
        return entry(dname).getType();
    }

    /** The VR type code of a tag; 0 (UN) for a tag the dictionary does not hold. */
    public static int getTypeCode(int group, int element) {
        if (element == 0) {
            return UL;
        }
        int dname = lookupDDict(group, element);
        return dname == UNKNOWN ? UN : getTypeCode(dname);
    }

    /** The VR name ("CS", "SQ", ...) of a dictionary constant. */
    public static String getTypeCodeName(int dname) {
        return typeName(getTypeCode(dname));
    }

    /** The VR name of a VR type code. */
    public static String typeName(int typeCode) {
        return typeCode >= 0 && typeCode < TYPE_NAMES.length ? TYPE_NAMES[typeCode] : "UN";
    }

    /** The dictionary constant of a tag, UNKNOWN (1189) when the dictionary does not hold it. */
    public static int lookupDDict(int group, int element) {
        Integer dname = BY_TAG.get(DicomObject.key(group, element));
        if (dname == null && ((group & 0xff00) == 0x6000 || (group & 0xff00) == 0x5000) && (group & 1) == 0) {
            // repeating groups (overlays, curves) are held under their first group
            dname = BY_TAG.get(DicomObject.key(group & 0xff00, element));
        }
        return dname == null ? UNKNOWN : dname;
    }

    /** Adds an entry (or replaces the one for the same tag); returns its dictionary constant. */
    public static synchronized int addEntry(DDictEntry entry) throws DicomException {
        if (entry.getType() < 0 || entry.getType() >= TYPE_NAMES.length) {
            throw new DicomException("Unknown VR type code " + entry.getType() + " for " + entry.getDescription());
        }
        Integer dname = BY_TAG.get(DicomObject.key(entry.getGroup(), entry.getElement()));
        if (dname == null) {
            while (BY_DNAME.containsKey(sNextDname)) {
                sNextDname++;
            }
            dname = sNextDname++;
        }
        put(dname, entry);
        return dname;
    }

    public static Enumeration<DDictEntry> ddictEntries() {
        List<DDictEntry> entries = new ArrayList<>();
        for (Map.Entry<Integer, DDictEntry> e : BY_DNAME.entrySet()) {
            if (e.getKey() != UNKNOWN) {
                entries.add(e.getValue());
            }
        }
        return Collections.enumeration(entries);
    }

    static int typeCodeOf(String vr) {
        for (int i = 0; i < TYPE_NAMES.length; i++) {
            if (TYPE_NAMES[i].equals(vr)) {
                return i;
            }
        }
        return -1;
    }

    /** A VR of the standard (not one of the toolkit's combined codes XS, OX, XW). */
    static boolean isRealVR(String vr) {
        int code = typeCodeOf(vr);
        return code >= 0 && code != XS && code != OX && code != XW;
    }

    static String tagString(int dname) {
        return String.format("(%04x,%04x)", getGroup(dname), getElement(dname));
    }

    /** VRs written in explicit VR with a 4-byte length (PS3.5 7.1.2). */
    static boolean isLongForm(String vr) {
        switch (vr) {
            case "OB": case "OD": case "OF": case "OL": case "OW": case "SQ": case "UC": case "UN": case "UR": case "UT":
            case "OV": case "SV": case "UV":
                return true;
            default:
                return false;
        }
    }

    static boolean isBinary(int type) {
        return type == UN || type == OB || type == OW || type == OX || type == XW || type == OF || type == OD || type == OL;
    }

    static boolean isSingleValued(int type) {
        return type == LT || type == ST || type == UT || type == UR;
    }
}
