/*
 * Commons Collections transformer that wraps each StudyRecord in a PatientStudyDataModel. Any
 * other input type throws ClassCastException.
 */
package com.syrobex.viewer.export.dicomdir;

import MelvaVo.StudyRecord;

import com.syrobex.viewer.intelepacs.PatientStudyDataModel;

import org.apache.commons.collections.Transformer;

final class PatientStudyTransformer implements Transformer {

    @Override
    public Object transform(Object x) {
        return new PatientStudyDataModel((StudyRecord) x);
    }
}
