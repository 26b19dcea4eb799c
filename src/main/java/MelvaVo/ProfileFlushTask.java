/*
 * Flushes a profile once, 30 seconds after schedule is first called, on one Timer thread shared by
 * every instance. The synchronized flag turns repeat schedule calls into no-ops; it is never
 * reset, so each instance runs at most once.
 */
package MelvaVo;

import Viewer.Util.Log;

import com.syrobex.roamingprofiles.ProfileModificationException;

import java.util.Timer;
import java.util.TimerTask;
import java.util.prefs.BackingStoreException;

/**
 * Flushes a profile after a delay.
 */
final class ProfileFlushTask
        extends TimerTask {
    /**
     * Flush profile after 30 seconds
     */
    public static final int FLUSH_DELAY_MILLIS = 30 * 1000;
    /**
     * Globally shared profile timer.
     */
    private static final Timer TIMER = new Timer();
    private final ManagedProfile profile;
    /**
     * Prevents scheduling the same TimerTask twice, which java.util.Timer rejects with
     * IllegalStateException.
     */
    private boolean scheduled = false;

    ProfileFlushTask(final ManagedProfile aProfile) {
        profile = aProfile;
    }

    public synchronized void schedule() {
        if (scheduled) {
            return;
        }
        scheduled = true;
        TIMER.schedule(this, FLUSH_DELAY_MILLIS);
    }

    @Override
    public void run() {
        // The ProfileFlushException catch must stay ahead of the BackingStoreException catch,
        // because it is a subclass of it.
        try {
            profile.flush();
        } catch (ProfileFlushException e) {
            Log.trace("Couldn't automatically flush. Will try to reschedule another flush later.");
            // A recoverable failure hands off to the profile to arrange a new flush, since this
            // task cannot run again.
            profile.rescheduleFlush();
        } catch (BackingStoreException e) {
            final Throwable rootCause = e.getCause();
            // A ProfileModificationException cause is only traced; any other failure is logged in
            // full.
            if (rootCause instanceof ProfileModificationException) {
                Log.trace(profile.getName() + ":" + rootCause.getMessage());
            } else {
                Log.logException("ProfileFlusher: Could not flush profile \"" + profile.getName() + "\" because an exception occurred. Remote preferences have not been saved.", e);
            }
        }
    }

}
