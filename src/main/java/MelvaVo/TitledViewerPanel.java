package MelvaVo;

import GuiUtilities.Util.GuiUtilities;

import Viewer.Layout.LayoutProtocol;

import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

/**
 * An abstract panel with a titled border.
 */
abstract class TitledViewerPanel extends JPanel
{
    /** Border style passed to the titled border. */
    protected static final int BORDER_STYLE = EtchedBorder.LOWERED;

    /** Recall original title in case theme changes. */
    private final String title;

    /** Handle to the grid layout editor. */
    protected LayoutProtocolEditor editor;

    /** The backing grid layout protocol that specifies these configurations. */
    protected LayoutProtocol protocol;


    /**
     * Create a panel with a title.
     * @param title Title of the panel.
     * @param editor Handle to grid layout editor.
     * @param layout Grid layout protocol currently set.
     */
    protected TitledViewerPanel(String title, LayoutProtocolEditor editor,
        LayoutProtocol layout)
    {
        this.editor = editor;
        protocol = layout;
        this.title = title;
        // The title is kept in a field so updateUI can rebuild the border later.
        setBorder(GuiUtilities.getTitledBorder(title, BORDER_STYLE));
    }


    /**
     * Update the GUI with a slightly different theme.
     */
    @Override
    public void updateUI()
    {
        super.updateUI();
        // The super constructor calls this before the title is set.
        if (title != null)
        {
            // The border is rebuilt after a look-and-feel change so it picks up the new theme.
            setBorder(GuiUtilities.getTitledBorder(title, BORDER_STYLE));
        }
    }


    /**
     * Fill the panel with its content.
     */
    abstract void populate();


    /**
     * Refresh the panel's content.
     */
    abstract void refreshContent();


    /**
     * Release the panel's resources.
     */
    abstract void releaseResources();
}
