/*
 * Single-method listener with no arguments, called when applications change.
 */
package MelvaVo;

/**
 * Notified when the GE AW applications of a configuration change.
 */
public interface ApplicationsListener
{
    void onApplicationsChanged();
}
