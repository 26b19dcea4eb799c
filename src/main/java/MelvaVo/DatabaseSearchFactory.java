/*
 * Creates cancellable search tasks that each run a Match against their own new StudyDatabase;
 * cancelling a task cancels that database's search.
 */
package MelvaVo;

import DataModels.SearchFramework.Match;

import com.syrobex.tools.lib.concurrent.CancellableCallable;
import com.syrobex.viewer.dicomstorage.database.DatabaseException;
import com.syrobex.viewer.dicomstorage.database.StudyDatabase;

class DatabaseSearchFactory
    extends BaseSearchFactory
{
    @Override
    public CancellableCallable create(final Match match, int maxResults)
    {
        // Created per call so each task owns its own database, and cancel affects only this task's
        // search.
        final StudyDatabase database = new StudyDatabase();
        CancellableCallable searchtask =  new CancellableCallable()
        {
            @Override
            public Object call() throws DatabaseException
            {
                return database.search(match);
            }

            @Override
            public void cancel()
            {
                database.cancel();
            }
        };
        return searchtask;
    }

}
