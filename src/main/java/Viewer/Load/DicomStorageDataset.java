/*
 * Series dataset whose image datasets follow the load state of a DicomLoadTracker. Each dataset
 * made by createDataset registers a listener on the tracker that turns the dataset's updates on or
 * off whenever the tracker reports a state change.
 */
package Viewer.Load;

import FileUtilities.DirectoryLock;

import Viewer.Imaging.Dataset.DicomSeriesDataset;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.SeriesDataset;

import com.archimed.dicom.DicomException;
import com.syrobex.lib.dicomtools.SeriesSplittingPolicy;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.j2cprotocol.J2cProtocolException;

import java.io.IOException;

class DicomStorageDataset extends DicomSeriesDataset {
	private DicomLoadTracker listener;

	public DicomStorageDataset(SeriesHeader header, DicomLoadTracker listener, SeriesSplittingPolicy splittingPolicy) throws IOException, DicomException, J2cProtocolException {
		super(header, splittingPolicy);
		this.listener = listener;
	}

	@Override
    protected synchronized ImageDataset createDataset(DirectoryLock lock, int hint) {
		final SeriesDataset l = new SeriesDataset(lock, hint, this);
		// Every created dataset adds its own listener to the same tracker, so the tracker must be
		// non-null by the time datasets are created.
		listener.addStateListener(new LoadStateListener() {
			@Override
			public void stateChanged(boolean hasLoaded) {
				l.setUpdatesEnabled(hasLoaded);
			}
		});
		return l;
	}
}
