package Viewer.Util;

import DataStructures.CollectionUtilities;

import StringUtilities.StringJoin;

import com.google.common.collect.Lists;
import com.syrobex.lib.dicomtools.Modality;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A class which is responsible for logical modalities.
 * It separates any modalities treated equivalent to one
 * another so that they can be treated logically.
 */
public class LogicalModality {

    /**
     * sortByPriority orders by CommonModalityPriority.compareTo ascending, so whichever of these
     * constants compares lowest is placed first and picked by selectPrimary.
     */
    private static final CommonModalityPriority HIGH_PRIORITY = CommonModalityPriority.HIGH;
    private static final CommonModalityPriority MEDIUM_PRIORITY = CommonModalityPriority.MEDIUM;
    private static final CommonModalityPriority LOW_PRIORITY = CommonModalityPriority.LOW;
    private static final CommonModalityPriority LOWEST_PRIORITY = CommonModalityPriority.LOWEST;

    /**
     * UNKNOWN logical modality
     */
    public static final LogicalModality UNKNOWN = new LogicalModality("Unknown", LOWEST_PRIORITY,
            Modality.UNKNOWN);

    /**
     * Bone Densitometry logical modality
     */
    public static final LogicalModality BONE_DENSITOMETRY = new LogicalModality(Modality.BD.getModalityString(),
            LOW_PRIORITY, Modality.BD);

    /**
     * Computed Tomography logical modality
     */
    public static final LogicalModality COMPUTED_TOMOGRAPHY = new LogicalModality(Modality.CT.getModalityString(),
            HIGH_PRIORITY, Modality.CT);

    /**
     * Endoscopy logical modality
     */
    public static final LogicalModality ENDOSCOPY = new LogicalModality(Modality.ES.getModalityString(), HIGH_PRIORITY,
            Modality.ES);

    /**
     * Mammography logical modality
     */
    public static final LogicalModality MAMMOGRAPHY = new LogicalModality(Modality.MG.getModalityString(), HIGH_PRIORITY,
            Modality.MG);

    /**
     * Magnetic Resonance logical modality
     */
    public static final LogicalModality MAGNETIC_RESONANCE = new LogicalModality(Modality.MR.getModalityString(),
            HIGH_PRIORITY, Modality.MR);
    
    /**
     * Nuclear Medicine logical modality
     */
    public static final LogicalModality NUCLEAR_MEDICINE = new LogicalModality(Modality.NM.getModalityString(),
            HIGH_PRIORITY, Modality.NM);
    
    /**
     * Other logical modality
     */
    public static final LogicalModality OTHER = new LogicalModality(Modality.OT.getModalityString(), LOW_PRIORITY, Modality.OT);

    /**
     * Registration logical modality
     */
    public static final LogicalModality REGISTRATION = new LogicalModality(Modality.REG.getModalityString(),
            LOW_PRIORITY, Modality.REG);
    
    /**
     * Positron Emission logical modality
     */
    public static final LogicalModality POSITRON_EMISSION = new LogicalModality(Modality.PT.getModalityString(),
            HIGH_PRIORITY, Modality.PT);
    
    /**
     * Panoramic XRay logical modality
     */
    public static final LogicalModality PANORAMIC_XRAY = new LogicalModality(Modality.PX.getModalityString(),
            HIGH_PRIORITY, Modality.PX);
    
    /**
     * Fluoroscopy logical modality
     */
    public static final LogicalModality FLUOROSCOPY = new LogicalModality(Modality.RF.getModalityString(),
            HIGH_PRIORITY, Modality.RF);
    
    /**
     * Ultrasound logical modality
     */
    public static final LogicalModality ULTRASOUND = new LogicalModality(Modality.US.getModalityString(),
            MEDIUM_PRIORITY, Modality.US);
    
    /**
     * Angiography logical modality
     */
    public static final LogicalModality ANGIOGRAPHY = new LogicalModality(Modality.XA.getModalityString(),
            HIGH_PRIORITY, Modality.XA);
    
