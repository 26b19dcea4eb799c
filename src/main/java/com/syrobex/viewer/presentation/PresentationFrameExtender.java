/*
 * Adds a save-presentation action and a presentation menu to a viewing frame, and keeps the
 * action's enabled state in step with three inputs: whether components are enabled, whether a save
 * is running, and, on image view changes, whether the current view has an order. The constructor
 * builds a per-frame presentation store and hands it a task that clears the saving flag. A
 * successful save sets that flag, which disables the action until the task runs. Menu, toolbar and
 * overlay additions happen only when the session's presentation feature grants save privilege.
 */
package com.syrobex.viewer.presentation;

import GuiUtilities.Event.EventListener;
import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import MelvaVo.EventSourceFrames;
import MelvaVo.BaseMenuBar;

import Viewer.Event.ImageViewChangeEvent;
import Viewer.Feature.FeatureMenuType;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.ToolBarCategory;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageView;

import com.syrobex.lib.guiutilities.actions.ActionHandler;

import java.awt.event.ActionEvent;
import java.util.EventObject;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JToolBar;

@SuppressWarnings("serial")
public class PresentationFrameExtender extends FrameExtender {
    private final PresentationViewingFrameController presentationStore;
    final Action saveAction;
    private final EventListener presentationListener;
    private final ActiveViewHighlighter presentationController;
    /**
     * Set by enableComponents. It starts false, so the action stays disabled until components are
     * enabled.
     */
    private boolean enabled = false;
    /**
     * True from a save request that returned true until the store runs the clear-saving task.
     */
    private boolean saving = false;
    private final JMenu presentationMenu;

    public PresentationFrameExtender(final ViewingFrame frame) {
        super(frame.getSession());
        // The store is handed the task that resets the saving flag, so it can re-enable the action
        // later.
        presentationStore = new PresentationViewingFrameController(frame, createClearSavingTask());
        presentationMenu = PresentationMenuFactory.createMenu(presentationStore);
        saveAction = frame.createAction("save-presentation", createSaveHandler());
        // Must run after saveAction is assigned, since it calls setEnabled on it. With enabled
        // still false, this leaves the action disabled.
        updateSaveEnabled(false);
        presentationListener = createPresentationListener(frame);
        frame.addListener(ImageViewChangeEvent.class, presentationListener);
        presentationController = new ActiveViewHighlighter(frame);
    }

    @Override
    public void extendMenuBar(final BaseMenuBar menu) {
        menu.getMenuBar().add(presentationMenu);
    }

    @Override
    public boolean extendMenu(final MenuType mt, final MinimalMenuInterface menu) {
        // Without save privilege, nothing is added for any menu type.
        if (!getPresentationFeature().hasSavePrivilege()) {
            return false;
        }
        if (mt == FeatureMenuType.PRESENTATION_MENU) {
            menu.add(createMenuItem(saveAction));
            return true;
        }
        return false;
    }

    @Override
    public void extendImageView(ImageView view) {
        if (!getPresentationFeature().hasSavePrivilege()) {
            return;
        }
        view.getOverlay().addOverlay(presentationController.createOverlay(view));
    }

    @Override
    public boolean extendToolBar(final ToolBarCategory bc, final JToolBar bar) {
        // The save button goes only on the PACS toolbar category, and only when the session has
        // save privilege.
        if (getPresentationFeature().hasSavePrivilege() && bc == ToolBarCategory.PACS) {
            bar.add(createButton(saveAction));
            return true;
        }
        return false;
    }

    @Override
    public void enableComponents(final boolean enabled) {
        this.enabled = enabled;
        // Passing the current saving flag lets a running save keep blocking the action while the
        // new enabled value is applied.
        updateSaveEnabled(saving);
        presentationMenu.setEnabled(enabled);
    }

    public static PresentationViewingFrameController getPresentationStore(ViewingFrame frame) {
        PresentationFrameExtender presentationFeature = frame.getFrameExtender(PresentationFrameExtender.class);
        // A frame without this extender has no store, so callers get null.
        if (presentationFeature == null) {
            return null;
        }
        return presentationFeature.presentationStore;
    }

    /**
     * On each image view event, saving is enabled only if the current view has an order, the
     * components are enabled and no save is in progress.
     */
    private EventListener createPresentationListener(final ViewingFrame frame) {
        return new EventListener() {
            @Override
            public void eventReceived(final EventObject eo) {
                boolean hasPresentationOrder = PresentationUtils.hasPresentationOrder(frame);
                saveAction.setEnabled(hasPresentationOrder && enabled && !saving);
            }
        };
    }

    private ActionHandler createSaveHandler() {
        return new ActionHandler() {
            @Override
            @SuppressWarnings("synthetic-access")
            public void handle(ActionEvent action) {
                ViewingFrame frame = EventSourceFrames.getWorkspaceFrame(action);
                // A true result marks saving, which disables the action until the clear-saving
                // task resets it. A false result leaves the state unchanged.
                if (getPresentationStore(frame).savePresentationState(PresentationUtils.getCurrentOrderId(frame), false,
                        false)) {
                    updateSaveEnabled(true);
                }
            }
        };
    }

    private void updateSaveEnabled(boolean isSaving) {
        saving = isSaving;
        boolean enableSave = enabled && !saving;
        saveAction.setEnabled(enableSave);
    }

    @SuppressWarnings("synthetic-access")
    private Runnable createClearSavingTask() {
        return new Runnable() {
            @Override
            public void run() {
                updateSaveEnabled(false);
            }
        };
    }

    private PresentationStateManager getPresentationFeature() {
        return getSession().getFeature(PresentationStateManager.class);
    }

}
