/*
 * Builds a test that tells whether a study or a worklist procedure matches configured mammography
 * keywords. The keywords come from the control file, or from a default list when the key is
 * absent. The returned matcher checks the procedure description first and then the DICOM study
 * description, returning true on the first match and logging which description matched.
 */
package com.syrobex.viewer.layout.protocol.mammography;

import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.Operator;

import Viewer.StudyInfo.Study;
import Viewer.Util.Log;

import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.viewer.layout.protocol.MatchExpressionStudyMatcher;
import com.syrobex.viewer.studyclassifiermatchingrules.MatchingRules;

import java.util.function.BiFunction;

public class MammographyPriorMatchingByKeywords
{
    /**
     * The section and key are package-visible so that other code in this package can refer to the
     * same control file entry.
     */
    static final String MELVAVO_CONFIGURATION_SECTION_NAME = "MelvaVo";
    static final String PRIOR_MATCHING_KEYWORDS_KEY = "mammographyPriorMatchingKeywords";
    private static final String PRIOR_MATCHING_KEYWORDS_DEFAULT = "screen scrn depistage dÉpistage";

    interface MammographyPriorMatcher extends BiFunction<Study, WorklistRequestedProcedure, Boolean>
    {
    }

    /**
     * The keywords are read once, when the matcher is built. An empty keyword string gives a
     * matcher that is always false, so configuring a blank value switches keyword matching off.
     */
    static MammographyPriorMatcher getPriorMatcher(ControlFile controlfile)
    {
        final String keywords = getPriorMatchingKeywords(controlfile);
        if (keywords.isEmpty())
        {
            return (study, procedure) -> false;
        }
        else
        {
            return (study, procedure) ->
            {
                // A null procedure skips this check and does not count as a mismatch. The study
                // description can still match.
                if (procedure != null && MatchExpressionStudyMatcher.matches(
                    procedure, new Match(MatchingRules.procedureDescriptionClause(Operator.CONTAINSANY, keywords))))
                {
                    Log.trace(Study.toDebugString(study)
                               + " matched by Worklist Requested Procedure study description["
                               + procedure.getProperty(WorklistRequestedProcedure.NormalizedProcedureDescription) + "]");
                    return true;
                }

                // With no procedure match and no study, there is nothing left to test.
                if (study == null)
                {
                    return false;
                }

                if (MatchExpressionStudyMatcher.matches(
                    new Match(MatchingRules.studyDescriptionClause(Operator.CONTAINSANY, keywords)), study))
                {
                    Log.trace(Study.toDebugString(study)
                               + " matched by Dicom study description[" + study.getStudyDescription() + "]");
                    return true;
                }
                return false;
            };
        }
    }

    /**
     * A missing key returns the default list. A present value is trimmed, so "  screen  " becomes
     * "screen", and a value of only spaces becomes "", which getPriorMatcher treats as disabled.
     */
    private static String getPriorMatchingKeywords(ControlFile controlfile)
    {
        String keywords = controlfile.GetStringValue(MELVAVO_CONFIGURATION_SECTION_NAME, PRIOR_MATCHING_KEYWORDS_KEY);
        if (keywords == null)
        {
            Log.trace(PRIOR_MATCHING_KEYWORDS_KEY + ": undefined. Using default: " + PRIOR_MATCHING_KEYWORDS_DEFAULT);
            return PRIOR_MATCHING_KEYWORDS_DEFAULT;
        }
        else
        {
            Log.trace(PRIOR_MATCHING_KEYWORDS_KEY + ": [" + keywords + "]");
            return keywords.trim();
        }
    }
}
