/*
 * Static entry points that hide the package-private factory classes: two search factories, a
 * retriever factory, and the DataModelSource builder that the retrievers call.
 */
package MelvaVo;

import DataModels.SearchFramework.SearchFactory;

import com.syrobex.datamodels.DataModel;
import com.syrobex.viewer.datasource.SeriesRetrieverFactory;

public class SearchFactories
{
    
    public static SearchFactory createIndexedSearchFactory()
    {
        return new IndexedSearchFactory();
    }

    public static SearchFactory createSearchFactory()
    {
        return new DatabaseSearchFactory();
    }

    public static SeriesRetrieverFactory createDataSourceFactory()
    {
        return new DataSourceFactory();
    }
    
    /**
     * Package-private, so only code in this package, such as the retrievers, builds sources
     * through it.
     */
    static DataModelSource createDataSource(String seriesUid, DataModel dataModel)
    {
        return new DataModelSource(seriesUid, dataModel);
    }

}
