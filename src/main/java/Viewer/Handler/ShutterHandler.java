/*
 * Toggles the inverted state of the frame's current series view and mirrors it into the SHUTTER
 * action's selected state. The handler also listens for image view changes on the frame, so the
 * selected state follows whichever series view becomes current. The constructor registers that
 * listener and close removes it. Every menu item built from getMenuItem shares the one action.
 */
package Viewer.Handler;

import GuiUtilities.Event.EventListener;

import MelvaVo.ScalableCheckBoxMenuItem;

import Viewer.Event.ImageViewChangeEvent;
import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Gui.ViewingArea.SeriesView;

import java.awt.event.ActionEvent;
import java.util.EventObject;

import javax.swing.Action;

/**
 * Shows or hides the display shutter of the frame's current series view. The action's selected
 * state follows the current view; close() must remove the frame listener added here.
 */
public class ShutterHandler extends BaseActionHandler implements EventListener
{
    private final AbstractMainframe frame;
    private final Action shutterAction;

    public ShutterHandler(AbstractMainframe frame)
    {
        this.frame = frame;
        // Registered before the action exists; the action is created on the next line.
        this.frame.addListener(ImageViewChangeEvent.class, this);
        // This handler is both the action's executor and its change listener.
        this.shutterAction = this.frame.createAction("SHUTTER", this);
    }

    public void close()
    {
        this.frame.removeListener(ImageViewChangeEvent.class, this);
    }

    /**
     * Each call builds a new item on the shared action.
     */
    public ScalableCheckBoxMenuItem getMenuItem()
    {
        return new ScalableCheckBoxMenuItem(this.shutterAction);
    }

    @Override
    public void executeAction(ActionEvent e)
    {
        SeriesView seriesView = this.frame.getCurrentHandle();
        // With no current series view the action state is left as it was.
        if (seriesView == null) {
            return;
        }
        // A series view keeps the display shutter of its images while it is inverted.
        seriesView.setInverted(!seriesView.isInverted());
        // The selected state is read back from the view, not from the toggled value, so it matches
        // what the view reports.
        this.shutterAction.putValue(Action.SELECTED_KEY, Boolean.valueOf(seriesView.isInverted()));
    }

    @Override
    public void eventReceived(EventObject event)
    {
        // A change to no current view keeps the last selected state.
        SeriesView seriesView = this.frame.getCurrentHandle();
        if (seriesView != null) {
            this.shutterAction.putValue(Action.SELECTED_KEY, Boolean.valueOf(seriesView.isInverted()));
        }
    }
}
