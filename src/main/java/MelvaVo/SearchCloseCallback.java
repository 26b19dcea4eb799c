/*
 * Single action run by PatientSearchSessionState.close. The frame extender supplies an
 * implementation that restarts the search pane.
 */
package MelvaVo;

interface SearchCloseCallback
{
    void close();
}
