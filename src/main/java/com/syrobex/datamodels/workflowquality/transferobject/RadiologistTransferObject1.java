/*
 * Stores a radiologist's risId and name taken from a Radiologist. readResolve builds a new
 * Radiologist from those two values, and the PersonName object itself is passed along by
 * reference, not copied.
 */
package com.syrobex.datamodels.workflowquality.transferobject;

import com.syrobex.datamodels.workflowquality.PersonName;
import com.syrobex.datamodels.workflowquality.Radiologist;

public class RadiologistTransferObject1 {

    private String mRisId;
    private PersonName mName;

    public RadiologistTransferObject1() {
        // no-arg constructor
    }

    public RadiologistTransferObject1(Radiologist radiologist) {
        mRisId = radiologist.getRisId();
        mName = radiologist.getName();
    }

    @SuppressWarnings("unused")
    public Radiologist readResolve() {
        return new Radiologist(mRisId, mName);
    }
}
