/*
 * The dialog calls submit on OK when the search view is visible; outcomes go to the added
 * listeners.
 */
package MelvaVo;

import javax.swing.JPanel;

public interface PatientSearchPanel {
    JPanel getPanel();

    void addListener(BreakGlassResultListener breakGlassResultListener);

    void submit();

    void removeListener(BreakGlassResultListener breakGlassResultListener);
}
