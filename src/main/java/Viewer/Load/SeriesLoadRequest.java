/*
 * Carries one load request through the queues: its location, the priority passed on to the PACS
 * worker, and the reload flag. The manager's pending map is keyed by the location's series UID.
 */
package Viewer.Load;

import com.syrobex.viewer.datasource.SeriesSource;

class SeriesLoadRequest {

    private final boolean reloadAllowed;

    private SeriesSource location;
    private double priority = -1;

    SeriesLoadRequest(SeriesSource location, double priority, boolean reloadAllowed) {
        this.location = location;
        this.priority = priority;
        this.reloadAllowed = reloadAllowed;
    }

    public boolean isReloadAllowed() {
        return this.reloadAllowed;
    }

    final SeriesSource getLocation() {
        return location;
    }

    final double getPriority() {
        return priority;
    }
}
