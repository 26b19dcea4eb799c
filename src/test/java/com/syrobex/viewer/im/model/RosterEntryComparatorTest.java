/*
 * Checks the two orderings RosterEntryComparator supplies by sorting fixed lists of contacts. The
 * presence-name comparator puts available contacts before offline ones, then orders by name
 * ignoring case, then by bare address; the name comparator leaves presence out. Each contact is a
 * dynamic proxy that answers the four getters from a map. The proxies use identity-based equals
 * and hashCode, so the list assertions compare the exact instances.
 */
package com.syrobex.viewer.im.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The order roster search results and the consult menu show contacts in.
 */
class RosterEntryComparatorTest {

    private static final ContactInfo AVAILABLE_ZED = contact("zed@site", "Zed", "Young", RosterPresence.AVAILABLE);
    private static final ContactInfo OFFLINE_ANN = contact("ann@site", "Ann", "Abbot", RosterPresence.OFFLINE);
    /**
     * This contact and the next have names equal when case is ignored, so only their bare
     * addresses separate them; the expected order puts the shorter address, which is a prefix of
     * the other, first.
     */
    private static final ContactInfo AVAILABLE_BOB = contact("bob@site", "bob", "adams", RosterPresence.AVAILABLE);
    private static final ContactInfo AVAILABLE_BOB_TWIN = contact("bobby@site", "Bob", "Adams", RosterPresence.AVAILABLE);

    @Test
    void presenceComesFirstThenNameIgnoringCaseThenAddress() {
        List<ContactInfo> contacts = new ArrayList<>(Arrays.asList(OFFLINE_ANN, AVAILABLE_ZED, AVAILABLE_BOB_TWIN, AVAILABLE_BOB));
        // The three available contacts come first, the case-insensitive pair ahead of the later
        // name, and the offline contact goes last even though its name sorts first.
        contacts.sort(RosterEntryComparator.getPresenceNameComparator());
        assertEquals(Arrays.asList(AVAILABLE_BOB, AVAILABLE_BOB_TWIN, AVAILABLE_ZED, OFFLINE_ANN), contacts);
    }

    @Test
    void nameOrderIgnoresPresence() {
        List<ContactInfo> contacts = new ArrayList<>(Arrays.asList(AVAILABLE_ZED, AVAILABLE_BOB, OFFLINE_ANN));
        // Here the offline contact leads because its name sorts first; presence plays no part.
        contacts.sort(RosterEntryComparator.getNameComparator());
        assertEquals(Arrays.asList(OFFLINE_ANN, AVAILABLE_BOB, AVAILABLE_ZED), contacts);
    }

    /**
     * Any method other than equals, hashCode, toString and the four mapped getters returns null;
     * for a primitive return type the proxy then throws a NullPointerException.
     */
    private static ContactInfo contact(String address, String firstName, String lastName, RosterPresence presence) {
        Map<String, Object> values = new HashMap<>();
        values.put("getBareAddress", address);
        values.put("getFirstName", firstName);
        values.put("getLastName", lastName);
        values.put("getComputedRosterPresence", presence);
        return (ContactInfo) Proxy.newProxyInstance(ContactInfo.class.getClassLoader(), new Class<?>[] {ContactInfo.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                    case "equals":
                        // Identity equality makes each proxy equal only to itself, and toString
                        // returns the address so failure messages are readable.
                        return proxy == args[0];
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    case "toString":
                        return address;
                    default:
                        return values.get(method.getName());
                    }
                });
    }
}
