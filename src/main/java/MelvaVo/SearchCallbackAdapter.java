/*
 * Routes search outcomes into the dialog: results fill the results area, and onComplete shows the
 * error panel and clears the selected ID. Failure or cancellation removes any displayed results.
 */
package MelvaVo;

import DataModels.PatientModels.Patient;

import com.google.common.collect.ImmutableList;

class SearchCallbackAdapter implements BreakGlassResultListener {
    final BreakGlassDialog dialog;

    SearchCallbackAdapter(BreakGlassDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onResults(final ImmutableList<Patient> patients) {
        dialog.showResults(patients);
    }

    @Override
    public void onComplete() {
        dialog.showEmptyResults();
    }

    @Override
    public void onFailure() {
        dialog.onSearchCleared();
    }

    @Override
    public void onCancel() {
        dialog.onSearchCancelled();
    }
}
