/*
 * Loads the studies of one data model asynchronously. call reads the DataSource stored in the
 * model's DATA_SOURCE_PROPERTY and asks its search view to load studies for the model. It then
 * attaches the caller's listener to the returned controller.
 */
package com.syrobex.viewer.mainframe.load;

import com.syrobex.datamodels.DataModel;
import com.syrobex.tools.lib.concurrent.AsynchronousCallable;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.viewer.datasource.DataSource;

class ModelCallable implements AsynchronousCallable {

    final DataModel model;
    final ModelCallableBundler owner;

    ModelCallable(ModelCallableBundler owner, DataModel model) {
        this.owner = owner;
        this.model = model;
    }

    @Override
    public TaskController call(CallListener listener) {
        DataSource source = (DataSource) model.getProperty(DataSource.DATA_SOURCE_PROPERTY);
        return source.getSearchView().loadStudies(model).addCallListener(listener);
    }

}
