/*
 * Adapts a DataSourceManager and a viewer session to the DataSourceProvider interface used by the
 * query panel. The full list and the selected list both start from the manager's sources for the
 * session. The selected list puts the first local database source ahead of every session source
 * whose type is the IntelePacs type or the local database type.
 */
package Viewer.Gui.Mainframe;

import MelvaVo.DataSourceProvider;

import Viewer.Session.ViewerSession;

import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.datasource.DataSourceManager;
import com.syrobex.viewer.intelepacs.IntelePacsFactory;

import java.util.ArrayList;
import java.util.List;

class SearchDataSource implements DataSourceProvider {

    private DataSourceManager dataSource;
    private ViewerSession session;

    public SearchDataSource(ViewerSession session, DataSourceManager src) {
        this.session = session;
        this.dataSource = src;
    }

    @Override
    public List getDataSources() {
        return dataSource.getDataSourcesForSession(session);
    }

    @Override
    public DataSourceManager getFocusedDataSource() {
        return dataSource;
    }

    @Override
    public List getSelectedDataSources() {
        List selectedDataSources = new ArrayList();
        List localDataSourceList = dataSource.getDataSources(DataSourceManager.LOCAL_DATABASE_TYPE);
        // With no local database source nothing is put first. If that same source is also returned
        // for the session, the loop adds it again, because the list is not de-duplicated.
        if (localDataSourceList.size() != 0) {
            selectedDataSources.add(localDataSourceList.get(0));
        } 
        List allDataSources = dataSource.getDataSourcesForSession(session);
        for (int i = 0; i < allDataSources.size(); i++) {
            if (((DataSource) allDataSources.get(i)).getType().equals(IntelePacsFactory.dataSourceType)) {
                selectedDataSources.add(allDataSources.get(i));
            }
            else if (((DataSource) allDataSources.get(i)).getType().equals(DataSourceManager.LOCAL_DATABASE_TYPE)) {
                selectedDataSources.add(allDataSources.get(i));
            }
        }
        return selectedDataSources;
    }
}
