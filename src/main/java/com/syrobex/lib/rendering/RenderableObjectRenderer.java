/*
 * Draws a list of renderable objects onto a panel. Objects the presentation-state text predicate
 * rejects draw themselves through the converter. Matched texts are grouped by Y position: each
 * group of exactly two is laid out as a left and right pair in panel pixels, and other groups draw
 * themselves with a shadow. Before the texts are drawn, the font may be shrunk to a height ratio
 * taken from the first text, and the resulting character width sets the gap inside each pair.
 */
package com.syrobex.lib.rendering;

import DataStructures.CollectionUtilities;
import org.apache.commons.collections.functors.NotPredicate;

import com.syrobex.lib.rendering.dicompr.DicomPresentationStateParser;
import com.syrobex.lib.rendering.renderableobject.RenderableObject;
import com.syrobex.lib.rendering.renderableobject.RenderableText;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.Predicate;

public class RenderableObjectRenderer {

    /**
     * Gap between the left and right text of a pair, measured in multiples of the widest character
     * width.
     */
    private static final double DEFAULT_INDENT = 1.5;

    public static void drawRenderableObjects(Graphics2D graphics2D, List<RenderableObject> renderableObjects,
            SliceToScreenConverter converter) {

        Predicate swRenderableTextPredicate = DicomPresentationStateParser.getSWRenderableTextPredicate();
        Collection<RenderableObject> drawables = CollectionUtilities
                .filter(renderableObjects, new NotPredicate(swRenderableTextPredicate));
        for (RenderableObject drawable : drawables) {
            drawable.draw(graphics2D, converter);
        }
        // From here on, the elements matched by the predicate are handled as RenderableText in a
        // List.
        @SuppressWarnings({"unchecked", "rawtypes"})
        List<RenderableText> renderableTexts = (List) CollectionUtilities.filter(renderableObjects,
                swRenderableTextPredicate);
        renderTextWithNoSliceCoordinates(graphics2D, converter.getPanelSize(), renderableTexts, converter);
    }

    private static void renderTextWithNoSliceCoordinates(Graphics2D graphics2D, Dimension dimension,
            List<RenderableText> renderableTexts, SliceToScreenConverter converter) {
        if (renderableTexts.isEmpty()) {
            return;
        }
        // The first text's ratio sizes the font for all texts; a null ratio leaves the font
        // unchanged.
        Double textRatio = renderableTexts.get(0).getRelativeFontHeight();
        double unitIndentWidth = setupFontSizeIfNeeded(graphics2D, textRatio, dimension.getHeight());
        Map<?, List<RenderableText>> mapOnY = DicomPresentationStateParser.getMapOnYPosition(renderableTexts);
        for (List<RenderableText> linedTextList : mapOnY.values()) {
            // Only lines holding exactly two texts get the paired left and right layout.
            if (linedTextList.size() == 2) {
                drawLineTextObjects(graphics2D, dimension, unitIndentWidth, linedTextList);
            } else {
                for (RenderableText renderableText : linedTextList) {
                    renderableText.drawWithShadow(graphics2D, converter);
                }
            }
        }
    }

    /**
     * Shrinks the font, never enlarges it, so that its tallest character fits textRatio times the
     * panel height, then returns the widest character width of the font in effect. Example: ratio
     * 0.02 and height 1000 want 20; a maximum character height of 25 gives a factor of 0.8,
     * turning size 12 into 9.6. The new font stays set on graphics2D for the drawing that follows.
     */
    static double setupFontSizeIfNeeded(Graphics2D graphics2D, Double textRatio, double dimensionHeight) {
        Font fontToRender = graphics2D.getFont();
        double unitIndentWidth = fontToRender.getMaxCharBounds(graphics2D.getFontRenderContext()).getWidth();
        double fontHeight = fontToRender.getMaxCharBounds(graphics2D.getFontRenderContext()).getHeight();
        if (textRatio != null) {
            double desiredFontHeight = textRatio * dimensionHeight;
            if (fontHeight > desiredFontHeight) {
                double fontSizeYFactor = desiredFontHeight / fontHeight;
                fontToRender = fontToRender.deriveFont((float) (fontToRender.getSize2D() * fontSizeYFactor));
                graphics2D.setFont(fontToRender);
                unitIndentWidth = fontToRender.getMaxCharBounds(graphics2D.getFontRenderContext()).getWidth();
            }
        }
        return unitIndentWidth;
    }

    private static void drawLineTextObjects(Graphics2D graphics2D, Dimension dimension, double unitIndent,
            List<RenderableText> renderableTexts) {
        List<RenderableText> sortedRenderableTexts = getSortedOnXList(renderableTexts);
        if (sortedRenderableTexts.size() != 2) {
            throw new IllegalArgumentException("The RenderableText list should contain exactly 2 elements");
        }
        RenderableText renderableTextLeft = sortedRenderableTexts.get(0);
        RenderableText renderableTextRight = sortedRenderableTexts.get(1);
        // Both display positions come from the left text, so the right text's own position is
        // ignored.
        Point2D yPosition = renderableTextLeft.getPosition();
        Point2D leftPosition = getDisplayPosition(dimension, yPosition, unitIndent, false);
        Point2D rightPosition = getDisplayPosition(dimension, yPosition, unitIndent, true);
        RenderableText.drawText(renderableTextLeft.getText(), graphics2D, leftPosition, true);
        RenderableText.drawText(renderableTextRight.getText(), graphics2D, rightPosition, true);
    }

    private static List<RenderableText> getSortedOnXList(List<RenderableText> renderableTexts) {
        List<RenderableText> sortedRenderableTexts = new ArrayList<RenderableText>();
        sortedRenderableTexts.addAll(renderableTexts);
        Collections.sort(sortedRenderableTexts, new Comparator<RenderableText>() {
            @Override
            public int compare(RenderableText firstRenderableText, RenderableText secondRenderableText) {
                // Scaling by 10000 and then truncating to int means X values closer than 1/10000
                // compare as equal.
                return (int) (firstRenderableText.getPosition().getX() * 10000 - secondRenderableText.getPosition()
                        .getX() * 10000);
            }
        });
        return sortedRenderableTexts;
    }

    /**
     * Positions are fractions of the panel. For example, x 0.1 on a width of 800 puts the left
     * text at 80, and with a unit indent of 10 the right text lands at 95.
     */
    private static Point2D getDisplayPosition(Dimension dimension, Point2D yPosition, double unitIndent,
            boolean isRight) {
        double multFactor = 0;
        if (isRight) {
            multFactor = DEFAULT_INDENT;
        }
        double x = yPosition.getX() * dimension.getWidth() + multFactor * unitIndent;
        double y = yPosition.getY() * dimension.getHeight();
        return new Point2D.Double(x, y);
    }
}
