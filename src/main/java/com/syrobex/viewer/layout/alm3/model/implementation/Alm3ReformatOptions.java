/*
 * Holds the reformat settings of a view as an immutable value: an optional view orientation, a
 * required slabbing algorithm, an optional slice thickness and an optional MPR mode. Jackson reads
 * them as strings through the JSON creator, which wraps each string in an Optional. It hands them
 * to a private constructor that turns names into enumeration values and the thickness into a
 * Double, and that in turn reaches the typed constructor, where the checks run. For writing, each
 * getPersistence getter turns a value back into its string, or into null when it is absent.
 */
package com.syrobex.viewer.layout.alm3.model.implementation;

import com.google.common.base.Preconditions;
import com.syrobex.tools.lib.TypeSafeEnum;
import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3MprMode;
import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3ReformatSlabbingAlgorithm;
import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3ViewOrientation;

import java.util.Objects;
import java.util.Optional;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;
import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Unknown JSON keys are skipped, and getter and setter auto-detection is off, so only the getters
 * marked with JsonProperty are written.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
public class Alm3ReformatOptions {

    private static final String SLABBING_ALGORITHM = "slabbingAlgorithm";
    private static final String VIEW_ORIENTATION = "viewOrientation";
    private static final String SLICE_THICKNESS = "sliceThickness";
    private static final String MPR_MODE = "mprMode";

    private final Optional<Alm3ViewOrientation> mViewOrientation;
    private final Alm3ReformatSlabbingAlgorithm mSlabbingAlgorithm;
    private final Optional<Double> mSliceThickness;
    private final Optional<Alm3MprMode> mMprMode;

    public Alm3ReformatOptions(Optional<Alm3ViewOrientation> viewOrientation,
                               Alm3ReformatSlabbingAlgorithm slabbingAlgorithm,
                               Optional<Double> sliceThickness,
                               Optional<Alm3MprMode> mprMode) {

        // Orientation and MPR mode exclude each other: if both are present, checkState throws
        // IllegalStateException, while either one alone or neither passes; every constructor ends
        // here, so no instance holds both.
        Preconditions.checkState(!viewOrientation.isPresent() || !mprMode.isPresent());
        // No field is null after construction; an absent value is an empty Optional.
        mViewOrientation = Objects.requireNonNull(viewOrientation);
        mSlabbingAlgorithm = Objects.requireNonNull(slabbingAlgorithm);
        mSliceThickness = Objects.requireNonNull(sliceThickness);
        mMprMode = Objects.requireNonNull(mprMode);
    }

    /**
     * A missing or null key becomes an empty Optional through Optional.ofNullable; because the
     * slabbing algorithm is still a String, this call resolves to the private String-based
     * constructor, not the typed one.
     */
    @JsonCreator
    public Alm3ReformatOptions(@JsonProperty(VIEW_ORIENTATION) String viewOrientation,
                               @JsonProperty(SLABBING_ALGORITHM) String slabbingAlgorithm,
                               @JsonProperty(SLICE_THICKNESS) String sliceThickness,
                               @JsonProperty(MPR_MODE) String mprMode) {

        this(Optional.ofNullable(viewOrientation),
             slabbingAlgorithm,
             Optional.ofNullable(sliceThickness),
             Optional.ofNullable(mprMode));
    }

    /**
     * Empty Optionals stay empty without calling a converter; a present thickness goes through
     * Double.valueOf, which throws NumberFormatException for text that is not a number, while
     * "2.5" becomes 2.5.
     */
    private Alm3ReformatOptions(Optional<String> viewOrientation,
                                String slabbingAlgorithm,
                                Optional<String> sliceThickness,
                                Optional<String> mprMode) {

        this(viewOrientation.map(Alm3ViewOrientation::fromName),
             Alm3ReformatSlabbingAlgorithm.fromName(slabbingAlgorithm),
             sliceThickness.map(Double::valueOf),
             mprMode.map(Alm3MprMode::fromName));
    }

    public Optional<Alm3ViewOrientation> getViewOrientation() {
        return mViewOrientation;
    }

    @JsonProperty(VIEW_ORIENTATION)
    public String getPersistenceViewOrientation() {
        // An absent orientation is written as null, which the JSON creator reads back as an empty
        // Optional.
        return mViewOrientation.map(TypeSafeEnum::getName).orElse(null);
    }

    public Alm3ReformatSlabbingAlgorithm getSlabbingAlgorithm() {
        return mSlabbingAlgorithm;
    }

    @JsonProperty(SLABBING_ALGORITHM)
    public String getPersistenceSlabbingAlgorithm() {
        return mSlabbingAlgorithm.getName();
    }

    public Optional<Double> getSliceThickness() {
        return mSliceThickness;
    }

    @JsonProperty(SLICE_THICKNESS)
    public String getPersistenceSliceThickness() {
        // Written with String.valueOf, so a thickness read as "2" is written back as "2.0"; both
        // parse to the same Double.
        return mSliceThickness.map(String::valueOf).orElse(null);
    }

    public Optional<Alm3MprMode> getMprMode() {
        return mMprMode;
    }

    @JsonProperty(MPR_MODE)
    public String getPersistenceMprMode() {
        return mMprMode.map(TypeSafeEnum::getName).orElse(null);
    }

    /**
     * Mixes the same four fields that equals compares, so equal options get equal hashes.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mMprMode == null) ? 0 : mMprMode.hashCode());
        result = prime * result + ((mSlabbingAlgorithm == null) ? 0 : mSlabbingAlgorithm.hashCode());
        result = prime * result + ((mSliceThickness == null) ? 0 : mSliceThickness.hashCode());
        result = prime * result + ((mViewOrientation == null) ? 0 : mViewOrientation.hashCode());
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
        Alm3ReformatOptions other = (Alm3ReformatOptions) obj;
        if (mMprMode == null) {
            if (other.mMprMode != null) {
                return false;
            }
        } else if (!mMprMode.equals(other.mMprMode)) {
            return false;
        }
        if (mSlabbingAlgorithm == null) {
            if (other.mSlabbingAlgorithm != null) {
                return false;
            }
        } else if (!mSlabbingAlgorithm.equals(other.mSlabbingAlgorithm)) {
            return false;
        }
        if (mSliceThickness == null) {
            if (other.mSliceThickness != null) {
                return false;
            }
        } else if (!mSliceThickness.equals(other.mSliceThickness)) {
            return false;
        }
        if (mViewOrientation == null) {
            if (other.mViewOrientation != null) {
                return false;
            }
        } else if (!mViewOrientation.equals(other.mViewOrientation)) {
            return false;
        }
        return true;
    }
}
