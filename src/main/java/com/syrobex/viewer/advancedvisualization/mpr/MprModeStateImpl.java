/*
 * Holds the four MPR views keyed by orientation and answers every state query from them. Each
 * index is the absolute grid index of that view's cell. Membership compares each cell's
 * MprSeriesKey. The active view is the first attached cell. updateRenderer removes the axial,
 * coronal and sagittal series from the viewer session, leaving the result series.
 */
package com.syrobex.viewer.advancedvisualization.mpr;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageView;

import com.google.common.collect.Maps;

import java.util.Map;

public class MprModeStateImpl implements MprModeState {
  private final Map<Orientation, ImageView> viewsByOrientation;
  private final ViewingFrame mainFrame;

  public MprModeStateImpl(ImageView axialView, ImageView sagittalView, ImageView coronalView, ImageView resultView) {
    viewsByOrientation = Maps.newHashMap();
    viewsByOrientation.put(Orientation.AXIAL, axialView);
    viewsByOrientation.put(Orientation.SAGITTAL, sagittalView);
    viewsByOrientation.put(Orientation.CORONAL, coronalView);
    viewsByOrientation.put(Orientation.RESULT, resultView);

    // The main frame comes from the result view's cell, so that view must already sit in a viewing
    // area when this is built.
    mainFrame = (ViewingFrame) resultView.getViewingArea().getViewingArea().getMainFrame();
  }

  @Override
  public ImageView getResultView() {
    return viewsByOrientation.get(Orientation.RESULT);
  }

  @Override
  public int getAxialIndex() {
    return getSliceIndex(Orientation.AXIAL);
  }

  @Override
  public int getSagittalIndex() {
    return getSliceIndex(Orientation.SAGITTAL);
  }

  @Override
  public int getCoronalIndex() {
    return getSliceIndex(Orientation.CORONAL);
  }

  @Override
  public int getResultIndex() {
    return getSliceIndex(Orientation.RESULT);
  }

  @Override
  public boolean containsSeries(MprSeriesKey seriesKey) {
    // All four views are checked, including the result view.
    for (ImageView view : viewsByOrientation.values()) {
      if (seriesKey.equals(MprSeriesKey.fromViewingArea(view.getViewingArea()))) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void refreshViews() {
    for (ImageView view : viewsByOrientation.values()) {
      view.releaseComponents();
    }
  }

  @Override
  public ImageView getActiveView() {
    // Returns the first attached view in the map's iteration order, or null when none is attached.
    for (ImageView view : viewsByOrientation.values()) {
      if (view.getViewingArea().isAttached()) {
        return view;
      }
    }
    return null;
  }

  @Override
  public void updateRenderer() {
    // The result view's series is not removed here.
    mainFrame.getViewerSession().removeSeries(
        viewsByOrientation.get(Orientation.AXIAL).getDataset().getStudySeries());
    mainFrame.getViewerSession().removeSeries(
        viewsByOrientation.get(Orientation.CORONAL).getDataset().getStudySeries());
    mainFrame.getViewerSession().removeSeries(
        viewsByOrientation.get(Orientation.SAGITTAL).getDataset().getStudySeries());
  }

  private int getSliceIndex(Orientation orientation) {
    return viewsByOrientation.get(orientation).getViewingArea().getAbsoluteGridIndex();
  }
}
