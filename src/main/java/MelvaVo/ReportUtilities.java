/*
 * Static helpers that build the inputs a report viewer or export dialog needs: a temporary
 * directory, a data filter, an image provider and the order status code map. Each helper falls
 * back instead of throwing. The fallbacks are a null directory, an accept-all filter, a logo-only
 * provider and an empty map.
 */
package MelvaVo;

import DrariNix.Export.PrintableLogoImageProvider;
import DrariNix.Export.ReportImageProvider;

import Viewer.Gui.Mainframe.AbstractMainFrame;
import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ViewingAreaBase;
import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.Study;

import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.PredicateUtils;
import com.syrobex.viewer.dicomstorage.TempDirManager;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Collections;
import java.util.Map;

import org.apache.commons.collections.Predicate;

@SuppressWarnings("PMD.UtilityClass")
public class ReportUtilities
{
   public static File getReportTempDirectory()
   {
      File tempDir = null;
      try
      {
         // On IOException the warning is printed and null is returned.
         tempDir = TempDirManager.getInstance().createTempSubdir("reports");
      }
      catch(IOException e)
      {
         DebugManager.getDefault().printException(
             "Warning: could not create temporary subdirectory 'reports' on user's temporary CViewer directory. "
                 + "Using DrariNix's default temporary directory instead.", e);
      }
      return tempDir;
   }
   public static Predicate createDataFilter(AbstractMainFrame mainframe, SeriesHeader header)
   {
      // Starts from an accept-all predicate; only a ViewingFrame narrows it to what its viewable
      // data filter allows for the header's patient.
      Predicate dataFilter = PredicateUtils.TRUE;
      if(mainframe instanceof ViewingFrame)
      {
         dataFilter =  ((ViewingFrame)mainframe).getViewableDataFilter().predicateFor(header.getPatientId());
      }
      return dataFilter;
   }

   /**
    * Creates an image provider (which will later be given to the report viewer)
    */
   public static ReportImageProvider createImageProvider(AbstractMainFrame mainframe, SeriesHeader header)
   {
      ViewerSession session = mainframe.getSession();
      URL logoImageUrl = session.getBaseUrl();
      // A frame of type AbstractMainframe gets key images from the session study whose instance
      // UID matches the header; any other frame gets a provider with the logo only.
      if(mainframe instanceof AbstractMainframe)
      {
         Study study = session.getSeriesSet().getStudy(header.getStudyInstanceUid());
         AbstractMainframe mf = (AbstractMainframe) mainframe;
         ViewingAreaBase viewingAreaFactory = mf.getViewingAreaFactory();
         return new KeyImageProvider(logoImageUrl, study, viewingAreaFactory, mf.getViewingArea());
      }

      return new PrintableLogoImageProvider(logoImageUrl);
   }

   public static Map getOrderStatusCodes(ViewerSession session)
   {
      // Any exception while reading the control file section leaves the empty map from Collections
      // in place.
      Map orderStatusCodes = Collections.EMPTY_MAP;
      try
      {
         orderStatusCodes = session.getControlFile().GetSection("ORDER_STATUS_CODES_DESCRIPTION");
      }
      catch(Exception e)
      {
         DebugManager.getDefault().printException("Unable to get section: ORDER_STATUS_CODES_DESCRIPTION", e);
      }
      return orderStatusCodes;
   }
}
