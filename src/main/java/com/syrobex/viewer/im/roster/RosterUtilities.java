package com.syrobex.viewer.im.roster;

import StringUtilities.StringCheck;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Multimap;
import com.google.common.collect.Ordering;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.MapDataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.viewer.im.ImMessages;
import com.syrobex.viewer.im.model.ContactInfo;
import com.syrobex.viewer.im.model.PersonProperty;
import com.syrobex.viewer.im.model.RosterEntryMetadata;
import com.syrobex.viewer.im.model.RosterPresence;
import com.syrobex.viewer.im.xmpp.JidUtils;
import com.syrobex.viewer.im.xmpp.SingleUserDynamicRosterItem;
import MelvaVo.Icons;

import java.util.Collection;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Presence.Mode;
import org.jivesoftware.smack.packet.Presence.Type;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smack.packet.RosterPacket.ItemType;

/**
 * Static helpers for presence state, group names, display and sort names, and roster filters.
 */
public final class RosterUtilities {

    /**
     * Used by groupNameOf. A blank group becomes DEFAULT_GROUP, and AUTO_ADDED_PEERS_GROUP is
     * shown as ALL_USERS_GROUP.
     */
    private static final String ALL_USERS_GROUP = "All Users";
    private static final String DEFAULT_GROUP = "Default Group";
    private static final String AUTO_ADDED_PEERS_GROUP = "Automatically added peers";

    /**
     * Resolved once when the class loads, and shared with PresenceInfo.
     */
    private static final String OFFLINE_LABEL = ImMessages.getMessage("RosterUtilities.Offline.Label");
    private static final String BUSY_LABEL = ImMessages.getMessage("RosterUtilities.Busy.Label");
    private static final String AWAY_LABEL = ImMessages.getMessage("RosterUtilities.Away.Label");
    private static final String AVAILABLE_LABEL = ImMessages.getMessage("RosterUtilities.Available.Label");

    private static final String OFFLINE_ICON_FILE = "chatStatusOffline24.png";
    private static final String BUSY_ICON_FILE = "chatStatusBusy24.png";
    private static final String AWAY_ICON_FILE = "chatStatusAway24.png";
    private static final String AVAILABLE_ICON_FILE = "chatStatusAvailable24.png";
    public static final String ONLINE_STATUS_IMAGE = "instant_messaging_status_online_40X16.png";
    public static final String BUSY_STATUS_IMAGE = "instant_messaging_status_busy_40X16.png";
    public static final String AWAY_STATUS_IMAGE = "instant_messaging_status_away_40X16.png";
    public static final String OFFLINE_STATUS_IMAGE = "instant_messaging_status_offline_40X16.png";

    private RosterUtilities() {
    }
    /**
     * Copies the values of the given properties from one data model to another.
     */
    public static void copyProperties(Collection<? extends ModelProperty> properties, MapDataModel source,
            MapDataModel destination) {

        // Every listed property is copied, null values included, overwriting whatever the
        // destination held.
        for (ModelProperty property : properties) {
            Object propertyValue = source.getProperty(property);
            destination.setProperty(property, propertyValue);
        }
    }

    /**
     * Returns a RosterEntryMetadata instance backed by a MapDataModel that uses the same PersonProperty attributes as
     * the given SingleUserDynamicRosterItem.
     */
    public static RosterEntryMetadata toRosterEntryMetadata(SingleUserDynamicRosterItem dynamicVcard) {
        // The new metadata is keyed by the bare form of the item's JID.
        RosterEntryMetadata contactInfo = new RosterEntryMetadata(JidUtils.getBareAddress(dynamicVcard.getJid()));
        for (PersonProperty personProperty : PersonProperty.getAllProperties()) {
            SingleUserDynamicRosterItem.Property rosterItemProperty = RosterPropertyMapper.propertyFor(personProperty);

            // Properties without a mapping are left unset on the new metadata.
            if (rosterItemProperty == null) {
                continue;
            }
            contactInfo.setProperty(personProperty, dynamicVcard.getProperty(rosterItemProperty));
        }
        return contactInfo;
    }