    /**
     * X-ray logical modality
     */
    public static final LogicalModality XRAY = new LogicalModality("X-ray", Modality.CR.getModalityString(),
            HIGH_PRIORITY, Modality.CR, Modality.DX);

    /**
     * Unmodifiable, so getModalities can hand out this set directly without callers being able to
     * change it.
     */
    private final Set<Modality> modalities;
    /**
     * Package-private rather than private; byDisplayName reads it directly.
     */
    final String displayName;
    private final String modalityCode;
    private final CommonModalityPriority priority;

    /**
     * Creates a LogicalModality from a display name and a series of Modality.
     *
     * @param displayName the string which represents the logical modality.
     * @param priority the CommonModalityPriority which determines the order when selecting a primary modality
     * @param modalitys the set of modalitys equivalent to this one.
     */
    private LogicalModality(String displayName, CommonModalityPriority priority, Modality... modalitys) {
        // The modality code is the display name here. For example, CT's display name and code are
        // both Modality.CT.getModalityString(). XRAY uses the other constructor because its name
        // "X-ray" is not a code.
        this(displayName, displayName, priority, modalitys);
    }

    /**
     * Creates a LogicalModality from a display name, modality code and a series of Modality.
     *
     * @param displayName the string which represents the logical modality.
     * @param modalityCode the string used to spell this modality in a dicom tag
     * @param priority the CommonModalityPriority which determines the order when selecting a primary modality
     * @param modalitys the set of modalitys equivalent to this one.
     */
    private LogicalModality(String displayName, String modalityCode, CommonModalityPriority priority,
            Modality... modalitys) {
        this.displayName = displayName;
        this.modalityCode = modalityCode;
        // Copying into a HashSet merges duplicate arguments and detaches the set from the caller's
        // array. Passing no modalities gives an empty set.
        this.modalities = Collections.unmodifiableSet(new HashSet<Modality>(Arrays.asList(modalitys)));
        this.priority = priority;
    }

    /**
     * Returns the name by which this logical modality would identify itself to end users.
     *
     * @return the string which represents the logical modality.
     */
    public String getDisplayName() {
        return this.displayName;
    }

    /**
     * Returns the modality code by which this logical modality would spell it on a dicom tag
     *
     * @return the string used to spell this modality on a dicom tag.
     */
    public String getModalityCode() {
        return this.modalityCode;
    }

    /**
     * Returns the Modalities which this LogicalModality represents.
     *
     * @return the list of modalities which is related to this one.
     */
    public Set<Modality> getModalities() {
        return this.modalities;
    }

    /*
     * The CommonModalityPriority determines the order when selecting an item that represents multiple modalities.
     */
    final CommonModalityPriority getPriority() {
        return this.priority;
    }

    @Override
    public String toString() {
        return this.displayName;
    }

    /**
     * Returns a new mutable set on each call, holding the display name plus each member's modality
     * string. Because it is a set, CT gives a single entry, since its name equals its code. XRAY
     * gives "X-ray" plus the strings of CR and DX.
     */
    public Set<String> getModalityStrings() {
        Set<String> modalityStrings = new HashSet<String>();
        modalityStrings.add(getDisplayName());
        for (Modality modality : getModalities()) {
            modalityStrings.add(modality.getModalityString());
        }
        return modalityStrings;
    }

