/*
 * Serves a UserProfile as a ProfileStore. Reads come straight from the in-memory profile. A real
 * change sets dirty and, with auto flush on, schedules at most one pending ProfileFlushTask. flush
 * takes a snapshot under the instance lock and sends that copy with the lock released. Only keys
 * starting with a slash count as preference keys; listing and reset skip all others. dirty and
 * pendingFlush are the shared state and are only touched while holding the instance lock.
 */
package MelvaVo;

import com.syrobex.datamodels.userprofile.UserProfile;
import com.syrobex.lib.preferences.KeyPath;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.roamingprofiles.ProfileModificationException;
import com.syrobex.roamingprofiles.RoamingProfileServices2;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.TreeSet;
import java.util.prefs.BackingStoreException;

/**
 * A roaming user profile held in memory and written back to the profile service on flush. With
 * auto flush on, a change schedules a flush 30 seconds later, so a burst of changes is saved
 * once.
 */
public class ManagedProfile implements ProfileStore {

    /**
     * Profile key holding the time, in milliseconds, at which the profile was last saved.
     */
    public static final String LAST_MODIFIED_KEY = "/Profile/Last Modified";

    private final UserProfile profile;
    private final RoamingProfileServices2 profileService;
    private boolean autoFlush = true;
    /**
     * True from the first unsaved change until flush takes its snapshot; set again when the save
     * fails.
     */
    private boolean dirty = false;
    /**
     * Non-null while a task is scheduled. flush clears it first, so a change made during a save
     * schedules a new task.
     */
    private ProfileFlushTask pendingFlush;

    public ManagedProfile(final UserProfile profile, final RoamingProfileServices2 profileService) {
        this.profile = profile;
        this.profileService = profileService;
    }

    /**
     * Stamps the profile with the given save time.
     */
    public static void setLastModified(final UserProfile profile, final long timeMillis) {
        profile.put(LAST_MODIFIED_KEY, Long.toString(timeMillis));
    }

