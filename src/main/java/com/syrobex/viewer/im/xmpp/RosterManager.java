/*
 * Manages the roster side of a chat connection. It attaches packet listeners and a roster listener
 * to the connection, offers lookup, add and remove of roster entries, and requests dynamic roster
 * metadata from the server. Every roster event arrives on a connection thread and is passed to
 * registered observers on the Swing event thread through a small Runnable class. The observer list
 * and the roster reference are guarded by this object's monitor. The roster stays null until
 * initRoster runs, so lookups and edits do nothing before then.
 */
package com.syrobex.viewer.im.xmpp;

import StringUtilities.StringCheck;

import Viewer.Util.Log;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.SwingUtilities;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smack.util.StringUtils;

class RosterManager implements RosterAccess {

    static {
        // Accept all subscription requests automatically.
        Roster.setDefaultSubscriptionMode(Roster.SubscriptionMode.accept_all);
    }

    private static final PacketTypeFilter presenceFilter = new PacketTypeFilter(Presence.class);
    private static final PacketTypeFilter rosterFilter = new PacketTypeFilter(RosterPacket.class);

    /**
     * Null until initRoster runs. While it is null, getRosterEntry returns null and the add and
     * remove methods return at once.
     */
    private Roster roster;
    private final List<RosterObserver> observers = new ArrayList<RosterObserver>();
    /**
     * Package-visible so FirstRosterPacketListener can remove itself from the connection.
     */
    final ChatConnection connection;

    private final PacketListener rosterPacketListener;
    private final PacketListener dynamicRosterListener;
    private final PacketListener presenceListener;
    private RosterListener rosterListener;

    /**
     * Create a roster manager for the given connection.
     *
     * @param connection The chat connection whose roster is managed
     */
    public RosterManager(ChatConnection connection) {
        this.connection = connection;
        this.presenceListener = createPresenceListener();
        this.rosterPacketListener = new FirstRosterPacketListener(this);
        this.dynamicRosterListener = createRosterPacketListener();
        this.rosterListener = null;
    }

    @Override
    public synchronized void removeObserver(RosterObserver observer) {
        observers.remove(observer);
    }

    @Override
    public synchronized void addObserver(RosterObserver observer) {
        observers.add(observer);
    }

    @Override
    public synchronized RosterEntry getRosterEntry(String address) {
        if (roster == null){
            return null;
        }
        // Reduces a full address to its bare form; for example, a@host/desk looks up a@host.
        return roster.getEntry(StringUtils.parseBareAddress(address));
    }

    /*
     * Add an entity to the roster.
     */
    public synchronized void addRosterEntry(String address) throws XMPPException {
        // Before initRoster, this returns quietly without validating the address or creating an
        // entry.
        if (roster == null) {
            return;
        }
        if (StringCheck.isStringBlank(address)) {
            throw new IllegalArgumentException("Cannot add roster entry with null bare address to roster.");
        }
        if (!JidUtils.isBareJid(address)){
            throw new IllegalArgumentException("Expected bare address. Got: " + address);
        }
        // Creates the entry with no nickname and no groups.
        this.roster.createEntry(StringUtils.parseBareAddress(address), null, null);
    }

    /**
     * Remove an Entry from the roster.
     *
     * @param address The user to remove.
     * @throws XMPPException
     */
    public synchronized void removeRosterEntry(String address) throws XMPPException {
        if (roster == null) {
            return;
        }
        if (StringCheck.isStringBlank(address)) {
            throw new IllegalArgumentException("Cannot add roster entry with null bare address to roster.");
        }
        if (!JidUtils.isBareJid(address)){
            throw new IllegalArgumentException("Expected bare address. Got: " + address);
        }

        RosterEntry entry = null;
        for (RosterEntry e : roster.getEntries()) {
            // Matches case-insensitively on the bare part of each entry's user, so Bob@Host
            // matches an entry for bob@host. The first match wins, and if nothing matches the
            // method simply returns.
            if (JidUtils.getBareAddress(e.getUser()).toLowerCase().equals(address.toLowerCase())) {
                entry = e;
                break;
            }
        }
        if (entry == null) {
            return;
        }
        this.roster.removeEntry(entry);
    }

    public synchronized void clearObservers() {
        this.observers.clear();
    }

    /**
     * Register the packet listeners on the connection.
     */
    void registerListeners(){
        // Each listener is removed before it is added, so repeated calls leave a single
        // registration of each. Re-adding the first-roster listener re-arms it for the next roster
        // packet.
        connection.removePacketListener(this.presenceListener);
        connection.addPacketListener(this.presenceListener, presenceFilter);
        connection.removePacketListener(this.rosterPacketListener);
        connection.addPacketListener(this.rosterPacketListener, rosterFilter);
        connection.removePacketListener(this.dynamicRosterListener);
        connection.addPacketListener(this.dynamicRosterListener, new PacketTypeFilter(DynamicRosterQuery.class));
    }

