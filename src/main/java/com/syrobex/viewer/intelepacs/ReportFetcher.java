/*
 * Runs report retrieval asynchronously for the data source and converts the failures of
 * `ReportCallable` into `DataSourceException`s carrying a notification type and code. Listeners
 * are called on the event thread.
 */
package com.syrobex.viewer.intelepacs;

import Notification.NotificationType;

import DrariNix.RisDataClient.IncompatibleSchemaException;
import DrariNix.RisDataClient.RisDataException;

import ReportViewerXml.ReportViewerRoot;

import Viewer.Session.ViewerSession;

import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.viewer.datasource.DataSourceException;
import com.syrobex.viewer.datasource.ReportRetriever;

import java.io.IOException;

public class ReportFetcher implements ReportRetriever
{
   private ViewerSession session;

   public ReportFetcher(ViewerSession session)
   {
     this.session = session;
   }

   @Override
   public TaskController<ReportViewerRoot> retrieveReport(SeriesHeader header, CallListener<ReportViewerRoot> listener)
   {
      // The exception mapping is attached before the listener, so listeners see the translated
      // exception.
      return CallableUtilities
              .executeAsync(new ReportCallable(session, header))
              .mapException(ReportFetcher::translateException)
              .setInvoker(Invoker.EVENT_THREAD_INVOKER)
              .addCallListener(listener);
   }

   private static Throwable translateException(Throwable thrown)
   {
      // Throwables that are not Exceptions, such as Errors, pass through unchanged.
      if (!(thrown instanceof Exception))
      {
         return thrown;
      }
      Exception exception = (Exception) thrown;
      // Also covers MalformedURLException, a subclass of IOException, so a bad report URL is
      // reported as a network problem with code IV_7.
      if (exception instanceof IOException)
      {
         return new DataSourceException(
                 "Unable to connect to report viewer server", exception, NotificationType.NETWORK, "IV_7");
      }
      // Checked before RisDataException so a schema mismatch gets its own message. Both map to
      // PROTOCOL with code IV_8, and any other exception is returned untouched.
      if (exception instanceof IncompatibleSchemaException)
      {
         return new DataSourceException("Incompatible schema", exception, NotificationType.PROTOCOL, "IV_8");
      }
      if (exception instanceof RisDataException)
      {
         return new DataSourceException("Error getting data from report viewer server", exception, NotificationType.PROTOCOL, "IV_8");
      }
      return exception;
   }
}