    /**
     * Returns the corresponding PresenceInfo for the given RosterPresence.
     *
     * @param presence The RosterPresence from which to derive the PresenceInfo.
     * @return The corresponding PresenceInfo. The primary distinction between PresenceInfo values is with respect to
     *         whether the given presence represents an "off line" status, in which case PresenceInfo.OFFLINE is
     *         returned.
     */
    public static PresenceInfo presenceInfoOf(RosterPresence presence) {
        // The three checks cover disjoint modes. A null presence, a non-available type or any
        // other mode falls through to OFFLINE.
        if (isAvailableForChat(presence)) {
            return PresenceInfo.AVAILABLE;
        }
        if (isAway(presence)) {
            return PresenceInfo.AWAY;
        }
        if (isBusy(presence)) {
            return PresenceInfo.BUSY;
        }
        return PresenceInfo.OFFLINE;
    }

    /**
     * Returns the status message from a RosterPresence object.
     *
     * @return The status message or null if none is found
     */
    public static String statusMessage(RosterPresence presence) {
        if (presence == null) {
            return null;
        }
        if (presence.getPresence() == null) {
            return null;
        }

        return presence.getPresence().getStatus();

    }

    /**
     * Formats and returns a String that displays the given {@code availability} and {@code statusMessage} values.
     *
     * @param availability The availability value String
     * @param statusMessage The user-entered status message
     * @return The formatted String as described, or just the availability value if the statusMessage is null or blank
     */
    public static String appendStatus(String availability, String statusMessage) {
        // A blank status leaves the availability alone. For example, "Away" with "In a meeting"
        // gives "Away : In a meeting".
        if (StringCheck.isStringBlank(statusMessage)) {
            return availability;
        }
        return availability + " : " + statusMessage;
    }

    /**
     * Returns the display label for the corresponding PresenceInfo for the given RosterPresence. This is a convenience
     * method that is functionally equivalent to
     *
     * <pre>
     * return presenceInfoOf(presence).getLabel();
     * </pre>
     *
     * @param presence The RosterPresence from which to derive the display label.
     * @return The corresponding display label String.
     */
    public static String presenceLabel(RosterPresence presence) {
        return presenceInfoOf(presence).getLabel();
    }

    /**
     * Returns the icon for the corresponding PresenceInfo for the given RosterPresence. This is a convenience method
     * that is functionally equivalent to
     *
     * <pre>
     * return presenceInfoOf(presence).getIcon();
     * </pre>
     *
     * @param presence The RosterPresence from which to derive the display Icon.
     * @return The corresponding display Icon.
     */
    public static Icon presenceIcon(RosterPresence presence) {
        return presenceInfoOf(presence).getIcon();
    }

    /**
     * Returns the icon for the corresponding PresenceInfo for the given RosterPresence. This is a convenience method
     * that is functionally equivalent to
     *
     * <pre>
     * return presenceInfoOf(presence).getIcon(size);
     * </pre>
     *
     * @param presence The RosterPresence from which to derive the display Icon.
     * @return The corresponding display Icon.
     */
    public static Icon presenceIcon(RosterPresence presence, int size) {
        return presenceInfoOf(presence).getIcon(size);
    }

    /**
     * Returns whether this Presence has available status.
     *
     * @param presence The Presence from which to derive the availability state.
     * @return {@code true} iff presence is non-null and its Type is Type.available.
     */
    public static boolean isAvailable(RosterPresence presence) {
        if (presence == null) {
            return false;
        }
        // Reads the TYPE property of the RosterPresence, not the wrapped packet. A missing type
        // counts as not available.
        Type type = (Type) presence.getProperty(RosterPresence.TYPE);
        if (type == null) {
            return false;
        }
        return type == Type.available;
    }

    /**
     * Returns whether this Presence has available status and mode.
     *
     * @param presence The Presence from which to derive the status.
     * @return {@code true} iff presence a has Presence.Type.available status and has a Presence.Mode of
     *         Mode.available or Mode.chat, or if presence has a null Mode (which is considered as available in the XMPP
     *         specification).
     */
    public static boolean isAvailableForChat(RosterPresence presence) {
        if (presence == null) {
            return false;
        }
        if (!isAvailable(presence)) {
            return false;
        }
        Mode mode = (Mode) presence.getProperty(RosterPresence.MODE);
        // A null mode counts as available for chat.
        if (mode == null) {
            return true;
        }
        return mode == Mode.available || mode == Mode.chat;
    }

    /**
     * Returns whether this Presence has available status and busy mode.
     *
     * @param presence The Presence for which to check the busy mode.
     * @return {@code true} if presence is available and its Presence.Mode is Mode.dnd.
     */
    public static boolean isBusy(RosterPresence presence) {
        if (presence == null) {
            return false;
        }
        if (!isAvailable(presence)) {
            return false;
        }
        Mode mode = (Mode) presence.getProperty(RosterPresence.MODE);
        // A null mode is never busy.
        if (mode == null) {
            return false;
        }
        return mode == Mode.dnd;
    }

