package Viewer.Session;

import MelvaVo.MarkupType;

import Viewer.Event.MarkupEnableEvent;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Handler.MarkupHandler;

import com.google.common.base.Preconditions;

import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Optional;

/**
 * Tracks the current view, the selected view and the current series used
 * during navigation.
 */
public class SessionNavigator
{

   /**
    * The series being navigated; null before the first navigation and after endSession.
    */
   private MarkupType currentSeries = null;
   private MarkupHandler handler = null;
   /** The view where the user last made an interactive change. */
   private ImageView currentView = null;
   /** The view that is the current destination of navigation requests. */
   private ImageView selectedView = null;

   /**
    * Creates a navigation session request for the current series.
    */
   public SessionRequest createSession(boolean reuse)
   {
      // Requires a current series, because currentSeries is dereferenced without a null check.
      return new SessionRequest(handler, currentSeries.getName(), reuse);
   }

   /**
    * Sets the view where the user last made an interactive change.
    */
   void setCurrentView(ImageView imageView)
   {
      currentView = imageView;
   }

   void setHandler(MarkupHandler markupHandler)
   {
      handler = markupHandler;
   }

   /**
    * Determines whether the specified imageView is both "selected" and the
    * "current image view".
    */
   boolean isCurrentView(ImageView imageView)
   {
      /* Current means selected PLUS matches the current view. */
      return isSelectedAndActive(imageView, isSameSeriesView(getSelectedView()));
   }

   /**
    * Determines whether the specified image view is the current view while a
    * selected view exists.
    */
   boolean isSelectedView(ImageView imageView)
   {
      /* Selected PLUS matches a "current" view or unconstrained. */
      return isSelectedAndActive(imageView, isCurrentOrNull(getSelectedView()));
   }

   /**
    * Returns the view that is the current destination of navigation
    * requests.
    */
   ImageView getSelectedView()
   {
      return selectedView;
   }

   /**
    * Sets the view that is the current destination of navigation
    * requests.
    */
   void setSelectedView(ImageView imageView)
   {
      selectedView = imageView;
   }

   /**
    * Clears the selected view.
    */
   void clearSelectedView()
   {
      selectedView = null;
   }

   /**
    * Indicates whether there is a current view.
    */
   boolean hasCurrentView()
   {
      return currentView != null;
   }

   /**
    * Handles a request to navigate. Returns true only when the step is zero
    * and no exam is given.
    */
   boolean handleNavigation(ImageView imageview, int step, boolean exam)
   {
      // The selected view is cleared on every call, so exam requests and zero steps leave no
      // selected view.
      clearSelectedView();
      if (exam)
         return false;
      if (step == 0)
         return true;
      // Only a view other than the current view becomes selected.
      if (currentView != imageview)
         setSelectedView(imageview);
      return false;
   }

   /**
    * Clears the selected view if it is the view which is closing.
    *
    * @param imageview
    *           The imageview which is closing
    */
   void onViewClosed(ImageView imageview, MouseEvent e)
   {
      if (imageview == selectedView)
         clearSelectedView();
   }

   /**
    * Indicates whether there is a selected view, without regard to visibility.
    */
   boolean hasSelectedView()
   {
      return selectedView != null;
   }

   /**
    * Ends a navigation session by clearing both the current series and the
    * current view.
    */
   MarkupEnableEvent endSession(ImageView viewingArea)
   {
      setCurrentView((ImageView) null);
      setSeries((MarkupType) null);
      // currentSeries was just set to null, so this event always carries a null series.
      return new MarkupEnableEvent(viewingArea, currentSeries);
   }

   /**
    * Navigates to a markup.
    *
    * @return The enable event.
    */
   private MarkupEnableEvent navigateTo(Optional<MarkupType> markupOptional, ImageView viewingArea)
   {
      // Throws IllegalArgumentException when findTool returned an empty Optional.
      Preconditions.checkArgument(markupOptional.isPresent());
      MarkupType markup = markupOptional.get();

      // Tool removal is skipped when no handler has been set.
      if (handler != null)
         handler.removeTool(markup);

      setSeries(markup);
      return new MarkupEnableEvent(viewingArea, currentSeries);
   }

   /**
    * Navigates to a markup in a series.
    */
   MarkupEnableEvent navigateToSeries(MarkupHandler markupHandler, String toolName, ImageView imageView)
   {
      setHandler(markupHandler);

      // With no current series, or one the handler does not know, navigation goes to toolName
      // instead.
      if (hasNextSeries(markupHandler))
      {
         // Get all markups in the handler
         List<String> names = markupHandler.getToolNames();

         // Find the current one
         int currentIndex = names.indexOf(currentSeries.getName());

         // Wrap around to the first one after the last.
         int nextIndex = 0;

         // Example with names [A, B, C]: current B (index 1) gives C, and current C (index 2)
         // wraps to A. A name missing from the list (index -1) also gives index 0.
         if (currentIndex < names.size() - 1)
            nextIndex = currentIndex + 1;

         return navigateTo(markupHandler.findTool(names.get(nextIndex)), imageView);
      }

      return navigateTo(markupHandler.findTool(toolName), imageView);
   }

   /**
    * Indicates whether the supplied image view is the same as the current view.
    * <p>
    * This method implements the following table:
    *
    * <pre>
    * Previous      Current       Returns
    * Current View  Image View    Result
    * ------------  ------------  ------
    * null          any           true
    * view          null          false
    * view1         view2         view1 == view2
    * </pre>
    */
   boolean isCurrentOrNull(ImageView view)
   {
      // With no current view, every view matches, including null.
      if (currentView == null)
         return true;

      if (view == null)
         return false;

      return view == currentView;
   }

   /**
    * Compares the supplied image view with the current view.
    *
    * @param view
    * @return true if the views are assigned to the same viewing area
    */
   boolean isSameSeriesView(ImageView view)
   {
      if (currentView == null)
         return true;

      if (view == null)
         return false;

      // Viewing areas are compared by identity, so two different views in one viewing area count
      // as the same series view.
      return view.getViewingArea() == currentView.getViewingArea();
   }

   /**
    * Sets the current series.
    */
   private void setSeries(MarkupType markup)
   {
      currentSeries = markup;
   }

   /**
    * Tests whether the handler knows the current series.
    *
    * @return False if there is no current series.
    */
   private boolean hasNextSeries(MarkupHandler markupHandler)
   {
      if (currentSeries == null)
         return false;

      return markupHandler.findTool(currentSeries.getName()).isPresent();
   }

   /**
    * Indicates whether the view is the current view while a selected view
    * exists, optionally requiring the selected view's viewing area to be active.
    */
   private boolean isSelectedAndActive(ImageView imageOrScroller, boolean predicate)
   {
      // Needs imageOrScroller to be the current view and a selected view to exist. Only when
      // predicate is true must the selected view's viewing area also be active.
      boolean selected = currentView == imageOrScroller && hasSelectedView() && (!predicate || getSelectedView().getViewingArea().isInteractive());
      return selected;
   }

}
