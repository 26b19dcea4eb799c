/*
 * Wraps the viewer's root Preferences node: last-used login values, the offline flag, encrypted
 * program arguments, the automatic-login record in its own child node, and bookmarks as child
 * nodes "0", "1", ... of a "Bookmarks" node. Every instance method synchronizes on the store.
 * Bookmark saves rebuild the whole "Bookmarks" subtree so that indexes stay contiguous, which
 * loadBookmarks relies on to stop at the first missing index. After a save, registered
 * ServerListListeners can be told on the Swing event thread, and they receive the list as reloaded
 * from preferences.
 */
package MelvaVo;

import Security.Encrypter;

import StringUtilities.StringJoin;

import Viewer.Gui.Mainframe.InitialisationParameters;
import Viewer.Preferences.PreferenceKeys;
import Viewer.Util.Log;

import com.google.common.annotations.VisibleForTesting;
import com.syrobex.lib.controlfile.PacsConfiguration;
import com.syrobex.viewer.launcher.ServerEntry;
import com.syrobex.viewer.launcher.ServerListListener;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.SwingUtilities;

/**
 * A class used to store preferences for the viewer.
 */
public class ViewerPreferencesStore implements PreferenceKeys
{
    /**
     * Constructs the store for all the viewer preferences.
     */
    public ViewerPreferencesStore(Preferences preferences)
    {
        this.preferences = preferences;

        // node() creates the "Bookmarks" child if it is absent. saveBookmarks replaces this
        // reference after removing that subtree.
        bookmarks = this.preferences.node("Bookmarks");
    }

    /**
     * Gets the last branding type the user typed in, saved in preferences.
     * @return The branding type as saved in preferences.  This value does not
     * necessarily correspond to a value in the branding enum.
     */
    public synchronized String getLastBrandingType()
    {
        return preferences.get("Last Server Branding Type", "");
    }

    /**
     * Gets the last typed username that the user typed in.
     * @return The last typed username.
     */
    public synchronized String getLastUsername()
    {
        return preferences.get("Last Typed Username", "");
    }
    /**
     * Gets the last language code
     * @return Returns the language code last user saved
     */
    public synchronized String getLastLanguage()
    {
        return preferences.get("Last Language", "");
    }

    /**
     * Retrieve an AutoLoginRecord from the preferences store.
     * @return A valid AutoLoginRecord, or null if there's no autologinRecord saved.
     */
    public synchronized AutoLoginRecord getAutoLoginRecord()
    {
        try
        {
            // Checking nodeExists first avoids having preferences.node create an empty auto-login
            // node just to read it. AutoLoginRecord.load then returns null for any incomplete
            // record.
            if (!preferences.nodeExists(AUTO_LOGIN_NODE))
            {
                return null;
            }
        }
        catch (BackingStoreException e)
        {
            Log.logException("Could not detect if we have an AutomaticLoginRecord!", e);
            return null;
        }
        return AutoLoginRecord.load(preferences.node(AUTO_LOGIN_NODE));
    }

    /**
     *  Clears our current auto-login, if we can.
     */
    public synchronized void clearAutoLogin()
    {
        try
        {
            // node() creates the auto-login node if needed before its keys are blanked, so later
            // reads find a node whose record loads as null.
            AutoLoginRecord.clear(preferences.node(AUTO_LOGIN_NODE));
        }
        catch (BackingStoreException e)
        {
            Log.logException("Cannot remove automatic login,error with registry.", e);
        }
    }

    /**
     * Load all the bookmarks that were last saved and return them as a list
     * of <tt>ServerEntry</tt> objects.
     * @return A list of <tt>ServerEntry</tt> objects for each bookmark that was saved.
     */
    public synchronized List<ServerEntry> loadBookmarks()
    {
        final List<ServerEntry> entries = new ArrayList<>();
        // Scans indexes upward. For example, bookmarks "0", "1" and "3" load only the first two,
        // because the loop stops at the first missing index.
        for(int i = 0; true; i++)
        {
            String key = String.valueOf(i);

            try
            {
                if (!bookmarks.nodeExists(key))
                {
                    break;
                }
            }
            catch (BackingStoreException bse)
            {
                Log.logException("Unable to check the existence of preference node for bookmark " + i + ". Not loading other bookmarks.", bse);
                // Returns the bookmarks read so far instead of failing entirely.
                return entries;
            }

            try
            {
                entries.add(bookmarkNode(i).buildConnection());
            }
            catch (MalformedURLException me)
            {
                // A malformed URL skips only this entry; the scan continues with the next index.
                Log.logException("Bookmark " + i + " has an invalid URL, skipping it...", me);
            }
        }

        return entries;
    }

