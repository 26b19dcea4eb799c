/*
 * Tracks the Fovia reslice datasets attached for one owner and removes them together. Associating
 * builds flagged reslices from the descriptors. For each one it adds the source series to the
 * session, then adds the reslice's own series, refreshes it if flagged, records it and registers
 * it. Unassociating walks the recorded reslices, clears any view showing one, and removes and
 * releases each. Only after that does it remove each distinct source series.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Imaging.Dataset.DatasetDefaults;
import Viewer.View3D.Fovia.FoviaSourceDataset;
import Viewer.View3D.Fovia.FoviaViewHelper;
import Viewer.View3D.Fovia.FoviaVolumeDataset;

import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.Sets;
import com.syrobex.lib.logging.DebugManager;

import java.util.Iterator;
import java.util.Set;

public class FoviaAssociator
{
  /**
   * Filled by bindDataset and emptied by unassociateAll.
   */
  private final Set<FoviaVolumeDataset> associatedSeries = Sets.newHashSet();
  private final String ownerName;
  private final ViewingFrame mainframe;

  public FoviaAssociator(final String ownerName, final ViewingFrame mainframe)
  {
    this.ownerName = ownerName;
    this.mainframe = mainframe;
  }

  public void associate(final ImmutableCollection<ResliceDescriptor> descriptors)
  {
    DebugManager.getDefault().printTrace("Associating " + descriptors.size()
        + " Fovia datasets to " + ownerName);
    Set<FlaggedValue<FoviaVolumeDataset>> presentationStates =
        ResliceSetBuilder.build(mainframe, descriptors, false);
    // An empty result raises IllegalStateException before any series is added to the session.
    if(presentationStates.isEmpty())
    {
      throw new IllegalStateException(
          "There aren't any presentation states. The associator shouldn't have been created");
    }

    for(FlaggedValue<FoviaVolumeDataset> ps : presentationStates)
    {
      FoviaVolumeDataset foviaPS = ps.getValue();

      // The source series is added to the session before its reslice is bound.
      mainframe.getViewerSession().addSeries(foviaPS.getSourceDataset().getStudySeries());
      bindDataset(ps);
    }
  }

  public void unassociateAll()
  {
    // A set, so a source shared by several reslices is removed only once.
    Set<FoviaSourceDataset> datasetsToRemove = Sets.newHashSet();
    Iterator<FoviaVolumeDataset> iter = associatedSeries.iterator();
    while(iter.hasNext())
    {
      FoviaVolumeDataset presentationState = iter.next();
      datasetsToRemove.add(presentationState.getSourceDataset());
      unbindFromViews(presentationState);
      mainframe.getViewerSession().removeSeries(presentationState.getStudySeries());
      FoviaViewHelper.releaseReslice(mainframe, presentationState);
      DebugManager.getDefault().printTrace("Unassociated reformatted series: "
          + presentationState.getSeriesHeader().getSeriesInstanceUid() + " from "
          + ownerName);
      // Removing through the iterator keeps the loop valid while the set shrinks.
      iter.remove();
    }

    // Sources are removed only after every recorded reslice has been unbound, removed and
    // released.
    for(FoviaSourceDataset source3 : datasetsToRemove)
    {
      mainframe.getViewerSession().removeSeries(source3.getStudySeries());
    }
  }

  private void unbindFromViews(final FoviaVolumeDataset presentationState)
  {
    ViewingArea viewingArea = mainframe.getViewingArea();
    Iterable<SeriesView> views = viewingArea.getSeriesViews();
    for(SeriesView view : views)
    {
      // Matching is by series instance UID, so every view that shows this reslice is cleared.
      if(view.getDataset().getSeriesHeader().getSeriesInstanceUid().equals(
          presentationState.getSeriesHeader().getSeriesInstanceUid()))
      {
        // The slot gets the default dataset at the same grid index and layout, so the grid shape
        // stays the same.
        viewingArea.setDatasetAt(
            view.getAbsoluteGridIndex(), DatasetDefaults.getInstance(), view.getLayoutDescription());
      }
    }
  }

  private void bindDataset(final FlaggedValue<FoviaVolumeDataset> presentationState)
  {    
    FoviaVolumeDataset foviaPS = presentationState.getValue();

    // The trace is written only when addSeries returns true.
    if(mainframe.getViewerSession().addSeries(foviaPS.getStudySeries()))
    {
      DebugManager.getDefault().printTrace("Associated reformatted series: "
          + foviaPS.getSeriesHeader().getSeriesInstanceUid() + " to "
          + foviaPS.getSourceDataset().getSeriesUid());
    }
    
    // A flagged reslice has its study series refreshed before it is recorded and registered.
    if(presentationState.isFlagged())
    {
      foviaPS.getStudySeries().refresh();
    }
    associatedSeries.add(foviaPS);
    FoviaViewHelper.registerReslice(mainframe, foviaPS);
  }
}
