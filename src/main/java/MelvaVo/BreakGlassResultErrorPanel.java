/*
 * Shows a localized matching-patient error message beside a warning icon, centered in a
 * BorderLayout panel.
 */
package MelvaVo;

import com.syrobex.viewer.dicomsearch.DicomSearchLocalization;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class BreakGlassResultErrorPanel extends JPanel
{
    private static final String matchErrorText = DicomSearchLocalization.getLocalizedString("BreakGlassResultErrorPanel.MatchingPatient.Error.Label");
    public BreakGlassResultErrorPanel()
    {
        setLayout(new BorderLayout());
        this.buildWarningLabel();
    }

    private void buildWarningLabel()
    {
        JLabel errorLabel = new JLabel(matchErrorText);
        errorLabel.setIcon(Icons.getIcon("warning.png"));
        this.add(errorLabel, BorderLayout.CENTER);
    }
}
