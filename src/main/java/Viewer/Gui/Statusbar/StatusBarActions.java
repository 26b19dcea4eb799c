/*
 * A status bar's contract: it takes actions and a toolbar component, and it can be reset.
 */
package Viewer.Gui.Statusbar;

import java.util.List;

import javax.swing.Action;
import javax.swing.JComponent;

public interface StatusBarActions
{
    public void setActions(List<Action> actions);
    public void setToolbar(JComponent comp);
    public void reset();
}
