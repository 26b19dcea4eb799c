/*
 * Remembers the models of the last load that did not add to the current frame, so a later untyped
 * load can lay them out together with its own models. loadWithoutType appends its models, asks the
 * frame's layout manager to lay out the combined series with the frame's workflow order, then
 * forgets the list. Cancelling either returned handle also forgets the list.
 */
package Viewer.Layout;

import DataStructures.CollectionUtilities;

import Viewer.Gui.Mainframe.ClosingOrderUtilities;
import Viewer.Gui.Mainframe.ViewingFrame;

import com.syrobex.datamodels.DataModel;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.dicomsearch.StudyLoader;
import com.syrobex.viewer.mainframe.load.LoadRequestType;
import com.syrobex.worklist.integration.OrderId;

import java.util.ArrayList;
import java.util.List;

public class SearchLoadHandler implements StudyLoader {

    private List<DataModel> loadedModels = null;

    @Override
    public Cancellable load(final ViewingFrame frame, final LoadRequestType loadRequestType, final List<DataModel> dataModels, final List<DataSource> dataSources) {
        // ADD_TO_CURRENT loads keep any list already remembered.
        if (loadRequestType != LoadRequestType.ADD_TO_CURRENT) {
            loadedModels = CollectionUtilities.finalList(dataModels);
        }
        return () -> clearLoadedModels();
    }

    @Override
    public Cancellable loadWithoutType(final ViewingFrame frame, final List<DataModel> dataModels, final List<DataSource> dataSources) {
        appendModels(frame, dataModels);
        return () -> clearLoadedModels();
    }

    private void appendModels(final ViewingFrame frame, final List<DataModel> dataModels) {
        // With no remembered load there is nothing to merge, and the new models are not laid out
        // here.
        if(loadedModels == null) {
            return;
        }
        final List<DataModel> allModels = new ArrayList<>(loadedModels);
        allModels.addAll(dataModels);
        final OrderId orderId = ClosingOrderUtilities.toOrderId(frame.getFrameState().getWorkflowItemId());
        frame.getLayoutManager()
                .layoutWithFrameViewer(SeriesInfoUtilities.toSeriesInfos(frame, allModels), orderId);
        // Cleared after use so the same base list is not merged twice.
        clearLoadedModels();
    }

    private void clearLoadedModels() {
        this.loadedModels = null;
    }

}