    /**
     * The save time stamped on the profile, or -1 when it has none.
     */
    public static long getLastModified(final UserProfile profile) {
        final String value = profile.get(LAST_MODIFIED_KEY);
        // A missing or non-numeric stamp both give -1.
        if (value == null) {
            return -1;
        }
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Drops every value the user set, so that the template values apply again, and stamps the
     * profile with the time of the reset.
     */
    public static void resetToDefaults(final UserProfile profile) {
        // Walks a sorted copy of the keys, so removing keys does not change the collection being
        // iterated. Keys without a leading slash are kept.
        for (final String key : new TreeSet<String>(profile.keySet())) {
            if (!key.startsWith("/")) {
                continue;
            }
            profile.removeKey(key);
        }
        // Stamped directly on the UserProfile passed in, without touching any ManagedProfile's
        // dirty flag.
        setLastModified(profile, System.currentTimeMillis());
    }

    public String getName() {
        return profile.getProfileIdentifier().getProfileName();
    }

    public UserProfile getProfile() {
        return profile;
    }

    @Override
    public synchronized String getValue(final KeyPath keyPath) {
        return profile.get(keyPath.getKeyPath());
    }

    @Override
    public synchronized void putValue(final KeyPath keyPath, final String value) {
        // A null value means removal, so a store never holds null.
        if (value == null) {
            removeValue(keyPath);
            return;
        }
        // Writing an equal value is not a change and schedules no flush.
        if (value.equals(profile.get(keyPath.getKeyPath()))) {
            return;
        }
        profile.put(keyPath.getKeyPath(), value);
        changed();
    }

    @Override
    public synchronized void removeValue(final KeyPath keyPath) {
        // Counts as a change only when a value was actually removed.
        if (profile.removeKey(keyPath.getKeyPath()) != null) {
            changed();
        }
    }

    @Override
    public synchronized Set getKeys() {
        final Set<KeyPath> keys = new LinkedHashSet<KeyPath>();
        // Sorted key order is kept by the LinkedHashSet.
        for (final String key : new TreeSet<String>(profile.keySet())) {
            if (!key.startsWith("/")) {
                continue;
            }
            keys.add(new KeyPath(key));
        }
        return keys;
    }

    /**
     * The keys stored directly under the node path.
     */
    @Override
    public synchronized KeyPath[] getChildren(final String keyPath) {
        final Set<KeyPath> children = new LinkedHashSet<KeyPath>();
        for (final String key : new TreeSet<String>(profile.keySet())) {
            if (!key.startsWith("/")) {
                continue;
            }
            final KeyPath path = new KeyPath(key);
            if (samePath(path.getNodePath(), keyPath)) {
                children.add(path);
            }
        }
        return children.toArray(new KeyPath[children.size()]);
    }

    /**
     * The names of the nodes directly under the node path.
     */
    @Override
    public synchronized String[] getChildNames(final String keyPath) {
        // "/A" becomes "/A/". A node "/A/B/C" leaves "B/C" and contributes only "B", so deeper
        // nodes name their branch. The node "/A" itself does not match the prefix, and the TreeSet
        // removes duplicates and sorts.
        final String prefix = keyPath.endsWith("/") ? keyPath : keyPath + "/";
        final Set<String> names = new TreeSet<String>();
        for (final String key : profile.keySet()) {
            if (!key.startsWith("/")) {
                continue;
            }
            final String nodePath = new KeyPath(key).getNodePath();
            if (nodePath != null && nodePath.startsWith(prefix)) {
                final String rest = nodePath.substring(prefix.length());
                final int slash = rest.indexOf('/');
                final String name = slash < 0 ? rest : rest.substring(0, slash);
                if (!name.isEmpty()) {
                    names.add(name);
                }
            }
        }
        return names.toArray(new String[names.size()]);
    }

    @Override
    public synchronized void setAutoFlush(final boolean autoFlush) {
        this.autoFlush = autoFlush;
        // Turning auto flush back on with unsaved changes schedules a flush at once instead of
        // waiting for the next change.
        if (autoFlush && dirty) {
            scheduleFlush();
        }
    }

    /**
     * Writes the profile to the service when it has unsaved changes. A failure to reach the service
     * is a ProfileFlushException, worth retrying; a refused write (for example a conflicting
     * modification) is a BackingStoreException with the service's exception as cause.
     */
    @Override
    public void flush() throws BackingStoreException {
        final UserProfile toSave;
        // Only the snapshot happens under the lock; the service call runs outside it, so getValue
        // and putValue do not wait on the network.
        synchronized (this) {
            pendingFlush = null;
            if (!dirty) {
                return;
            }
            // The stamp is written before the copy, so the saved profile carries it; stamping does
            // not set dirty.
            setLastModified(profile, System.currentTimeMillis());
            toSave = new UserProfile(profile);
            // Cleared before sending. A change made during the send sets dirty again and schedules
            // another flush.
            dirty = false;
        }
        try {
            profileService.setProfile(toSave);
        } catch (ServiceException e) {
            synchronized (this) {
                // Restores dirty so the changes are not dropped, but schedules nothing; the caller
                // decides whether to call rescheduleFlush.
                dirty = true;
            }
            // An IOException cause that is not a modification conflict counts as unreachable and
            // retryable; every other failure counts as a refusal.
            if (!(e instanceof ProfileModificationException) && e.getCause() instanceof IOException) {
                final ProfileFlushException retry = new ProfileFlushException(
                        "Profile \"" + getName() + "\" could not reach the profile service: " + e.getMessage());
                retry.initCause(e);
                throw retry;
            }
            final BackingStoreException failure = new BackingStoreException(
                    "Profile \"" + getName() + "\" was not saved: " + e.getMessage());
            failure.initCause(e);
            throw failure;
        }
    }

    /**
     * Arranges a new delayed flush after one that could not complete.
     */
    public synchronized void rescheduleFlush() {
        // Clears any stale task reference first, since scheduleFlush does nothing while one is
        // set.
        pendingFlush = null;
        scheduleFlush();
    }

    private void changed() {
        dirty = true;
        if (autoFlush) {
            scheduleFlush();
        }
    }

    private void scheduleFlush() {
        // At most one pending task; later changes ride on the one already scheduled.
        if (pendingFlush != null) {
            return;
        }
        pendingFlush = new ProfileFlushTask(this);
        pendingFlush.schedule();
    }

    private static boolean samePath(final String nodePath, final String keyPath) {
        // A null node path, a key at the top level, matches a null, empty or "/" query.
        if (nodePath == null) {
            return keyPath == null || keyPath.isEmpty() || "/".equals(keyPath);
        }
        return trimSlash(nodePath).equals(trimSlash(keyPath));
    }

    private static String trimSlash(final String path) {
        // Removes one trailing slash but leaves "/" alone: "/A/B/" becomes "/A/B", so "/A/B" and
        // "/A/B/" compare equal.
        return path.endsWith("/") && path.length() > 1 ? path.substring(0, path.length() - 1) : path;
    }
}
