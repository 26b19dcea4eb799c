/*
 * Splits template HTML at its section marker divs into a map from section code to title and
 * content, in template order, plus any non-blank text before the first marker. The static factory
 * scans the HTML once; lookups then try the code first and fall back to a case-insensitive title
 * match. Example: "intro<div class='section' id='A'>Findings</div>x<div
 * class='section'>Impression</div>y" gives text before "intro", A to (Findings, "x") and
 * Impression to (Impression, "y").
 */
package com.syrobex.multimethodreporting.lib.reportconversion;

import StringUtilities.StringCheck;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The content of an IMS HTML template split by section. A section starts at its marker,
 * &lt;div class="section" id="CODE"&gt;TITLE&lt;/div&gt;, and runs to the next marker; it is found
 * by its code, or else by its title. Text ahead of the first marker is kept apart.
 */
public class SectionMappedTemplateContent {

    /**
     * The lazy inner match ends at the first closing div, so a div nested inside a marker cuts its
     * title short; DOTALL lets titles span lines.
     */
    private static final Pattern DIV_PATTERN =
            Pattern.compile("<div\\b([^>]*)>(.*?)</div>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern SECTION_CLASS_PATTERN =
            Pattern.compile("\\bclass\\s*=\\s*[\"']section[\"']", Pattern.CASE_INSENSITIVE);
    private static final Pattern ID_PATTERN =
            Pattern.compile("\\bid\\s*=\\s*[\"']([^\"']*)[\"']", Pattern.CASE_INSENSITIVE);
    /**
     * Used to strip tags from a marker's inner HTML so only its text remains as the title.
     */
    private static final Pattern TAG_PATTERN = Pattern.compile("<[^>]*>");

    /**
     * One section: its title and the IMS HTML that follows its marker.
     */
    public static class SectionContent {
        private final String mTitle;
        private final String mContent;

        SectionContent(String title, String content) {
            mTitle = title;
            mContent = content;
        }

        public String getTitle() {
            return mTitle;
        }

        public String getContent() {
            return mContent;
        }

        @Override
        public String toString() {
            return mTitle + ": " + mContent;
        }
    }

    /**
     * An unmodifiable view over a LinkedHashMap, so keys keep first-seen order.
     */
    private final Map<String, SectionContent> mSectionsByCode;
    private final Optional<String> mTextBeforeSections;

    private SectionMappedTemplateContent(Map<String, SectionContent> sectionsByCode, Optional<String> textBeforeSections) {
        mSectionsByCode = sectionsByCode;
        mTextBeforeSections = textBeforeSections;
    }

    /**
     * A marker without an id is found by its title only. When two markers share a code, the
     * content of the first one is kept.
     */
    public static SectionMappedTemplateContent mapImsTemplateSectionContentByCode(String imsHtmlContent)
            throws ContentConverterException {
        if (imsHtmlContent == null) {
            throw new ContentConverterException("There is no template content to map by section.");
        }
        final Map<String, SectionContent> sections = new LinkedHashMap<>();
        final Matcher matcher = DIV_PATTERN.matcher(imsHtmlContent);
        String code = null;
        // Title stays null until the first marker is seen, marking that no section is open yet; an
        // empty marker text gives "" rather than null.
        String title = null;
        int contentStart = 0;
        Optional<String> textBeforeSections = Optional.empty();
        while (matcher.find()) {
            // Divs without the section class are skipped here but their HTML stays inside the
            // surrounding section's content.
            if (!SECTION_CLASS_PATTERN.matcher(matcher.group(1)).find()) {
                continue;
            }
            // The text between the end of the last marker (or the start) and this marker belongs
            // to the section opened before it.
            final String content = imsHtmlContent.substring(contentStart, matcher.start());
            if (title == null) {
                // Text ahead of the first marker is kept only when StringCheck.isStringBlank does
                // not report it blank.
                textBeforeSections = StringCheck.isStringBlank(content) ? Optional.empty() : Optional.of(content);
            } else {
                // putIfAbsent keeps the first section for a repeated code and drops the later
                // section's content entirely.
                sections.putIfAbsent(code, new SectionContent(title, content));
            }
            title = TAG_PATTERN.matcher(matcher.group(2)).replaceAll("").trim();
            final Matcher id = ID_PATTERN.matcher(matcher.group(1));
            // Without an id the title doubles as the code, so two untitled-id markers with the
            // same text collide.
            code = id.find() ? id.group(1) : title;
            contentStart = matcher.end();
        }
        // No marker at all leaves the whole input as the text before sections; otherwise the last
        // open section runs to the end of the input.
        if (title == null) {
            textBeforeSections = StringCheck.isStringBlank(imsHtmlContent) ? Optional.empty() : Optional.of(imsHtmlContent);
        } else {
            sections.putIfAbsent(code, new SectionContent(title, imsHtmlContent.substring(contentStart)));
        }
        return new SectionMappedTemplateContent(Collections.unmodifiableMap(sections), textBeforeSections);
    }

    /**
     * @param codeOrTitle a section code, or a section title in any case
     */
    public boolean isSectionMapped(String codeOrTitle) {
        return find(codeOrTitle).isPresent();
    }

    public Optional<String> getContentAsString(String codeOrTitle) {
        return find(codeOrTitle).map(SectionContent::getContent);
    }

    public Optional<SectionContent> getContent(String codeOrTitle) {
        return find(codeOrTitle);
    }

    /**
     * The codes of the sections, in template order.
     */
    public List<String> getSectionList() {
        // A new list each call, so callers may change it without touching the map.
        return new ArrayList<>(mSectionsByCode.keySet());
    }

    public int mappedSectionCount() {
        return mSectionsByCode.size();
    }

    public Optional<String> getTextBeforeSections() {
        return mTextBeforeSections;
    }

    private Optional<SectionContent> find(String codeOrTitle) {
        if (codeOrTitle == null) {
            return Optional.empty();
        }
        // The code lookup is exact: case-sensitive and without trimming.
        final SectionContent byCode = mSectionsByCode.get(codeOrTitle);
        if (byCode != null) {
            return Optional.of(byCode);
        }
        for (SectionContent section : mSectionsByCode.values()) {
            // The title fallback trims the argument, ignores case and returns the first match in
            // template order.
            if (section.getTitle().equalsIgnoreCase(codeOrTitle.trim())) {
                return Optional.of(section);
            }
        }
        return Optional.empty();
    }

    @Override
    public String toString() {
        return "Before sections: " + mTextBeforeSections.orElse("") + ", sections: " + mSectionsByCode;
    }
}
