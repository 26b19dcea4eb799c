/*
 * Stand-in for the com.archimed.dicom DICOM toolkit: the table of UIDs the toolkit knows, looked up by
 * the int constant the callers use or by the UID string. Constants are worked out from the project's
 * callers; the UID values are those of the DICOM standard (PS3.6 annex A).
 */
package com.archimed.dicom;

import java.util.HashMap;
import java.util.Map;

public class UID {

    private static final Map<Integer, UIDEntry> BY_CONSTANT = new HashMap<>();
    private static final Map<String, UIDEntry> BY_VALUE = new HashMap<>();

    static {
        for (String line : UIDTable.ENTRIES) {
            String[] f = line.split("\\|");
            UIDEntry entry = new UIDEntry(Integer.parseInt(f[0].trim()), f[1].trim(), f[2].trim(), f.length > 3 ? f[3].trim() : f[2].trim());
            BY_CONSTANT.put(entry.getConstant(), entry);
            BY_VALUE.put(entry.getValue(), entry);
        }
    }

    protected UID() {
    }

    public static UIDEntry getUIDEntry(int constant) throws IllegalValueException {
        UIDEntry entry = BY_CONSTANT.get(constant);
        if (entry == null) {
            throw new IllegalValueException("Unknown UID constant " + constant);
        }
        return entry;
    }

    public static UIDEntry getUIDEntry(String uid) throws UnknownUIDException {
        UIDEntry entry = uid == null ? null : BY_VALUE.get(uid.trim());
        if (entry == null) {
            throw new UnknownUIDException(uid);
        }
        return entry;
    }
}
