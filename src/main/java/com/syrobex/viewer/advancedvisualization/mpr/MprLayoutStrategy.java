/*
 * Layout strategy that takes over viewer layout requests while MPR mode shows its slice views. It
 * keeps the current MprModeState and replaces and disposes it as series are dropped into MPR
 * cells. A suitable series is rebuilt into new MPR views through the selector. An unsuitable
 * series, or a changed monitor grid, ends MPR and shows the series one-up in a newly inserted
 * grid. A series without a reader is parked in an MprModeStateDecorator until a session
 * StringSourceEvent carries its series UID. The callback tells the owner about each entered view
 * and each exit request, and dispose removes the session listener.
 */
package com.syrobex.viewer.advancedvisualization.mpr;

import GuiUtilities.Event.EventListener;

import MelvaVo.ReformatDataset;

import Viewer.Event.StringSourceEvent;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.CellLayoutUtils;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.LayoutCallback;
import Viewer.Gui.ViewingArea.LayoutStateStore;
import Viewer.Gui.ViewingArea.OneUpLayout;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ViewingGridElementContext;
import Viewer.Gui.ViewingArea.VirtualMonitor.LayoutOperations;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.ImageDatasets;
import Viewer.Layout.Grid;
import Viewer.Layout.LayoutManagerUtilities;
import Viewer.Layout.SeriesViewDescription;
import Viewer.Layout.Strategy.AbstractLayoutStrategy;
import Viewer.Layout.Strategy.ViewingAreaLayoutStrategy.LayoutNavigation;
import Viewer.Layout.Strategy.ViewingAreaLayoutStrategy.LayoutStrategyResult;
import Viewer.Preferences.SeriesMonitorLayoutPolicy;
import Viewer.Preferences.ViewerPreferences;
import Viewer.StudyInfo.InternalStudySource;
import Viewer.StudyInfo.Series;
import Viewer.View3D.Fovia.FoviaViewHelper;
import Viewer.View3D.Fovia.FoviaVolumeDataset;

import com.syrobex.lib.dicomtools.Uid;
import com.syrobex.lib.imaging.series.PersistentImageId;
import com.syrobex.lib.imaging.transform.AbsoluteLocation;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.rendering.ImageParameters;
import com.syrobex.viewer.advancedvisualization.ui.ReformatFactory;
import com.syrobex.volumerendering.lib.client.VolumeRenderParameters;

import java.util.EventObject;

public class MprLayoutStrategy extends AbstractLayoutStrategy {
  private final MprModeSelector selector;
  /**
   * Monitor grid captured when MPR was entered; placing a series while the target cell's grid
   * differs from it leaves MPR.
   */
  private final Grid originalGrid;
  private final ViewingFrame mainFrame;
  private final MprStrategyCallback callback;
  /**
   * The zoom-in and zoom-out stores are separate objects on the same preference node, so zooming a
   * non-MPR cell and zooming an MPR cell record their layout state apart.
   */
  private final LayoutCallback zoomInPolicy;
  private final LayoutCallback zoomOutPolicy;
  /**
   * Held so that dispose can remove the same listener instance that the constructor registered.
   */
  private final EventListener sessionListener;

  /**
   * Null after an exit to one-up; an MprModeStateDecorator while a dropped series waits for its
   * reader.
   */
  MprModeState state;

  public MprLayoutStrategy(MprModeState sliceDisplays, MprModeSelector selector, Grid originalGrid,
      ViewingFrame mainFrame, MprStrategyCallback callback) {
    this.state = sliceDisplays;
    this.selector = selector;
    this.originalGrid = originalGrid;
    this.mainFrame = mainFrame;
    this.callback = callback;

    // Registered at construction, so every strategy must later be disposed to detach it from the
    // session.
    this.sessionListener = createEventListener();
    this.mainFrame.getSession().addListener(StringSourceEvent.class, sessionListener);

    PreferenceNodeInterface preferenceNode = mainFrame.getPreferences().getPreferenceNode();
    this.zoomInPolicy = new LayoutStateStore(preferenceNode);
    this.zoomOutPolicy = new LayoutStateStore(preferenceNode);
  }

