/*
 * Static factories build the Swing pieces of the word-editing dialog: colon-suffixed labels, a
 * right-aligned OK and Cancel row, and a category combo box. They also build a help icon whose
 * long tooltip explains what "spoken as" means. PronunciationPreviewPanel turns a pronunciation
 * into a row of bold labels, one per phoneme. A middle dot separates the phonemes within a word,
 * and a dot with spaces around it separates the words. Each phoneme label carries a tooltip with
 * its examples.
 */
package com.syrobex.rwl.integration.multimethodreporting.addword.gui;

import GuiUtilities.Util.GuiUtilities;

import StringUtilities.StringCheck;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.rwl.integration.multimethodreporting.addword.Category;
import com.syrobex.rwl.integration.multimethodreporting.addword.MultiModalPhoneme;
import com.syrobex.rwl.integration.multimethodreporting.addword.PronunciationProvider.MultiModalPronunciation;

import java.awt.FlowLayout;
import java.awt.Font;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

class EditWordComponents {

    /**
     * Measured in milliseconds, so 30 seconds, which leaves enough time to read the multi-line
     * help tooltips.
     */
    private static final int TOOLTIP_DELAY_DISMISS = 30000;

    private static final String SPOKEN_AS_TOOLTIP = "<html><b> \"Spoken as\" reflects how the word or phrase sounds rather <br />"
                                                    + "than its correct grammatical spelling.<br /><br />"
                                                    + "Examples:<br /><br />"
                                                    + "The spoken form of \"IEEE\" can be \"I triple E\"<br /><br />"
                                                    + "The spoken form of \"CABG\" can be \"cabbage\"</b><br /></html>";

    static final int SMALL_INSET = 5;

    /**
     * Twice SMALL_INSET, which makes it 10 pixels.
     */
    static final int LARGE_INSET = 2 * SMALL_INSET;

    private static final ImageIcon SPOKEN_FORM_INFORMATION = DesktopUtilitiesGuiCache.loadImage("help.png");

    static JLabel createIconLabel() {
        JLabel toReturn = new JLabel(SPOKEN_FORM_INFORMATION, SwingConstants.RIGHT);
        GuiUtilities.setTooltipWithSpecificDismissDelay(toReturn, SPOKEN_AS_TOOLTIP, TOOLTIP_DELAY_DISMISS);
        return toReturn;
    }

    static JPanel createButtonPanel(JButton okButton, JButton cancelButton) {
        JPanel buttonPane = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
        // A 10-pixel top gap separates the buttons from the form above them.
        buttonPane.setBorder(BorderFactory.createEmptyBorder((2 * SMALL_INSET), 0, 0, 0));
        buttonPane.add(okButton);
        // A 10-pixel gap goes between OK and Cancel. The FlowLayout itself adds no gaps because of
        // its 0, 0 spacing.
        buttonPane.add(Box.createHorizontalStrut(2 * SMALL_INSET));
        buttonPane.add(cancelButton);
        return buttonPane;
    }

    static JLabel createLabel(String text) {
        JLabel toReturn = new JLabel(appenColonIfNeedBe(text));
        toReturn.setHorizontalAlignment(SwingConstants.LEFT);
        toReturn.setVerticalAlignment(SwingConstants.CENTER);
        return toReturn;
    }

    private static String appenColonIfNeedBe(String text) {
        // Blank text is returned as it is, so an empty label never shows a lone colon. For
        // example, "Spoken as" becomes "Spoken as:".
        if (StringCheck.isStringBlank(text)) {
            return text;
        } else {
            return text + ":";
        }
    }

    static JComboBox<Category> createCategoryComboBox() {
        JComboBox<Category> comboBox = new JComboBox<>();
        Category[] values = Category.values();
        for (Category value : values) {
            comboBox.addItem(value);
        }
        comboBox.setRenderer(new CategoryListCellRenderer());
        // OTHER is the preselected category, so a word that is never given a category is still
        // filed under one.
        comboBox.setSelectedItem(Category.OTHER);
        return comboBox;
    }

    /**
     * The fragment is wrapped in <html> so HTML entities such as &#183; render instead of showing
     * as literal text.
     */
    static JLabel createPronunciationPreviewLabel(String htmlTextFragment) {
        JLabel toReturn = new JLabel();
        toReturn.setFont(toReturn.getFont().deriveFont(Font.BOLD));
        toReturn.setText(htmlize(htmlTextFragment));
        return toReturn;
    }

    private static String htmlize(String htmlTextFragment) {
        return "<html>" + htmlTextFragment + "</html>";
    }

    /**
     * The panel can be reused: each setPronunciation call replaces the labels from the previous
     * one.
     */
    static class PronunciationPreviewPanel {

        /**
         * With no horizontal gap the labels sit right next to each other, so the dot labels alone
         * provide the spacing. The vertical gap is 5 pixels.
         */
        private final JPanel mPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, SMALL_INSET));

        JComponent getComponent() {
            return mPanel;
        }

        void setPronunciation(MultiModalPronunciation pronunciation) {
            // The old labels are removed first. Without this, each update would append to the
            // previous preview.
            mPanel.removeAll();
            renderPronunciation(pronunciation);
            // After the children change, revalidate and repaint are needed to lay out and redraw
            // the panel.
            mPanel.revalidate();
            mPanel.repaint();
        }

        /**
         * Separators go only between items, never after the last one. For example, the words [[k,
         * a], [b]] produce the labels k, ·, a, a spaced dot, b.
         */
        private void renderPronunciation(MultiModalPronunciation pronunciation) {
            Iterator<ImmutableList<MultiModalPhoneme>> wordIterator = pronunciation.getPronunciation().iterator();
            while (wordIterator.hasNext()) {
                Iterator<MultiModalPhoneme> phonemeIterator = wordIterator.next().iterator();
                while (phonemeIterator.hasNext()) {
                    addPhoneme(phonemeIterator.next());
                    if (phonemeIterator.hasNext()) {
                        addPhonemeSeparator();
                    }
                }
                if (wordIterator.hasNext()) {
                    addWordSeparator();
                }
            }
        }

        private void addWordSeparator() {
            JLabel wordSeparator = createPronunciationPreviewLabel("&nbsp;&#183;&nbsp");
            mPanel.add(wordSeparator);
        }

        private void addPhonemeSeparator() {
            mPanel.add(createPronunciationPreviewLabel("&#183;"));
        }

        private void addPhoneme(MultiModalPhoneme phoneme) {
            JLabel phonemeLabel = createPronunciationPreviewLabel(phoneme.getSound());
            // Each phoneme's tooltip shows its examples with the same 30-second dismiss delay as
            // the help icon.
            GuiUtilities.setTooltipWithSpecificDismissDelay(phonemeLabel, phoneme.getExamples(), TOOLTIP_DELAY_DISMISS);
            mPanel.add(phonemeLabel);
        }

    }

}
