/*
 * Contract for fetching a study from an archive for a reference model. Results come back either
 * through a TaskController with a CallListener or through a Cancellable with an
 * ArchiveRetrievalListener, and StudyRetrievingStatus names the stages.
 */
package com.syrobex.viewer.datasource;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.tools.lib.concurrent.TaskController;

public interface ArchiveRetriever {
    enum StudyRetrievingStatus {
        RETRIEVING_FROM_EXTERNAL_PACS,
        SEARCHING_FOR_NEW_SERIES,
        DONE_RETRIEVING,
        ERROR_RETRIEVING
    }

    TaskController<SeriesSource> retrieve(DataModel<ModelProperty> referenceModel, CallListener<SeriesSource> callListener);

    Cancellable retrieveCancellable(DataModel referenceModel, ArchiveRetrievalListener archiveRetrievalListener);
}
