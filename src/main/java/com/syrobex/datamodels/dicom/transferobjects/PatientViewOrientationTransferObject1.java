/*
 * Copies a PatientViewOrientation into two enum names and rebuilds one in readResolve. A null
 * direction stays null in both directions.
 */
package com.syrobex.datamodels.dicom.transferobjects;

import com.syrobex.datamodels.dicom.ImageDirection;
import com.syrobex.datamodels.dicom.PatientViewOrientation;

/**
 * Transfer form of a PatientViewOrientation; the directions travel by name.
 */
public class PatientViewOrientationTransferObject1 {

    private String mRowDirection;
    private String mColumnDirection;

    /**
     * Leaves both names null, which readResolve turns into null directions.
     */
    public PatientViewOrientationTransferObject1() {
    }

    public PatientViewOrientationTransferObject1(PatientViewOrientation source) {
        mRowDirection = source.getRowDirection() == null ? null : source.getRowDirection().name();
        mColumnDirection = source.getColumnDirection() == null ? null : source.getColumnDirection().name();
    }

    public PatientViewOrientation readResolve() {
        return new PatientViewOrientation(direction(mRowDirection), direction(mColumnDirection));
    }

    private static ImageDirection direction(String name) {
        // ImageDirection.valueOf throws IllegalArgumentException for a name that is not one of its
        // constants. The null check keeps a missing direction from reaching it.
        return name == null ? null : ImageDirection.valueOf(name);
    }
}
