package MelvaVo;

import javax.swing.JTextArea;

/**
 * Text area for the DICOM header that reapplies the theme colors when the look and feel changes.
 */
class HeaderTextArea extends JTextArea
{
    /** Dialog owning this text area. */
    final HeaderInfoDialog owner;


    /**
     * Creates the header dialog text panel.
     * @param owner Header info dialog.
     */
    HeaderTextArea(HeaderInfoDialog owner)
    {
        super();
        this.owner = owner;
    }


    /**
     * Apply theme.
     */
    @Override
    public void updateUI()
    {
        super.updateUI();
        // The super constructor calls this before the owner is set.
        if (owner != null)
        {
            // Always reapplies the normal colors, so an error shown before a theme change loses
            // its error color.
            owner.applyThemeColors(false);
        }
    }
}
