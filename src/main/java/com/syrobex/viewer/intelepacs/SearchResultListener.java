/*
 * Callback pair receiving either a list of result models or an exception.
 */
package com.syrobex.viewer.intelepacs;

import com.syrobex.datamodels.DataModel;

import java.util.List;

interface SearchResultListener {
    public void onResults(List<DataModel> models);

    public void onError(Exception e);
}
