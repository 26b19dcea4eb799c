/*
 * Close callback that leaves the pane in place and only restarts its search when the session state
 * is closed.
 */
package MelvaVo;

import com.syrobex.viewer.dicomsearch.DicomSearchPane;

final class PatientSearchPaneCloser implements SearchCloseCallback
{
    final DicomSearchPane pane;

    PatientSearchPaneCloser(DicomSearchPane pane)
    {
        this.pane = pane;
    }

    @Override
    public void close()
    {
        pane.restartSearch();
    }
}
