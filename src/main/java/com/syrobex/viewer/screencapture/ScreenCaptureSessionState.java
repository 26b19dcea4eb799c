/*
 * Per-session state for screen capture. The constructor registers the feature's action, listens
 * for session ID changes and creates a RecorderActor. The actor is wired to the session's own bus,
 * a JPEG frame processor given a three-minute duration and a frame count of five, an upload client
 * for the session's server, and a lookup of the encoder path from preferences. The session bus is
 * linked to one static bus shared by all sessions for three event types. close() removes the
 * listener and this link, publishing a ValueHolderEvent of this state first so controllers bound
 * to it stop.
 */
package com.syrobex.viewer.screencapture;

import MelvaVo.ActionCategories;
import MelvaVo.EncoderNotInstalledAction;
import MelvaVo.LogFileUploadClient;

import Viewer.Event.ValueHolderEvent;
import Viewer.Feature.FeatureSessionState;
import Viewer.Session.SessionContext;
import Viewer.Session.SessionReference;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.desktoputilities.session.SessionIdListener;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.tools.lib.concurrent.eventbus.EventBus;
import com.syrobex.viewer.imageexport.movie.EncoderCommands;
import com.syrobex.viewer.screencapture.recorder.IdleEvent;
import com.syrobex.viewer.screencapture.recorder.JpegFrameProcessor;
import com.syrobex.viewer.screencapture.recorder.OutputPathProvider;
import com.syrobex.viewer.screencapture.recorder.RecordingStartEvent;
import com.syrobex.viewer.screencapture.recorder.RecorderActor;

import java.util.concurrent.TimeUnit;

public class ScreenCaptureSessionState extends FeatureSessionState {

    /**
     * Only these types cross from a session bus to the shared bus; a new event type that the
     * record button controllers handle must be added here too.
     */
    private static final Class<?>[] eventTypes = new Class<?>[] {
            IdleEvent.class,
            RecordingStartEvent.class,
            ValueHolderEvent.class
    };
    private static final EventBus sharedBus = new EventBus();

    /**
     * Bus shared across all sessions; each session's bus forwards its recording state
     * events to it, and the record button controllers listen on it.
     */
    public static EventBus getSharedBus() {
        return sharedBus;
    }

    /**
     * 3 minutes is 180000 ms; the duration and the frame count of 5 are passed together to the
     * JPEG region handler.
     */
    private static final long recordDuration = TimeUnit.MINUTES.toMillis(3);
    private static final int frameCount = 5;
    private final PreferenceNodeInterface preferences;
    private final SessionIdListener sessionIdListener;
    final EventBus bus = new EventBus();

    public ScreenCaptureSessionState(ViewerSession session) {
        super(session);
        sessionIdListener = createSessionIdListener(session);
        // Added as a weak listener, so the sessionIdListener field keeps it strongly reachable for
        // as long as this state lives.
        session.getSessionIdTracker().addWeakSessionIdListener(sessionIdListener);
        session.getActionRegistry().registerDescriptor(ScreenCaptureFeature.action, ActionCategories.help);
        preferences = session.getWindowManager().getPreferences();

        bus.subscribe(sharedBus, eventTypes);
        new RecorderActor(
                bus,
                JpegFrameProcessor.createRegionHandler(
                        bus,
                        recordDuration,
                        frameCount),
                createRecordingTarget(),
                new OutputPathProvider() {

                    @Override
                    public String getOutputPath() {
                        // Read on each call, so a changed preference takes effect at the next
                        // export without a new session.
                        return getMovieExportApplicationPath();
                    }
                },
                new EncoderNotInstalledAction(session.getMainWindow(), session.getTitle()));
    }

    private LogFileUploadClient createRecordingTarget() {
        ViewerSession session = getSession();
        return new LogFileUploadClient(
                session.getBaseUrl(),
                session.getUsername(),
                session.getSessionId(),
                ViewerSession.clientId,
                "MelvaVo");
    }

    @Override
    public void close() {
        getSession().getSessionIdTracker().removeSessionIdListener(sessionIdListener);
        // Published before unsubscribing so the event still reaches the shared bus, where the
        // controller whose source is this state stops.
        bus.publish(new ValueHolderEvent(this));
        bus.unsubscribe(sharedBus, eventTypes);
    }

    EventBus getBus() {
        return bus;
    }

    final String getMovieExportApplicationPath() {
        // Returns the encoder's name, run from the PATH, when the preference is unset.
        return preferences.preferenceNodeInterface("/MovieExport").get("MovieExportApplicationPath", EncoderCommands.getEncoderName());
    }

    /**
     * Creates a listener that publishes a session event on this state's bus whenever the
     * session ID is about to become invalid or has been renewed.
     *
     * @param session The session the published events refer to.
     * @return Newly created SessionIdListener that publishes session events.
     */
    private SessionIdListener createSessionIdListener(final ViewerSession session) {
        return new SessionIdListener() {

            public void sessionIdWillInvalidate() {
                bus.publish(new SessionContext(session));
            }

            public void sessionIdRenewed() {
                bus.publish(new SessionReference(session));
            }
        };
    }

}
