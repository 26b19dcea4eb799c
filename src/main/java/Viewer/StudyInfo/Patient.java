/*
 * Keeps one patient's name, age and sex, taken from series headers, together with a sorted list of
 * the Study objects added to it. Every method that reads or changes that list takes the shared
 * SeriesSet lock before this object's monitor, which is the same two-lock order Series uses.
 * updateHeader refreshes the demographic fields but never the ID. Ordering, equality and hashing
 * all rest on the name and the ID, so a rename changes where a patient sorts and how it hashes.
 */
package Viewer.StudyInfo;

import com.syrobex.lib.imaging.series.SeriesHeader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * <code>Patient</code> represents a patient, identified by its patient ID,
 * together with the sorted list of studies added to it.
 */
public class Patient implements java.lang.Comparable {
    
    /**
     * The shared lock that is taken, before this object's own lock, whenever
     * the studies of this patient are read or changed.
     */
    private final SeriesSet lock;
    
    /**
     * Set once by the constructor. Later headers may spell it in another case, because
     * updateHeader compares them ignoring case.
     */
    private final String patientId;
    /**
     * Overwritten by each updateHeader, possibly with null. compareTo and hashCode both read it,
     * so a new name changes both results.
     */
    private String patientName;
    private String patientAge;
    private String patientSex;
    
    /**
     * Raw list of Study objects that addSeries keeps sorted, so readers cast each element. It is
     * guarded by lock and then by this.
     */
    private ArrayList series = new ArrayList();

    /**
     * The patient ID comes from this header, so the ID check in updateHeader passes here.
     */
    Patient(final SeriesSet lock, final SeriesHeader seriesHeader) {
        this.lock = lock;
        this.patientId = seriesHeader.getPatientId();
        // The constructor runs the same locked update as later calls, so the name, age and sex
        // come from this first header.
        updateHeader(seriesHeader);
    }
    
    public String getPatientId() {
        return this.patientId;
    }
    
    public String getPatientName() {
        return this.patientName;
    }
    
    public String getPatientSex() {
        return this.patientSex;
    }
    
    public String getPatientAge() {
        return this.patientAge;
    }
    
    /**
     * The shared lock is taken before this object's lock, the same order as in every other locked
     * method. The ID is never replaced; a header for another patient, compared ignoring case,
     * throws IllegalArgumentException.
     */
    void updateHeader(final SeriesHeader seriesHeader) {
        synchronized (lock) {
            synchronized (this) {
                if (!patientId.equalsIgnoreCase(seriesHeader.getPatientId())) {
                    throw new IllegalArgumentException("Patient ID in seriesHeader (" 
                        + seriesHeader.getPatientId() + ") does not match that of Patient (" + patientId + ")");
                }
                patientName = seriesHeader.getPatientName();
                patientAge = seriesHeader.getPatientAge();
                patientSex = seriesHeader.getPatientSex();
            }
        }
    }
    
    /**
     * Orders by patient name, then patient ID. A non-Patient argument throws ClassCastException,
     * and a null name on this object throws NullPointerException.
     */
    public int compareTo(final Object o) {
        final Patient p = (Patient) o;
        // This comparison is case-sensitive, unlike the ID check in updateHeader. Two IDs that
        // differ only in case therefore count as different patients here.
        int comparison = patientName.compareTo(p.patientName);
        if (comparison == 0) {
            comparison = patientId.compareTo(p.patientId);
        }
        return comparison;
    }
    
    /**
     * Equal exactly when compareTo gives 0, so name and ID must both match. This keeps equals
     * consistent with hashCode.
     */
    public boolean equals(final Object o) {
        if (o == null || !(o instanceof Patient)) {
            return false;
        }
        return 0 == compareTo(o);
    }
    
    public int hashCode() {
        // Hashes the same two fields that equals compares.
        int hc = 4;
        // Example: with a name hash n and an ID hash d the result is 37*(37*4+n)+d = 5476+37n+d,
        // and int overflow wraps. A null name throws NullPointerException here.
        hc = 37 * hc + patientName.hashCode();
        hc = 37 * hc + patientId.hashCode();
        return hc;
    }
    
    /**
     * A study already present, by equals, is ignored. The list is re-sorted after each add, so it
     * always stays in Study's natural order.
     */
    void addSeries(final Study s) {
        synchronized (lock) {
            synchronized (this) {
                // contains relies on Study.equals, so what counts as a duplicate depends on that
                // method.
                if (series.contains(s)) {
                    return;
                }
                series.add(s);
                // This sorts the whole list with Study's compareTo on every add, so each add costs
                // a full sort of n studies.
                Collections.sort(series);
            }
        }
    }
    
    /**
     * Only the first element equal to s is removed. A study that is not present leaves the list
     * unchanged and raises no error.
     */
    void removeSeries(final Study s) {
        synchronized (lock) {
            synchronized (this) {
                series.remove(s);
            }
        }
    }
    
    /**
     * Reads the size without taking either lock, so the value is only a snapshot.
     */
    public int getSeriesCount() {
        return series.size();
    }
    
    /**
     * Return the study of this patient whose UID equals the given one,
     * or null if there is none.
     * 
     * @param seriesInstanceUid the UID to look for.
     * 
     * @return the matching study, or null.
     */
    public Study findSeries(final String seriesInstanceUid) {
        synchronized (lock) {
            synchronized (this) {
                Study s;
                Iterator i = series.iterator();
                while (i.hasNext()) {
                    s = (Study) i.next();
                    // Matches on getStudyInstanceUid, and the first match in sorted order is
                    // returned. A null argument finds nothing.
                    if (s.getStudyInstanceUid().equals(seriesInstanceUid)) {
                        return s;
                    }
                }
                return null;
            }
        }
    }
    
    /**
     * The copy is taken under both locks, so it is a consistent sorted view at that moment.
     */
    public List<Study> getSeries() {
        synchronized (lock) {
            synchronized (this) {
                // Returns a copy, so callers can iterate without the locks, and changes to the
                // copy leave this patient untouched.
                return new ArrayList<Study>(series);
            }
        }
    }
    
    /**
     * Get the union of the series UIDs of all studies of this patient.
     * 
     * @return a Set of the related UIDs.
     */
    public Set getRelatedUids() {
        synchronized (lock) {
            synchronized (this) {
                // UIDs shared by several studies appear once. With no studies the set is empty.
                final Set ret = new HashSet();
                // The unchecked cast only lets the for-each loop type its elements. Only addSeries
                // puts elements into the list, and it adds Study objects.
                for (final Study s : (ArrayList<Study>) series) {
                    ret.addAll(s.getSeriesUids());
                }
                return ret;
            }
        }
    }
    
    public int getImageCount() {
        synchronized (lock) {
            synchronized (this) {
                // Sums the image counts of all studies. This is 0 when there are none.
                int count = 0;
                // Each study reports its own image count under these locks. With two studies of 10
                // and 4 images the result is 14.
                for (final Study s : (ArrayList<Study>) series) {
                    count += s.getImageCount();
                }
                return count;
            }
        }
    }
}
