/*
 * Selectable modality wrapping an optional LogicalModality, where an absent modality means the
 * default choice. Shared instances are built once in the static block. listAll returns a fresh
 * list of twelve of them with DEFAULT first; bone densitometry, registration and panoramic X-ray
 * have constants but are not in that list. Equality compares only the wrapped Optional, so any two
 * instances with the same modality are interchangeable.
 */
package MelvaVo;

import Viewer.Util.LogicalModality;

import com.google.common.base.Optional;
import com.google.common.collect.Lists;

import java.util.List;

public class ModalityChoice {

    private static final String DEFAULT_LABEL = "Default";

    public static final ModalityChoice DEFAULT;
    public static final ModalityChoice BONE_DENSITOMETRY;
    public static final ModalityChoice COMPUTED_TOMOGRAPHY;
    public static final ModalityChoice ENDOSCOPY;
    public static final ModalityChoice MAMMOGRAPHY;
    public static final ModalityChoice MAGNETIC_RESONANCE;
    public static final ModalityChoice NUCLEAR_MEDICINE;
    public static final ModalityChoice OTHER;
    public static final ModalityChoice REGISTRATION;
    public static final ModalityChoice POSITRON_EMISSION;
    public static final ModalityChoice PANORAMIC_XRAY;
    public static final ModalityChoice FLUOROSCOPY;
    public static final ModalityChoice ULTRASOUND;
    public static final ModalityChoice ANGIOGRAPHY;
    public static final ModalityChoice XRAY;

    static {
        // Each constant wraps the LogicalModality of the same name; DEFAULT is built last with no
        // modality.
        BONE_DENSITOMETRY = new ModalityChoice(LogicalModality.BONE_DENSITOMETRY);
        COMPUTED_TOMOGRAPHY = new ModalityChoice(LogicalModality.COMPUTED_TOMOGRAPHY);
        ENDOSCOPY = new ModalityChoice(LogicalModality.ENDOSCOPY);
        MAMMOGRAPHY = new ModalityChoice(LogicalModality.MAMMOGRAPHY);
        MAGNETIC_RESONANCE = new ModalityChoice(LogicalModality.MAGNETIC_RESONANCE);
        NUCLEAR_MEDICINE = new ModalityChoice(LogicalModality.NUCLEAR_MEDICINE);
        OTHER = new ModalityChoice(LogicalModality.OTHER);
        REGISTRATION = new ModalityChoice(LogicalModality.REGISTRATION);
        POSITRON_EMISSION = new ModalityChoice(LogicalModality.POSITRON_EMISSION);
        PANORAMIC_XRAY = new ModalityChoice(LogicalModality.PANORAMIC_XRAY);
        FLUOROSCOPY = new ModalityChoice(LogicalModality.FLUOROSCOPY);
        ULTRASOUND = new ModalityChoice(LogicalModality.ULTRASOUND);
        ANGIOGRAPHY = new ModalityChoice(LogicalModality.ANGIOGRAPHY);
        XRAY = new ModalityChoice(LogicalModality.XRAY);
        DEFAULT = new ModalityChoice();
    }

    /**
     * Absent exactly when this is the default choice; the constructors never leave it null.
     */
    public final Optional<LogicalModality> modality;

    public ModalityChoice() {
        this.modality = Optional.<LogicalModality> absent();
    }

    /**
     * A null modality gives an absent Optional, so new ModalityChoice(null) equals DEFAULT.
     */
    public ModalityChoice(LogicalModality modality) {
        this.modality = Optional.fromNullable(modality);
    }

    public boolean isDefault() {
        return !this.modality.isPresent();
    }

    @Override
    public String toString() {
        // Shows the modality's display name, while getLabel gives its modality code; both return
        // "Default" for the default choice.
        return modality.isPresent() ? modality.get().getDisplayName() : DEFAULT_LABEL;
    }

    public String getLabel() {
        if (isDefault()) {
            return DEFAULT_LABEL;
        } else {
            return modality.get().getModalityCode();
        }
    }

    /**
     * The default choice maps to LogicalModality.UNKNOWN rather than to no value.
     */
    public LogicalModality getModality() {
        return modality.isPresent() ? modality.get() : LogicalModality.UNKNOWN;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Hashes the Optional alone, matching equals, so choices behave consistently as map keys
        // and set members.
        result = prime * result + ((modality == null) ? 0 : modality.hashCode());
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
        ModalityChoice other = (ModalityChoice) obj;
        if (modality == null) {
            if (other.modality != null) {
                return false;
            }
        } else if (!modality.equals(other.modality)) {
            return false;
        }
        return true;
    }

    /**
     * A new mutable list on each call, so callers may reorder or edit it without affecting other
     * callers.
     */
    public static List<ModalityChoice> listAll() {
        return Lists.newArrayList(
                DEFAULT,
                XRAY,
                ENDOSCOPY,
                OTHER,
                ANGIOGRAPHY,
                COMPUTED_TOMOGRAPHY,
                MAGNETIC_RESONANCE,
                POSITRON_EMISSION,
                ULTRASOUND,
                MAMMOGRAPHY,
                NUCLEAR_MEDICINE,
                FLUOROSCOPY
                );
    }
}
