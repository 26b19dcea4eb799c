/*
 * Holds a patient ID and name as one immutable value that can be sorted and used as a map or set
 * key. compareTo orders by name, then ID, while equals and hashCode both use the pair, so keys
 * that compare as zero are also equal.
 */
package MelvaVo;

import java.util.Objects;

/**
 * A patient as the patient menu groups studies: by patient ID and name.
 */
class PatientKey implements Comparable<PatientKey> {
    private final String patientId;
    private final String patientName;

    PatientKey(String patientId, String patientName) {
        this.patientId = patientId;
        this.patientName = patientName;
    }

    public String getPatientId() {
        return patientId;
    }

    public String getPatientName() {
        return patientName;
    }

    /**
     * By name, then by ID; a missing value sorts first.
     */
    @Override
    public int compareTo(PatientKey other) {
        int byName = compareValues(patientName, other.patientName);
        return byName != 0 ? byName : compareValues(patientId, other.patientId);
    }

    private static int compareValues(String first, String second) {
        if (first == null || second == null) {
            // Example: a null first and a non-null second give -1, and the reverse gives 1, so
            // null values sort ahead of all others.
            return first == null ? (second == null ? 0 : -1) : 1;
        }
        // Plain String.compareTo, so the order is case-sensitive by char value: "Zoe" sorts before
        // "adam".
        return first.compareTo(second);
    }

    @Override
    public boolean equals(Object other) {
        // instanceof is also false for null, so equals(null) returns false.
        if (!(other instanceof PatientKey)) {
            return false;
        }
        PatientKey key = (PatientKey) other;
        return Objects.equals(patientId, key.patientId) && Objects.equals(patientName, key.patientName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(patientId, patientName);
    }
}
