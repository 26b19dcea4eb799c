/*
 * Turns CDA style codes into HTML b, u and i tags for the cdaToImsHtml template, emitting tags
 * only where a run's styles differ from its neighbour's. Opening tags are written in the order
 * italic, underline, bold and closing tags in the order bold, underline, italic, so each close
 * mirrors its open and the tags nest correctly.
 */
package com.syrobex.multimethodreporting.lib.reportconversion.xsl;

import DataStructures.Pair;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.syrobex.multimethodreporting.lib.reportconversion.field.xsl.AccessedFromXsl;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper methods for formatting tags used in our xsl files
 */
public class XslFormattingUtils
{
    @VisibleForTesting
    protected static final String CDA_BOLD_STYLE_CODE = "bold";
    @VisibleForTesting
    protected static final String CDA_UNDERLINE_STYLE_CODE = "underline";
    @VisibleForTesting
    protected static final String CDA_ITALIC_STYLE_CODE = "italic";

    /**
     * The two lists hold the same codes in reverse order, and getHtmlTag tells them apart by list
     * equality, so their contents must stay in different orders.
     */
    private static final List<String> CDA_STYLE_ORDER_FOR_START_TAGS = Lists.newArrayList(CDA_ITALIC_STYLE_CODE,
        CDA_UNDERLINE_STYLE_CODE,
        CDA_BOLD_STYLE_CODE);
    private static final ArrayList<String> CDA_STYLE_ORDER_FOR_END_TAGS = Lists.newArrayList(CDA_BOLD_STYLE_CODE,
        CDA_UNDERLINE_STYLE_CODE,
        CDA_ITALIC_STYLE_CODE);

    @VisibleForTesting
    protected static final String HTML_BOLD_START = "<b>";
    @VisibleForTesting
    protected static final String HTML_BOLD_END = "</b>";
    @VisibleForTesting
    protected static final String HTML_UNDERLINE_START = "<u>";
    @VisibleForTesting
    protected static final String HTML_UNDERLINE_END = "</u>";
    @VisibleForTesting
    protected static final String HTML_ITALIC_START = "<i>";
    @VisibleForTesting
    protected static final String HTML_ITALIC_END = "</i>";
    private static final ImmutableMap<String, Pair<String, String>> TAG_MAPPING =
        ImmutableMap.of(CDA_BOLD_STYLE_CODE, Pair.newPair(HTML_BOLD_START, HTML_BOLD_END),
            CDA_UNDERLINE_STYLE_CODE, Pair.newPair(HTML_UNDERLINE_START, HTML_UNDERLINE_END),
            CDA_ITALIC_STYLE_CODE, Pair.newPair(HTML_ITALIC_START, HTML_ITALIC_END));

    @AccessedFromXsl(templates = "cdaToImsHtml.xsl")
    public static String createFormattingTagStart(final String previousStyles, final String currentStyles)
    {
        return createFormattingTag(currentStyles, previousStyles, CDA_STYLE_ORDER_FOR_START_TAGS);
    }

    @AccessedFromXsl(templates = "cdaToImsHtml.xsl")
    public static String createFormattingTagEnd(final String currentStyles, final String nextStyles)
    {
        return createFormattingTag(currentStyles, nextStyles, CDA_STYLE_ORDER_FOR_END_TAGS);
    }

    private static String createFormattingTag(final String currentStyles, final String comparisonStyles, final List<String> tagOrder)
    {
        // Identical style strings mean the neighbouring run keeps the same formatting, so no tags
        // are emitted; currentStyles must not be null because it is dereferenced here.
        if (currentStyles.equals(comparisonStyles))
        {
            return "";
        }

        final StringBuilder builder = new StringBuilder();
        // When the styles differ, a tag is written for every style in currentStyles, not only the
        // changed ones, and contains matches substrings of the style string. Example: current
        // "bold italic" after previous "bold" gives "<i><b>"; ending it before next "bold" gives
        // "</b></i>".
        tagOrder.stream()
            .filter(style -> currentStyles.contains(style))
            .map(style -> getHtmlTag(style, tagOrder))
            .forEach(builder::append);
        return builder.toString();
    }

    private static String getHtmlTag(final String style, final List<String> tagOrder)
    {
        final Pair<String, String> tag = TAG_MAPPING.get(style);
        // Compares by content with the start-order list to pick the opening tag; the end-order
        // list picks the closing tag.
        return CDA_STYLE_ORDER_FOR_START_TAGS.equals(tagOrder) ? tag.getFirst() : tag.getSecond();
    }
}
