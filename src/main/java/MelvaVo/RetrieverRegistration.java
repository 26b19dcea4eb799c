package MelvaVo;

import com.syrobex.datamodels.DataModel;

/**
 * Stores the registration of a series retriever with
 * the series.
 *
 */
class RetrieverRegistration
{
    /**
     * Pairs a view with the exact model it registered. Instances compare by identity.
     */
    private final SeriesRetriever retriever;
    private final DataModel model;

    public RetrieverRegistration(SeriesRetriever retriever, DataModel model)
    {
        this.retriever = retriever;
        this.model = model;
    }

    public SeriesRetriever getRetriever()
    {
        return retriever;
    }

    public DataModel getModel()
    {
        return model;
    }
}