    /**
     * Returns whether this Presence has available status and away mode.
     *
     * @param presence The Presence for which to check the away mode.
     * @return {@code true} iff |presence| has Presence.Type.available status and has a Presence.Mode of Mode.away or
     *         Mode.xa.
     */
    public static boolean isAway(RosterPresence presence) {
        if (presence == null) {
            return false;
        }
        if (!isAvailable(presence)) {
            return false;
        }
        Mode mode = (Mode) presence.getProperty(RosterPresence.MODE);
        // A null mode is never away.
        if (mode == null) {
            return false;
        }
        return mode == Mode.away || mode == Mode.xa;
    }

    /**
     * Works on the raw packet. A packet without a type is treated as unavailable before
     * Presence.isAvailable is consulted.
     */
    public static boolean isPacketAvailable(Presence xmppPresence) {
        if (xmppPresence == null) {
            return false;
        }
        if (xmppPresence.getType() == null) {
            return false;
        }
        return xmppPresence.isAvailable();
    }

    /**
     * Returns whether this Presence should be considered to be offline (roughly meaning "not available for chat").
     *
     * @param presence The Presence for which to check the offline status.
     * @return {@code true} iff presence is null or the XMPP protocol specification considers an off-line packet to
     *         represent this presence.
     */
    public static boolean isOffline(RosterPresence presence) {
        // Uses the wrapped packet, unlike isAvailable, which reads the TYPE property.
        return presence == null || !isPacketAvailable(presence.getPresence());
    }

    /**
     * Returns a Multimap containing groupNames mapped to the {@link ContactInfo} instances in
     * {@code rosterEntries}.
     */
    public static Multimap<String, ContactInfo> groupByGroup(Collection<ContactInfo> rosterEntries) {
        // HashMultimap stores a given contact once per group, and its group iteration order is
        // unspecified.
        Multimap<String, ContactInfo> rosterMap = HashMultimap.create();
        for (ContactInfo contactInfo : rosterEntries) {
            rosterMap.put(groupNameOf(contactInfo), contactInfo);
        }

        return rosterMap;
    }

    /**
     * Fetches the group name specified by the given ContactInfo instance - if the group name is empty or null, the
     * method returns "Default Group".
     */
    public static String groupNameOf(ContactInfo contactInfo) {
        String groupName = contactInfo.getGroup();

        if (StringCheck.isStringBlank(groupName)) {
            groupName = DEFAULT_GROUP;
        }
        if (StringCheck.stringsEqual(AUTO_ADDED_PEERS_GROUP, groupName)) {
            groupName = ALL_USERS_GROUP;
        }

        return groupName;
    }

    /**
     * Returns the "primary" phone number for the given ContactInfo. If the contact is not offline and has a session
     * phone number, that number is returned instead.
     */
    public static String phoneNumberOf(ContactInfo contactInfo) {
        if (contactInfo == null) {
            return null;
        }
        // Phone 1 is preferred, then phone 2 if phone 1 is blank. A non-blank session number
        // overrides both, but only when the contact is not offline.
        String phoneNumber2 = contactInfo.getPhoneNumber1();

        if (StringCheck.isStringBlank(phoneNumber2)) {
            phoneNumber2 = contactInfo.getPhoneNumber2();
        }

        // Offline contacts never get the session number.
        if (isOffline(contactInfo.getComputedRosterPresence())) {
            return phoneNumber2;
        }

        String sessionPhoneNumber = contactInfo.getSessionPhoneNumber();
        if (!StringCheck.isStringBlank(sessionPhoneNumber)) {
            phoneNumber2 = sessionPhoneNumber;
        }
        return phoneNumber2;
    }

    /**
     * Tries the full name, then the joined first, middle and last names, then the normalized bare
     * address.
     */
    public static String displayNameOf(ContactInfo contactInfo) {
        if (contactInfo == null) {
            return null;
        }
        String displayName = contactInfo.getFullName();

        if (StringCheck.isStringBlank(displayName)) {
            // joinName() returns an empty string if *all* the names are blank
            displayName = joinName(contactInfo.getFirstName(), contactInfo.getMiddleName(), contactInfo.getLastName());
        }

        // if all name strings are empty, use the entry's bare address
        if (StringCheck.isStringBlank(displayName)) {
            return JidUtils.normalizeBareJid(contactInfo.getBareAddress());
        }
        return displayName;
    }