    /**
     * Saves a list of bookmarks to the previous saved bookmark nodes or create new nodes.
     * @param entries The list of entries to save.
     */
    public synchronized void saveBookmarks(final List<ServerEntry> entries, boolean informUserAfter)
    {
        try
        {
            // clears the tree of other bookmarks and create a new one.
            bookmarks.removeNode();
            // A removed node cannot be used again, so node() is called once more to get a fresh,
            // empty "Bookmarks" node before writing.
            bookmarks = preferences.node("Bookmarks");

            for(int i = 0; i < entries.size(); i++)
            {
                ServerEntry serverEntry = entries.get(i);
                // Entries are written at indexes 0 to size-1 in list order, which matches what
                // loadBookmarks scans.
                bookmarkNode(i).saveConnection(serverEntry);
            }

            // sync flushes the new subtree. Any BackingStoreException aborts the rest of the save
            // and is only logged, and the listener step below still runs.
            bookmarks.sync();
        }
        catch (BackingStoreException bse)
        {
            Log.logException("Error on saving bookmarks.", bse);
        }

        if (!informUserAfter)
        {
            return;
        }

        // notify the listeners that the bookmarks have changed, on the event thread
        final List<ServerEntry> bookmarksCopy = Collections.unmodifiableList(loadBookmarks());
        // Listeners get the list reloaded from preferences, not the list passed in, so unsaved
        // entries and those with malformed URLs are missing. The list is unmodifiable and is
        // delivered later on the Swing event thread.
        SwingUtilities.invokeLater(() -> notifyListeners(bookmarksCopy));
    }

    private synchronized BookmarkPreferences bookmarkNode(int index)
    {
        // bookmarks.node creates the indexed child if it is absent, so the same call serves both
        // to read existing bookmarks and to create new ones.
        Preferences bookmarkNode = bookmarks.node(String.valueOf(index));
        return new BookmarkPreferences(bookmarkNode);
    }

    /**
     * Sets the last language that the user selected.
     * @param language The language code string
     */
    public synchronized void setLastLanguage(final String language)
    {
        preferences.put("Last Language", language);
    }

    /**
     * Sets the last user name that was typed in, to be saved in preferences.
     * @param username The user name to save.
     */
    public synchronized void setLastUsername(final String username)
    {
        preferences.put("Last Typed Username", username);
    }

    /**
     * Sets the last type of branding that the user selected.
     * @param type The branding type to save.
     */
    public synchronized void setLastBrandingType(final PacsConfiguration.BrandingType type)
    {
        // A null type throws NullPointerException here, before anything is stored.
        Log.trace("Saving the last server branding type value '" + type.getValue() + "'");
        preferences.put("Last Server Branding Type", type.getValue());
    }

    /**
     * Saves all user prefs related to a new or modified session.
     */
    public synchronized void saveSession(final String organizationName, final ServerEntry serverEntry, final PacsConfiguration.BrandingType brandingType)
    {
        // The branding type is stored first; then the entry is added or updated and listeners are
        // notified.
        setLastBrandingType(brandingType);
        saveBookmark(serverEntry);
    }

    /**
     * Adds or updates the specified bookmark.
     *
     * @param entry the new bookmark or updated bookmark
     * @param remoteNotify if true, the registered listeners are notified of the new bookmark list
     */
    public synchronized void addOrUpdateBookmark(final ServerEntry entry, final boolean remoteNotify)
    {
        final List<ServerEntry> entries = loadBookmarks();

        // indexOf relies on ServerEntry.equals. A match keeps the bookmark at its existing
        // position; otherwise the entry is appended at the end.
        final int index = entries.indexOf(entry);
        if (index >= 0)
        {
            entries.set(index, entry);
        }
        else
        {
            entries.add(entry);
        }

        // The whole list is rewritten, so even a single update rebuilds every bookmark node.
        saveBookmarks(entries, remoteNotify);
    }

    /**
     * Adds or updates the specified bookmark and notifies the listeners.
     *
     * @param entry the latest bookmark
     */
    public synchronized void saveBookmark(final ServerEntry entry)
    {
        addOrUpdateBookmark(entry, true);
    }

