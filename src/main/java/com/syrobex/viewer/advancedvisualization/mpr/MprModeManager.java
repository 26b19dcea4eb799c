/*
 * Drives MPR mode on and off for a frame, holding at most one MprLayoutStrategy at a time.
 * enterMpr selects the slice views, captures the result cell's monitor grid, builds the strategy
 * with a callback into this manager and registers it with the frame's layout manager. exitMpr
 * notifies the listener, unregisters the strategy, can hand the active cell index to the viewport
 * listener, releases the result view and disposes the strategy. Enter and exit must alternate, and
 * each throws IllegalStateException when called in the wrong state. It also supplies rotate-line
 * overlays for MPR cells other than the result view.
 */
package com.syrobex.viewer.advancedvisualization.mpr;

import MelvaVo.AdvancedVisualizationExtender;
import MelvaVo.ReferenceLine;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.CellLayoutUtils;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.LayoutState;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.SeriesViewState;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Gui.ViewingArea.ViewportListener;
import Viewer.Imaging.MeasurementTools.RotateLineTool;
import Viewer.Layout.Grid;
import Viewer.Session.ViewSessionBase;
import Viewer.View3D.Fovia.FoviaViewHelper;
import Viewer.View3D.Fovia.FoviaVolumeDataset;
import Viewer.View3D.Fovia.ReformattedViewNavigator;

import com.syrobex.lib.imaging.FrameOfReference;

import java.util.Collections;
import java.util.List;

public class MprModeManager {
  private final MprModeListener listener;
  /**
   * Checked for null in exitMpr; focus is passed to it only when it is set.
   */
  private final ViewportListener viewingArea;

  /**
   * Null whenever MPR mode is not active.
   */
  private MprLayoutStrategy strategy;

  MprModeManager(ViewportListener viewingArea, MprModeListener listener) {
    this.viewingArea = viewingArea;
    this.listener = listener;
  }

  List<ReferenceLine> createOverlays(ImageView view) {
    // Overlays are produced only for cells that belong to the active strategy, and only for Fovia
    // views other than the result view.
    if (!isStrategyFor(MprSeriesKey.fromViewingArea(view.getViewingArea()))) {
      return Collections.emptyList();
    }

    ReformattedViewNavigator navigator = createSecondaryView(view);
    if (navigator == null) {
      return Collections.emptyList();
    }

    // The rotate line ties this view to a navigator built on the result view.
    return Collections.<ReferenceLine>singletonList(new RotateLineTool(view, navigator));
  }

  /**
   * @param frame
   *          The ViewingFrame to modify.
   * @param dataset
   *          The dataset to display.
   */
  void enterMpr(final ViewingFrame frame, FoviaVolumeDataset dataset, MprModeSelector selector) {
    checkNotActive();

    final MprModeState sliceDisplays = selector.selectState(frame, dataset, null);
    // The grid is taken from the result view's cell, so the strategy can later detect that the
    // layout has changed.
    Grid gridSize = CellLayoutUtils.getMonitorGrid(sliceDisplays.getResultView().getViewingArea());

    strategy = newStrategy(sliceDisplays, selector, gridSize, frame, createCallback(frame));
    // The views are refreshed before the strategy is registered and the view mode is updated.
    sliceDisplays.refreshViews();
    registerStrategy(frame, strategy);

    updateViewMode(strategy.getCurrentView(), true);
  }

  void exitMpr(final ViewingFrame frame, boolean leaveFocusOnViewport) {
    if (strategy == null) {
      throw new IllegalStateException("Cannot exit MPR mode if no strategy is set. Enter MPR first.");
    }
    // The listener runs first, while strategy is still non-null.
    listener.onMprExit(this);

    unregisterStrategy(frame, strategy);

    if (viewingArea != null && leaveFocusOnViewport) {
      ImageView currentView = strategy.getActiveView();
      // The active cell index is passed as a LayoutState whose restoreLayout does nothing and
      // which only reports that index.
      viewingArea.setHandler(createIndexedOperation(getViewIndex(currentView)));
    }

    // The result view is released and the 3D cursor is turned off before the strategy disposes its
    // state.
    ImageView oldView = strategy.getCurrentView();
    oldView.releaseComponents();
    updateViewMode(oldView, false);

    strategy.dispose();
    // Clearing the field is what allows enterMpr to be called again.
    strategy = null;
  }

  private static LayoutState createIndexedOperation(final int index) {
    return new LayoutState() {
      @Override
      public void restoreLayout(List<SeriesViewState> states) {
        // nothing to do.
      }

      @Override
      public int getMonitorIndex() {
        return index;
      }
    };
  }

