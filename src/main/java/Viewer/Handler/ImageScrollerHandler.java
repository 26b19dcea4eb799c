/*
 * Keeps the image scrollers of a frame's series views in step with one shared toggle action. The
 * action's selected flag is the single source of state, and the menu and toolbar items are both
 * built on it. Its starting value comes from the preferences. setScrolling saves the choice,
 * updates the flag and modality setting, and then applies it to every attached series view. Frame
 * and session events re-apply the current state to the view they concern. In each series view, at
 * most the current image view shows a scroller, and only when it can scroll. The listeners added
 * in the constructor are removed again by dispose.
 */
package Viewer.Handler;

import GuiUtilities.Event.EventListener;

import MelvaVo.ScalableCheckBoxMenuItem;

import Viewer.Event.ImageViewChangeEvent;
import Viewer.Event.SeriesViewChangedEvent;
import Viewer.Event.StringListEvent;
import Viewer.Event.ViewingAreaDefaultEvent;
import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Preferences.ViewerPreferences;

import com.syrobex.lib.dicomtools.Modality;

import java.awt.event.ActionEvent;
import java.util.EventObject;

import javax.swing.Action;

public class ImageScrollerHandler implements EventListener
{
    private final AbstractMainframe frame;
    private final Action scrollAction;

    public ImageScrollerHandler (AbstractMainframe frame)
    {
        this.frame = frame;

        // Registration happens in the constructor, so dispose must be called to detach this
        // handler from the frame and the session.
        this.frame.addListener(ImageViewChangeEvent.class, this);
        this.frame.addListener(ViewingAreaDefaultEvent.class, this);
        this.frame.addListener(SeriesViewChangedEvent.class, this);
        this.frame.getSession().addListener(StringListEvent.class, this);

        // Command "IMAGE-SCROLLER"; the action is created by the frame and wraps the handler
        // below.
        this.scrollAction = this.frame.createAction("IMAGE-SCROLLER", newScrollAction());
        // The scrollers start as the user last left them, shown by default.
        this.scrollAction.putValue(Action.SELECTED_KEY,
                Boolean.valueOf(ViewerPreferences.getShowImageScroller(this.frame.getPreferences().getPreferenceNode())));
    }

    /**
     * By the time executeAction runs, the check-box item bound to the action has already updated
     * SELECTED_KEY, so isSelected returns the new state.
     */
    private BaseActionHandler newScrollAction ()
    {
        return new BaseActionHandler()
        {
            @Override
            public void executeAction (ActionEvent e)
            {
                setScrolling(isSelected());
            }
        };
    }

    public void dispose ()
    {
        this.frame.getSession().removeListener(StringListEvent.class, this);
        this.frame.removeListener(ImageViewChangeEvent.class, this);
        this.frame.removeListener(ViewingAreaDefaultEvent.class, this);
        this.frame.removeListener(SeriesViewChangedEvent.class, this);
        this.frame.getSession().removeListener(StringListEvent.class, this);
    }

    private ScalableCheckBoxMenuItem createItem ()
    {
        return new ScalableCheckBoxMenuItem(this.scrollAction);
    }

    /**
     * Each call builds a fresh item on the same action, so the menu and toolbar items share one
     * enabled and selected state.
     */
    public ScalableCheckBoxMenuItem getToolbarItem ()
    {
        return createItem();
    }

    public ScalableCheckBoxMenuItem getMenuItem ()
    {
        return createItem();
    }

    /**
     * Ignored while the action is disabled; otherwise the current selected state is inverted.
     */
    public void toggleScrolling ()
    {
        if (!this.isActionEnabled()) {
            return;
        }
        boolean enabled = !this.isSelected();
        this.setScrolling(enabled);
    }
    
    /**
     * With no viewing area, this returns before the preference is saved, so nothing at all
     * changes.
     */
    public void setScrolling (final boolean enabled)
    {
        if (this.frame == null || this.frame.getViewingArea() == null) {
            return;
        }

        ViewerPreferences.setShowImageScroller(this.frame.getPreferences().getPreferenceNode(), enabled);
        this.setSelectedState(enabled);

        for (SeriesView current : this.frame.getViewingArea().getSeriesViews())
        {
            setScrollingForSeries(current, enabled);
        }
    }

