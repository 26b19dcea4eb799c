/*
 * A DataExportTask subclass that builds series from the headers it already holds instead of
 * reading them through a real source. beforeExport turns each header into a DataModelSource that
 * points at the shared empty data source and stores the list in seriesLocations. loadSeries then
 * builds each series in its own SeriesSet without series splitting and marks its progress
 * finished. No series is reported as having low-quality images.
 */
package MelvaVo;

import Viewer.Imaging.Dataset.DicomSeriesDataset;
import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.Series;
import Viewer.StudyInfo.SeriesReaderException;
import Viewer.StudyInfo.SeriesSet;
import Viewer.StudyInfo.ReferencedSeriesSet;

import com.archimed.dicom.DicomException;
import com.syrobex.lib.dicomtools.SeriesSplittingPolicies;
import com.syrobex.lib.guiutilities.progress.MultiStepProgressMeter;
import com.syrobex.lib.guiutilities.progress.ProgressMeter;
import com.syrobex.lib.imaging.series.DicomSeriesHeader;
import com.syrobex.lib.j2cprotocol.J2cProtocolException;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.datasource.SeriesSource;
import com.syrobex.viewer.export.dicomdir.MessageListener;

import java.io.IOException;
import java.util.Optional;
import java.util.stream.Collectors;

public class DsaStudyLoader<T, R> extends DataExportTask<T, R> {
   /**
    * One instance is shared by every source and every loader; EmptyDataSource compares by type
    * only.
    */
   private static DataSource placeholderDataSource = new EmptyDataSource();

   public DsaStudyLoader(ViewerSession session, ReferencedSeriesSet seriesSet, Optional seriesLoaded, Optional reportsLoaded,
                         ExportHandler handler, MessageListener messageCallback, ProgressMeter progressMeter, Cancellable cancel) {
      super(session, seriesSet, seriesLoaded, reportsLoaded, handler, messageCallback, progressMeter, cancel);
   }

   @Override
   void beforeExport() {
      // Builds one source per header, in the iteration order of seriesHeaders.values().
      seriesLocations = seriesHeaders.values().stream().map(this::createSeriesSource).collect(Collectors.toList());
   }

   private SeriesSource createSeriesSource(DicomSeriesHeader seriesHeader) {
      DataModelSource seriesSource = new DataModelSource(seriesHeader.getSeriesInstanceUid(), null);
      seriesSource.setDataSource(placeholderDataSource);
      return seriesSource;
   }

   @Override
   Series loadSeries(final SeriesSource source, final DicomSeriesHeader header, final MultiStepProgressMeter progressMeter, final long sizeBytes)
           throws J2cProtocolException, DicomException, IOException, SeriesReaderException {
      // A new SeriesSet per call keeps each loaded series separate from the others.
      final SeriesSet orig = new SeriesSet(
              () -> SeriesSplittingPolicies.NO_SERIES_SPLITTING_POLICY);
      final Series series = orig.makeSeries(header, source);
      orig.loadSeries(series, new DicomSeriesDataset(header, SeriesSplittingPolicies.NO_SERIES_SPLITTING_POLICY), 2, false);

      // Reached only on success; an exception from loading propagates and skips this call.
      progressMeter.finished();
      return series;
   }

   @Override
   boolean hasLowQualityImages(Series series) {
      return false;
   }
}
