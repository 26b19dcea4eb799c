/*
 * Study loader hooked into a viewer frame's DICOM search. Typed load requests are accepted and do
 * nothing. Untyped requests register a StudyRecord only for data models whose series UID matches
 * the test-series predicate.
 */
package MelvaVo;

import DataStructures.CollectionUtilities;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.StudyInfo.StudyRecord;

import com.syrobex.datamodels.DataModel;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.dicomsearch.StudyLoader;
import com.syrobex.viewer.mainframe.load.LoadRequestType;

import java.util.List;

class RetrievalRequestListener implements StudyLoader {

    final MinimalOfflineStudyFrameExtender frameExtender;

    RetrievalRequestListener(MinimalOfflineStudyFrameExtender frameExtender) {
        this.frameExtender = frameExtender;
    }
    

    @Override
    public Cancellable load(ViewingFrame parent, LoadRequestType loadRequest, List<DataModel> dataModels,
            List<DataSource> datasources) {
        // Typed requests return the shared no-op Cancellable.
        return Cancellable.NULL_INSTANCE;
    }
    
    @Override
    public Cancellable loadWithoutType(ViewingFrame parent, List<DataModel> dataModels, List<DataSource> datasources) {
        // Only matching models become studies; each registered record is built from its data
        // model.
        for (DataModel dataModel : CollectionUtilities.filter(dataModels, MinimalOfflineStudyFrameExtender.testSeriesPredicate)) {
            StudyRecord study = new StudyRecord(dataModel);
            parent.getFrameState().registerStudy(study);
        }
        return Cancellable.NULL_INSTANCE;
    }

}
