/*
 * Enumerates the prior-relevancy modes a user can choose, each pairing the string stored in
 * preferences with a localized label and description. The label and description are looked up
 * through RelevancyLocalization once, when the enum class initializes. lookup maps a stored
 * preference string back to a constant, and toString returns the label so list and combo-box
 * renderers show the localized text.
 */
package com.syrobex.rwl.relevancy;

public enum PriorRelevancyOption {

    BODY_PART_RELEVANT( //
            "BODY PART", //
            RelevancyLocalization.getString("PriorRelevancyOption.SameBodyPart.Label"), //
            RelevancyLocalization.getString("PriorRelevancyOption.SameBodyPart.Description") //
    ),
    BODYPART_AND_MODALITY_RELEVANT( //
            "BODY PART AND MODALITY", //
            RelevancyLocalization.getString("PriorRelevancyOption.SameBodyPartModality.Label"), //
            RelevancyLocalization.getString("PriorRelevancyOption.SameBodyPartModality.Description") //
    ),
    MODALITY_RELEVANT( //
            "MODALITY", //
            RelevancyLocalization.getString("PriorRelevancyOption.SameModality.Label"), //
            RelevancyLocalization.getString("PriorRelevancyOption.SameModality.Description") //
    ),
    PROCEDURE_CODE_RELEVANT( //
            "PROCEDURE CODE", //
            RelevancyLocalization.getString("PriorRelevancyOption.SameProcedureCode.Label"), //
            RelevancyLocalization.getString("PriorRelevancyOption.SameProcedureCode.Description") //
    ),
    ALL_RELEVANT( //
            "ALL", //
            RelevancyLocalization.getString("PriorRelevancyOption.AllRelevant.Label"), //
            RelevancyLocalization.getString("PriorRelevancyOption.AllRelevant.Description") //
    ),
    NONE_RELEVANT( //
            "NONE", //
            RelevancyLocalization.getString("PriorRelevancyOption.NoneRelevant.Label"), //
            RelevancyLocalization.getString("PriorRelevancyOption.NoneRelevant.Description") //
    ); //

    /**
     * Stored form of the option; lookup matches it exactly, so a saved string that no longer
     * equals any constant's value falls back to BODY_PART_RELEVANT.
     */
    private final String mPrefValue;

    private final String mLabel;

    private final String mDescription;

    private PriorRelevancyOption(String prefValue, String label, String description) {
        mPrefValue = prefValue;
        mLabel = label;
        mDescription = description;
    }

    public String getPrefValue() {
        return mPrefValue;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getLabel() {
        return mLabel;
    }

    @Override
    public String toString() {
        return getLabel();
    }

    /**
     * Scans the constants in declaration order and returns the first whose preference value equals
     * the argument case-sensitively; an unknown string or null matches nothing and yields
     * BODY_PART_RELEVANT, e.g. "modality" in lower case does not match "MODALITY" and returns the
     * default.
     */
    public static PriorRelevancyOption lookup(String prefValue) {
        PriorRelevancyOption[] values = values();
        for (PriorRelevancyOption priorRelevencyOption : values) {
            if (priorRelevencyOption.getPrefValue().equals(prefValue)) {
                return priorRelevencyOption;
            }
        }
        return BODY_PART_RELEVANT;
    }

}
