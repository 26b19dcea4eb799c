/*
 * Groups the terms that a study is matched against into three immutable lists: study description
 * terms, procedure code terms and body parts terms. Jackson builds it through the annotated
 * constructor from three arrays and writes the same three keys back through the getters.
 */
package com.syrobex.viewer.layout.alm3.model.implementation;

import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.Objects;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;
import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
public class Alm3StudyMatchCriteria {

    private static final String STUDY_DESCRIPTION_MATCH_TERM = "studyDescriptionMatchTerms";
    private static final String PROCEDURE_CODE_MATCH_TERM = "procedureCodeMatchTerms";
    private static final String BODY_PARTS_MATCH_TERM = "bodyPartsMatchTerms";

    private final List<Alm3StudyDescriptionMatchTerm> mStudyDescriptionMatchTerms;
    private final List<Alm3ProcedureCodeMatchTerm> mProcedureCodeMatchTerms;
    private final List<Alm3BodyPartsMatchTerm> mBodyPartsMatchTerms;

    /**
     * Each of the three lists is required: a null list throws NullPointerException, so every key
     * needs at least an empty array; ImmutableList.copyOf also rejects null elements and cuts the
     * stored lists off from the caller's lists.
     */
    @JsonCreator
    public Alm3StudyMatchCriteria(@JsonProperty(STUDY_DESCRIPTION_MATCH_TERM) List<Alm3StudyDescriptionMatchTerm> studyDescriptionMatchTerms,
                                  @JsonProperty(PROCEDURE_CODE_MATCH_TERM) List<Alm3ProcedureCodeMatchTerm> procedureCodeMatchTerms,
                                  @JsonProperty(BODY_PARTS_MATCH_TERM) List<Alm3BodyPartsMatchTerm> bodyPartsMatchTerms) {
        mStudyDescriptionMatchTerms = ImmutableList.copyOf(Objects.requireNonNull(studyDescriptionMatchTerms));
        mProcedureCodeMatchTerms = ImmutableList.copyOf(Objects.requireNonNull(procedureCodeMatchTerms));
        mBodyPartsMatchTerms = ImmutableList.copyOf(Objects.requireNonNull(bodyPartsMatchTerms));
    }

    @JsonProperty(STUDY_DESCRIPTION_MATCH_TERM)
    public List<Alm3StudyDescriptionMatchTerm> getStudyDescriptionMatchTerms() {
        // Returns the stored immutable list itself; any attempt to modify it throws
        // UnsupportedOperationException.
        return mStudyDescriptionMatchTerms;
    }

    @JsonProperty(PROCEDURE_CODE_MATCH_TERM)
    public List<Alm3ProcedureCodeMatchTerm> getProcedureCodeMatchTerms() {
        return mProcedureCodeMatchTerms;
    }

    /**
     * Written under "bodyPartsMatchTerms" even though the getter's name differs, because the
     * JsonProperty key, not the method name, picks the JSON field.
     */
    @JsonProperty(BODY_PARTS_MATCH_TERM)
    public List<Alm3BodyPartsMatchTerm> getBodyPartsDescriptorMatchTerms() {
        return mBodyPartsMatchTerms;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mBodyPartsMatchTerms == null) ? 0 : mBodyPartsMatchTerms.hashCode());
        result = prime * result + ((mProcedureCodeMatchTerms == null) ? 0 : mProcedureCodeMatchTerms.hashCode());
        result = prime * result + ((mStudyDescriptionMatchTerms == null) ? 0 : mStudyDescriptionMatchTerms.hashCode());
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
        Alm3StudyMatchCriteria other = (Alm3StudyMatchCriteria) obj;
        if (mBodyPartsMatchTerms == null) {
            if (other.mBodyPartsMatchTerms != null) {
                return false;
            }
        } else if (!mBodyPartsMatchTerms.equals(other.mBodyPartsMatchTerms)) {
            return false;
        }
        if (mProcedureCodeMatchTerms == null) {
            if (other.mProcedureCodeMatchTerms != null) {
                return false;
            }
        } else if (!mProcedureCodeMatchTerms.equals(other.mProcedureCodeMatchTerms)) {
            return false;
        }
        if (mStudyDescriptionMatchTerms == null) {
            if (other.mStudyDescriptionMatchTerms != null) {
                return false;
            }
        } else if (!mStudyDescriptionMatchTerms.equals(other.mStudyDescriptionMatchTerms)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "Alm3StudyMatchCriteria [mStudyDescriptionMatchTerms=" + mStudyDescriptionMatchTerms + ", mProcedureCodeMatchTerms="
                + mProcedureCodeMatchTerms + ", mBodyPartsMatchTerms=" + mBodyPartsMatchTerms + "]";
    }
}
