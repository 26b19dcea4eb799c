/*
 * Load callback that builds a DICOM series header from the first successfully loaded source and
 * passes it to the consumer. PatientContextUpdater uses it when a study's first series has no
 * DICOM header yet.
 */
package MelvaVo;

import static com.syrobex.lib.logging.DebugUtilities.printException;

import Viewer.Load.DicomObjectSupplierLoader;
import Viewer.Session.ViewerSession;

import com.archimed.dicom.DicomException;
import com.syrobex.lib.dicomtools.DicomObjectSupplierListProducerFactory;
import com.syrobex.lib.imaging.series.DicomSeriesHeader;
import com.syrobex.viewer.datasource.SeriesSource;
import com.syrobex.viewer.mainframe.load.LoadCallback;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.function.Consumer;

/**
 * A {@link LoadCallback} which calls the specified consumer with the series header of the first
 * loaded source.
 */
public class SeriesHeaderLoadListener implements LoadCallback {
  private final ViewerSession session;
  private final Consumer<DicomSeriesHeader> headerConsumer;

  public SeriesHeaderLoadListener(final ViewerSession session, final Consumer<DicomSeriesHeader> headerConsumer) {
    this.session = session;
    this.headerConsumer = headerConsumer;
  }

  @Override
  public void onResults(final List<SeriesSource> successfulSources, final List<SeriesSource> failedSources) {
    // When no source loaded, the consumer is never called, so no context update follows.
    if (successfulSources.isEmpty()) {
      return;
    }

    try {
      // Only the first successful source is used. Any other sources are ignored.
      final DicomSeriesHeader header = DicomObjectSupplierLoader.createSeriesHeader(
          session,
          successfulSources.get(0),
          DicomObjectSupplierListProducerFactory.create()
      );

      headerConsumer.accept(header);
    } catch (final DicomException | IOException e) {
      printException("An error occured while loading the dicom series header", e);
    }
  }

  @Override
  public void onFailures(final List<ExecutionException> exceptions) {
    // Empty on purpose;
  }
}
