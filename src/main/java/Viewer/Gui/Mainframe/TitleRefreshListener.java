/*
 * Launcher server-list listener that rebuilds the frame's whole window title on every change; the
 * new list itself is not used, only the current session title and prefix.
 */
package Viewer.Gui.Mainframe;

import com.syrobex.viewer.launcher.ServerEntry;
import com.syrobex.viewer.launcher.ServerListListener;

import java.util.List;

class TitleRefreshListener implements ServerListListener {
    final AbstractMainFrame frame;

    TitleRefreshListener(AbstractMainFrame frame) {
        this.frame = frame;
    }

    /**
     * Rebuilds the window title when the bookmarks change.
     */
    @Override
    public void onServerListChanged(List<ServerEntry> newServerList) {
        frame.setTitle(frame.buildWindowTitle());
    }
}
