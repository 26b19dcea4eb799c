/*
 * Builds the shared toolbar, menu and mouse-mode wiring for a family of markup tools in one frame,
 * while subclasses supply the handler, the tool list and the preference storage. The constructor
 * runs a fixed sequence: it creates the handler and cycle action, registers tools through addTool,
 * builds one Swing action per tool plus the drop-down action and popup menu, then selects the
 * preferred tool and starts listening for image view changes. Selection flows through switchTool,
 * which marks the tool's action selected, puts the tool icon on the mouse-mode action and writes
 * the tool's description back as the stored preference. Enabled state follows the session's cursor
 * annotation.
 */
package Viewer.Markup;

import GuiUtilities.Event.EventListener;
import GuiUtilities.Icon.ScaledImageIcon;
import GuiUtilities.Util.ActionGroup;
import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import MelvaVo.ActionEntry;
import MelvaVo.ToolBarDropDownButton;
import MelvaVo.ToolBarActionDropDownButton;

import Viewer.Event.ImageViewChangeEvent;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtender.ActionGroupCategory;
import Viewer.Feature.ToolBarCategory;
import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Handler.MarkupHandler;
import Viewer.Util.Log;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManager;
import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

/**
 * Core functionality to be shared between markup frame extenders. Subclasses
 * should implement their needed actions, and populate the tools in the
 * initTools() method; the rest is common.
 */
public abstract class MarkupFrameExtender extends FrameExtender {

    protected final AbstractMainframe frame;
    /**
     * Tools accepted by addTool, in registration order; this order sets the order of toolActions
     * and of the popup menu entries.
     */
    private final List<MarkupTool> tools = Lists.newArrayList();
    
    /**
     * One action per entry in tools, in the same order, built once in the constructor;
     * MarkupToolMenu reads it directly.
     */
    final List<Action> toolActions;
    final Action cycleAction;
    /**
     * Maps action id to tool; a later tool with the same id replaces the earlier one here, while
     * both stay in tools.
     */
    final Map<String, MarkupTool> toolsByCommand = Maps.newHashMap();
    /**
     * Maps a tool's description, used as its stored preference id, to the tool; tools with a null
     * description are left out and so cannot be chosen by preference.
     */
    private final Map<String, MarkupTool> toolsByPreferenceId = Maps.newHashMap();
    /**
     * Single toolbar toggle that forwards every event to the handler; its large icon shows the
     * currently selected tool.
     */
    final Action mouseModeAction;
    private final Action toolMenuAction;
    private final JPopupMenu popupMenu;
    private EventListener<EventObject> sessionListener;


    /**
     * The MarkupHandler must be assigned in the constructor.
     */
    final MarkupHandler handler;

    public MarkupFrameExtender(AbstractMainframe frame) {
        // The abstract methods called below run before any subclass field initializers, so
        // overrides may rely only on frame and the fields already assigned above them.
        super(frame.getSession());
        this.frame = frame;
        // The handler comes first because mouseModeAction and every tool action forward to it.
        this.handler = createHandler();
        cycleAction = createCycleAction();
        // initTools must run before createToolActions, which only turns tools already added into
        // actions.
        initTools();
        // mouseModeAction has to exist before createToolActions, because setting SELECTED_KEY
        // there fires the listener added in createToolAction, which reads mouseModeAction.
        mouseModeAction = createMouseModeAction();
        toolActions = createToolActions();
        toolMenuAction = ToolBarDropDownButton.createDropDownAction(getMenuTooltip());
        // The popup menu reads cycleAction, toolActions and toolsByCommand, so it is built after
        // all three.
        popupMenu = createPopupMenu();
        // Initial selection needs the tool actions to mark, and may write the preference back
        // through setSelectedToolId.
        selectInitialTool();
        registerSessionListener();
    }

    abstract protected Action createCycleAction();
    abstract protected MarkupHandler createHandler();
    abstract protected void initTools();
    abstract protected String getMenuTitle();
    abstract protected void selectFallbackTool();

