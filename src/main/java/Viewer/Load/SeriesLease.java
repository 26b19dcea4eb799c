/*
 * Empty handle type that SeriesArrivalWaiter gets from DicomScpErrorMonitor and hands back on
 * release.
 */
package Viewer.Load;

public class SeriesLease {
}
