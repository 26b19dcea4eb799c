/*
 * Base for series loaders. start submits this Runnable to the shared thread cache. fetchDataset
 * returns the dataset from a supplier set through setDatasetSupplier when there is one, and
 * otherwise calls the subclass's loadDataset. The manager sets such a supplier for PR series
 * before calling start.
 */
package Viewer.Load;

import Viewer.Imaging.Dataset.AbstractSeriesDataset;

import com.syrobex.lib.dicomtools.SeriesSplittingPolicy;
import com.syrobex.tools.lib.concurrent.ThreadCache;
import com.syrobex.viewer.datasource.SeriesSource;

public abstract class LoadWorker implements Runnable {

    private final SeriesSource location;
    private final SeriesSplittingPolicy splittingPolicy;
    private DatasetSupplier datasetSupplier;

    public LoadWorker(SeriesSource location, SeriesSplittingPolicy splittingPolicy) {
        this.location = location;
        this.splittingPolicy = splittingPolicy;
    }

    public abstract AbstractSeriesDataset loadDataset() throws Exception;

    public SeriesSource getLocation() {
        return this.location;
    }

    protected final SeriesSplittingPolicy getSplittingPolicy() {
        return this.splittingPolicy;
    }

    public void setDatasetSupplier(DatasetSupplier supplier) {
        this.datasetSupplier = supplier;
    }

    @Override
    public String toString() {
        return getClass().getName() + " for series " + getLocation();
    }

    void start() {
        ThreadCache.getUnderlyingThreadCache().execute(this);
    }

    protected AbstractSeriesDataset fetchDataset() throws Exception {
        if (this.datasetSupplier != null) {
            return this.datasetSupplier.getDataset();
        }
        return loadDataset();
    }

}
