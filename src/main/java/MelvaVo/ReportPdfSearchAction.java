/*
 * Opens report PDFs in place of loading images. load keeps only models whose series modality is
 * DOC and locates their series with a SeriesLocationTask. The locator callback then extracts PDFs
 * from each located source of a supported type, and each PDF is opened with UrlLauncher.
 * Extraction and launching each run through CallableUtilities.execute, and their Cancellables are
 * gathered in the CompositeCancellable that locate returns. loadWithoutType does nothing.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Load.DicomObjectSupplierLoader;
import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.DataModelDicomSource;

import com.archimed.dicom.DicomException;
import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.DataModel;
import com.syrobex.lib.dicomtools.DicomObjectSupplier;
import com.syrobex.lib.dicomtools.DicomObjectSupplierListProducerFactory;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.process.UrlLauncher;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.tools.lib.concurrent.CompositeCancellable;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.datasource.SeriesSource;
import com.syrobex.viewer.dicomsearch.SeriesLocationTask;
import com.syrobex.viewer.dicomsearch.SeriesLocator;
import com.syrobex.viewer.dicomsearch.StudyLoader;
import com.syrobex.viewer.intelepacs.StudyWithModel;
import com.syrobex.viewer.mainframe.load.LoadRequestType;
import com.syrobex.viewer.patientsearch.client.search.SeriesKey;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.Callable;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class ReportPdfSearchAction implements StudyLoader {
	/**
	 * Built once and shared. It matches a model when DataModelDicomSource reports modality DOC,
	 * the modality ReportDicomWriter writes.
	 */
	private static Predicate<DataModel> reportPdfFilter = createReportFilter();

	@Override
	public Cancellable loadWithoutType(ViewingFrame viewingFrame, List<DataModel> models, List<DataSource> availableSources) {
		// no-op
		return Cancellable.NULL_INSTANCE;
	}

	@Override
	public Cancellable load(ViewingFrame viewingFrame, LoadRequestType loadEvent, List<DataModel> models, List<DataSource> availableSources) {
		// Models of other modalities are dropped; if none remain, the search still starts with an
		// empty list.
		List<DataModel> dataModels = models.stream().filter(reportPdfFilter).collect(Collectors.toList());
		return runReportSearch(dataModels, viewingFrame.getSession());
	}

	private static Cancellable runReportSearch(List<DataModel> dataModels, ViewerSession session) {
		// The task is started before it is returned, and its locator receives the map of located
		// series sources.
		SeriesLocationTask task = new SeriesLocationTask(dataModels, createPdfSearchCallback(session));
		task.start();
		return task;
	}

	private static SeriesLocator createPdfSearchCallback(ViewerSession session) {
		return new SeriesLocator() {
			@Override
			public Cancellable locate(Map<SeriesKey, SeriesSource> map) {
				CompositeCancellable cancellable = new CompositeCancellable();
				cancellable.addCancellable(CallableUtilities.execute(extractPdfFilesTask(session, map.values()),
						createExtractionListener(cancellable), Invoker.EVENT_THREAD_INVOKER));
				return cancellable;
			}
		};
	}

	static Callable<ImmutableList<File>> extractPdfFilesTask(ViewerSession session, Collection<SeriesSource> sources) {
		return () -> {
			ImmutableList.Builder<File> files = ImmutableList.builder();

			for (SeriesSource source : sources) {
				// Only DicomDirSeriesLocation and StudyWithModel sources are read; other source
				// types add nothing.
				if (source instanceof DicomDirSeriesLocation || source instanceof StudyWithModel) {
					// An IOException from any source ends the whole callable, so PDFs gathered
					// from earlier sources are not launched.
					files.addAll(extractPdfFiles(source, session));
				}
			}

			return files.build();
		};
	}

	private static CallListener<ImmutableList<File>> createExtractionListener(CompositeCancellable cancellable) {
		return new CallAdapter<ImmutableList<File>>() {
			// Launching runs as a second execution, and its Cancellable is added to the same
			// composite as the extraction.
			public void launchReports(ImmutableList<File> files) {
				cancellable.addCancellable(CallableUtilities.execute(createLaunchTask(files), new CallAdapter<Void>(),
						Invoker.EVENT_THREAD_INVOKER));
			}

			@Override
			public void handleException(Exception e) {
				// On failure no PDF is opened and the error is only logged.
				DebugUtilities.printException("Error extracting PDF", e);
			}

			@Override
			public void handleSuccess(ImmutableList<File> files) {
				launchReports(files);
			}
		};
	}

	private static Callable<Void> createLaunchTask(ImmutableList<File> files) {
		return () -> {
			// PDFs are opened in list order, and the first launch that throws stops the rest.
			for (File file : files) {
				launchPdf(file);
			}

			return null;
		};
	}

	private static ImmutableList<File> extractPdfFiles(SeriesSource source, ViewerSession session) throws IOException {
		try {
			List<DicomObjectSupplier> suppliers = DicomObjectSupplierLoader.getSuppliersForLocation(session, source, null,
					DicomObjectSupplierListProducerFactory.create());
			ImmutableList.Builder<File> files = ImmutableList.builder();

			for (DicomObjectSupplier supplier : suppliers) {
				// Objects that are not reports yield an empty Optional and are skipped.
				Optional<File> pdf = ReportPdfExtractor.extractPdf(supplier.get());

				if (pdf.isPresent()) {
					files.add(pdf.get());
				}
			}
			return files.build();

		} catch (DicomException e) {
			// DicomException from reading or converting an object is rewrapped, so the callable
			// fails with a single exception type that handleException logs.
			throw new IOException(e);
		}
	}

	private static void launchPdf(File file) throws IOException, MalformedURLException {
		// The file's file: URL and its name are handed to UrlLauncher.
		new UrlLauncher(file.toURI().toURL(), file.getName(), true).launch();
	}

	private static Predicate<DataModel> createReportFilter() {
		return model -> ReportDicomWriter.DOC_MODALITY.equals(new DataModelDicomSource(model).getSeriesModality());
	}
}
