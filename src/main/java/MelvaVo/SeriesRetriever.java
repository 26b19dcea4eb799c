package MelvaVo;

import com.syrobex.datamodels.DataModel;

import java.util.List;

/**
 * Provides a hook for retrieving series from a view.
 *
 */
public interface SeriesRetriever
{
    /**
     * Filter the series to those that need retrieving.
     *
     * @param models the series to retrieve.
     * @return the series that may need to be retrieved.
     */
    List<DataModel> filterSeriesToRetrieve(List<DataModel> models);

    /**
     * Retrieve the series.
     *
     * @param models the models to retrieve.
     */
    void retrieve(List<DataModel> models);
}