    /**
     * Shows or hides the scrollers of the frame's views to match the scroller action, as after a
     * new layout. Without a viewing area nothing changes.
     */
    public void refreshScrollers ()
    {
        if (this.frame.getViewingArea() == null) {
            return;
        }
        for (SeriesView current : this.frame.getViewingArea().getSeriesViews())
        {
            setScrollingForSeries(current, isSelected());
        }
    }

    /**
     * Detached series views are skipped, and their scrollers are left as they are.
     */
    private void setScrollingForSeries (SeriesView current, boolean enabled)
    {
        if (current.isDetached()) {
            return;
        }
        scrollView(current.getCurrentImageView(), enabled);
    }

    /**
     * Views from another frame's viewing area are ignored. Otherwise the scroller is shown on this
     * view and hidden on its siblings, or hidden on every view of the series when scrolling is off
     * or not possible.
     */
    private void scrollView (ImageView current, boolean enabled)
    {
        if (this.frame.getViewingArea() != current.getViewingArea().getViewingArea()) {
            return;
        }

        SeriesView currentArea = current.getViewingArea();
        if (enabled && canScroll(current))
        {
            clearOtherViews(currentArea, current);
            current.showScroller();
        }
        else {
            clearOtherViews(currentArea, null);
        }
    }

    final boolean isSelected ()
    {
        // The cast depends on SELECTED_KEY holding a Boolean, which the constructor sets before
        // any call can arrive.
        return ((Boolean)this.scrollAction.getValue(Action.SELECTED_KEY)).booleanValue();
    }

    private boolean isActionEnabled ()
    {
        return this.scrollAction.isEnabled();
    }

    /**
     * Also stores the flag in the modality settings of the selected series' dataset. Without a
     * viewing area, neither that setting nor the action flag changes.
     */
    private void setSelectedState (boolean selected)
    {
        if ((this.frame == null) || (this.frame.getViewingArea() == null)) {
            return;
        }
        Modality modality = this.frame.getViewingArea().getSelectedSeriesView().getDataset().getModality();
        this.frame.getPreferences().getModalitySettings(modality).setShowImageScroller(selected);

        this.scrollAction.putValue(Action.SELECTED_KEY, Boolean.valueOf(selected));
    }

    public void setActionEnabled (boolean enabled)
    {
        this.scrollAction.setEnabled(enabled);
    }
    
    /**
     * Every event first refreshes whether the action is enabled from the session's
     * cursor-annotation flag. Scrollers are then updated only while the action is selected.
     */
    @Override
    public void eventReceived (EventObject event)
    {
        this.setActionEnabled(frame.getViewerSession().isCursorAnnotationsEnabled());
        if (!isSelected()) {
            return;
        }

        if (event instanceof ImageViewChangeEvent)
        {
            ImageView current = (ImageView)event.getSource();
            scrollView(current, true);
        }
        else if (event instanceof ViewingAreaDefaultEvent) {
            // A default layout re-applies scrolling to all views, which also re-saves the
            // preference.
            setScrolling(true);
        }
        else if (event instanceof SeriesViewChangedEvent)
        {
            SeriesView current = (SeriesView)event.getSource();
            setScrollingForSeries(current, true);
        }
        else if (event instanceof StringListEvent)
        {
            // String-list events come from the session, so the target view is looked up, and each
            // step may be null.
            ViewingArea viewingArea = frame.getViewingArea();
            if (viewingArea == null) return;
            SeriesView seriesView = viewingArea.getSelectedSeriesView();
            if (seriesView != null) {
                ImageView current = seriesView.getCurrentImageView();
                if (current != null) {
                    scrollView(current, true);
                }
            }
        }
    }

    /**
     * A null currentView matches no view, so every scroller in the series is hidden.
     */
    private static void clearOtherViews (SeriesView seriesView, ImageView currentView)
    {
        for (int i=0; i<seriesView.getImageViewCount(); i++)
        {
            ImageView current = seriesView.getImageView(i);
            if ((current != currentView) && current.hasScroller()) {
                current.hideScroller();
            }
        }
    }

    /**
     * Requires more than one sorted image and a visible series view. For example, a series holding
     * a single image returns false, even when visible.
     */
    public static boolean canScroll (ImageView current)
    {
        if (current == null) {
            return false;
        }
        boolean canScroll = current.getSliceState().getSortedImages().size() > 1;
        boolean isShow = current.getViewingArea().isVisible();
        return isShow && canScroll;
    }
}