  private EventListener createEventListener() {
    return new EventListener() {
      @Override
      public void eventReceived(EventObject event) {
        // Only a pending series waits for its event before being placed.
        if (!(state instanceof MprModeStateDecorator)) {
          return;
        }

        // The event text is compared with the parked series UID, and events for any other series
        // are ignored.
        MprModeStateDecorator pendingState = (MprModeStateDecorator) state;
        String seriesInstanceUid = ((StringSourceEvent) event).getText();
        if (!seriesInstanceUid.equals(pendingState.getSeries().getSeriesInstanceUid())) {
          return;
        }

        rebuildPendingSeries(pendingState);
      }
    };
  }

  private void rebuildPendingSeries(MprModeStateDecorator pendingState) {
    // The stored image id is resolved to an index only now, and the cell is looked up by its
    // stored position at event time.
    int imageIndex = ImageDatasets.findDataset(pendingState.getSeries(), pendingState.getImageId()).getIndex();
    SeriesView seriesView = mainFrame.getViewingArea().getSeriesViewAt(pendingState.getPosition());
    placeSeries(pendingState.getSeries(), imageIndex, pendingState.getPlacement(), seriesView);
  }

  @Override
  public LayoutStrategyResult navigate(SeriesView viewingArea, LayoutNavigation navigation) {
    // Only page up and page down are claimed; every other navigation is returned UNHANDLED.
    switch (navigation) {
    case PAGE_DOWN:
    case PAGE_UP:
      return handlePageNavigation(viewingArea);
    default:
      return LayoutStrategyResult.UNHANDLED;
    }
  }

  @Override
  public LayoutStrategyResult toggleZoomLayout(SeriesView viewingArea) {
    // Zooming is always reported HANDLED; only the policy store differs between MPR and other
    // cells.
    if (!isMprView(viewingArea)) {
      OneUpLayout.applyOneUp(viewingArea, zoomInPolicy);
    } else {
      OneUpLayout.applyOneUp(viewingArea, zoomOutPolicy);
    }
    return LayoutStrategyResult.HANDLED;
  }

  @Override
  public LayoutStrategyResult setMonitorLayout(SeriesView viewingArea, Grid newLayout) {
    // Changing the monitor layout follows the same rule as paging, and the requested grid is not
    // used.
    return handlePageNavigation(viewingArea);
  }

  @Override
  public LayoutStrategyResult setImageViewLayout(SeriesView viewingArea, Grid newLayout, boolean shouldCollapse) {
    // Same rule as paging; newLayout and shouldCollapse are not used.
    return handlePageNavigation(viewingArea);
  }

  @Override
  public LayoutStrategyResult putSeriesAtLocation(Series series, int imageIndex, PersistentImageId oldImageRef,
      int position, SeriesViewDescription seriesDescription, ViewingGridElementContext context) {
    SeriesView seriesView = mainFrame.getViewingArea().getSeriesViewAt(position);
    // Drops are claimed only for an existing cell that belongs to the current MPR state.
    if (seriesView == null) {
      return LayoutStrategyResult.UNHANDLED;
    } else if (!isMprView(seriesView)) {
      return LayoutStrategyResult.UNHANDLED;
    }

    // A real image reference overrides imageIndex, but resolving it needs the series reader, so
    // without one the series is parked instead of placed.
    if (oldImageRef != PersistentImageId.NOT_USED) {
      if (!series.hasSeriesReader()) {
        setPendingSeries(series, oldImageRef, position, seriesDescription);
        return LayoutStrategyResult.HANDLED;
      }

      imageIndex = ImageDatasets.findDataset(series, oldImageRef).getIndex();
    }

    return placeSeries(series, imageIndex, seriesDescription, seriesView);
  }

  private void setPendingSeries(Series series, PersistentImageId oldImageRef, int position,
      SeriesViewDescription seriesDescription) {
    // Selects fresh slice views for the viewing area, wraps them with the parked series data, then
    // disposes the previous state and reports the new result view.
    MprModeState oldState = state;

    MprModeState sliceDisplays = selector.selectState(mainFrame.getViewingArea(), state);
    state = new MprModeStateDecorator(sliceDisplays, series, oldImageRef, position, seriesDescription);

    disposeState(oldState);
    callback.onViewEntered(getCurrentView());
  }

