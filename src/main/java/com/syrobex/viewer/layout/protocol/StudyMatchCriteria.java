/*
 * Holds three match conditions for a study (description, procedure code and uniform study
 * descriptor), each wrapped in a ComparableMatch when the object is constructed. The object is
 * immutable: each set method builds and returns a new instance with one condition replaced and the
 * other two carried over, so callers must keep the returned value. Equality and hashing cover all
 * three conditions, while compareTo ranks every pair as equal.
 */
package com.syrobex.viewer.layout.protocol;

import DataModels.SearchFramework.ComparableMatch;
import DataModels.SearchFramework.Match;

public class StudyMatchCriteria implements Comparable<StudyMatchCriteria> {

    private final ComparableMatch mStudyDescriptionMatch;
    private final ComparableMatch mProcedureCodeMatch;
    private final ComparableMatch mUniformStudyDescriptorMatch;

    /**
     * Starts from three freshly constructed Match objects, one per condition.
     */
    public StudyMatchCriteria() {
        this(new Match(), new Match(), new Match());
    }

    /**
     * Each argument is wrapped again in a new ComparableMatch, including a ComparableMatch passed
     * back in by the set methods.
     */
    public StudyMatchCriteria(Match studyDescriptionMatch, Match procedureCodeMatch, Match uniformStudyDescriptorMatch) {
        mStudyDescriptionMatch = new ComparableMatch(studyDescriptionMatch);
        mProcedureCodeMatch = new ComparableMatch(procedureCodeMatch);
        mUniformStudyDescriptorMatch = new ComparableMatch(uniformStudyDescriptorMatch);
    }

    /**
     * Returns the wrapped ComparableMatch, typed as Match.
     */
    public Match getStudyDescriptionMatch() {
        return mStudyDescriptionMatch;
    }

    public Match getProcedureCodeMatch() {
        return mProcedureCodeMatch;
    }

    public Match getUniformStudyDescriptorMatch() {
        return mUniformStudyDescriptorMatch;
    }

    @Override
    public String toString() {
        return "StudyMatchCriteria [mStudyDescriptionMatch=" + mStudyDescriptionMatch + ", mProcedureCodeMatch="
                + mProcedureCodeMatch + ", mUniformStudyDescriptorMatch=" + mUniformStudyDescriptorMatch + "]";
    }

    /**
     * Leaves this object unchanged; the result has the new description match plus this object's
     * other two matches.
     */
    public StudyMatchCriteria setStudyDescriptionMatch(Match studyDescriptionMatch) {
        return new StudyMatchCriteria(studyDescriptionMatch, getProcedureCodeMatch(), getUniformStudyDescriptorMatch());
    }

    public StudyMatchCriteria setProcedureCodeMatch(Match procedureCodeMatch) {
        return new StudyMatchCriteria(getStudyDescriptionMatch(), procedureCodeMatch, getUniformStudyDescriptorMatch());
    }

    public StudyMatchCriteria setUniformStudyDescriptorMatch(Match uniformStudyDescriptorMatch) {
        return new StudyMatchCriteria(getStudyDescriptionMatch(), getProcedureCodeMatch(), uniformStudyDescriptorMatch);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Combines the same three fields that equals compares, using the multiply-by-31 scheme, so
        // equal objects get equal hashes.
        result = prime * result + ((mProcedureCodeMatch == null) ? 0 : mProcedureCodeMatch.hashCode());
        result = prime * result + ((mStudyDescriptionMatch == null) ? 0 : mStudyDescriptionMatch.hashCode());
        result = prime * result + (mUniformStudyDescriptorMatch == null ? 0 : mUniformStudyDescriptorMatch.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Because runtime classes are compared, an instance never equals an instance of a
        // subclass, even when all matches are identical.
        if (getClass() != obj.getClass())
            return false;
        StudyMatchCriteria other = (StudyMatchCriteria) obj;
        if (mProcedureCodeMatch == null) {
            if (other.mProcedureCodeMatch != null)
                return false;
        } else if (!mProcedureCodeMatch.equals(other.mProcedureCodeMatch))
            return false;
        if (mStudyDescriptionMatch == null) {
            if (other.mStudyDescriptionMatch != null)
                return false;
        } else if (!mStudyDescriptionMatch.equals(other.mStudyDescriptionMatch))
            return false;
        if (mUniformStudyDescriptorMatch == null) {
            if (other.mUniformStudyDescriptorMatch != null)
                return false;
        } else if (!mUniformStudyDescriptorMatch.equals(other.mUniformStudyDescriptorMatch))
            return false;
        return true;
    }

    @Override
    public int compareTo(StudyMatchCriteria o) {
        // Returns 0 for any argument, so a TreeSet or TreeMap keyed on this type would hold at
        // most one instance.
        return 0;
    }

}
