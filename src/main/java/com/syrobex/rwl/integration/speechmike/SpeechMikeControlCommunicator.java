/*
 * Holds at most one process-wide actor for the device and forwards listener and display requests
 * to it as messages. load creates the actor from the shared main actors only if none is held.
 * unload sends the actor the unload event and then forgets it. Every forwarding call is ignored
 * while no actor is held. All methods lock on the class, so load and unload cannot interleave with
 * a forward.
 */
package com.syrobex.rwl.integration.speechmike;

import com.google.common.base.Optional;
import com.syrobex.lib.desktoputilities.actors.MainActors;

public class SpeechMikeControlCommunicator {
    private static volatile Optional<SpeechMikeActor> mSpeechMikeActor = Optional.absent();

    public static synchronized void load() {
        if (mSpeechMikeActor.isPresent()) {
            return;
        }

        mSpeechMikeActor = Optional.of(new SpeechMikeActor(MainActors.getSystemEventBus(), MainActors.getDefaultSharedExecutorThread(),
                MainActors.getDefaultEventRecorder()));
    }

    public static synchronized void unload() {
        if (!mSpeechMikeActor.isPresent()) {
            return;
        }

        mSpeechMikeActor.get().tell(SpeechMikeActor.UNLOAD_EVENT);
        mSpeechMikeActor = Optional.absent();
    }

    public static synchronized boolean isLoaded() {
        // Needs both an actor and a reported connection, so this can still be false right after
        // load.
        return mSpeechMikeActor.isPresent() && mSpeechMikeActor.get().isConnected();
    }

    public static synchronized void addListener(SpeechMikeListener listener) {
        // Once this class has been loaded, there is an active SpeechMikeActor.  Otherwise, not.
        if (mSpeechMikeActor.isPresent()) {
            mSpeechMikeActor.get().tell(new SpeechMikeActor.AddListenerEvent(listener));
        }
    }

    public static synchronized void removeListener(SpeechMikeListener listener) {
        // Once this class has been loaded, there is an active SpeechMikeActor.  Otherwise, not.
        if (mSpeechMikeActor.isPresent()) {
            mSpeechMikeActor.get().tell(new SpeechMikeActor.RemoveListenerEvent(listener));
        }
    }

    public static synchronized void displayState(int deviceId, SpeechMikeControlUtilites.SpeechMikeDisplayState displayState) {
        // Uses isLoaded rather than presence alone, so display updates are dropped while no device
        // is connected.
        if (isLoaded()) {
            mSpeechMikeActor.get().tell(new SpeechMikeActor.DisplayStateEvent(deviceId, displayState.getValue()));
        }
    }
}
