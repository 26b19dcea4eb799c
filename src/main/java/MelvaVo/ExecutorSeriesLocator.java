/*
 * Looks up a series by its instance UID and, when it resolves, runs a CancellableStudyLoader for
 * it on the bounded executor, reporting the resulting PacsSeriesLocation to the caller's listener
 * under the invoker policy. When the series does not resolve, no work is submitted and the caller
 * gets back a controller that already holds an exception. Either way the caller receives a
 * Cancellable and learns the outcome through the same listener.
 */
package MelvaVo;

import Viewer.StudyInfo.Series;

import com.google.common.base.Preconditions;
import com.syrobex.tools.lib.concurrent.BasicTaskController;
import com.syrobex.tools.lib.concurrent.BoundedExecutor;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.viewer.thumbnails.provider.InvokerPolicy;
import com.syrobex.viewer.thumbnails.provider.StudyInfoResolver;

public class ExecutorSeriesLocator implements SeriesLocator {
   private final StudyInfoResolver thumbnailProvider;
   private final BoundedExecutor executor;
   private final InvokerPolicy invoker;

   public ExecutorSeriesLocator(final StudyInfoResolver thumbnailProvider,
                                final BoundedExecutor executor,
                                final InvokerPolicy invoker) {
      this.thumbnailProvider = Preconditions.checkNotNull(thumbnailProvider);
      this.executor = Preconditions.checkNotNull(executor);
      this.invoker = Preconditions.checkNotNull(invoker);
   }

   @Override
   public Cancellable locateSeries(final String seriesInstanceUid, final CallListener<PacsSeriesLocation> fetchListener) {
      final Series series = thumbnailProvider.resolve(seriesInstanceUid);
      // An unresolved series fails at once: the controller carries the exception and is returned
      // with the invoker and the caller's listener attached, rather than the method throwing.
      if (series == null) {
         final BasicTaskController<PacsSeriesLocation> controller = new BasicTaskController<>();
         controller.setException(new RuntimeException("Referenced series not found for: seriesInstanceUid"));
         return controller.setInvoker(invoker).addCallListener(fetchListener);
      }

      // The loader is built from the resolved Series, not the UID, so the resolve above happens on
      // the calling thread before any work is queued.
      return CallableUtilities.execute(new CancellableStudyLoader(series),
                                       fetchListener,
                                       invoker,
                                       executor);
   }
}
