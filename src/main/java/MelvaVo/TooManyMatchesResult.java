/*
 * Tells the user to refine the search, showing only a localized title and no patient list.
 */
package MelvaVo;

import com.syrobex.viewer.dicomsearch.DicomSearchLocalization;

public class TooManyMatchesResult implements BreakGlassResultMessage
{
    private static final String refineText = DicomSearchLocalization.getLocalizedString("BreakGlassResultManyRefine.MultipleMatchingPatientFound.Message");

    @Override
    public String getTitle()
    {
        return refineText;
    }

    @Override
    public String getMessage()
    {
        // Empty body, so no patients are listed even though several matched.
        return "";
    }
}
