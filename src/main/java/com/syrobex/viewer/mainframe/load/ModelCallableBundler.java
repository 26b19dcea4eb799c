/*
 * Turns each DataModel into a bundle pairing a ModelCallable with the model itself, so
 * LoaderUtilities.loadModels can run one load per model.
 */
package com.syrobex.viewer.mainframe.load;

import com.syrobex.datamodels.DataModel;
import com.syrobex.tools.lib.concurrent.AsynchronousCallableBundle;

import org.apache.commons.collections.Transformer;

final class ModelCallableBundler implements Transformer {

    @Override
    public Object transform(Object obj) {
        DataModel model = (DataModel) obj;
        ModelCallable modelCallable = new ModelCallable(this, model);
        return new AsynchronousCallableBundle<>(modelCallable, model);
    }

}
