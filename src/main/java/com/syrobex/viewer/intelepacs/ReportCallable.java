/*
 * Fetches report data for a series header on a worker thread. It builds a query URL from the
 * session for the header's patient ID, then hands that URL to a `RisDataClient` and returns the
 * client's parsed report.
 */
package com.syrobex.viewer.intelepacs;

import DrariNix.RisDataClient.RisDataClient;
import DrariNix.RisDataClient.RisDataException;

import ReportViewerXml.ReportViewerRoot;

import Viewer.Session.ViewerSession;

import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.logging.DebugManager;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.concurrent.Callable;

class ReportCallable implements Callable<ReportViewerRoot>
{
   private final ViewerSession session;
   private final SeriesHeader header;

   public ReportCallable(ViewerSession session, SeriesHeader header)
   {
      this.session = session;
      this.header = header;
   }
   
   private String anonymizedPatientId()
   {
      // Despite the method name, it returns the session-built query URL as a string, which the
      // client below takes as its address.
      return session.buildQueryUrl(header.getPatientId()).toString();
   }

   public ReportViewerRoot fetchReport() throws MalformedURLException, RisDataException, IOException
   {
      DebugManager.getDefault().printTrace("====[ Opening Report for: " + header.getStudyAccessionNumber() + " ]====");
      // Each fetch creates its own client; nothing is cached between calls.
      final RisDataClient client = new RisDataClient(anonymizedPatientId(), DebugManager.getDefault());
      return client.getReportData();
   }

   @Override
   public ReportViewerRoot call() throws Exception
   {
      return fetchReport();
   }
}
