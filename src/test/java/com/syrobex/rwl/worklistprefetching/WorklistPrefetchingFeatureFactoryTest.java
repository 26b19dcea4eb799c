/*
 * Checks that the prefetching feature built by the factory registers a session listener. When that
 * listener is told the session will be invalidated, it reports the session as no longer valid. A
 * hand-written session tracker keeps added listeners in a list, and proxies stand in for the data
 * service and its parts. The listeners are then fired and read back on the Swing event thread.
 */
package com.syrobex.rwl.worklistprefetching;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.desktoputilities.session.SessionIdListener;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.preferences.GenericKeyValuePreferenceNode;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dataservice.WorklistService;
import com.syrobex.rwl.util.SiteConfiguration;
import com.syrobex.rwl.worklistprefetching.WorklistPrefetchingFeature.SessionValidityIndicator;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class WorklistPrefetchingFeatureFactoryTest {

    @Test
    void theSessionAboutToBeInvalidatedMarksTheFeatureSessionInvalid() throws Exception {
        // Holds whatever the factory registers, so the test can fire and inspect those listeners
        // itself.
        List<SessionIdListener> listeners = new ArrayList<>();
        SessionIdTracker sessionIdTracker = new SessionIdTracker() {
            @Override
            public String getSessionId() {
                return "SID-1";
            }

            @Override
            public void addWeakSessionIdListener(SessionIdListener listener) {
                listeners.add(listener);
            }

            @Override
            public void removeSessionIdListener(SessionIdListener listener) {
                listeners.remove(listener);
            }
        };
        // The data service proxy hands out the site configuration or the worklist service proxy
        // for any method returning those types, and false or null for the rest.
        WorklistDataService dataService = fake(WorklistDataService.class, fake(SiteConfiguration.class),
            fake(WorklistService.class));

        // The returned feature is not kept; the test reaches it only through the listener the
        // factory registered with the tracker.
        WorklistPrefetchingFeatureFactory.createFeature(ImmutableSet.of(), sessionIdTracker, dataService, null,
            GenericKeyValuePreferenceNode.buildPreferenceNodeInterface(new HashMap<>()));

        List<Boolean> validity = new ArrayList<>();
        // The notification and the check run in one event-thread task, so validity is read right
        // after the invalidation is delivered.
        SwingUtilities.invokeAndWait(() -> {
            listeners.forEach(SessionIdListener::sessionIdWillInvalidate);
            // Each registered listener is assumed to be a SessionValidityIndicator; a listener of
            // another type would fail the cast.
            listeners.forEach(listener -> validity.add(((SessionValidityIndicator) listener).isSessionValid()));
        });
        // A one-element list also checks that the factory registered exactly one listener.
        assertEquals(List.of(false), validity);
    }

    private static <T> T fake(Class<T> type, Object... answers) {
        // Primitive boolean methods get false because a null cannot be unboxed to boolean. Every
        // other method gets the first answer that is an instance of its return type, or null. A
        // method with another primitive return type would therefore throw a NullPointerException.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
            if (method.getReturnType() == boolean.class) {
                return false;
            }
            return Arrays.stream(answers).filter(method.getReturnType()::isInstance).findFirst().orElse(null);
        }));
    }
}
