/*
 * Loads a series straight from its listed files into an in-memory DicomSeriesDataset. run()
 * obtains the dataset through fetchDataset and hands it to the owner's onLoaded. Any Throwable is
 * logged and reported through onFailed with a localized message naming the series UID. loadDataset
 * builds the dataset and registers cache and database updates when a directory lock is supplied.
 * Partial-stack warnings are posted to the Swing event thread.
 */
package Viewer.Load;

import MelvaVo.DicomDirSeriesLocation;
import MelvaVo.ErrorReporter;
import MelvaVo.Messages;

import Viewer.Imaging.Dataset.AbstractSeriesDataset;
import Viewer.Imaging.Dataset.DicomSeriesDataset;
import Viewer.Imaging.Dataset.ImageDataset;

import FileUtilities.DirectoryLock;

import com.archimed.dicom.DicomException;
import com.syrobex.lib.dicomtools.SeriesSplittingPolicy;
import com.syrobex.lib.guiutilities.localization.LocalizedMessage;
import com.syrobex.lib.j2cprotocol.J2cProtocolException;
import com.syrobex.lib.logging.DebugManager;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.List;

import javax.swing.SwingUtilities;

class DicomFileDatasetLoaderWorker extends LoadWorker {

	LoadListener owner;
	
	/**
	 * Passed to DatasetCacheAndDatabaseUpdater.install to decide whether an existing cached entry
	 * is replaced.
	 */
	final boolean replaceExisting;

	DicomFileDatasetLoaderWorker(LoadListener owner, DicomDirSeriesLocation location, SeriesSplittingPolicy splittingPolicy, boolean replaceExisting) {
		super(location, splittingPolicy);
		this.owner = owner;
		this.replaceExisting = replaceExisting;
	}

	@Override
	public void run() {
		final String seriesUid = getLocation().getSeriesInstanceUid();

		try {
			final AbstractSeriesDataset dataset = fetchDataset();
			owner.onLoaded(dataset, getLocation(), this);
		} catch (Throwable t) {
			String debugMessage = MessageFormat.format("Cannot load series {0}", seriesUid);
			DebugManager.getDefault().printException(debugMessage, t);

			String userMessage = MessageFormat.format(Messages.getString("DicomFileDatasetLoaderWorker.CannotLoadSeries.Error.Message"), seriesUid);
			owner.onFailed(new LocalizedMessage(debugMessage, userMessage), getLocation(), this);
		}
	}

	@Override
	public AbstractSeriesDataset loadDataset() throws IOException, DicomException, J2cProtocolException {
		final String seriesUid = getLocation().getSeriesInstanceUid();
		final List files = ((DicomDirSeriesLocation) getLocation()).getFiles();

		// now build the data set
		final DicomSeriesDataset dataset = new DicomSeriesDataset(files, getSplittingPolicy()) {
			@Override
			protected void onDatasetCreated(DirectoryLock lock, ImageDataset imageDataset) {
				// Without a directory lock nothing is installed in the cache or database, and the
				// dataset stays in memory only.
				if (lock != null) {
					DatasetCacheAndDatabaseUpdater.install(lock.getDirectory(), imageDataset, replaceExisting);
				}
			}
		};

		// show partial stack warning if any
		final String partialStackError = dataset.takeIncompleteMessage();
		// A non-null message means the dataset found an incomplete stack; the load still succeeds
		// and only a warning is shown.
		if (partialStackError != null) {
			showPartialError(MessageFormat.format(Messages.getString("DicomFileDatasetLoaderWorker.Series.Partial.Error.Message"), seriesUid, partialStackError));
		}

		return dataset;
	}

	private void showPartialError(final String errorMessage) {
		// Deferred with invokeLater so the ErrorReporter is called on the Swing event thread, not
		// the loader thread.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				ErrorReporter.getInstance().reportMessage(owner.getSession(), errorMessage);
			}
		});
	}
}
