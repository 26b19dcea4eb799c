/*
 * Fixed set of two roster load states, loading and ready, each with a localized label read once
 * when the class initializes. The private constructor keeps any other instance from being made
 * outside this class.
 */
package MelvaVo;

import static com.syrobex.viewer.im.ImMessages.getMessage;

@SuppressWarnings("PMD.AbstractClassWithoutAbstractMethod")
public class RosterStatus
{
    public static final RosterStatus LOADING = new RosterStatus(getMessage("RosterTableModel.LoadingUserDirectory.Status.Label"));
    public static final RosterStatus READY = new RosterStatus(getMessage("RosterTableModel.Ready.Status.Label"));

    private final String label;

    private RosterStatus(String label)
    {
        this.label = label;
    }

    public String getLabel()
    {
        return label;
    }
}
