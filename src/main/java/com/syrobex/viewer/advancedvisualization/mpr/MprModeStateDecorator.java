/*
 * Wraps an MprModeState and forwards every MprModeState call to it unchanged. It also carries the
 * series, image id, grid position and placement of a series whose placement is deferred.
 * MprLayoutStrategy reads these back to place the series once the session event for it arrives.
 */
package com.syrobex.viewer.advancedvisualization.mpr;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Layout.SeriesViewDescription;
import Viewer.StudyInfo.Series;

import com.google.common.base.Preconditions;
import com.syrobex.lib.imaging.series.PersistentImageId;

public class MprModeStateDecorator implements MprModeState {
  private final MprModeState delegate;
  private final Series series;
  private final PersistentImageId imageId;
  private final int position;
  private final SeriesViewDescription placement;

  public MprModeStateDecorator(MprModeState state, Series series, PersistentImageId imageId, int position,
      SeriesViewDescription placement) {
    // The state, series and image id must be non-null, and checkNotNull throws
    // NullPointerException otherwise. The placement may be null.
    this.delegate = Preconditions.checkNotNull(state);
    this.series = Preconditions.checkNotNull(series);
    this.imageId = Preconditions.checkNotNull(imageId);
    // The position is the grid position at which the series will later be placed.
    this.position = position;
    this.placement = placement;
  }

  public Series getSeries() {
    return series;
  }

  public PersistentImageId getImageId() {
    return imageId;
  }

  public int getPosition() {
    return position;
  }

  public SeriesViewDescription getPlacement() {
    return placement;
  }

  @Override
  public ImageView getResultView() {
    return delegate.getResultView();
  }

  @Override
  public int getAxialIndex() {
    return delegate.getAxialIndex();
  }

  @Override
  public int getSagittalIndex() {
    return delegate.getSagittalIndex();
  }

  @Override
  public int getCoronalIndex() {
    return delegate.getCoronalIndex();
  }

  @Override
  public int getResultIndex() {
    return delegate.getResultIndex();
  }

  @Override
  public boolean containsSeries(MprSeriesKey seriesKey) {
    return delegate.containsSeries(seriesKey);
  }

  @Override
  public void refreshViews() {
    delegate.refreshViews();
  }

  @Override
  public ImageView getActiveView() {
    return delegate.getActiveView();
  }

  @Override
  public void updateRenderer() {
    delegate.updateRenderer();
  }
}
