/*
 * Paints a miniature of a document model: a white background and the section titles in black, one
 * per line from the top. The font size is recalculated on each paint from the component's current
 * width, shrinking from 17 toward 9 points until the longest title fits. As a result, the
 * thumbnail text rescales whenever the layout resizes the component.
 */
package com.syrobex.lib.desktoputilities.template.gui.documentmodel;

import com.syrobex.datamodels.worklistcommon.mmr.documentmodels.TemplateDocumentModel;
import com.syrobex.datamodels.worklistcommon.mmr.documentmodels.TemplateSection;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JComponent;

class DocumentModelThumbnailComponent extends JComponent {

    private static final float MIN_FONT_SIZE = 9f;
    private static final float MAX_FONT_SIZE = 17f;

    private final TemplateDocumentModel mDocumentModel;

    public DocumentModelThumbnailComponent(TemplateDocumentModel document) {
        mDocumentModel = document;
    }

    @Override
    protected void paintComponent(Graphics g) {

        drawBackground(g);

        Graphics2D g2d = (Graphics2D) g;
        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);

        drawSectionTitles(g2d);
    }

    private void drawBackground(Graphics g) {
        g.setColor(Color.WHITE);
        // Fills the parent's size rather than this component's, so the parent must be set while
        // painting.
        g.fillRect(0, 0, getParent().getWidth(), getParent().getHeight());
    }

    private void drawSectionTitles(Graphics g) {
        g.setFont(generateFont(mDocumentModel, g, getWidth()));
        FontMetrics fontMetrics = g.getFontMetrics();
        // Lines are spaced by the font height plus a sixth of it. For example, a height of 18
        // gives a gap of 3, so baselines fall at 21, 42, 63 and so on; the left margin is the
        // width of one 'E'.
        int stringHeight = g.getFontMetrics().getHeight();
        int verticalGap = stringHeight / 6;

        int startingY = stringHeight + verticalGap;
        int startingX = fontMetrics.charWidth('E');

        g.setColor(Color.BLACK);
        for (TemplateSection section : mDocumentModel.getSections()) {
            g.drawString(section.getTitle(), startingX, startingY);
            startingY += stringHeight + verticalGap;
        }
    }

    /**
     * Starts at 17 points, derived from the current font, and checks whether the longest title is
     * narrower than the width minus the width of "XX". If it is not, the size drops by one point
     * and the check repeats. The loop stops at 9 points even if the title still does not fit. A
     * width of zero or less returns the 17-point font unchanged.
     */
    private static Font generateFont(TemplateDocumentModel model, Graphics g, int width) {

        Font font = g.getFont();
        Font baseFont = font.deriveFont(MAX_FONT_SIZE);

        font = baseFont;
        String longestSectionTitle = getLongestSectionTitle(model);
        while (width > 0) {
            FontMetrics fontMetrics = g.getFontMetrics(font);
            int adjustedWidth = width - fontMetrics.stringWidth("XX");
            if (fontMetrics.stringWidth(longestSectionTitle) < adjustedWidth) {
                break;
            }

            float currentSize = font.getSize() - 1f;
            if (currentSize < MIN_FONT_SIZE) {
                break;
            }
            font = baseFont.deriveFont(currentSize);
        }

        return font;
    }

    /**
     * Picks the longest title by character count, not rendered width, and keeps the first of any
     * ties. With no sections it returns "", which fits at 17 points whenever the width exceeds the
     * "XX" margin.
     */
    private static String getLongestSectionTitle(TemplateDocumentModel model) {
        int longestLength = 0;
        String longestTitle = "";
        for (TemplateSection section : model.getSections()) {
            String title = section.getTitle();

            if (title.length() > longestLength) {
                longestLength = title.length();
                longestTitle = title;
            }
        }
        return longestTitle;
    }
}
