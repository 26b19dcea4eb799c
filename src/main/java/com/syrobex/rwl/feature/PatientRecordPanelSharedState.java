/*
 * A typed store keyed by Class for values shared by a patient record panel's parts. Each read and
 * write first calls EventQueueUtilities.ensureEventDispatcherThread, and the store itself is a
 * plain HashMap. A new instance starts with one OrderReportVisibilityProviders entry.
 */
package com.syrobex.rwl.feature;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.collect.Maps;
import com.syrobex.rwl.feature.OrderReportVisibilityProvider.OrderReportVisibilityProviders;

import java.util.Map;

public class PatientRecordPanelSharedState {
    private final Map<Class<?>, Object> mValues = Maps.newHashMap();

    public PatientRecordPanelSharedState() {
        putValue(OrderReportVisibilityProviders.class,
                new OrderReportVisibilityProvider.OrderReportVisibilityProviders());
    }

    public <T> void putValue(Class<T> clazz, T value) {
        EventQueueUtilities.ensureEventDispatcherThread();
        mValues.put(clazz, value);
    }

    public <T> T getValue(Class<T> clazz) {
        EventQueueUtilities.ensureEventDispatcherThread();
        // A missing key gives null, because Class.cast passes null through. The putValue signature
        // ties each value to its key type, so values stored through it always cast.
        return clazz.cast(mValues.get(clazz));
    }

    public OrderReportVisibilityProviders getOrderReportVisibilityProviders() {
        return getValue(OrderReportVisibilityProviders.class);
    }
}
