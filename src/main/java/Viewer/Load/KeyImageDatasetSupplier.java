/*
 * Supplies a key-image series dataset by loading the default DICOM object suppliers for the series
 * source through the loader's session. It then wraps them, together with the source's data source,
 * in a KeyImageSeriesReader.
 */
package Viewer.Load;

import Viewer.Imaging.Dataset.AbstractSeriesDataset;
import Viewer.KeyImage.KeyImageSeriesReader;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.dicomtools.DicomObjectSuppliers;
import com.syrobex.viewer.datasource.SeriesSource;

import java.util.List;

public class KeyImageDatasetSupplier implements DatasetSupplier {
	private final DatasetLoaderManager loader;
	private final SeriesSource datasource;
	
	public KeyImageDatasetSupplier(DatasetLoaderManager loader, SeriesSource datasource) {
		this.loader = loader;
		this.datasource = datasource;
	}

	@Override
	public AbstractSeriesDataset getDataset() throws Exception {
		ViewerSession session = loader.getSession();
		List objects = DicomObjectSupplierLoader.getSuppliersDefault(session, datasource, null);
		return new KeyImageSeriesReader(session, loader, DicomObjectSuppliers.transform(objects), datasource.getDataSource());			
	}

}
