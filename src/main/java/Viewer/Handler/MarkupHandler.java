/*
 * Base for markup handlers that keep a registry of tools by name and turn tool activation into
 * SessionRequest events on the frame's event bus. Subclasses register their tools and handle the
 * commands. The tooltip helpers find the on-screen component behind an action event, following a
 * menu item back to the component that opened its popup, and show a smart tooltip there.
 */
package Viewer.Handler;

import MelvaVo.MarkupType;
import MelvaVo.Messages;

import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Markup.MarkupFrameExtender;
import Viewer.Session.SessionRequest;
import Viewer.Util.Log;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public abstract class MarkupHandler extends BaseActionHandler
{
    private MarkupFrameExtender markup;
    /**
     * A LinkedHashMap keeps registration order, which getToolNames returns and
     * activateToolOrDefault relies on for its fallback. A duplicate name replaces the tool but
     * keeps its first position.
     */
    private final Map<String, MarkupType> tools = new LinkedHashMap();
    
    protected MarkupHandler (MarkupFrameExtender markup)
    {
        this.markup = markup;
    }
    
    protected AbstractMainframe getFrame ()
    {
        return this.markup.getFrame();
    }
    
    protected void publish2 (Object event)
    {
        this.getFrame().getEventBus().publish(event);
    }

    /**
     * Empty when no tool is registered under the id.
     */
    public Optional<MarkupType> findTool (String id)
    {
        return Optional.ofNullable(this.tools.get(id));
    }
    
    protected void registerTool (MarkupType tool)
    {
        this.tools.put(tool.getName(), tool);
    }

    public List<String> getToolNames ()
    {
        return new ArrayList(this.tools.keySet());
    }
    
    /**
     * Publishes only for a registered id, and the return value tells whether a request was sent.
     */
    public boolean activateTool (String id, boolean fromToolbar)
    {
        if (!this.findTool(id).isPresent()) {
            return false;
        }
        this.publish2(new SessionRequest(this, id, fromToolbar));
        return true;
    }
    
    /**
     * An unknown id falls back to the first registered tool, so this always returns true. With no
     * tools registered, get(0) throws IndexOutOfBoundsException.
     */
    public boolean activateToolOrDefault (String id, boolean fromToolbar)
    {
        List<String> toolNames = this.getToolNames();
        if (!toolNames.contains(id)) {
            id = toolNames.get(0);
        }
        this.publish2(new SessionRequest(this, id, fromToolbar));
        return true;
    }
    
    public void removeTool (MarkupType tool)
    {
        markup.activateTool(tool.getName());
    }
    
    protected void showSmartTooltip (ActionEvent event)
    {
        /* find the component to anchor the tooltip on*/
        Object source = event.getSource();
        if (source == null) {
            Log.warning("Source is null from ActionEvent. Can't show smart tooltip."); //$NON-NLS-1$
            return;
        }
        // A menu item is replaced by the invoker of its enclosing popup, so the tooltip is
        // anchored on the component that opened the menu.
        if (source instanceof JMenuItem) {
            source = getInvoker2((JMenuItem)source);
        }
        
        if (source == null) {
            Log.warning("Source is null - can't find invoker. Can't show smart tooltip."); //$NON-NLS-1$
            return;
        }
        if (source instanceof Component) {
            Component sourceComponent = ((Component)source);
            // The isShowing check guards getLocationOnScreen, which throws
            // IllegalComponentStateException for a component that is not on screen.
            if (!sourceComponent.isDisplayable() || !sourceComponent.isVisible()) {
                Log.warning("Source is not visible or on screen. Can't show smart tooltip."); //$NON-NLS-1$
                return;
            }
            if (sourceComponent.isShowing()) {
                this.showTooltipAt(sourceComponent.getLocationOnScreen());
            }
        }
    }

    public void showTooltipAt (Point location)
    {
        this.showTooltip(this.getFrame().getPreferences().getPreferenceNode(), location);
    }
    
    /**
     * SwingUtilities.getAncestorOfClass returns null when the item is not inside a popup, so the
     * next line then throws NullPointerException.
     */
    private static JComponent getInvoker2 (JMenuItem source)
    {
        JPopupMenu ancestorOfClass = (JPopupMenu)SwingUtilities.getAncestorOfClass(JPopupMenu.class, source);
        return (JComponent)ancestorOfClass.getInvoker();
    }
    
    private static void showTooltip (PreferenceNodeInterface pni, Point location)
    {
        // The first message line is the heading argument, and lines two to seven are joined into
        // the body argument.
        SmartTooltip.showSmartTooltip(Messages.getString("MarkupHandler.421Behaviour.Tooltip.Line1"), Messages.getString("MarkupHandler.421Behaviour.Tooltip.Line2") + Messages.getString("MarkupHandler.421Behaviour.Tooltip.Line3") + Messages.getString("MarkupHandler.421Behaviour.Tooltip.Line4") + Messages.getString("MarkupHandler.421Behaviour.Tooltip.Line5") + Messages.getString("MarkupHandler.421Behaviour.Tooltip.Line6") + Messages.getString("MarkupHandler.421Behaviour.Tooltip.Line7"), location, pni, "421 Tool Behaviour"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
    }
}