  boolean isStrategyFor(MprSeriesKey seriesKey) {
    if (strategy == null) {
      return false;
    }
    return strategy.containsSeries(seriesKey);
  }

  /**
   * Returns the strategy's result view, not the first attached view.
   */
  ImageView getActiveView() {
    if (strategy == null) {
      return null;
    }

    return strategy.getCurrentView();
  }

  /**
   * Compares with the frame of reference of the result view's dataset; this is false when MPR is
   * inactive.
   */
  boolean isOnFrameOfReference(FrameOfReference frameOfReference) {
    ImageView activeView = getActiveView();
    if (activeView == null) {
      return false;
    }
    return activeView.getSliceDisplay().getImageDataset().getFrameOfReference().equals(frameOfReference);
  }

  /**
   * Returns a navigator on the result view only for a Fovia view that is not itself the result
   * view; otherwise it returns null.
   */
  private ReformattedViewNavigator createSecondaryView(ImageView view) {
    if (!FoviaViewHelper.hasFoviaDataset(view)) {
      return null;
    }
    ImageView activeView = getActiveView();
    if (activeView == view) {
      return null;
    }
    if (activeView != null) {
      return new ReformattedViewNavigator(activeView);
    }
    return null;
  }

  /**
   * The strategy calls back through this object, so an exit requested by the strategy runs the
   * same exitMpr path.
   */
  private MprStrategyCallback createCallback(final ViewingFrame frame) {
    return new MprStrategyCallback() {
      @Override
      public void onViewEntered(ImageView currentView) {
        updateViewMode(currentView, true);
      }

      @Override
      public void onExitRequested(boolean leaveFocusOnViewport) {
        exitMpr(frame, leaveFocusOnViewport);
      }
    };
  }

  private void checkNotActive() {
    if (strategy != null) {
      throw new IllegalStateException("Cannot enter MPR mode if there is already a strategy. Exit MPR first.");
    }
  }

  /**
   * On entry the 3D cursor is on only when the current view is not a Fovia view, and on exit it is
   * always off. Both paths finish with refreshLayout.
   */
  private static void updateViewMode(ImageView currentView, boolean enteringMode) {
    ViewingFrame mainFrame = findMainFrame(currentView);
    if (mainFrame == null) {
      return;
    }

    ViewSessionBase session = mainFrame.getViewerSession();
    if (enteringMode) {
      session.enableThreeDCursor(!FoviaViewHelper.isFoviaView(currentView));
      AdvancedVisualizationExtender.refreshFrame(mainFrame);
    } else {
      session.enableThreeDCursor(false);
    }

    refreshLayout(mainFrame);
  }

  /**
   * Returns null when the view has no cell or the cell has no viewing area.
   */
  private static ViewingFrame findMainFrame(ImageView currentView) {
    SeriesView seriesView = currentView.getViewingArea();
    if (seriesView == null) {
      return null;
    }
    ViewingArea viewingArea = seriesView.getViewingArea();
    if (viewingArea == null) {
      return null;
    }
    return (ViewingFrame) viewingArea.getMainFrame();
  }

  private static void refreshLayout(ViewingFrame mainFrame) {
    mainFrame.getViewingArea().toggleAllOverlays();
    mainFrame.getViewingArea().releaseViews();
  }

  private static int getViewIndex(ImageView imageView) {
    SeriesView viewingArea = imageView.getViewingArea();
    return CellLayoutUtils.getSeriesViewIndex(viewingArea);
  }

  private static MprLayoutStrategy newStrategy(MprModeState sliceDisplays, MprModeSelector selector, Grid gridSize,
      ViewingFrame frame, MprStrategyCallback callback) {
    return new MprLayoutStrategy(sliceDisplays, selector, gridSize, frame, callback);
  }

  /**
   * Overlays are toggled after adding the strategy so that createOverlays sees it.
   */
  private static void registerStrategy(ViewingFrame frame, MprLayoutStrategy strategy) {
    frame.getLayoutManager().getLayoutStrategy().addStrategy(strategy);
    frame.getViewingArea().toggleAllOverlays();
  }

  private static void unregisterStrategy(ViewingFrame frame, MprLayoutStrategy strategy) {
    if (strategy != null) {
      frame.getLayoutManager().getLayoutStrategy().removeStrategy(strategy);
    }
    frame.getViewingArea().toggleAllOverlays();
  }
}