    /**
     * Trims each part and joins the non-blank ones with single spaces. For example, " Ann ", null,
     * "Lee" gives "Ann Lee". All blank gives "".
     */
    private static String joinName(String firstName, String middleName, String lastName) {
        StringBuilder builder = new StringBuilder();
        String fixedFirstName = StringCheck.isStringBlank(firstName) ? "" : firstName.trim();
        String fixedMiddleName = StringCheck.isStringBlank(middleName) ? "" : middleName.trim();
        String fixedLastName = StringCheck.isStringBlank(lastName) ? "" : lastName.trim();

        if (fixedFirstName.length() > 0) {
            builder.append(fixedFirstName);
        }

        if (fixedMiddleName.length() > 0) {
            if (builder.length() > 0) {
                builder.append(" ");
            }
            builder.append(fixedMiddleName);
        }

        if (fixedLastName.length() > 0) {
            if (builder.length() > 0) {
                builder.append(" ");
            }
            builder.append(fixedLastName);
        }
        return builder.toString();
    }

    /**
     * Uses the full middle name rather than its initial, and falls back to the normalized bare
     * address when no name is set.
     */
    public static String sortName(ContactInfo contactInfo) {
        if (contactInfo == null) {
            return null;
        }
        String sortName =
                formatSortName(contactInfo.getFirstName(), contactInfo.getMiddleName(), contactInfo.getLastName(),
                        contactInfo.getFullName(), false);

        // if all name strings are empty, use the entry's bare address
        if (StringCheck.isStringBlank(sortName)) {
            return JidUtils.normalizeBareJid(contactInfo.getBareAddress());
        }
        return sortName;
    }

    /**
     * Produces "Last, First Middle". The full name is used only when the last name is blank. For
     * example, "Ann", "Marie", "Lee" with initials gives "Lee, Ann M". A last name alone gives
     * "Lee, " with the separator kept.
     */
    @VisibleForTesting
    static String formatSortName(String firstName, String middleName, String lastName, String fullName,
            boolean useInitialMiddleName) {
        String fixedLastName = StringCheck.isStringBlank(lastName) ? "" : lastName.trim();
        String fixedFirstName = StringCheck.isStringBlank(firstName) ? "" : firstName.trim();
        String fixedMiddleName = StringCheck.isStringBlank(middleName) ? "" : middleName.trim();

        if (fixedLastName.length() == 0 && !StringCheck.isStringBlank(fullName)) {
            return fullName.trim();
        }

        StringBuilder builder = new StringBuilder();
        if (fixedLastName.length() > 0) {
            builder.append(fixedLastName).append(", ");
        }

        if (fixedFirstName.length() > 0) {
            builder.append(fixedFirstName);
        }

        if (fixedMiddleName.length() > 0) {
            if (fixedFirstName.length() > 0) {
                builder.append(" ");
            }
            if (useInitialMiddleName) {
                builder.append(fixedMiddleName.charAt(0));
            } else {
                builder.append(fixedMiddleName);
            }
        }
        return builder.toString();
    }

    /**
     * Collections2.filter returns a live view, so later changes to the roster show through and
     * each size() call re-applies the filter.
     */
    static Collection<ContactInfo> filterRoster(Collection<ContactInfo> roster, Predicate<ContactInfo> filter) {
        return Collections2.filter(roster, filter);
    }

    /**
     * An emum defining possible presence states. Values should be mapped to an overall-appropriate presence state in
     * {@link RosterUtilities#presenceInfoOf}.
     */
    public enum PresenceInfo {
        /**
         * The order values drive comparePresence: AVAILABLE sorts first and OFFLINE last.
         */
        AVAILABLE(AVAILABLE_LABEL, AVAILABLE_ICON_FILE, ONLINE_STATUS_IMAGE, 1), AWAY(AWAY_LABEL, AWAY_ICON_FILE,
                AWAY_STATUS_IMAGE, 2), BUSY(BUSY_LABEL, BUSY_ICON_FILE, BUSY_STATUS_IMAGE, 3), OFFLINE(OFFLINE_LABEL,
                OFFLINE_ICON_FILE, OFFLINE_STATUS_IMAGE, 4);

        private final String label;
        private final String iconFileName;
        private final int order;
        private final String statusBarIconFileName;

        private PresenceInfo(String label, String iconFileName, String statusImageFileName, int order) {
            this.label = label;
            this.iconFileName = iconFileName;
            this.statusBarIconFileName = statusImageFileName;
            this.order = order;
        }

