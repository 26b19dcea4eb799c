/*
 * Extender attached to viewer frames while the feature is active; its only contribution is a
 * preference pane bound to the shared session state, and the menu, toolbar and key hooks add
 * nothing.
 */
package MelvaVo;

import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.ToolBarCategory;
import Viewer.Gui.Mainframe.ViewingFrame;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.preferences.gui.PreferencePane;

import javax.swing.JToolBar;

public class GeOneViewFrameExtender extends FrameExtender
{
    private final ViewingFrame frame;
    /**
     * Shared across the session; the preference pane reads and writes credentials through it.
     */
    private final GeOneViewSessionState sessionState;

    public GeOneViewFrameExtender( ViewingFrame frame, GeOneViewSessionState sessionState )
    {
        super( frame.getSession() );
        this.frame = frame;
        this.sessionState = sessionState;
    }

    @Override
    public ImmutableList<PreferencePane> getPreferencePanes()
    {
        // A new pane is built on each call, reading the current values from the session state.
        return ImmutableList.of( new GeOneViewPreferencePane( sessionState ) );
    }

    ViewingFrame getFrame()
    {
        return frame;
    }

    @Override
    public boolean extendMenu( MenuType type, MinimalMenuInterface menu )
    {
        return false;
    }

    @Override
    public boolean extendToolBar( ToolBarCategory category, JToolBar toolBar )
    {
        return false;
    }

    @Override
    public void registerKeyListener( KeyBinder binder )
    {
    }
}