  /**
   * Either leaves MPR and shows the series one-up (returning HANDLED_AND_REMOVE), or replaces the
   * state with MPR views built for the series and returns HANDLED.
   */
  private LayoutStrategyResult placeSeries(Series series, int imageIndex, SeriesViewDescription seriesDescription,
      SeriesView oldView) {
    ImageDataset dataset = series.getDataset(imageIndex);
    boolean suitableSeries = isSuitableSeries(dataset);
    Grid newGrid = CellLayoutUtils.getMonitorGrid(oldView);
    // Either an unsuitable dataset or a grid that no longer equals originalGrid sends the series
    // to a one-up grid; the traces only record which reason applied.
    if (!suitableSeries || !originalGrid.equals(newGrid)) {
      if (!suitableSeries) {
        DebugManager.getDefault().printTrace(
            "Series " + dataset.getStudySeries().getSeriesInstanceUid()
                + " is not suitable for MPR mode. Displaying as one-up");
      } else if (!originalGrid.equals(newGrid)) {
        DebugManager.getDefault().printTrace(
            "Current layout differs from original MPR layout, displaying "
                + dataset.getStudySeries().getSeriesInstanceUid() + " as one-up");
      }

      // The cell index is read before onExitRequested, so the one-up grid is inserted at the grid
      // index of the active MPR view.
      int currenGridIndex = state.getActiveView().getViewingArea().getAbsoluteGridIndex();
      callback.onExitRequested(false);
      Grid oneUpGrid = new Grid(1, 1);
      // insertGrid returns the monitor index of the inserted 1x1 grid, and the series is shown
      // there with the resolved imageIndex.
      int monitorIndex = mainFrame.getViewingArea().getVirtualMonitor().insertGrid(currenGridIndex, oneUpGrid);
      LayoutManagerUtilities.showSeriesAt(mainFrame, monitorIndex, series, imageIndex,
          PersistentImageId.NOT_USED, seriesDescription, ViewingGridElementContext.SYSTEM);
      // The old state is disposed and dropped, and HANDLED_AND_REMOVE is returned.
      disposeState(state);
      state = null;
      return LayoutStrategyResult.HANDLED_AND_REMOVE;
    }

    Object context = null;

    // A Fovia volume dataset is used as it is; any other dataset is first turned into a
    // reformatted volume.
    if (FoviaViewHelper.isFoviaDataset(dataset)) {
      FoviaVolumeDataset foviaDataset = (FoviaVolumeDataset) dataset;
      MprModeState oldState = state;
      this.state = selector.selectState(mainFrame, foviaDataset, state);
      disposeState(oldState);
    } else {
      // The reformatted volume gets a new random series UID.
      String seriesUid = Uid.getRandomUid();
      // The filter comes from the current result view, or MPR_AVERAGE when there is none.
      VolumeRenderParameters.FilterType filter = getFilterType();
      FoviaVolumeDataset fovDataset = ReformatFactory.createReformatDataset(mainFrame, dataset,
          dataset.getCurrentImage(), seriesUid, filter, InternalStudySource.INTERNAL_VISIBLE);
      MprModeState oldState = state;
      this.state = selector.selectState(mainFrame, fovDataset, state);
      disposeState(oldState);

      // The reslice is placed at the world midpoint of the dataset's current image, in that
      // image's frame of reference.
      ImageParameters model = dataset.getImageParameters(dataset.getCurrentImage());
      AbsoluteLocation currentLocation = new AbsoluteLocation(model.getFrameOfReference(),
          model.getMidpointWorld());
      FoviaViewHelper.applyReslice(dataset, state.getResultView(), currentLocation, true);

      // The reslice is registered with the frame before the source dataset's loader is started.
      FoviaViewHelper.registerReslice(mainFrame, fovDataset);
      fovDataset.getSourceDataset().getLoader().load();
    }

    // The owner is notified of the new result view before the new state's views are refreshed.
    callback.onViewEntered(getCurrentView());
    state.refreshViews();
    return LayoutStrategyResult.HANDLED;
  }

