/*
 * Creates cancellable search tasks that query a new StudyDatabase with a Match and a result limit;
 * cancel forwards to that database.
 */
package MelvaVo;

import DataModels.SearchFramework.Match;

import com.syrobex.tools.lib.concurrent.CancellableCallable;
import com.syrobex.viewer.dicomstorage.database.DatabaseException;
import com.syrobex.viewer.dicomstorage.database.StudyDatabase;

class IndexedSearchFactory
    extends BaseSearchFactory
{
    @Override
    public CancellableCallable create(final Match match, final int maxResults)
    {
        final StudyDatabase database = new StudyDatabase();
        CancellableCallable searchtask = new CancellableCallable()
        {
            @Override
            public Object call() throws DatabaseException
            {
                // maxResults is passed on as the search limit; a DatabaseException from the search
                // propagates out of call to whoever runs the task.
                return database.search(match, maxResults);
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