    /**
     * Register the given tool as a member of this session type. Subclasses should call
     * this in their initTools() overrides.
     * NOTE: this will also automatically filter out tools that don't apply to the
     * current frame type, so you don't have to worry about checking that outside.
     */
    protected void addTool(MarkupTool tool) {
        // Tools whose frame types exclude this frame's type are dropped silently, before any
        // collection is touched.
        if (!tool.supportsFrameType(getFrame().getFrameType())) {
            return;
        }
        tools.add(tool);
        toolsByCommand.put(tool.getActionId(), tool);
        if (tool.getDescription() != null) {
            toolsByPreferenceId.put(tool.getDescription(), tool);
        }
    }

    private AbstractAction createMouseModeAction() {
        AbstractAction action;
        action = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                handler.handle(e);
            }
        };
        return action;
    }

    private List<Action> createToolActions() {
        ActionGroup group = new ActionGroup();
        List<Action> result = Lists.newArrayList();
        for (MarkupTool tool : tools) {
            Action action = createToolAction(tool);
            // Each action starts explicitly unselected, so getSelectedToolId never compares a null
            // SELECTED_KEY.
            action.putValue(Action.SELECTED_KEY, Boolean.FALSE);
            result.add(action);
            group.add(action);
        }
        return result;
    }


    /**
     * Pairs toolMenuAction with the shared popup menu; a new button is made on each toolbar call.
     */
    private AbstractButton createToolBarButton() {
        return new ToolBarActionDropDownButton(toolMenuAction, popupMenu, getFrame().getPreferences());
    }

    private JPopupMenu createPopupMenu() {
        return new MarkupToolMenu(this, getMenuTitle());
    }

    protected void addMenuItems(MinimalMenuInterface parent, List<JMenuItem> items) {
        for (JMenuItem item : items) {
            parent.add(item);
        }
    }

    private Action createToolAction(final MarkupTool tool) {
        final Action action;
        // The action is registered with the frame under the tool's id and dispatches to the shared
        // handler.
        action = frame.createAction(tool.getActionId(), handler);
        action.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent e) {
                // When any property of this tool action changes and its command matches the
                // mouse-mode action's command, the mouse-mode toolbar entry is refreshed from this
                // action.
                if (action.getValue(Action.ACTION_COMMAND_KEY).equals(mouseModeAction.getValue(Action.ACTION_COMMAND_KEY))) {
                    updateToolBarAction(mouseModeAction, action, frame.getToolbar());
                }
            }
        });
        return action;
    }

    private void selectInitialTool() {
        // If the stored preference id names no registered tool, for example a tool filtered out
        // for this frame type, the subclass fallback decides the selection.
        MarkupTool tool = toolsByPreferenceId.get(getDefaultToolId());
        if (tool != null) {
            switchTool(tool.getActionId());
        } else {
            selectFallbackTool();
        }
    }

    private void registerSessionListener() {
        sessionListener = new EventListener<EventObject>() {
            @Override
            public void eventReceived(EventObject message) {
                // Enabled state is recomputed from the session on every ImageViewChangeEvent and does
                // not depend on earlier calls.
                setToolsEnabled(frame.getViewerSession().hasCursorAnnotation());
            }
        };
        // Only ImageViewChangeEvent is subscribed, so other changes affect the enabled state only
        // through enableComponents.
        frame.addListener(ImageViewChangeEvent.class, sessionListener);
    }

    abstract protected String getDefaultToolId();

    abstract protected void setSelectedToolId(String id);

    protected void setToolsEnabled(boolean enable) {
        // The mouse-mode toggle, the drop-down and every tool action are switched together.
        mouseModeAction.setEnabled(enable);
        toolMenuAction.setEnabled(enable);
        for (Action action : toolActions) {
            action.setEnabled(enable);
        }
    }

    @Override
    abstract public boolean extendMenu(MenuType type, MinimalMenuInterface menu);

    @Override
    public boolean addToActionGroup(ActionGroupCategory category, ActionGroup group) {
        // Only the MOUSE_MODE group receives the mouse-mode action, and true is returned only in
        // that case.
        if (category == ActionGroupCategory.MOUSE_MODE) {
            group.add(mouseModeAction);
            return true;
        }
        return false;
    }

    @Override
    public boolean extendToolBar(ToolBarCategory category, JToolBar toolBar) {
        if (category == ToolBarCategory.MARKUP) {
            // Adds the mouse-mode toggle and then the tool drop-down, in that order, to the MARKUP
            // toolbar only.
            toolBar.add(createToggleButton(mouseModeAction));
            toolBar.add(createToolBarButton());
            return true;
        }
        return false;
    }

    @Override
    public void enableComponents(boolean enable) {
        // Tools stay disabled without a cursor annotation even when enable is true; the next
        // ImageViewChangeEvent recomputes from the annotation state alone.
        setToolsEnabled(enable && frame.getViewerSession().hasCursorAnnotation());
    }

    /**
     * Activates the given tool as part of the group of tools. Binders and handler for this
     * extender must be assigned before calling this.
     * @param toolId The tool id to activate.
     */
    public void activateTool(String toolId) {
        mouseModeAction.putValue(Action.SELECTED_KEY, true);
        switchTool(toolId);
    }

    protected void selectToolByPreference(String toolPreferenceId) {
        // An unknown id only logs a warning and leaves the current selection as it was.
        MarkupTool tool = toolsByPreferenceId.get(toolPreferenceId);
        if (tool != null) {
            switchTool(tool.getActionId());
        } else {
            Log.warning("MarkupFrameExtender.selectToolByPreferenceId(): Got unrecognized tool preference ID: "
                    + toolPreferenceId + " for a frame of type " + getFrame().getFrameType()
                    + "; defaulting to linear measurement tool");
        }
    }

    /**
     * Select the tool given by actionId.
     *
     * @param actionId
     *            of the tool to be selected.
     */
    protected void switchTool(String actionId) {
        // Marking runs before the lookup, so an unknown id marks nothing and only logs an error.
        markSelected(actionId);
        MarkupTool tool = toolsByCommand.get(actionId);
        if (tool != null) {
            updateToolIcon(tool);
            if (tool.getDescription() != null) {
                // Tools without a description are selected but not stored as a preference.
                setSelectedToolId(tool.getDescription());
            }
        } else {
            Log.error("MarkupFrameExtender.selectTool(): Got unrecognized default markup tool type: " + actionId);
        }
    }

    private void updateToolIcon(MarkupTool tool) {
        // The icon size comes from the window manager and is scaled by the frame's resolution
        // factor before being placed on the mouse-mode toggle.
        int scale = frame.getSession().windowManager().getIconSize();
        ScaleFactor factor = ResolutionManager.getScaleFactor(frame);
        ScaledImageIcon icon = new ScaledImageIcon(tool.getIcon(), factor.scale(scale));
        mouseModeAction.putValue(Action.LARGE_ICON_KEY, icon);
        // findActionFor returns null when no tool action carries this tool's id as its command.
        Action action = findActionFor(tool);
        updateToolBarAction(mouseModeAction, action, frame.getToolbar());
    }

    private Action findActionFor(ActionEntry entry) {
        for (Action action : toolActions) {
            // Matches the entry's id against each action's command key and returns the first hit.
            if (entry.getActionId().equals(action.getValue(Action.ACTION_COMMAND_KEY))) {
                return action;
            }
        }
        return null;
    }

    protected List<JMenuItem> createMenuItems() {
        // Builds fresh items on every call, so each menu gets its own components backed by the
        // shared actions.
        List<JMenuItem> result = Lists.newArrayList();
        for (Action action : toolActions) {
            result.add(createMenuItem(action));
        }
        return result;
    }

    public boolean isToolEnabled() {
        // Reports whether the session has the mouse bound, not the enabled state of the actions.
        return frame.getViewerSession().isMouseBound();
    }

    public MarkupHandler getHandler() {
        return handler;
    }

    public AbstractMainframe getFrame() {
        return frame;
    }

    public String getSelectedToolId() {
        for (Action action : toolActions) {
            // Returns the command of the first action whose SELECTED_KEY is TRUE, or null when
            // none is selected.
            if (action.getValue(Action.SELECTED_KEY).equals(Boolean.TRUE)) {
                return (String) action.getValue(Action.ACTION_COMMAND_KEY);
            }
        }
        return null;
    }

    private void markSelected(String actionCommand) {
        for (Action action : toolActions) {
            // Sets every action with this command to selected; it does not clear other actions
            // itself.
            if (action.getValue(Action.ACTION_COMMAND_KEY).equals(actionCommand)) {
                action.putValue(Action.SELECTED_KEY, Boolean.TRUE);
            }
        }
    }

    abstract protected String getPieMenuLabel();

    abstract protected String getMenuTooltip();

}
