/*
 * Names the kinds of match term, each labelled with a "Term" suffix such as "CompositeTerm", and
 * converts between constant and label through toString and the shared TypeSafeEnum lookup.
 */
package com.syrobex.viewer.layout.alm3.model.enumeration;

import com.syrobex.tools.lib.TypeSafeEnum;

@SuppressWarnings("PMD.FieldNamingConventions")
public final class Alm3MatchTermType extends TypeSafeEnum<Alm3MatchTermType> {

    public static final Alm3MatchTermType DICOM = new Alm3MatchTermType("DicomTerm");
    public static final Alm3MatchTermType COMPOSITE = new Alm3MatchTermType("CompositeTerm");
    public static final Alm3MatchTermType FUNCTION = new Alm3MatchTermType("FunctionTerm");
    public static final Alm3MatchTermType DICOM_TAG_EXISTENCE = new Alm3MatchTermType("DicomTagExistenceTerm");
    public static final Alm3MatchTermType NEGATION = new Alm3MatchTermType("NegationTerm");
    /**
     * NULL is an ordinary constant labelled "NullTerm", distinct from a Java null reference.
     */
    public static final Alm3MatchTermType NULL = new Alm3MatchTermType("NullTerm");
    /**
     * This label ends in "MatchTerm", like PROCEDURE_CODE_MATCH_TERM, while the other labels end
     * only in "Term".
     */
    public static final Alm3MatchTermType STUDY_DESCRIPTION_MATCH_TERM = new
        Alm3MatchTermType("StudyDescriptionMatchTerm");
    public static final Alm3MatchTermType PROCEDURE_CODE_MATCH_TERM = new Alm3MatchTermType("ProcedureCodeMatchTerm");
    public static final Alm3MatchTermType WORKLIST_REQUESTED_PROCEDURE_TERM =
        new Alm3MatchTermType("WorklistRequestedProcedureTerm");

    private Alm3MatchTermType(String label) {
        super(label);
    }

    @Override
    public String toString() {
        return getName();
    }

    /**
     * Expects the label, e.g. "DicomTagExistenceTerm", not the field name DICOM_TAG_EXISTENCE.
     */
    public static final Alm3MatchTermType fromString(String name) {
        return TypeSafeEnum.fromString(Alm3MatchTermType.class, name);
    }
}
