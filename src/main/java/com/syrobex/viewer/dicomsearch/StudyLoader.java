/*
 * Declares how a list of data models is loaded into a viewing frame from the given data sources,
 * with or without a load request type, returning a Cancellable.
 */
package com.syrobex.viewer.dicomsearch;

import Viewer.Gui.Mainframe.ViewingFrame;

import com.syrobex.datamodels.DataModel;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.mainframe.load.LoadRequestType;

import java.util.List;

public interface StudyLoader {

    public Cancellable load(ViewingFrame o, LoadRequestType requestType, List<DataModel> list,
            List<DataSource> sources);

    public Cancellable loadWithoutType(ViewingFrame viewingframe, List<DataModel> list, List<DataSource> sources);
   
}
