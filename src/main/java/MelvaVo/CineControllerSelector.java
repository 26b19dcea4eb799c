package MelvaVo;

import Viewer.Gui.ViewingArea.ImageView;

import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeaderUtils;

/**
 * This class is used to choose the appropriate type of Cine controller for a specified view.
 */

public class CineControllerSelector
{
  /**
   * Creates the appropriate Cine controller for this view.
   * 
   * @param view - The image view. 
   * @return - The sync controller. 
   */
  public static SyncControl createController(final ImageView view)
  {
    // The series header comes from the view's series, while the cine test below also looks at the
    // dataset's current image.
    final SeriesHeader seriesHeader = view.getViewingArea().getSeriesInfo().getHeader();
    CineControllerFactory factory = null;

    // Cine series get the cine panel factory; every other series gets the spatial cine controller
    // factory.
    if (SeriesHeaderUtils.isCine(seriesHeader, view.getDataset().getCurrentImage()))
    {
      factory = new CinePanelFactory();
    }
    else
    {
      factory = new SpatialCineControllerFactory();
    }

    return factory.create(view, seriesHeader, view.getMainframe().getPreferences());
  }
}
