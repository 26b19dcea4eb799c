/*
 * Holds the three Match values of a StudyMatchCriteria as plain fields so they can be stored, then
 * rebuilt into criteria through readResolve.
 */
package com.syrobex.viewer.layout.protocol.serialization;

import DataModels.SearchFramework.Match;

import com.syrobex.viewer.layout.protocol.StudyMatchCriteria;

public class StudyMatchCriteriaTransferObject1 {
    private Match mStudyDescriptionMatch;
    private Match mProcedureCodeMatch;
    private Match mUniformStudyDescriptorMatch;

    /**
     * The no-argument constructor leaves all three matches null, and readResolve passes those
     * nulls on unchanged.
     */
    public StudyMatchCriteriaTransferObject1() {
    }

    public StudyMatchCriteriaTransferObject1(StudyMatchCriteria criteria) {
        // Each field gets a new Match built from the matching getter of the given criteria.
        mStudyDescriptionMatch = new Match(criteria.getStudyDescriptionMatch());
        mProcedureCodeMatch = new Match(criteria.getProcedureCodeMatch());
        mUniformStudyDescriptorMatch = new Match(criteria.getUniformStudyDescriptorMatch());
    }

    public StudyMatchCriteria readResolve() {
        return new StudyMatchCriteria(mStudyDescriptionMatch, mProcedureCodeMatch, mUniformStudyDescriptorMatch);
    }
}
