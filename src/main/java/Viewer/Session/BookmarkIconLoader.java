/*
 * Fetches a bookmark's icon from the server in the background and, when it is small enough, stores
 * the bytes on the server entry and saves the bookmark. downloadBookmarkIcon first reads two
 * control-file keys: the display flag must be true and the icon path must be non-blank, otherwise
 * nothing is fetched. fetchIcon then runs as a callable through CallableUtilities.execute. Its
 * bytes or its exception are delivered to the adapter's handlers through the event-thread invoker.
 */
package Viewer.Session;

import FileUtilities.FileOperations;

import StringUtilities.StringCheck;

import Viewer.Preferences.PreferencesManager;

import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.viewer.launcher.ServerEntry;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

/**
 * This class is responsible checking if the bookmark icon loading is enabled, then if so fetching the icon
 * and apprise the client that icon is back.
 *
 */
public class BookmarkIconLoader {
    /**
     * Upper bound on accepted icon size, 6 * 1024 = 6144 bytes; it is checked only after the whole
     * icon has been read into memory.
     */
    private static final long MAX_ICON_BYTES = 6 * 1024;
    /**
     * Control-file section under which both keys below are read.
     */
    private static final String APP_NAME = "MelvaVo";
    private static final String DISPLAY_ICON_KEY = "displayBookmarkIcon";
    private static final String LOGIN_ICON_KEY = "loginWindowBookmarkIcon";

    /**
     * Returns as soon as the download is scheduled, so the caller sees neither the icon nor any
     * download error; both surface only in the adapter handlers.
     */
    public static void downloadBookmarkIcon(final ServerEntry entry, final URL url, ControlFile controlFile) {
        if (!isIconDisplayed(controlFile)) {
            return;
        }
        // The value is resolved against url in fetchIcon, so it may be a path relative to the
        // server URL.
        final String iconPath = controlFile.GetStringValue(APP_NAME, LOGIN_ICON_KEY);
        if (StringCheck.isStringBlank(iconPath)) {
            DebugManager.getDefault().printError(
                    "Cannot download the bookmark icon from PACS " + url
                            + " : no value found for the 'loginWindowBookmarkIcon' key");
            return;
        }
        CallableUtilities.execute(new Callable<byte[]>() {
            @Override
            public byte[] call() throws Exception {
                return fetchIcon(url, iconPath);
            }
        }, new CallAdapter<byte[]>() {
            @Override
            public void handleSuccess(byte[] byteArray) {
                DebugManager.getDefault().printTrace("Bookmark icon downloaded successfully from PACS " + url);
                // For example, a 7000-byte reply is logged and discarded, leaving the entry and
                // its saved bookmark unchanged.
                if (byteArray.length > MAX_ICON_BYTES) {
                    DebugManager.getDefault().printError(
                            "Bookmark icon dropped, its size exceeds " + MAX_ICON_BYTES + " bytes and it's: "
                                    + byteArray.length);
                    return;
                }
                // The icon bytes are stored through setCertificate and then persisted by saving
                // the whole entry through the launcher.
                entry.setCertificate(byteArray);
                PreferencesManager.getInstance().getLauncher().saveBookmark(entry);
                DebugManager.getDefault().printTrace("Bookmark icon saved in its bookmark");
            }

            @Override
            public void handleException(Exception e) {
                DebugManager.getDefault().printException("Cannot download icon file: ", e);
            }
        }, Invoker.EVENT_THREAD_INVOKER);
    }

    /**
     * If reading the flag throws NumberFormatException, loading is treated as disabled instead of
     * failing.
     */
    private static boolean isIconDisplayed(ControlFile controlFile) {
        try {
            return controlFile.GetBooleanValue(APP_NAME, DISPLAY_ICON_KEY);
        } catch (NumberFormatException e) {
            DebugManager.getDefault().printTrace("Cannot get displayBookmarkIcon key: " + e.getMessage());
            return false;
        }
    }

    static byte[] fetchIcon(URL url, String iconPath) throws IOException {
        InputStream inStream = null;
        HttpURLConnection connection = null;
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            URL fullUrl = new URL(url, iconPath);
            connection = (HttpURLConnection) fullUrl.openConnection();
            inStream = new BufferedInputStream(connection.getInputStream());
            FileOperations.copy(inStream, byteArrayOutputStream);
            return byteArrayOutputStream.toByteArray();
        } finally {
            if (inStream != null) {
                inStream.close();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