    public synchronized boolean saveProgramArguments(InitialisationParameters initialisationParameters)
    {
        try
        {
            // Display devices are joined with newlines before encryption. Preferences.put rejects
            // values longer than Preferences.MAX_VALUE_LENGTH (8192) with
            // IllegalArgumentException, and putEncrypted lets that escape, so an oversized
            // encrypted value reaches the catch below.
            return ViewerPreferencesStore.putEncrypted(preferences, "Last Program Arguments", StringJoin.arrayJoin(initialisationParameters.getDisplayDevices(), "\n"));
        }
        catch (IllegalArgumentException e)
        {
            Log.warning("Cannot save command-line arguments (encrypted value exceeds maximum allowed length of 8192). Will save an empty string.");

            // The fallback overwrites the key with an encrypted empty string, so an older value is
            // not kept. It returns false only if encryption itself fails.
            return ViewerPreferencesStore.putEncrypted(preferences, "Last Program Arguments", "");
        }
    }

    public synchronized String getProgramArguments()
    {
        // Returns null whenever getEncrypted's lookup or decryption throws.
        return getEncrypted(preferences, "Last Program Arguments");
    }

    /**
     * Static method that can be used to encrypt a string for storage in
     * the registry under the specified key.
     * @param key The key we will use to save the data.
     * @param value The string to save.
     * @return <code>true</code> if the string was successfully saved,
     *         <code>false</code> otherwise.
     * @throws IllegalArgumentException if the encrypted byte size of the value string exceeds the maximum allowed length (8192)
     */
    public static synchronized boolean putEncrypted(Preferences preferences, String key, String value) throws IllegalArgumentException
    {
        String clearString;
        try
        {
            // A new encrypter is obtained on each call with the PreferenceKeys.ENCRYPTION_KEY
            // constant. A failure here or in encrypt returns false and stores nothing.
            Encrypter encrypter = Encrypter.getDesEncrypter(PreferenceKeys.ENCRYPTION_KEY);
            clearString = encrypter.encrypt(value);
        }
        catch (Exception e)
        {
            Log.logException("Unable to do encryption, we will not save it to user preferences " + key, e);
            return false;
        }

        // This put sits outside the try, so an IllegalArgumentException for an over-long value
        // reaches the caller.
        preferences.put(key, clearString);
        return true;
    }

    /**
     * Static method that can be used to retrieve a decrypted
     * string from the preferences
     *
     * @param key   The key we will use to retrieve the data.
     * @return The string if it was successfully retrieved and decrypted.
     */
    public static synchronized String getEncrypted(Preferences preferences, String key)
    {
        String clearString;

        try
        {
            Encrypter encrypter = Encrypter.getDesEncrypter(PreferenceKeys.ENCRYPTION_KEY);
            // A missing key sends null to decrypt. Any exception from the lookup or the decryption
            // is logged and becomes a null result, which AutoLoginRecord.load treats as no
            // password.
            clearString = preferences.get(key, null);
            clearString = encrypter.decrypt(clearString);
        }
        catch (Exception e)
        {
            Log.logException("Unable to do decryption from user preferences entry " + key, e);
            return null;
        }

        return clearString;
    }

    /**
     * Gets a String value from the registry.
     *
     * @param key The key used to retrieve the value or data under
     * @param defaultValue The value returned if the key has no value in the registry
     * @return String The value of the key or defaultValue
     */
    synchronized String getString(final String key, final String defaultValue)
    {
        return preferences.get(key, defaultValue);
    }

    /**
     * All of the store's reads and writes go through this root node.
     */
    @VisibleForTesting
    protected final Preferences preferences;

    public synchronized void addListener(ServerListListener listener)
    {
        this.listeners.add(listener);
    }

    public synchronized void removeListener(ServerListListener listener)
    {
        this.listeners.remove(listener);
    }

    /**
     * Not synchronized as a whole: the listener list is copied under the lock, and callbacks then
     * run on the copy without holding it. A listener can therefore add or remove listeners during
     * a callback without a ConcurrentModificationException.
     */
    private void notifyListeners(List<ServerEntry> serverEntries)
    {
        List<ServerListListener> listeners;
        synchronized (this)
        {
            listeners = new ArrayList<>(this.listeners);
        }

        listeners.forEach(listener -> listener.onServerListChanged(serverEntries));
    }

    public synchronized boolean isOfflineEnabled()
    {
        // Defaults to false when the flag was never set.
        return preferences.getBoolean("Enable IntelePACS Offline", false);
    }

    public synchronized void setOfflineEnabled(boolean enabled)
    {
        preferences.putBoolean("Enable IntelePACS Offline", enabled);
    }

    /**
     * Child node of the root that holds the AutoLoginRecord keys.
     */
    private static final String AUTO_LOGIN_NODE = "Automatic Login Root";

    /**
     * Guarded by the store's monitor. Duplicates are allowed, so a listener added twice is
     * notified twice, and removeListener drops only its first occurrence.
     */
    private final List<ServerListListener> listeners = new ArrayList<>();

    /** The tree of preferences dedicated to bookmarks.*/
    private Preferences bookmarks;
}
