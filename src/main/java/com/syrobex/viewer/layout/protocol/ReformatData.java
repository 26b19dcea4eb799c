/*
 * Holds an immutable set of reformat settings: a view orientation or an MPR mode, a slabbing
 * algorithm and a slice thickness, any of which may be null. The three-argument constructors pass
 * through to the four-argument one, and each fills either the orientation or the MPR mode and
 * leaves the other null. The four-argument constructor rejects having both set. Equality and
 * hashing compare all four fields null-safely, so instances can serve as map keys or set members.
 * The nested MprMode enum pairs each multi-planar mode with a display label and the grid used to
 * lay it out.
 */
package com.syrobex.viewer.layout.protocol;

import Viewer.Layout.Grid;
import Viewer.Layout.GridUtils.NonUniformGrid;

import com.google.common.base.Preconditions;
import com.syrobex.lib.imaging.transform.ViewOrientation;

public class ReformatData {

    /**
     * Shared marker value with unsupported orientation and algorithm, no thickness and no MPR
     * mode. It passes the constructor check because the MPR mode is null.
     */
    public static final ReformatData UNSUPPORTED_REFORMAT_DATA = new ReformatData(ViewOrientation.UNSUPPORTED,
            ReformatSlabbingAlgorithm.UNSUPPORTED, null, null);

    private final ViewOrientation mViewOrientation;
    private final ReformatSlabbingAlgorithm mSlabbingAlgorithm;
    private final Double mSliceThickness;
    private final MprMode mMprMode;

    public ReformatData(ViewOrientation viewOrientation, ReformatSlabbingAlgorithm slabbingAlgorithm,
                        Double sliceThickness, MprMode mprMode) {
        // At most one of orientation and MPR mode may be non-null. Passing both throws
        // IllegalStateException, while passing neither is allowed.
        Preconditions.checkState((viewOrientation == null) || (mprMode == null));

        mViewOrientation = viewOrientation;
        mSlabbingAlgorithm = slabbingAlgorithm;
        mSliceThickness = sliceThickness;
        mMprMode = mprMode;
    }

    public ReformatData(ViewOrientation viewOrientation, ReformatSlabbingAlgorithm slabbingAlgorithm,
            Double sliceThickness) {
        this(viewOrientation, slabbingAlgorithm, sliceThickness, null);
    }

    public ReformatData(MprMode mprMode, ReformatSlabbingAlgorithm slabbingAlgorithm, Double sliceThickness) {
        this(null, slabbingAlgorithm, sliceThickness, mprMode);
    }

    public ViewOrientation getViewOrientation() {
        return mViewOrientation;
    }

    public ReformatSlabbingAlgorithm getSlabbingAlgorithm() {
        return mSlabbingAlgorithm;
    }

    public Double getSliceThickness() {
        return mSliceThickness;
    }

    public MprMode getMprMode() {
        return mMprMode;
    }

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
        // Comparing exact classes rather than using instanceof means a subclass instance never
        // equals a plain ReformatData, which keeps equals symmetric.
        if (getClass() != obj.getClass()) {
            return false;
        }
        ReformatData other = (ReformatData)obj;
        if (mMprMode == null) {
            if (other.mMprMode != null) {
                return false;
            }
        }
        else if (!mMprMode.equals(other.mMprMode)) {
            return false;
        }
        if (mSlabbingAlgorithm == null) {
            if (other.mSlabbingAlgorithm != null) {
                return false;
            }
        }
        else if (!mSlabbingAlgorithm.equals(other.mSlabbingAlgorithm)) {
            return false;
        }
        // Thickness uses Double.equals, which compares bit patterns, so 0.0 and -0.0 differ and
        // NaN equals NaN.
        if (mSliceThickness == null) {
            if (other.mSliceThickness != null) {
                return false;
            }
        }
        else if (!mSliceThickness.equals(other.mSliceThickness)) {
            return false;
        }
        if (mViewOrientation == null) {
            if (other.mViewOrientation != null) {
                return false;
            }
        }
        else if (!mViewOrientation.equals(other.mViewOrientation)) {
            return false;
        }
        return true;
    }

    public enum MprMode {
        TWO_BY_TWO("2x2", new Grid(2, 2)),
        THREE_PLUS_ONE("3+1", NonUniformGrid.LANDSCAPE_3_PLUS_1.getGrid());

        private final String mLabel;
        private final Grid mGrid;

        MprMode(String label, Grid grid) {
            mLabel = label;
            mGrid = grid;
        }

        public String getLabel() {
            return mLabel;
        }

        public Grid getGrid() {
            return mGrid;
        }

        /**
         * Returns the constant whose name matches exactly, for example "TWO_BY_TWO" rather than
         * the label "2x2". An unknown name yields null instead of an exception.
         */
        public static MprMode lookup(String mprMode) {
            try {
                return valueOf(mprMode);
            }
            catch (IllegalArgumentException e) {
                return null;
            }
        }
    }

}