    /**
     * Hashes the same four fields that equals compares, so equal instances always hash alike.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((priority == null) ? 0 : priority.hashCode());
        result = prime * result + ((modalities == null) ? 0 : modalities.hashCode());
        result = prime * result + ((displayName == null) ? 0 : displayName.hashCode());
        result = prime * result + ((modalityCode == null) ? 0 : modalityCode.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        LogicalModality other = (LogicalModality) obj;
        // Priorities are compared by reference, not with equals.
        if (priority != other.priority) {
            return false;
        }
        if (modalities == null) {
            if (other.modalities != null) {
                return false;
            }
        } else if (!modalities.equals(other.modalities)) {
            return false;
        }
        if (displayName == null) {
            if (other.displayName != null) {
                return false;
            }
        } else if (!displayName.equals(other.displayName)) {
            return false;
        }
        if (modalityCode == null) {
            if (other.modalityCode != null) {
                return false;
            }
        } else if (!modalityCode.equals(other.modalityCode)) {
            return false;
        }
        return true;
    }

    /**
     * Returns the first logical modality in priority order, or UNKNOWN if the collection is empty.
     *
     * @param modalities the set of logical modility objects.
     * @return the logical modality.
     */
    public static LogicalModality selectPrimary(Collection<LogicalModality> modalities) {
        // An empty collection yields UNKNOWN. A null collection throws here.
        if (modalities.isEmpty()) {
            return UNKNOWN;
        }

        // byPriority returns 0 for equal priorities, so it does not decide between, say, CT and
        // MR. The winner among ties comes from the sort and the input's order.
        return sortByPriority(modalities).get(0);
    }

    /**
     * Joins the display name for each logical modality into a string.
     *
     * @param modalities the set of logical modility objects.
     * @return the display name for the logical modality.
     */
    public static String joinDisplayNames(Collection<LogicalModality> modalities) {
        // Copied into a new ArrayList so the removals below never touch the list returned by
        // sortByPriority.
        List<LogicalModality> sortedList = Lists.newArrayList(sortByPriority(modalities));
        // List.remove(Object) drops only the first match, so it loops until every element equal to
        // UNKNOWN is gone.
        while (sortedList.remove(UNKNOWN)) {}
        return StringJoin.listJoin(sortedList, ", ");
    }

    /**
     * Returns a comparator which will compare two modalities
     * by their display names.
     *
     * @return a comparator to compare two modalities by display name.
     */
    public static Comparator<LogicalModality> byDisplayName() {
        return new Comparator<LogicalModality>() {
            @Override
            public int compare(LogicalModality first, LogicalModality second) {
                // Case-sensitive String ordering. Uppercase names such as "CT" sort before
                // "X-ray".
                return first.displayName.compareTo(second.displayName);
            }
        };
    }

    /**
     *  Sort a collection of modalities in priority order. Higher priority is earlier in collection.
     *
     *  @param modalities the collection of modalities to sort
     *  @return a list of modalities sorted in priority order
     */
    public static List<LogicalModality> sortByPriority(Collection<LogicalModality> modalities) {
        // Higher priority is meant to come first. The actual order is whatever
        // CommonModalityPriority.compareTo gives, ascending.
        return CollectionUtilities.sort(modalities, byPriority());
    }

    /**
     *  Returns a comparator that will compare modalities by priority.
     *
     * @return a comparator to compare two modalities by priority.
     */
    private static Comparator<LogicalModality> byPriority() {
        return new Comparator<LogicalModality>() {
            @Override
            public int compare(LogicalModality first, LogicalModality second) {
                // Orders by priority only. Modalities with equal priority compare as 0.
                return first.getPriority().compareTo(second.getPriority());
            }
        };
    }

    /**
     * Creates a high priority LogicalModality with a separate modality code.
     *
     * @param displayName the string which represents the logical modality.
     * @param modalityCode the string used to spell this modality on a dicom tag
     * @param modalities the set of modalitys equivalent to this one.
     */
    static LogicalModality createWithCode(String displayName, String modalityCode, Modality... modalities) {
        // Always HIGH priority. To use another priority, call the private constructor inside this
        // class.
        return new LogicalModality(displayName, modalityCode, HIGH_PRIORITY, modalities);
    }

    /**
     * Creates a high priority LogicalModality.
     *
     * @param displayName the string which represents the logical modality.
     * @param modalities the set of modalitys equivalent to this one.
     */
    static LogicalModality create(String displayName, Modality... modalities) {
        // Always HIGH priority, and the modality code is the same as displayName.
        return new LogicalModality(displayName, HIGH_PRIORITY, modalities);
    }

}
