/*
 * Strips the reporting names that follow configured signature phrases from report text. The
 * constructor splits the pipe-separated template string, rejoins the parts into one alternation
 * and compiles it once, case-insensitive and with DOTALL. modify then replaces each captured name
 * with an asterisk. When the split leaves no parts, the pattern is absent and text passes through
 * unchanged. A runtime failure while matching is logged, and the text as replaced up to that point
 * is returned.
 */
package com.syrobex.rwl.report;

import StringUtilities.StringCheck;
import StringUtilities.StringJoin;
import StringUtilities.StringSplit;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.syrobex.lib.logging.DebugUtilities;

import java.text.MessageFormat;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReportSignatureStripper implements ReportTextModifier {

    private static final String SEPARATOR = "|"; //$NON-NLS-1$
    private static final String REPLACEMENT = "*"; //$NON-NLS-1$
    /**
     * Group 1 captures the matched template and group 2 the text after it, up to the next '<' or
     * newline. For example, with template "Signed by", the text "Signed by Dr X<br>" gives group 2
     * " Dr X", leading space included.
     */
    private static final String REPORTING_NAME_GROUP_FORMAT = "({0})([^<\n]*)"; //$NON-NLS-1$
    private static final int SIGNATURE_TEMPLATE_GROUP_INDEX = 1;
    private static final int REPORTING_NAME_GROUP_INDEX = 2;
    private static final String SIGNATURE_TEXT_TEMPLATES_KEY = "signatureTextTemplates"; //$NON-NLS-1$

    private final Optional<Pattern> mPattern;

    public ReportSignatureStripper(String signatureTextTemplates) {
        // A blank template string throws IllegalStateException here. ReportTextModifierBuilder
        // sends blank input to the identity modifier instead of this class.
        Preconditions.checkState(!StringCheck.isStringBlank(signatureTextTemplates));
        mPattern = getPattern(signatureTextTemplates);
    }

    @Override
    public String modify(String reportText) {
        // Blank text is returned as given, without running the pattern.
        if (StringCheck.isStringBlank(reportText)) {
            return reportText;
        }

        if (mPattern.isPresent()) {
            return strip(reportText, mPattern.get());
        }

        return reportText;
    }

    @VisibleForTesting
    static Optional<Pattern> getPattern(String signatureTemplateString) {
        // The parts are used as regex fragments, not literals, so any metacharacter in a template
        // keeps its regex meaning.
        List<String> signatureTemplate = StringSplit.split(signatureTemplateString, SEPARATOR, true, true);

        if (signatureTemplate.isEmpty()) {
            DebugUtilities.printError("Could not extract a valid regex pattern for Peer review's "  //$NON-NLS-1$
                                    + SIGNATURE_TEXT_TEMPLATES_KEY
                                    + " from the configuration string: \"" + signatureTemplateString + "\""); //$NON-NLS-1$ //$NON-NLS-2$
            return Optional.absent();
        }

        // Rejoining with the pipe makes each template an alternative inside group 1.
        String signaturePattern = StringJoin.listJoin(signatureTemplate, SEPARATOR);
        String reportingNamePattern = MessageFormat.format(REPORTING_NAME_GROUP_FORMAT, signaturePattern);
        // DOTALL only lets a '.' written in a template cross lines. The name group's character
        // class already stops at a newline.
        return Optional.of(Pattern.compile(reportingNamePattern, Pattern.DOTALL | Pattern.CASE_INSENSITIVE));
    }

    private static String strip(String reportText, Pattern pattern) {
        String result = reportText;
        Matcher matcher = pattern.matcher(result);
        boolean nothingRemoved = true;
        try {
            while (matcher.find()) {
                String entireMatch = matcher.group(REPORTING_NAME_GROUP_INDEX);
                // an empty or blank name would put the replacement between every character or
                // on every space
                if (!StringCheck.isStringBlank(entireMatch)) {
                    // replace swaps every occurrence of the captured text anywhere in the result,
                    // not only at this match. The matcher keeps scanning the original string, so
                    // later matches are found as before.
                    result = result.replace(entireMatch, REPLACEMENT);
                }
                DebugUtilities.printTrace("Report signature matched template[" + matcher.group(SIGNATURE_TEMPLATE_GROUP_INDEX) //$NON-NLS-1$
                                        + "]. Stripped radiologist name [" + entireMatch + "]"); //$NON-NLS-1$ //$NON-NLS-2$
                // Any match counts, even one whose blank name was left in place.
                nothingRemoved = false;
            }
            if (nothingRemoved) {
                DebugUtilities.printError("Could not find any signature for removal for peer review. Might be missing " //$NON-NLS-1$
                                        + "or invalid regex pattern in configuration key " + SIGNATURE_TEXT_TEMPLATES_KEY); //$NON-NLS-1$
            }
        } catch (RuntimeException e) {
            DebugUtilities.printException("Error while matching pattern " + pattern, e); //$NON-NLS-1$
        }
        return result;
    }
}
