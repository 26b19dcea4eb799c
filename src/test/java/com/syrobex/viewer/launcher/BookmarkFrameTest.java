/*
 * Checks that a bookmark added to the BookmarkFrame singleton is announced as a ServerEntryEvent
 * through the ExceptionDispatcher singleton when the frame gets a window-closing event. The
 * listener is added before the test and removed in a finally block. The same block deletes the
 * bookmark and disposes of the frame, since both singletons outlive the test.
 */
package com.syrobex.viewer.launcher;

import static org.junit.jupiter.api.Assertions.assertEquals;

import GuiUtilities.Event.EventListener;

import Viewer.Util.ExceptionDispatcher;

import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Closing the bookmark window from its title bar saves and announces the selected bookmark, as the
 * Close button does.
 */
class BookmarkFrameTest {

    @Test
    void theTitleBarCloseAnnouncesTheSelectedBookmark() throws Exception {
        List<ServerEntry> announced = new ArrayList<>();
        EventListener<ServerEntryEvent> listener = event -> announced.add(event.getEntry());
        // The listener is registered before the frame exists, so no announcement can be missed.
        ExceptionDispatcher.getInstance().addListener(ServerEntryEvent.class, listener);
        BookmarkFrame frame = BookmarkFrame.getInstance();
        ServerEntry entry = new ServerEntry(new URL("http://127.0.0.1:1/"));
        try {
            SwingUtilities.invokeAndWait(() -> {
                frame.setVisible(true);
                frame.addBookmark(entry);
                // The closing event is dispatched straight to the frame, the way a title-bar close
                // arrives.
                frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
            });
            // An empty task queued behind the closing event waits for any work its handling posted
            // to the event thread.
            SwingUtilities.invokeAndWait(() -> { });
            assertEquals(List.of(entry), announced);
        } finally {
            ExceptionDispatcher.getInstance().removeListener(ServerEntryEvent.class, listener);
            SwingUtilities.invokeAndWait(() -> {
                // Deleting the selected entry, the one added above, keeps it out of later uses of
                // the shared frame.
                frame.deleteSelected();
                frame.dispose();
            });
        }
    }
}
