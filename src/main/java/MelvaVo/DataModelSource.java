/*
 * Wraps a DataModel together with the series UID handed to the SeriesSource parent, and lists the
 * stored files for that series through SeriesFileLister.
 */
package MelvaVo;

import com.syrobex.datamodels.DataModel;
import com.syrobex.viewer.datasource.SeriesSource;
import com.syrobex.viewer.dicomstorage.SeriesFileLister;

import java.util.List;

public class DataModelSource
extends SeriesSource
{
    private final DataModel model;
    
    public DataModelSource(String seriesUid, DataModel dataModel)
    {
        super(seriesUid);
        this.model = dataModel;
    }
    
    public DataModel getDataModel()
    {
        return model;
    }

    /**
     * Files are looked up by the UID given at construction, not by any value inside the held
     * DataModel.
     */
    public static List listStoredObjects(DataModelSource dataSource)
    {
        return SeriesFileLister.listSeriesFiles(dataSource.getSeriesInstanceUid());
    }
}