  @Override
  public LayoutStrategyResult swapSeriesViews(SeriesView viewingArea1, SeriesView viewingArea2) {
    // Swaps touching an MPR cell are always claimed. The cells are exchanged only when both are
    // found on the virtual monitor and differ.
    if (isMprView(viewingArea1) || isMprView(viewingArea2)) {
      int index1 = viewingArea1.getViewingArea().getVirtualMonitor().indexOfViewer(viewingArea1);
      int index2 = viewingArea1.getViewingArea().getVirtualMonitor().indexOfViewer(viewingArea2);
      if (index1 != -1 && index2 != -1 && index1 != index2) {
        viewingArea1.getViewingArea().getVirtualMonitor().applyOperation(LayoutOperations.swapCells(index1, index2));
      }
      return LayoutStrategyResult.HANDLED;
    }
    return LayoutStrategyResult.UNHANDLED;
  }

  @Override
  public void reset() {
    // Resetting ends MPR without keeping focus on the viewport.
    callback.onExitRequested(false);
  }

  /**
   * Detaches the session listener and disposes the current state; state itself is left as it is.
   */
  void dispose() {
    mainFrame.getSession().removeListener(StringSourceEvent.class, sessionListener);
    disposeState(state);
  }

  boolean containsSeries(MprSeriesKey seriesKey) {
    if (state == null) {
      return false;
    }
    return state.containsSeries(seriesKey);
  }

  /**
   * Returns the result view, or null once the state has been dropped.
   */
  ImageView getCurrentView() {
    if (state == null) {
      return null;
    }
    return state.getResultView();
  }

  /**
   * Reads the state without a null check.
   */
  ImageView getActiveView() {
    return state.getActiveView();
  }

  /**
   * Paging inside an MPR cell is swallowed. Elsewhere it is claimed only under the REPEAT paging
   * policy, for example SeriesMonitorLayoutPolicy.REPEAT gives HANDLED and any other policy gives
   * UNHANDLED.
   */
  private LayoutStrategyResult handlePageNavigation(SeriesView viewingArea) {
    if (isMprView(viewingArea)) {
      return LayoutStrategyResult.HANDLED;
    }
    SeriesMonitorLayoutPolicy imagePagingPolicy = ViewerPreferences
        .getSeriesMonitorLayoutPolicy(mainFrame.getSession().getPreferences()
            .getPreferenceNode());
    if (SeriesMonitorLayoutPolicy.REPEAT == imagePagingPolicy) {
      return LayoutStrategyResult.HANDLED;
    } else {
      return LayoutStrategyResult.UNHANDLED;
    }
  }

  private VolumeRenderParameters.FilterType getFilterType() {
    ImageView view = getCurrentView();
    if (view == null) {
      return VolumeRenderParameters.FilterType.MPR_AVERAGE;
    }
    return FoviaViewHelper.getFilterType(view);
  }

  /**
   * Accepts null. It refreshes the views before updateRenderer, which for MprModeStateImpl removes
   * the slice series from the session.
   */
  private static void disposeState(MprModeState oldState) {
    if (oldState == null) {
      return;
    }

    oldState.refreshViews();
    oldState.updateRenderer();
  }

  /**
   * An empty dataset is rejected, and any other dataset passes only when ReformatDataset reports
   * no reconstruction problem.
   */
  private static boolean isSuitableSeries(ImageDataset dataset) {
    if (dataset.isEmpty()) {
      return false;
    }
    return ReformatDataset.reconstructionProblem(dataset, null) == null;
  }

  /**
   * A cell counts as MPR when its series key and absolute grid index match a view of the current
   * state; this is false once the state is null.
   */
  private boolean isMprView(SeriesView viewingArea) {
    MprSeriesKey seriesKey = MprSeriesKey.fromViewingArea(viewingArea);
    return containsSeries(seriesKey);
  }

  /**
   * Ends MPR keeping focus on the viewport and drops the state.
   */
  private void exitStrategy() {
    callback.onExitRequested(true);
    disposeState(state);
    state = null;
  }
}
