/*
 * Session state for a message-sending integration. It holds the feature's preference node and
 * builders, supplies retry settings as raw preference strings, and forwards sends to the
 * AbstractMessageSender installed by setCommunicator. Installing the sender also subscribes the
 * optional order listener to workflow events, and close unsubscribes it.
 */
package MelvaVo;

import GuiUtilities.Event.EventListener;

import Viewer.Launch3rdParty.LaunchSessionState;
import Viewer.Layout.WorkflowItemEvent;
import Viewer.Session.ViewerSession;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

public class ThirdPartySessionState extends LaunchSessionState {

    protected final PreferenceNodeInterface preferences;
    protected final String featureName;
    protected final MessageBuilder messageBuilder;
    protected final AckBuilder ackBuilder;
    protected AbstractMessageSender communicator;

    /**
     * Stays null until setCommunicator runs, which is why close checks it for null.
     */
    private Optional<ThirdPartyMessageLauncher> communicatorListener = null;

    public ThirdPartySessionState(final ViewerSession session, final PreferenceNodeInterface preferences,
            final String featureName, final MessageBuilder messageBuilder, final AckBuilder ackBuilder,
            final String sessionLabel) {
        super(session, sessionLabel);
        this.featureName = featureName;
        this.preferences = preferences;
        this.messageBuilder = messageBuilder;
        this.ackBuilder = ackBuilder;
    }

    public String getThirdPartyFeatureName() {
        return featureName;
    }

    public PreferenceNodeInterface getPreferences() {
        return preferences;
    }

    /**
     * Fails with NullPointerException if called before setCommunicator.
     */
    public void send(final String patientId, final String accessionNumber) {
        communicator.send(patientId, accessionNumber);
    }

    /**
     * Returns the string unparsed, defaulting to 1; AbstractMessageSender parses it and treats
     * zero or less as 1.
     */
    public String getRetryCount() {
        return this.preferences.get(AbstractMessageSender.RETRY_KEY, AbstractMessageSender.DEFAULT_RETRY_COUNT);
    }

    public String getWaitRetryMillis() {
        return this.preferences.get(AbstractMessageSender.WAIT_RETRY_MILLIS_KEY,
                AbstractMessageSender.DEFAULT_WAIT_MILLIS);
    }

    public void setCommunicator(final AbstractMessageSender newCommunicator,
            final Optional<ThirdPartyMessageLauncher> listener) {
        // A second call fails with IllegalStateException, and a null sender fails with
        // NullPointerException; in both cases the state is left unchanged.
        Preconditions.checkState(this.communicator == null, "Communicator already set !");
        this.communicator = Preconditions.checkNotNull(newCommunicator, "Communicator cannot be null !");
        this.communicatorListener = listener;
        if (this.communicatorListener.isPresent()) {
            // The cast requires the launcher, an OrderSelectionListener, to be an EventListener.
            getSession().addListener(WorkflowItemEvent.class, (EventListener) this.communicatorListener.get());
        }
    }

    @Override
    public void close() {
        super.close();
        if (communicatorListener != null && communicatorListener.isPresent()) {
            getSession().removeListener(WorkflowItemEvent.class, (EventListener) communicatorListener.get());
        }
    }

    public AbstractMessageSender getCommunicator() {
        // The assert only runs with assertions enabled; otherwise null is returned.
        assert null != communicator : "Must have a Communicator";
        return communicator;
    }
}
