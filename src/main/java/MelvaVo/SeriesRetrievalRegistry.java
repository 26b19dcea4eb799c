package MelvaVo;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Multimap;
import com.google.common.collect.SetMultimap;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;

import java.util.List;

/**
 * Stores the mapping between {@link DataModel}s and the {@link SeriesRetriever}s requested them.
 * <p />
 * It is possible to retrieve many series of the same study from different views. The views are
 * registered here so that retrieved series are dispatched to each of them.
 *
 */
public class SeriesRetrievalRegistry
{
    /**
     * RetrieverRegistration has no equals, so every register call adds its own entries, even for
     * the same view and model.
     */
    private final Multimap<String, RetrieverRegistration> retrieversBySeries = HashMultimap.create();

    public void register(List<DataModel> models, SeriesRetriever retriever)
    {
        for (DataModel model : models)
        {
            retrieversBySeries.put(getSeriesUid(model), new RetrieverRegistration(retriever, model));
        }
    }

    public void dispatchRetrieve(List<DataModel> series)
    {
        // Grouping by retriever gives each view a single retrieve call holding all of its matching
        // models.
        final SetMultimap<SeriesRetriever, DataModel> dispatch = collectRetrievers(series);
        for (SeriesRetriever retriever : dispatch.keySet())
        {
            retriever.retrieve(ImmutableList.copyOf(dispatch.get(retriever)));
        }
    }

    private SetMultimap<SeriesRetriever, DataModel> collectRetrievers(List<DataModel> series)
    {
        final SetMultimap<SeriesRetriever, DataModel> dispatch = HashMultimap.create();
        for (DataModel model : series)
        {
            final String seriesUid = getSeriesUid(model);
            for (RetrieverRegistration retriever : retrieversBySeries.get(seriesUid))
            {
                // The model delivered is the one the view registered, not the one passed in.
                dispatch.put(retriever.getRetriever(), retriever.getModel());
            }
        }
        return dispatch;
    }

    private String getSeriesUid(DataModel model)
    {
        return (String)model.getProperty(DicomAttribute.SeriesInstanceUID);
    }

    /**
     * removeAll by uid drops every view's registration for that series, not only the caller's.
     */
    public void unregister(List<DataModel> models)
    {
        for (DataModel model : models)
        {
            retrieversBySeries.removeAll(getSeriesUid(model));
        }
    }

    public void clear()
    {
        retrieversBySeries.clear();
    }
}
