/*
 * Answers searches in the standalone demo without a server: every search waits two seconds on a
 * SearchDelayTask, then SearchResultAdapter builds a result from the search inputs. Both public
 * entry points funnel into executeSearch, which pairs the delay task with an adapter holding the
 * values to echo back.
 */
package MelvaVo;

import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

class DelayedSearchDispatcher implements BreakGlassSearchService {
    final DialogLauncher owner;

    DelayedSearchDispatcher(DialogLauncher owner) {
        this.owner = owner;
    }

    @Override
    public void searchByPatientId(final String patientID, final List<BreakGlassResultListener> listeners) {
        // The patient ID doubles as the name and today's date as the birth date.
        String birthDate = new SimpleDateFormat("yyyyMMdd").format(new Date());
        executeSearch(patientID, patientID, birthDate, listeners);
    }

    /**
     * Whitespace is stripped only for the ID: searching "Jane Doe" reports a patient with ID
     * "JaneDoe" and name "Jane Doe".
     */
    private void searchTrimmed(String patientName, String birthDate, List<BreakGlassResultListener> listeners) {
        String trimmedName = patientName.replaceAll("\\s", "");
        executeSearch(trimmedName, patientName, birthDate, listeners);
    }

    private void executeSearch(final String patientID, final String patientName, final String birthDate, final List<BreakGlassResultListener> listeners) {
        Callable<Void> callable = new SearchDelayTask(this);
        CallListener<Void> callback = new SearchResultAdapter(this, birthDate, patientID, patientName, listeners);
        // The callback receives the delay task's outcome, so results reach listeners only after
        // the sleep ends.
        CallableUtilities.execute(callable, callback, Invoker.EVENT_THREAD_INVOKER);
    }

    @Override
    public void searchByNameAndBirthDate(String patientName, String birthDate, List<BreakGlassResultListener> listeners) {
        searchTrimmed(patientName, birthDate, listeners);
    }
}
