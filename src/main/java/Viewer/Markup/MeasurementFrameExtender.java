/*
 * Specializes the markup extender for measurements: tools come from the measurement registry plus
 * calibrate and clear, the handler is a MeasurementHandler, and the chosen tool is stored as the
 * default measurement tool preference. After the base constructor has built and selected the
 * tools, it reselects from the preference on certain events, installs control panels and prepares
 * Delete and Control key handling that forwards to the handler while the mouse is bound.
 */
package Viewer.Markup;

import GuiUtilities.Event.EventListener;
import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import MelvaVo.KeyBinder;

import Viewer.Event.PreferenceChangedEvent;
import Viewer.Event.SourceStringEvent;
import Viewer.Feature.FeatureMenuType;
import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Handler.MarkupHandler;
import Viewer.Handler.MeasurementHandler;
import Viewer.Imaging.MeasurementTools.MeasurementToolsLocalizer;
import Viewer.Util.Log;

import com.syrobex.lib.guiutilities.actions.ActionHandler;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.EventObject;

import javax.swing.Action;
import javax.swing.KeyStroke;

public class MeasurementFrameExtender extends MarkupFrameExtender {

    private EventListener<EventObject> listener;
    private final KeyListener keyListener;

    public MeasurementFrameExtender(AbstractMainframe frame) {
        // The base constructor calls the overrides below before listener and keyListener are
        // assigned, so those overrides use only frame and base fields.
        super(frame);
        registerToolChangeListener();
        MeasurementRegistry.addControlPanels(frame);
        keyListener = createKeyListener();
    }

    private void registerToolChangeListener() {
        listener = new EventListener<EventObject>() {

            @Override
            public void eventReceived(EventObject message) {
                // Source string changes always reselect; preference changes reselect only while
                // the mouse is not bound, leaving the tool untouched while it is bound.
                if ((message instanceof PreferenceChangedEvent && !frame.getViewerSession().isMouseBound())
                        || message instanceof SourceStringEvent) {
                    selectToolByPreference(getDefaultToolId());
                }
            }
        };
        frame.addListener(PreferenceChangedEvent.class, listener);
        frame.addListener(SourceStringEvent.class, listener);
    }

    @Override
    public void registerKeyListener(KeyBinder binder) {
        // Binds Delete, a Control press carrying the Control modifier, and a Control release; the
        // release binding is what delivers keyReleased.
        binder.bind(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), keyListener);
        binder.bind(KeyStroke.getKeyStroke(KeyEvent.VK_CONTROL, InputEvent.CTRL_DOWN_MASK), keyListener);
        binder.bind(KeyStroke.getKeyStroke(KeyEvent.VK_CONTROL, 0, true), keyListener);
    }

    private KeyListener createKeyListener() {
        KeyListener adapter;
        adapter = new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                // The cast holds because createHandler returns a MeasurementHandler.
                MeasurementHandler handler = (MeasurementHandler) getHandler();
                if (handler == null) {
                    return;
                }
                // Presses are ignored unless the mouse is bound, which isToolEnabled reports.
                if (!isToolEnabled()) {
                    return;
                }
                if (e.getKeyCode() == KeyEvent.VK_DELETE && frame.getViewerSession().isMouseBound()) {
                    handler.deleteSelectedTool();
                } else if (e.getKeyCode() == KeyEvent.VK_CONTROL && frame.getViewerSession().isMouseBound()) {
                    handler.repaintIfMeasuring();
                }
            }

            @Override
            public void keyReleased(KeyEvent e) {
                MeasurementHandler handler = (MeasurementHandler) getHandler();
                if (handler == null) {
                    return;
                }
                // Releases skip the isToolEnabled check but still need a bound mouse before asking
                // the handler to repaint.
                if (e.getKeyCode() == KeyEvent.VK_CONTROL && frame.getViewerSession().isMouseBound()) {
                    handler.repaintIfChanged();
                }
            }
        };
        return adapter;
    }

    @Override
    protected Action createCycleAction() {
        ActionHandler handler = new ActionHandler() {
            @Override
            public void handle(ActionEvent event) {
                // Reads the selected tool at event time and hands it to the handler, which
                // activates it or a default.
                getHandler().activateToolOrDefault(getSelectedToolId(), true);
            }
        };
        // Uses the same command key as the cycle descriptor registered by MeasurementFeature.
        return frame.createAction(MeasurementFeature.cycleCommandKey, handler);
    }

    @Override
    protected void initTools() {
        // Registry tools come first, then calibrate and clear; this order becomes the menu order,
        // and addTool drops any that do not fit this frame type.
        for (MarkupTool tool : MeasurementRegistry.getTools(frame.getSession().getControlFile())) {
            addTool(tool);
        }
        addTool(MeasurementFeature.calibrateTool);
        addTool(MeasurementFeature.clearTool);
    }

    @Override
    protected String getMenuTooltip() {
        return MeasurementToolsLocalizer.localize("MeasurementFrameExtender.MeasurementToolMenu.Tooltip");
    }

    @Override
    protected String getPieMenuLabel() {
        return MeasurementToolsLocalizer.localize("MeasurementFrameExtender.Measure.PieMenu.Label");
    }

    @Override
    protected String getMenuTitle() {
        return MeasurementToolsLocalizer.localize("MeasurementFrameExtender.MeasurementTools.ToolBar.Menu.Title");
    }

    @Override
    protected void selectFallbackTool() {
        Log.warning("Unrecognized default measurement tool in user preferences: " + getDefaultToolId()
                + " for a frame of type " + getFrame().getFrameType()
                + "; defaulting to linear measurement tool");
        // Falls back to the registry's linear tool; switchTool then stores it as the new default.
        switchTool(MeasurementRegistry.getLinearTool().getActionId());
    }

    @Override
    protected String getDefaultToolId() {
        return frame.getPreferences().getDefaultMeasurementToolId();
    }

    @Override
    protected void setSelectedToolId(String id) {
        // Reading and writing the same preference lets the write in switchTool become the next
        // initial selection.
        frame.getPreferences().setDefaultMeasurementToolId(id);
    }

    @Override
    protected MarkupHandler createHandler() {
        // Runs during the base constructor with frame already set, so the tool actions come from
        // the session's control file.
        return new MeasurementHandler(this, MeasurementRegistry.getToolActions(frame.getSession().getControlFile()));
    }

    @Override
    public boolean extendMenu(MenuType type, MinimalMenuInterface menu) {
        // All three measurement menu types get the same freshly built items; other menu types are
        // declined with false.
        if (type == FeatureMenuType.MEASURE_MENU) {
            addMenuItems(menu, createMenuItems());
            return true;
        } else if (type == FeatureMenuType.MEASURE_CONTEXT_MENU || type == FeatureMenuType.MEASURE_SUBMENU) {
            addMenuItems(menu, createMenuItems());
            return true;
        }
        return false;
    }
}
