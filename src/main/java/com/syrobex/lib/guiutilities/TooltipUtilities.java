package com.syrobex.lib.guiutilities;

import com.syrobex.lib.guiutilities.text.TextUtilities;

import java.awt.FontMetrics;

/**
 * Utility class to help build tooltips
 */
public final class TooltipUtilities {

    private TooltipUtilities() { }

    /**
     * Loop through lines and create a big line separated by &lt;br&gt;
     *
     * @param lines text
     * @param fontMetrics <code>FontMetrics</code> used
     * @param maxWidth for line
     * @return the html multi line string
     */
    public static String buildMultiLineTooltip(final Iterable<String> lines, final FontMetrics fontMetrics, final int maxWidth) {
        final StringBuilder sb = new StringBuilder();

        sb.append("<html>")
                .append(TextUtilities.joinMultiLine(lines, "<br>", maxWidth, fontMetrics))
                .append("</html>");

        return sb.toString();
    }
}
