package MelvaVo;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Preferences.ViewerPreferences2;

import com.syrobex.lib.imaging.series.SeriesHeader;

/**
 * Builds the sync controller for one image view and its series.
 */
public interface CineControllerFactory
{
  SyncControl create(ImageView view, SeriesHeader seriesHeader, final ViewerPreferences2 viewerPreferences);
}
