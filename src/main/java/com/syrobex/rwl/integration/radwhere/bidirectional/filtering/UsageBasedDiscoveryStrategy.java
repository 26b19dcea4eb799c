package com.syrobex.rwl.integration.radwhere.bidirectional.filtering;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.syrobex.rwl.integration.radwhere.bidirectional.BiDirectionalRadWhereUtilities;

/**
 *  If we send and open command and PS360 does not respond, then it is probable that broadcast is turned off.
 *
 *  If we send an open command and PS360 responds with something different, then it is also probable that broadcast is turned off.
 *
 *  If we send an open command and PS360 responds with the same open command... Then it is probable that broadcast is turned on.
 *
 *  Once we know what is the case, the final filter is returned.
 *
 */
class UsageBasedDiscoveryStrategy implements FinalFilterDiscoveryStrategy {

    // Represent the event from PS360 to IV that we _expect_ to receive if broadcast is turned on.
    private Optional<RadWhereEvent> mExpectedCallbackEventIfBroadcastIsEnabled = Optional.absent();
    /**
     * Once present, it stays present, and any further findFilter call fails the state check.
     */
    private Optional<InternalRadWhereEventFilter> mFinalFilter = Optional.absent();

    /**
     * This method returns an absent optional until the discovery has been resolved. It then becomes present.
     */
    @Override
    public Optional<InternalRadWhereEventFilter> findFilter(RadWhereEvent event, boolean isNewEventSourceLocal) {
        // defensive programming design by contract.
        Preconditions.checkState(!mFinalFilter.isPresent(),
            "Discovery already resolved, but discovery method used again. Probable programmer error.");

        // If this is the FIRST event received, then just return absent. There is nothing more we can do.
        if (!mExpectedCallbackEventIfBroadcastIsEnabled.isPresent()) {
            // IV sent a command to PS360. Remember that if we get the same event from PS360, then broadcast is enabled!
            if (isNewEventSourceLocal) {
                // Only the first local event is remembered. Remote events received before it leave
                // discovery where it is.
                mExpectedCallbackEventIfBroadcastIsEnabled = Optional.of(event);
                BiDirectionalRadWhereUtilities.printTrace("Starting discovery of BroadcastIRadWhere event configuration based on usage");
                return mFinalFilter;

            } else {
                // PS360 sent the broadcast of its own. Do nothing. No need to stop the discovery.
                return mFinalFilter;
            }

        } else {
            // We already have an expectedCallbackEvent. So something happened that enabled the discovery.
            if (isNewEventSourceLocal) {
                // Two local events without a remote event between them means the first command was
                // not echoed. For example, open A is sent and then close is sent with no callback,
                // so NO_FILTER is chosen.
                BiDirectionalRadWhereUtilities.printTrace("BroadcastIRadWhere detected as disabled: IV will NOT filter events from PS360. (because no callback received from PS360.)");
                return finishResolution(InternalRadWhereEventFilter.NO_FILTER);

            } else {
                // A local event already occurred. Then a remote event arrives. So we can compare that event with the expected event.
                if (event.equals(mExpectedCallbackEventIfBroadcastIsEnabled.get())) {
                    BiDirectionalRadWhereUtilities.printTrace("BroadcastIRadWhere detected as enabled: IV will filter events from PS360.");
                    return finishResolution(new ActiveBroadcastIRadWhereEventFilter());

                } else if (event.isPartiallyMatching(mExpectedCallbackEventIfBroadcastIsEnabled.get())) {
                    // A partial echo is also taken as broadcast on, but is logged as a warning.
                    BiDirectionalRadWhereUtilities.printWarning("BroadcastIRadWhere detected as enabled via PARTIALLY MATCHING RADWHEREDICTATION: IV will filter events from PS360");
                    return finishResolution(new ActiveBroadcastIRadWhereEventFilter());

                } else {
                    // Any other remote event means PS360 acted on its own, so broadcast is taken
                    // as off.
                    BiDirectionalRadWhereUtilities.printTrace("BroadcastIRadWhere detected as disabled: IV will NOT filter events from PS360. (because different event received from PS360.)");
                    return finishResolution(InternalRadWhereEventFilter.NO_FILTER);
                }
            }
        }
    }

    /**
     * Saves the given filter in the final filter and give it immediately the proper event it was supposed to receive.
     */
    private Optional<InternalRadWhereEventFilter> finishResolution(InternalRadWhereEventFilter newFilter) {
        mFinalFilter = Optional.of(newFilter);

        // The remembered local event is handed to the chosen filter so that its echo can still be
        // ignored. get() cannot fail, because resolution is reached only after an event was
        // remembered.
        newFilter.registerEvent(mExpectedCallbackEventIfBroadcastIsEnabled.get());

        return mFinalFilter;
    }

}
