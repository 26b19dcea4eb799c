package MelvaVo;

import javax.swing.JPanel;

/**
 * A panel which can prompt a user for permission to break the DICOM glass for a particular patient.
 */
public interface BreakGlassPanel {
    /**
     * Returns the Swing Panel to display to the user.
     *
     * @return A panel which can prompt the user for access. <tt>Never Null.</tt>
     */
    JPanel getPanel();

    /**
     * Configures the patient ID we're prompting the user to define.
     *
     * @param patientId The id of the patient.
     */
    void setPatientId(String patientId);

    /**
     * Attempts to reset the state of the prompt.
     */
    void reset();

    /**
     * Adds a new listener for prompt events.
     *
     * @param listener A non null listener for prompt events.
     */
    void addListener(PromptListener listener);

    /**
     * Removes an existing listener for prompt events.
     *
     * @param listener A listener for prompt events previously added to this object.
     */
    void removeListener(PromptListener listener);
}
