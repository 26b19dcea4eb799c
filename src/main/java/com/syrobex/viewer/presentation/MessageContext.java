/*
 * Groups the three things a warning needs: where to record the message, which component to centre
 * the tooltip on, and the preference node handed to the tooltip.
 */
package com.syrobex.viewer.presentation;

import com.google.common.annotations.VisibleForTesting;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.awt.Component;
import java.util.Objects;

@VisibleForTesting
class MessageContext {

    final MessageSink sink;
    final Component parentComponent;
    final PreferenceNodeInterface preferences;

    MessageContext(final MessageSink sink, final Component parentComponent, final PreferenceNodeInterface preferences) {
        // All three arguments are checked here, so a null fails at construction with
        // NullPointerException rather than when a warning is shown.
        this.sink = Objects.requireNonNull(sink);
        this.parentComponent = Objects.requireNonNull(parentComponent);
        this.preferences = Objects.requireNonNull(preferences);
    }
}
