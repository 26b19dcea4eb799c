/*
 * Routes mainframe events to the active markup tool of the current image view. Every event the
 * listener receives is reposted to the Swing event thread and handled by dispatch there. View
 * changes, markup enable events, opened datasets and any event the current factory does not accept
 * rebuild the tool: the old overlay is cleared, the tool id is updated from a MarkupEnableEvent, a
 * factory is chosen by tool id, and the new Markup's component becomes the view's overlay. All
 * other events go to the current Markup. prepareComponent styles overlay widgets and all their
 * descendants.
 */
package Viewer.Markup;

import GuiUtilities.Event.EventListener;

import MelvaVo.EventSourceFrames;
import MelvaVo.FlatComboBoxUI;
import MelvaVo.MarkupType;
import MelvaVo.RadioButtonIcon;

import Viewer.Event.ImageViewChangeEvent;
import Viewer.Event.DatasetOpenedEvent;
import Viewer.Event.ImageViewEvent;
import Viewer.Event.MarkupEnableEvent;
import Viewer.Event.MarkupToolSelectionEvent;
import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Gui.ViewingArea.ImageView;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

public class MarkupController
{
    /**
     * Tool id to MarkupFactory; registering an id again replaces the earlier factory.
     */
    private final Map handlers = new HashMap();
    private final EventListener listener;
    /**
     * Starts as the default factory, which accepts nothing, so events are routed to switchToView
     * until a registered factory is selected.
     */
    private MarkupFactory currentHandler;
    private String currentToolId;
    private ImageView currentView;
    private Markup currentTool;

    public MarkupController(AbstractMainframe mainframe)
    {
        listener = createListener();
        currentHandler = createDefaultHandler();
        currentToolId = null;
        currentView = null;
        currentTool = null;
        registerListeners(mainframe);
    }

    private void registerListeners(AbstractMainframe mainframe)
    {
        mainframe.addListener(MarkupEnableEvent.class, listener);
        mainframe.addListener(ImageViewChangeEvent.class, listener);
        mainframe.addListener(ImageViewEvent.class, listener);
        mainframe.addListener(MarkupToolSelectionEvent.class, listener);
        mainframe.addListener(DatasetOpenedEvent.class, listener);
    }

    public void registerHandler(String toolId, MarkupFactory handler)
    {
        handlers.put(toolId, handler);
    }

    public Markup getCurrentTool()
    {
        return currentTool;
    }

    private void dispatch(EventObject event)
    {
        boolean viewChange = (event instanceof ImageViewChangeEvent) || (event instanceof MarkupEnableEvent) || (event instanceof DatasetOpenedEvent);
        // With the default factory this is always true, so every event rebuilds the overlay.
        boolean switchNeeded = !currentHandler.accepts(event);
        if(!viewChange && !switchNeeded) {
            forwardToCurrentTool(event);
        } else {
            switchToView(event);
        }
    }

    private void forwardToCurrentTool(EventObject event)
    {
        if(currentTool != null) {
            currentTool.handleEvent(event);
        }
    }

    private void switchToView(EventObject event)
    {
        // Computed before clearCurrentView nulls currentTool; the old tool is handed to the
        // factory only when the event targets the same view.
        Markup previousTool = currentView != getViewFor(event) ? null : currentTool;
        clearCurrentView();
        MarkupEnableEvent markupEvent = event instanceof MarkupEnableEvent ? (MarkupEnableEvent)event : null;
        if(markupEvent != null) {
            MarkupType currentAction = markupEvent.getMarkupType();
            // A MarkupEnableEvent with no markup type clears the id, which selects the default
            // factory; other event types keep the last id.
            currentToolId = currentAction == null ? null : currentAction.getName();
        }
        currentView = getViewFor(event);
        // With no frame or view, the method returns leaving currentTool null and currentHandler
        // unchanged.
        if(currentView == null) {
            return;
        }
        currentHandler = selectHandler(currentView, currentToolId);
        currentTool = currentHandler.createMarkup(currentView, previousTool);
        JComponent component = currentTool == null ? null : currentTool.getComponent();
        // The default factory yields no Markup, so null is passed here, which leaves the view with
        // no overlay, just as clearCurrentView does.
        currentView.addOverlayComponent(component);
    }

    public void clearCurrentView()
    {
        if(currentView == null) {
            return;
        } else {
            // Passing null removes the overlay; currentView is kept so switchToView can still
            // compare against it.
            currentView.addOverlayComponent((JComponent)null);
            currentTool = null;
            return;
        }
    }

    public static ImageView getViewFor(EventObject event)
    {
        AbstractMainframe frame = EventSourceFrames.getMainFrame(event);
        return frame == null ? null : frame.getCurrentImageView();
    }

    private MarkupFactory selectHandler(ImageView imageview, String toolId)
    {
        // A null or unregistered id falls back to a new default factory instance.
        if(toolId != null && handlers.containsKey(toolId)) {
            return (MarkupFactory)handlers.get(toolId);
        } else {
            return createDefaultHandler();
        }
    }

    private static MarkupFactory createDefaultHandler()
    {
        return new MarkupFactory() {

            public Markup createMarkup(ImageView view, Markup previousMarkup)
            {
                return null;
            }

            public boolean accepts(EventObject event)
            {
                return false;
            }

        };
    }

    private EventListener createListener() {
        return new EventListener() {

            public void eventReceived(final EventObject event)
            {
                // Runs dispatch on the Swing event thread, so the controller's fields and the
                // overlay are only changed there.
                SwingUtilities.invokeLater(new Runnable() {

                    public void run()
                    {
                        dispatch(event);
                    }

                });
            }

        };
    }

    public static void prepareComponent(JComponent component)
    {
        if(component == null) {
            return;
        } else {
            styleComponent(component);
            return;
        }
    }

    private static void styleComponent(JComponent component)
    {
        // Applied recursively to the whole component tree so nested widgets match the overlay
        // style.
        component.setCursor(Cursor.getDefaultCursor());
        // a registered mouse listener makes the component take mouse events itself
        component.addMouseListener(new MouseAdapter() {
        });
        component.setFocusable(false);
        component.setBackground(Color.BLACK);
        component.setForeground(Color.WHITE);
        // Radio buttons and combo boxes also get the custom icon or flat UI.
        if(component instanceof JRadioButton)
            ((JRadioButton)component).setIcon(new RadioButtonIcon());
        if(component instanceof JComboBox)
            ((JComboBox)component).setUI(new FlatComboBoxUI());
        Component components[] = component.getComponents();
        // Only JComponent children are recursed into; plain AWT children are left unstyled.
        for(int i = 0; i < components.length; i++)
            if(components[i] instanceof JComponent)
                styleComponent((JComponent)components[i]);

    }

}
