/*
 * Stand-in for the com.archimed.dicom DICOM toolkit: a person name (PN) value, its components
 * (family, given, middle, prefix, suffix) separated by '^'. Written from the project's callers.
 */
package com.archimed.dicom;

public class Person {

    private final String[] mComponents = new String[5];

    public Person(String dicomName) {
        String name = dicomName == null ? "" : dicomName.trim();
        // Only the alphabetic representation is kept; ideographic and phonetic groups follow '='.
        int group = name.indexOf('=');
        if (group >= 0) {
            name = name.substring(0, group);
        }
        String[] parts = name.split("\\^", -1);
        for (int i = 0; i < mComponents.length; i++) {
            mComponents[i] = i < parts.length ? parts[i].trim() : "";
        }
    }

    public Person(String familyName, String givenName) {
        this(familyName + "^" + givenName);
    }

    public String getLastName() {
        return mComponents[0];
    }

    public String getFirstName() {
        return mComponents[1];
    }

    public String getMiddleName() {
        return mComponents[2];
    }

    public String getPrefix() {
        return mComponents[3];
    }

    public String getSuffix() {
        return mComponents[4];
    }

    /** The name as stored in DICOM: components joined by '^', empty trailing components left out. */
    public String toDICOMString() {
        int last = mComponents.length - 1;
        while (last > 0 && mComponents[last].isEmpty()) {
            last--;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i <= last; i++) {
            if (i > 0) {
                sb.append('^');
            }
            sb.append(mComponents[i]);
        }
        return sb.toString();
    }

    /** The name for reading: prefix, given, middle, family and suffix, separated by spaces. */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (int i : new int[] {3, 1, 2, 0, 4}) {
            if (!mComponents[i].isEmpty()) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(mComponents[i]);
            }
        }
        return sb.toString();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Person && toDICOMString().equals(((Person) other).toDICOMString());
    }

    @Override
    public int hashCode() {
        return toDICOMString().hashCode();
    }
}
