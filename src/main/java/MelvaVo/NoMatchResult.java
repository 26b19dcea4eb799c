/*
 * Reports that no patient matched, using a localized title and no body text.
 */
package MelvaVo;

import com.syrobex.viewer.dicomsearch.DicomSearchLocalization;

public class NoMatchResult implements BreakGlassResultMessage
{
    private static final String noMatchText = DicomSearchLocalization.getLocalizedString("BreakGlassResultNoMatch.NoMatchingPatientFound.Message");


    @Override
    public String getTitle()
    {
        return noMatchText;
    }

    @Override
    public String getMessage()
    {
        // Empty body, so the results area in BreakGlassResultPane shows nothing under the title.
        return "";
    }
}
