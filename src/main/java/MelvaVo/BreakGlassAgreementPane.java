/*
 * Builds the break-glass agreement form as a Swing panel for the caller to embed through getPanel.
 * A bold localized description sits at the top and the supplied agreement text fills a read-only
 * scrolling area in the middle. A note and an acknowledgement checkbox sit at the bottom. Each
 * time the checkbox is ticked or unticked, its new selected state goes to the BooleanListener
 * passed to the constructor.
 */
package MelvaVo;

import GuiUtilities.Layouts.GridBagBuilder;

import com.syrobex.viewer.dicomsearch.DicomSearchLocalization;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;

public class BreakGlassAgreementPane
{
    /**
     * Loaded once when the class initialises and shared by every instance, so a change of language
     * after loading does not show in new panes.
     */
    private final static String descriptionText;
    private final static String noteLabel;
    private final static String breakGlassNoteText;
    private final static String acknowledgeCheckBoxLabel;

    static
    {
        descriptionText = DicomSearchLocalization.getLocalizedString("BreakGlassAgreementPane.BreakGlass.Description");
        noteLabel = DicomSearchLocalization.getLocalizedString("BreakGlassAgreementPane.Note.Label");
        breakGlassNoteText = DicomSearchLocalization.getLocalizedString("BreakGlassAgreementPane.BreakGlassNote.Description");
        acknowledgeCheckBoxLabel = DicomSearchLocalization.getLocalizedString("BreakGlassAgreementPane.AcknowledgeAndAcceptTerms.CheckBox.Label");
    }

    /**
     * The 10-pixel horizontal and vertical gaps separate the description, agreement text and
     * bottom section.
     */
    private final JPanel mainPanel = new JPanel(new BorderLayout(10, 10));
    private final Action acceptAction;

    public BreakGlassAgreementPane(String agreementText, final BooleanListener onAccept)
    {

        this.mainPanel.add(this.createDescriptionArea(), BorderLayout.NORTH);
        this.mainPanel.add(this.createScrollingText(agreementText), BorderLayout.CENTER);

        // createCheckBox reads this field, so the action must be built before the south panel is
        // assembled below.
        this.acceptAction = this.createAcceptAction(onAccept);

        JPanel southPanel = new JPanel(new BorderLayout(10, 10));
        southPanel.add(createNotePanel(), BorderLayout.NORTH);
        southPanel.add(createCheckBox(), BorderLayout.CENTER);
        this.mainPanel.add(southPanel, BorderLayout.SOUTH);
    }

    public JPanel getPanel()
    {
        return this.mainPanel;
    }

    private Action createAcceptAction(final BooleanListener onAccept)
    {
        // The action's name becomes the checkbox label, so the checkbox shows the localized
        // acknowledgement text.
        return new AbstractAction(acknowledgeCheckBoxLabel)
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // The cast holds because this action is attached only to the checkbox made in
                // createCheckBox. Unticking also calls the listener, with false.
                JCheckBox checkBox = (JCheckBox) e.getSource();
                onAccept.onChanged(checkBox.isSelected());
            }
        };
    }

    private Component createCheckBox()
    {
        JCheckBox checkBox = new JCheckBox(this.acceptAction);
        checkBox.setFont(checkBox.getFont().deriveFont(Font.BOLD));
        return checkBox;
    }

    private JPanel createNotePanel()
    {
        JPanel notePanel = new JPanel(new GridBagLayout());
        // The north-west anchor and the insets (2 top, 10 left, 2 bottom, 2 right) are set once
        // and carry into both cells placed below.
        GridBagBuilder builder = new GridBagBuilder().setAnchor(GridBagConstraints.NORTHWEST).setInsets(2, 10, 2, 2);

        JLabel noteLabelBlock = new JLabel(noteLabel);
        noteLabelBlock.setFont(noteLabelBlock.getFont().deriveFont(Font.BOLD));

        JTextArea description = new JTextArea(BreakGlassAgreementPane.breakGlassNoteText);
        styleTextArea(description);

        // The bold label takes the first column with horizontal fill and no vertical weight.
        GridBagConstraints descriptionConstraints = builder.setLocation(0, 0).setSize(1, 2).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).getConstraints();
        notePanel.add(noteLabelBlock, descriptionConstraints);

        // The note text takes the next column with weight 1.0 both ways, so it takes up the spare
        // space and its wrapped lines can grow.
        GridBagConstraints descriptionConstraints2 = builder.setLocation(1, 0).setSize(1, 1).setFill(GridBagConstraints.BOTH, 1.0, 1.0).getConstraints();
        notePanel.add(description, descriptionConstraints2);

        return notePanel;
    }

    private Component createScrollingText(String agreementText)
    {
        JTextArea text = new JTextArea(agreementText);
        // The outer-instance qualifier has the same effect as the plain styleTextArea calls
        // elsewhere in this class.
        BreakGlassAgreementPane.this.styleTextArea(text);
        text.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED), BorderFactory.createEmptyBorder(6, 6, 6, 6)));

        // With no horizontal scrollbar and line wrap on, long agreement text wraps to the pane
        // width and only scrolls vertically.
        JScrollPane scrollingText = new JScrollPane(text, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollingText.setBorder(new EmptyBorder(0, 0, 0, 0));
        // The 100 by 120 preferred and minimum sizes keep the agreement area visible when the
        // layout shrinks.
        scrollingText.setPreferredSize(new Dimension(100, 120));
        scrollingText.setMinimumSize(new Dimension(100, 120));

        return scrollingText;
    }

    private Component createDescriptionArea()
    {
        JTextArea description = new JTextArea(descriptionText);
        styleTextArea(description);
        description.setFont(description.getFont().deriveFont(Font.BOLD));

        return description;
    }

    private void styleTextArea(JTextArea description)
    {
        description.setWrapStyleWord(true);
        description.setLineWrap(true);
        description.setEditable(false);
        // The background is copied from a new JLabel so the read-only areas blend in with the
        // surrounding labels.
        description.setBackground(new JLabel().getBackground());
    }


}
