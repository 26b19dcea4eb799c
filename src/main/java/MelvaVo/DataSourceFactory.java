/*
 * Builds series retrievers for data models that carry a study UID; each retriever, when called,
 * wraps the model and its series UID in a DataModelSource through SearchFactories.
 */
package MelvaVo;

import StringUtilities.StringCheck;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.tools.lib.concurrent.CancellableCallable;
import com.syrobex.viewer.datasource.SeriesRetrieverFactory;

class DataSourceFactory
    implements SeriesRetrieverFactory
{
    @Override
    public CancellableCallable createRetriever(DataModel dataModel)
    {
        final String seriesUid = (String)dataModel.getProperty(DicomAttribute.SeriesInstanceUID);
        String studyUid = (String)dataModel.getProperty(DicomAttribute.StudyInstanceUID);
        // A model without a study UID is rejected up front with IllegalArgumentException, so
        // retrievers are only created for study-level models.
        if (StringCheck.isStringBlank(studyUid))
        {
            throw new IllegalArgumentException("DataModel contains only series level information");
        }
        final DataModel model = dataModel;
        CancellableCallable retriever = new CancellableCallable()
        {
            @Override
            public void cancel()
            {
            }

            @Override
            public Object call()
            {
                // No download happens here; call only constructs the source object and returns it.
                return SearchFactories.createDataSource(seriesUid, model);
            }
        };
        
        return retriever;
    }
  
}
