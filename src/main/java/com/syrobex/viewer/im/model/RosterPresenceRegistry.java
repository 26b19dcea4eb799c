package com.syrobex.viewer.im.model;

import StringUtilities.StringJoin;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.im.roster.RosterUtilities;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Presence.Type;

/**
 * Tracks the presence of every JID of a roster entry and keeps the best-ranked one.
 */
class RosterPresenceRegistry {

    /**
     * Keyed by full JID. Each value is the last presence recorded for that JID.
     */
    private final Map<Jid, RosterPresence> presences;

    private final String                   address;
    /**
     * Always one of the values in presences, or a fresh unavailable presence when presences is
     * empty. It is rebuilt on every update.
     */
    private RosterPresence                 bestPresence;

    /**
     * Construct a RosterPresenceRegistry for the RosterEntry with the given {@code address}.
     * 
     * @param address
     */
    public RosterPresenceRegistry(String address) {
        this.address = address;
        this.presences = Maps.newHashMap();

        // Initialize the "best" presence to be an unavailable presence.
        bestPresence = createUnavailablePresence();
        // The map is still empty here, so this replaces the placeholder with another unavailable
        // presence.
        updateBestPresence();
    }

    /**
     * Construct a new RosterPresenceRegistry that is a deep copy of {@code other}.
     * 
     * @param other
     */
    public RosterPresenceRegistry(RosterPresenceRegistry other) {
        // Keys and values are copied, so later updates to either registry don't reach the other.
        presences = copyPresences(other.presences);
        // The copied value is replaced by the next call. That call leaves bestPresence pointing at
        // an object inside the copied map.
        bestPresence = new RosterPresence(other.bestPresence);
        address = other.address;

        // Recompute the "best" presence from the copied presences.
        updateBestPresence();
    }

    /**
     * Update the registry to record the fact that the user JID specified by {@code jid} has a presence
     * identical to {@code presence}.
     * 
     * @param jid The user JID
     * @param presence The new presence for {@code jid}.
     */
    public void updatePresence(Jid jid, RosterPresence presence) {
        // A second update for the same JID replaces the earlier presence. Every update re-sorts
        // all presences.
        getPresences().put(jid, presence);

        updateBestPresence();
    }

    /**
     * Get a copy of the presence recorded for the resource specified by {@code jid}.
     * 
     * @return The {@link RosterPresence} for {@code jid}.
     */
    public RosterPresence getPresence(Jid jid) {
        return new RosterPresence(getPresences().get(jid));
    }

    /**
     * Get the best-ranked presence among all presences in this registry.
     * 
     * @return The best {@link RosterPresence} in this registry.
     */
    public RosterPresence getComputedPresence() {
        // Returns the stored instance, not a copy, unlike getPresence.
        return getBestPresence();
    }

    /**
     * Return a list of JIDs to initiate a conversation with: the available JIDs, or the bare address when none is
     * available.
     * 
     * @return The JIDs to initiate a conversation with.
     */
    public List<Jid> getChattableJids() {
        // A snapshot of the keys, so the loop below iterates over a copy and not the live key set.
        Set<Jid> jids = getJids();

        // With no presence recorded, the bare address is the only target.
        if (jids.isEmpty()) {
            String jidAddress = getAddress();
            DebugManager.getDefault().printTrace("Starting offline conversation with " + jidAddress);
            return Lists.newArrayList(new Jid(jidAddress));
        }

        List<Jid> chattable = Lists.newArrayList();
        for (Jid jid : jids) {
            RosterPresence presence = getPresence(jid);
            if (RosterUtilities.isPacketAvailable(presence == null ? null : presence.getPresence())) {
                chattable.add(jid);
            } else {
                DebugManager.getDefault().printDebug("Resource " + jid + " is offline, not initiating conversation.");
            }
        }

        // If every resource is unavailable, this falls back to the bare address the same way as an
        // empty registry.
        if (chattable.isEmpty()) {
            String jidAddress = getAddress();
            DebugManager.getDefault().printTrace("No Online instances, Initiating offline conversation with " + jidAddress);
            return Lists.newArrayList(new Jid(jidAddress));
        } else {
            DebugManager.getDefault().printTrace("Requesting to chat with " + StringJoin.collectionJoin(chattable, ", "));
        }

        return chattable;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((address == null) ? 0 : address.hashCode());
        result = prime * result + ((presences == null) ? 0 : presences.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        RosterPresenceRegistry other = (RosterPresenceRegistry) obj;
        if (address == null) {
            if (other.address != null) {
                return false;
            }
        } else if (!address.equals(other.address)) {
            return false;
        }
        if (presences == null) {
            if (other.presences != null) {
                return false;
            }
        } else if (!presences.equals(other.presences)) {
            return false;
        }
        return true;
    }

    private String getAddress() {
        return address;
    }

    private void updateBestPresence() {
        List<RosterPresence> presenceList = getAllPresences();

        // Whatever sorts first is taken as best, so the comparator must order the preferred
        // presence first.
        Collections.sort(presenceList, new PresenceComparator());

        // An empty registry reports a new unavailable presence, never null.
        bestPresence = presenceList.isEmpty() ? createUnavailablePresence() : presenceList.get(0);
    }

    private List<RosterPresence> getAllPresences() {
        return Lists.newArrayList(getPresences().values());
    }

    /**
     * @return The best-ranked {@link RosterPresence} in this registry
     */
    private RosterPresence getBestPresence() {
        return bestPresence;
    }

    private Map<Jid, RosterPresence> getPresences() {
        return presences;
    }

    private Set<Jid> getJids() {
        return Sets.newHashSet(getPresences().keySet());
    }

    /**
     * Deep copy: each Jid and each RosterPresence is copied through its copy constructor.
     */
    private static Map<Jid, RosterPresence> copyPresences(Map<Jid, RosterPresence> map) {
        Map<Jid, RosterPresence> copy = Maps.newHashMap();

        for (Entry<Jid, RosterPresence> entry : map.entrySet()) {
            copy.put(new Jid(entry.getKey()), new RosterPresence(entry.getValue()));
        }

        return copy;
    }

    private static RosterPresence createUnavailablePresence() {
        return new RosterPresence(new Presence(Type.unavailable));
    }
}
