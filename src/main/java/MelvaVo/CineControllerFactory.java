/*
 * Contract for building a sync control for an image view from its series header and the session
 * preferences.
 */
package MelvaVo;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Preferences.SessionPreferences;

import com.syrobex.lib.imaging.series.SeriesHeader;

public interface CineControllerFactory
{
  SyncControl create(ImageView view, SeriesHeader seriesHeader, final SessionPreferences viewerPreferences);
}
