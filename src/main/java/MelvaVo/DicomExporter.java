/*
 * Exports a fixed set of series, but only once they are fully loaded. isReady is true only when
 * there is at least one series, each has a reader and every frame's dataset is loaded. exportTo
 * runs one DicomExporterSeriesTask per series on a shared thread pool, then waits for all of them.
 * Each task writes through a DicomExporterObjectProvider that loads objects via the shared
 * DicomObjectCache.
 */
package MelvaVo;

import Viewer.StudyInfo.Series;

import com.archimed.dicom.DicomException;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.dicomtools.DicomObjectProvider;
import com.syrobex.tools.lib.concurrent.ThreadCache;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.stream.Collectors;

public class DicomExporter implements ExportStrategy {
	private final ImmutableSet<Series> studies;

	/**
	 * Package-private so DicomExporterObjectProvider can load objects through it.
	 */
	DicomObjectCache tracker;

	DicomExporter(ImmutableSet<Series> studies, DicomObjectCache tracker) {
		this.studies = Preconditions.checkNotNull(studies);
		this.tracker = Preconditions.checkNotNull(tracker);
	}

	@Override
	public void exportTo(File directory) throws DicomException, IOException {
		// All tasks are submitted before any is awaited, so the series are written in parallel; an
		// empty set submits nothing and returns at once.
		final List<Future<?>> future = studies.stream()
		                                      .map(x -> submitExport(x, directory))
		                                      .collect(Collectors.toList());

		try {
			// Waits in submission order, swallowing interrupts and waiting again; the first
			// failure in that order ends the wait, and the remaining tasks are not cancelled.
			for (Future<?> x : future) {
				boolean isDone = false;

				while (!isDone) {
					try {
						x.get();
						isDone = true;
					} catch (InterruptedException interruptedException) {
						// we will try again
					}
				}
			}
		} catch (ExecutionException executionException) {
			// DicomException and IOException causes are rethrown unwrapped. Any other cause is
			// logged and rethrown wrapped in an IOException.
			final Throwable cause = executionException.getCause();

			if (cause instanceof DicomException) {
				throw (DicomException) cause;
			} else if (cause instanceof IOException) {
				throw (IOException) cause;
			} else {
				Corridor4DmLauncher.logger.printException("Unexpected exception during export operation.",
					executionException);
				throw new IOException("Unexpected exception during export operation.", cause);
			}
		}
	}

	@Override
	public boolean isReady() {
		// An empty set is never ready, so a study without NM series never yields a strategy.
		if (studies.isEmpty()) {
			return false;
		}

		// True only when no series fails isStudyReady.
		return !studies.stream().anyMatch(x -> !DicomExporter.isStudyReady(x));
	}

	private static boolean isStudyReady(Series series) {
		if (!series.hasSeriesReader()) {
			return false;
		}

		// Every frame, from index 0 to getFrameCount() - 1, must report its dataset fully loaded.
		for (int i = 0; i < series.getFrameCount(); ++i) {
			if (!series.getDataset(i).isAllLoaded()) {
				return false;
			}
		}

		return true;
	}

	private FutureTask<Object> submitExport(Series series, File directory) {
		final FutureTask<Object> future = new FutureTask<>(new DicomExporterSeriesTask(this, series, directory));

		// The same FutureTask is run by the pool and returned, so exportTo can wait on it.
		ThreadCache.getUnderlyingThreadCache().execute(future);

		return future;
	}

	final DicomObjectProvider createObjectProvider(Series series) {
		return new DicomExporterObjectProvider(this, series);
	}
}
