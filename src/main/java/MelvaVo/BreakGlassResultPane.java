/*
 * Builds the panel that reports a break-glass search result. The constructor first picks a
 * BreakGlassResultMessage from the patient count and the too-many flag, then lays out that
 * message's title at the top and its text in a wrapping scroll area. A delay note is added at the
 * bottom only when exactly one patient was found.
 */
package MelvaVo;

import DataModels.PatientModels.Patient;

import com.google.common.collect.ImmutableList;
import com.syrobex.viewer.dicomsearch.DicomSearchLocalization;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

public class BreakGlassResultPane
{
    private final static String delayNoteText = DicomSearchLocalization.getLocalizedString("BreakGlassResultPane.DelayNote.Label");

    private final BreakGlassResultMessage resultMessage;
    private final JPanel panel = new JPanel(new BorderLayout(10, 10));

    public BreakGlassResultPane(ImmutableList<Patient> patients, boolean tooManyResults)
    {
        // resultMessage must be set before buildLayout, because the title and results area read
        // it.
        this.resultMessage = createResult(patients, tooManyResults);
        buildLayout(patients);
    }

    public JPanel getPanel()
    {
        return panel;
    }

    private void buildLayout(ImmutableList<Patient> patients)
    {
        this.addTitleLabel();
        this.addResultsArea();
        // The delay note is tied to the raw list size, so it appears exactly when createResult
        // picks SingleMatchResult.
        if(patients.size() == 1)
        {
            this.addDelayNote();
        }
    }

    private static BreakGlassResultMessage createResult(ImmutableList<Patient> foundPatients, boolean tooManyResults)
    {
        // The count is checked before the flag, so 0 or 1 patients ignore tooManyResults. For 5
        // patients, a true flag gives TooManyMatchesResult and a false flag gives
        // MultipleMatchesResult listing all 5.
        if (foundPatients.size() == 0)
        {
            return new NoMatchResult();
        }
        else if (foundPatients.size() == 1)
        {
            return new SingleMatchResult(foundPatients);
        }
        else if (tooManyResults)
        {
            return new TooManyMatchesResult();
        }
        else
        {
            return new MultipleMatchesResult(foundPatients);
        }
    }

    private void addResultsArea()
    {
        JTextArea resultsTextArea = createTextArea(resultMessage.getMessage());
        JScrollPane resultsScrollPane = wrapInScrollPane(resultsTextArea);
        panel.add(resultsScrollPane, BorderLayout.CENTER);
    }

    private void addTitleLabel()
    {
        JLabel resultsTitle = new JLabel(resultMessage.getTitle());
        panel.add(resultsTitle, BorderLayout.NORTH);
    }

    private void addDelayNote()
    {
        JPanel notePanel = new JPanel(new BorderLayout());
        notePanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED), BorderFactory.createEmptyBorder(6, 6, 6, 6)));
        notePanel.setBackground(notePanel.getBackground().brighter());
        notePanel.add(new JLabel(delayNoteText), BorderLayout.CENTER);
        panel.add(notePanel, BorderLayout.SOUTH);
    }

    private JTextArea createTextArea(String text)
    {
        JTextArea resultsTextArea = new JTextArea();
        resultsTextArea.setWrapStyleWord(true);
        resultsTextArea.setLineWrap(true);
        resultsTextArea.setEditable(false);
        resultsTextArea.setBackground(new JLabel().getBackground());
        resultsTextArea.setText(text);
        return resultsTextArea;
    }

    private JScrollPane wrapInScrollPane(Component textArea)
    {
        JScrollPane scrollPane = new JScrollPane(textArea, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setBorder(new EmptyBorder(0, 0, 0, 0));
        return scrollPane;
    }

}
