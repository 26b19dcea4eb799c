/*
 * Builds one menu item lazily from the frame's action for a reference, and sets that action's
 * enabled state. Both go through frame.createAction with the same reference.
 */
package Viewer.Handler;

import MelvaVo.ScalableMenuItem;

import Viewer.Gui.Mainframe.ViewingFrame;

/**
 * Gives a frame's menu the item of one action and keeps the action's enabled state in step with
 * the menus. Subclasses may offer no item, in which case getMenuItem returns null.
 */
public class ActionStateHandler {
    private final ViewingFrame frame;
    private final String actionReference;
    private ScalableMenuItem menuItem;
    private boolean itemCreated = false;

    public ActionStateHandler(ViewingFrame frame, String actionReference) {
        this.frame = frame;
        this.actionReference = actionReference;
    }

    /**
     * The item is created on first use and the same item returned afterwards.
     */
    public ScalableMenuItem getMenuItem() {
        // A flag is used instead of a null check, so a createItem that returns null is not called
        // again.
        if (!itemCreated) {
            menuItem = createItem();
            itemCreated = true;
        }
        return menuItem;
    }

    public void setItemsEnabled(boolean enabled) {
        // Only delegates, so a subclass that overrides setEnabled changes both methods.
        setEnabled(enabled);
    }

    public ScalableMenuItem createItem() {
        return new ScalableMenuItem(frame.createAction(actionReference));
    }

    public void setEnabled(boolean enabled) {
        frame.createAction(actionReference).setEnabled(enabled);
    }
}