    /**
     * Initialize the roster for use.
     * @param connectionFeatures
     */
    synchronized void initRoster(ChatConnectionFeatures connectionFeatures){
        String logInName = StringUtils.parseName(this.connection.getUsername());

        RosterListener oldListener = this.rosterListener;
        // The new listener keeps these features, and they later decide whether metadata requests
        // are batched.
        this.rosterListener = new RosterChangeListener(this, connectionFeatures);
        this.roster = this.connection.getRoster();
        // Detaching the previous listener stops repeated initialization from doubling every roster
        // notification.
        if (oldListener != null) {
            this.roster.removeRosterListener(oldListener);
        }
        this.roster.addRosterListener(this.rosterListener);
        this.roster.reload();
        Log.trace("Roster for " + logInName + " initialized.");
    }

    /**
     * Request dynamic roster metadata for the given addresses.
     * @param connectionFeatures
     * @param addresses
     */
    final void requestDynamicRosterMetadata(ChatConnectionFeatures connectionFeatures, Collection<String> addresses) {
        // With batching, one packet carries a single batch of all bare addresses; for example,
        // a@h/r1 and b@h become one query listing a@h and b@h. Without batching, each address gets
        // its own packet, so the same input sends two packets. An empty collection still sends one
        // empty batch when batching, but sends nothing otherwise.
        if (connectionFeatures.supportsFeature(ChatConnectionFeatures.ConnectionFeature.SYROBEX_BATCHED_DYNAMIC_ROSTER_QUERY_FEATURE)) {
            DynamicRosterQuery rosterQuery = new DynamicRosterQuery();
            RosterBatch batch = new RosterBatch();
            for (String address : addresses) {
                String bareAddress = StringUtils.parseBareAddress(address);
                batch.addJid(bareAddress);
                Log.debug("Requesting dynamic roster metadata for " + bareAddress);
            }
            rosterQuery.addDynamicRosterItem(batch);
            this.connection.sendPacket(rosterQuery);
        } else {
            for (String address : addresses) {
                String bareAddress = StringUtils.parseBareAddress(address);
                DynamicRosterQuery rosterQuery = new DynamicRosterQuery();
                rosterQuery.addDynamicRosterItem(new SingleUserDynamicRosterItem(bareAddress));
                Log.debug("Requesting dynamic roster metadata for " + bareAddress);
                this.connection.sendPacket(rosterQuery);
            }
        }
    }

    private PacketListener createPresenceListener() {
        return new PresenceListener(this);
    }

    private PacketListener createRosterPacketListener() {
        return new DynamicRosterListener(this);
    }

    /**
     * Flattens batches in order; for example, [x, batch(y, z)] becomes [x, y, z]. Any other item
     * type throws, which drops the whole packet's items.
     */
    List<SingleUserDynamicRosterItem> toSingleUserItems(List<DynamicRosterItem> items) {
        List<SingleUserDynamicRosterItem> singleUserItems = Lists.newArrayList();
        for (DynamicRosterItem item : items) {
            if (item instanceof SingleUserDynamicRosterItem) {
                singleUserItems.add((SingleUserDynamicRosterItem) item);
            } else if (item instanceof RosterBatch) {
                for (SingleUserDynamicRosterItem subItem : ((RosterBatch) item).getItems()){
                    singleUserItems.add(subItem);
                }
            } else {
                throw new IllegalArgumentException("Unexpected Dyanmic roster type: " + item.getClass());
            }
        }
        return singleUserItems;
    }

    void notifyEntriesAdded(final Collection<String> bareAddresses) {
        // Every notification is posted with invokeLater, so observers run on the Swing thread in
        // posting order and never on the caller's thread.
        runOnEventThread(new NotifyEntriesAdded(this, bareAddresses));
    }

    void notifyEntriesUpdated(final Collection<String> bareAddresses) {
        runOnEventThread(new NotifyEntriesUpdated(this, bareAddresses));
    }

    final void notifyEntriesDeleted(final Collection<String> bareAddresses) {
        runOnEventThread(new NotifyEntriesDeleted(this, bareAddresses));
    }

    void notifyPresenceChanged(final Presence presence) {
        runOnEventThread(new NotifyPresenceChanged(this, presence));
    }

    final void notifyDynamicRosterItems(final List<SingleUserDynamicRosterItem> singleUserItems) {
        runOnEventThread(new NotifyDynamicRosterItems(this, singleUserItems));
    }

    final synchronized List<RosterObserver> getObservers(){
        // The list is copied while holding the lock, so notifiers loop over a snapshot that later
        // add or remove calls cannot change.
        return Lists.newArrayList(this.observers);
    }

    private static void runOnEventThread(Runnable r) {
        SwingUtilities.invokeLater(r);
    }
}