        /**
         * @return The display label associated with this presence
         */
        public String getLabel() {
            return label;
        }

        /**
         * @return The ImageIcon that represents this presence
         */
        public ImageIcon getIcon() {
            // The default size of 15 is used for both width and height.
            return getIcon(15);
        }

        /**
         * @return The ImageIcon that represents this presence
         */
        public ImageIcon getIcon(int size) {
            return Icons.getScaledIcon(iconFileName, size, size);
        }

        /**
         * @return The icon file name that represents this presence.
         */
        public String getIconFileName() {
            return iconFileName;
        }

        /**
         * @return The status bar icon file name that represents this presence.
         */
        public String getStatusBarIconFileName() {
            return statusBarIconFileName;
        }

        /**
         * @return The sort order of this presence
         */
        public int getOrder() {
            return order;
        }
    }
    /**
     * Accepts only contacts with a "to" or "both" subscription.
     */
    static final Predicate<ContactInfo> SUBSCRIBED_FILTER = new Predicate<ContactInfo>() {
        private boolean isSubscribed(ContactInfo entry) {
            ItemType subscriptionType = entry.getSubscriptionType();
            return subscriptionType == RosterPacket.ItemType.to 
                    || subscriptionType == RosterPacket.ItemType.both;
        }

        @Override
        public boolean apply(ContactInfo input) {
            return isSubscribed(input);
        }
    };
    
    /**
     * Like SUBSCRIBED_FILTER, but also accepts "none". Other subscription types are rejected.
     */
    static final Predicate<ContactInfo> SUBSCRIPTION_FILTER = new Predicate<ContactInfo>() {
        private boolean isSubscriptionAllowed(ContactInfo entry) {
            ItemType subscriptionType = entry.getSubscriptionType();
            return subscriptionType == RosterPacket.ItemType.to 
                    || subscriptionType == RosterPacket.ItemType.both
                    || subscriptionType == RosterPacket.ItemType.none;
        }

        @Override
        public boolean apply(ContactInfo input) {
            return isSubscriptionAllowed(input);
        }
    };

    /**
     * Relies on isAvailable, which checks only the type, so away and busy contacts also count as
     * online.
     */
    public static final Predicate<ContactInfo> ONLINE_FILTER = new Predicate<ContactInfo>() {
        private boolean hasAvailablePresence(ContactInfo entry) {
            RosterPresence compositePresence = entry.getComputedRosterPresence();
            return isAvailable(compositePresence);
        }

        @Override
        public boolean apply(ContactInfo input) {
            return hasAvailablePresence(input);
        }
    };

    /**
     * Compares the normalized group name. So "Default Group" matches blank groups, and "All Users"
     * matches automatically added peers.
     */
    public static Predicate<ContactInfo> inGroup(final String groupName) {
        return new Predicate<ContactInfo>() {
            private boolean matchesGroup(ContactInfo entry) {
                return StringCheck.stringsEqual(groupNameOf(entry), groupName);
            }

            @Override
            public boolean apply(ContactInfo input) {
                return matchesGroup(input);
            }
        };
    }

    public static ImmutableList<String> sortedGroupNames(Collection<ContactInfo> roster) {
        Function<ContactInfo, String> transform = new Function<ContactInfo, String>() {
            private String toGroupName(ContactInfo entry) {
                return groupNameOf(entry);
            }

            @Override
            public String apply(ContactInfo input) {
                return toGroupName(input);
            }
        };
        // The set removes duplicate names. The result is an immutable list in natural,
        // case-sensitive String order.
        return Ordering.natural().immutableSortedCopy(Sets.newHashSet(Collections2.transform(roster, transform)));
    }

    /**
     * Returns -1, 0 or 1 from the PresenceInfo order values. Null presences compare as OFFLINE.
     */
    public static int comparePresence(RosterPresence o1, RosterPresence o2) {
        PresenceInfo info1 = presenceInfoOf(o1);
        PresenceInfo info2 = presenceInfoOf(o2);

        int order1 = info1.getOrder();
        int order2 = info2.getOrder();
        if (order1 < order2) {
            return -1;
        }
        else if (order1 == order2) {
            return 0;
        }
        else {
            return 1;
        }
    }

    static String getAvailableLabel() {
        return AVAILABLE_LABEL;
    }

    static String getAwayLabel() {
        return AWAY_LABEL;
    }

    static String getBusyLabel() {
        return BUSY_LABEL;
    }

    static String getOfflineLabel() {
        return OFFLINE_LABEL;
    }
}
