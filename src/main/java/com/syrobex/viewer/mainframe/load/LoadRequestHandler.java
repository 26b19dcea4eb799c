/*
 * Answers a load request by wrapping the request type in a new LoadContext. It then loads the
 * models into a series frame of the held session, with the session's own data source as the only
 * entry in the source list.
 */
package com.syrobex.viewer.mainframe.load;


import Viewer.Gui.Mainframe.LoadContext;
import Viewer.Session.ViewerSession;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.DataModel;

import java.util.List;

final class LoadRequestHandler implements MelvaVo.LoadCallback {

    final ViewerSession session;

    LoadRequestHandler(ViewerSession session) {
        this.session = session;
    }

    @Override
    public void load(List<DataModel> models, LoadRequestType requestType){
        LoadContext context = new LoadContext(requestType);
        SeriesLoader.loadInSeriesFrame(
                session, context, models, ImmutableList.of(session.getDataSource()));
    }

}
