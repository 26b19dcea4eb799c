package com.syrobex.rwl.integration.multimethodreporting.addword;

/**
 * The categories of words that are provided with the MModal dictation engine.
 */
public enum Category
{
    /**
     * MModalWordUtils puts these word classes in front of a word's internal form. Changing one
     * changes the string the engine receives.
     */
    ATTENDING_NAME("@@ATT_NAME@", "Attending Name"),
    LOCATION_NAME("@@LOCATION@", "Location Name"),
    DIAGNOSES_NAME("@@DIAGNOSES@", "Diagnosis"),
    PROCEDURES_NAME("@@PROCEDURES@", "Procedure"),
    MEDICATION_NAME("@@MEDICATION@", "Medication Name"),
    PATIENT_NAME("@@PATIENT_GIVEN@", "Patient Name"),
    OTHER("", "Other");
    
    private final String mWordClass;
    private final String mLabel;

    private Category(String wordClass, String label)
    {
        mWordClass = wordClass;
        mLabel = label;
    }

    /**
     * Gets the user interface label for the category. (ie. ATTENDING_NAME -> "Attending Name" )
     */
    public String getLabel()
    {
        return mLabel;
    }

    /**
     * Gets the string that is used internally by MModal. (ie. ATTENDING_NAME -> "@@ATT_NAME@" )
     */
    public String getWordClass()
    {
        return mWordClass;
    }



    /**
     * Gets the Category for the given word class, or OTHER if none matches.
     */
    public static Category lookup(String category)
    {
        // First exact, case-sensitive match wins, so word classes must stay distinct.
        for (Category knownCategory: Category.values())
        {
            if (knownCategory.getWordClass().equals(category)) {
                return knownCategory;
            }
        }

        // A null or unknown word class also ends up here.
        return OTHER;
    }
}
