/*
 * Supplies a series dataset on demand, which LoadWorker.fetchDataset prefers over loadDataset.
 */
package Viewer.Load;

import Viewer.Imaging.Dataset.AbstractSeriesDataset;

public interface DatasetSupplier {

    AbstractSeriesDataset getDataset() throws Exception;

}
