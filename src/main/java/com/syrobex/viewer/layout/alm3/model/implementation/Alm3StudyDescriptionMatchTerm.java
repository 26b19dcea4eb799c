/*
 * Tests a study's description: it wraps one Alm3DicomTerm built on the StudyDescription DICOM tag,
 * and reads the operator and the first value back from that term. In JSON the wrapped term is held
 * under "studyDescriptionTerm".
 */
package com.syrobex.viewer.layout.alm3.model.implementation;

import com.syrobex.viewer.layout.alm3.dicomdefinitions.DicomElements2;
import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3MatchTermType;
import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3Operator;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3MatchTerm;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;
import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
public class Alm3StudyDescriptionMatchTerm implements Alm3MatchTerm {

    private static final String STUDY_DESCRIPTION_TERM = "studyDescriptionTerm";

    private final Alm3DicomTerm mAlm3DicomTerm;

    /**
     * Fixes the tag to StudyDescription, so callers give only the operator and the text to
     * compare.
     */
    public Alm3StudyDescriptionMatchTerm(Alm3Operator operator, String studyDescriptionValue) {
        this(new Alm3DicomTerm(DicomElements2.StudyDescription.getDicomTag(), operator, studyDescriptionValue));
    }

    @JsonCreator
    public Alm3StudyDescriptionMatchTerm(@JsonProperty(STUDY_DESCRIPTION_TERM) Alm3DicomTerm dicomTerm) {
        // Stores the term as read, without a null check; with a null term, the value and operator
        // getters throw NullPointerException.
        this.mAlm3DicomTerm = dicomTerm;
    }

    @JsonProperty(STUDY_DESCRIPTION_TERM)
    public Alm3DicomTerm getAlm3DicomTerm() {
        return mAlm3DicomTerm;
    }

    @Override
    public Alm3MatchTermType getType() {
        return Alm3MatchTermType.STUDY_DESCRIPTION_MATCH_TERM;
    }

    public String getStudyDescriptionValue() {
        // Returns only the first of the term's values; the two-argument constructor passes a
        // single value.
        return mAlm3DicomTerm.getValues().get(0);
    }

    public Alm3Operator getOperator() {
        return mAlm3DicomTerm.getOperator();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mAlm3DicomTerm == null) ? 0 : mAlm3DicomTerm.hashCode());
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
        Alm3StudyDescriptionMatchTerm other = (Alm3StudyDescriptionMatchTerm) obj;
        if (mAlm3DicomTerm == null) {
            if (other.mAlm3DicomTerm != null) {
                return false;
            }
        } else if (!mAlm3DicomTerm.equals(other.mAlm3DicomTerm)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "Alm3StudyDescriptionMatchTerm [mAlm3DicomTerm=" + mAlm3DicomTerm + "]";
    }
}
