/*
 * Holds one roster contact as a property map: the bare address, subscription type and group are
 * stored directly, while a RosterEntryMetadata object carries personal details and a
 * RosterPresenceRegistry tracks per-JID presence. Most ContactInfo getters read through to the
 * metadata via getMetaDataProperty, and presence queries go to the registry. The overridden
 * setProperty rejects a null registry and metadata for another bare address, so BARE_ADDRESS must
 * be set before METADATA, as both constructors do. The copy constructor gives the new entry fresh
 * metadata and registry objects built from the source's.
 */
package com.syrobex.viewer.im.model;

import DataStructures.CollectionUtilities;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.MapDataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.viewer.im.roster.RosterUtilities;
import com.syrobex.viewer.im.xmpp.JidUtils;

import java.util.Collection;
import java.util.List;

import org.jivesoftware.smack.packet.RosterPacket.ItemType;

public class RosterEntryImpl extends MapDataModel implements ModelPropertyProvider, ContactInfo {

    static final ContactProperty           BARE_ADDRESS              = new ContactProperty(String.class, "BareAddress", "BareAddress");
    static final ContactProperty           METADATA                  = new ContactProperty(RosterEntryMetadata.class, "Metadata", "Metadata");
    static final ContactProperty           SUBSCRIPTION_TYPE         = new ContactProperty(ItemType.class, "SubscriptionType", "SubscriptionType");
    static final ContactProperty           GROUP                     = new ContactProperty(String.class, "Group", "Group");
    static final ContactProperty           ROSTER_PRESENCE_REGISTRY  = new ContactProperty(RosterPresenceRegistry.class, "RosterPresenceRegistry", "RosterPresenceRegistry");

    /**
     * These three are copied straight across by the copy constructor through
     * RosterUtilities.copyProperties; the two mutable ones below are instead rebuilt there as new
     * objects.
     */
    private static List<? extends ModelProperty> IMMUTABLE_PROPERTIES     = CollectionUtilities.finalList(new ContactProperty[] { BARE_ADDRESS, SUBSCRIPTION_TYPE, GROUP });
    private static List<? extends ModelProperty> MUTABLE_PROPERTIES       = CollectionUtilities.finalList(new ContactProperty[] { METADATA, ROSTER_PRESENCE_REGISTRY });

    /**
     * Creates an entry for {@code bareAddress}, with a new RosterPresenceRegistry and a new RosterEntryMetadata for
     * the same address. The metadata must always carry the same bare address as this entry; this is enforced in
     * {@link RosterEntryImpl#setProperty(ModelProperty, Object)}.
     */
    public RosterEntryImpl(String bareAddress) {

        // Rejects anything JidUtils does not accept as a bare JID before any property is stored.
        if (!JidUtils.isBareJid(bareAddress)) {
            throw new IllegalArgumentException("Expected bare address. Got: " + bareAddress);
        }

        // The address goes in first because setProperty compares METADATA against
        // getBareAddress(); with no address yet, that comparison would call equals on null and
        // throw a NullPointerException.
        setProperty(BARE_ADDRESS, bareAddress);
        setProperty(ROSTER_PRESENCE_REGISTRY, new RosterPresenceRegistry(bareAddress));
        setProperty(METADATA, new RosterEntryMetadata(bareAddress));
    }

    /**
     * Build a new RosterEntryImpl as a deep copy of {@code other}.
     * 
     * @param other
     */
    public RosterEntryImpl(RosterEntryImpl other) {
        if (other == null) {
            throw new IllegalArgumentException("Cannot copy null RosterEntry.");
        }

        // Brings over the bare address, subscription type and group first, so the address check in
        // setProperty passes when METADATA is set on the next line.
        RosterUtilities.copyProperties(getImmutableProperties(), other, this);
        // New metadata and registry objects are built from the source's, so the two entries do not
        // hold the same instances.
        setProperty(METADATA, new RosterEntryMetadata((RosterEntryMetadata) other.getProperty(METADATA)));
        setProperty(ROSTER_PRESENCE_REGISTRY, new RosterPresenceRegistry((RosterPresenceRegistry) other.getProperty(ROSTER_PRESENCE_REGISTRY)));
    }

    @Override
    public List<? extends ModelProperty> getImmutableProperties() {
        return IMMUTABLE_PROPERTIES;
    }

    @Override
    public List<? extends ModelProperty> getMutableProperties() {
        return MUTABLE_PROPERTIES;
    }

    @Override
    public String getBareAddress() {
        return (String) getProperty(BARE_ADDRESS);
    }

    /**
     * Writes into the metadata object rather than this entry's own map, which is where getFullName
     * reads it back from.
     */
    public void setFullName(String fullName) {
        RosterEntryMetadata metadata = (RosterEntryMetadata) getProperty(METADATA);
        metadata.setProperty(RosterEntryMetadata.FULL_NAME, fullName);
    }

    public void setSubscriptionType(ItemType type) {
        setProperty(SUBSCRIPTION_TYPE, type);
    }

    @Override
    public String getGroup() {
        return (String) getProperty(GROUP);
    }

    @Override
    public String getPrimaryRole() {
        return (String)getMetaDataProperty(RosterEntryMetadata.PRIMARY_ROLE_NAME);
    }

    @Override
    public String getJobFunction() {
        return (String)getMetaDataProperty(RosterEntryMetadata.JOB_FUNCTION);
    }

    public void setGroup(String group) {
        setProperty(GROUP, group);
    }

    @Override
    public void setProperty(ModelProperty property, Object value) throws IllegalArgumentException {
        // Only the registry is guarded against null here, because the presence getters dereference
        // it without checking.
        if (property == ROSTER_PRESENCE_REGISTRY && value == null) {
            throw new IllegalArgumentException("Cannot set RosterPresenceRegistry to null");
        }

        if (property == METADATA) {
            // Metadata must belong to the same bare address as this entry
            RosterEntryMetadata metadata = (RosterEntryMetadata) value;

            // A null METADATA value fails here with a NullPointerException rather than
            // IllegalArgumentException, as it also does when this entry has no bare address yet.
            if (!getBareAddress().equals(metadata.getBareAddress())) {
                throw new IllegalArgumentException("Cannot set Metadata object with a different bare address. Expected: " + getBareAddress() + ". Got: "
                                + metadata.getBareAddress());
            }
        }

        // Every value that passes the checks above is stored through MapDataModel.
        super.setProperty(property, value);
    }

    @Override
    public Collection<ContactProperty> getProperties() {
        // Lists properties through ContactProperty's static lookup rather than the immutable and
        // mutable lists above.
        return ContactProperty.getAllProperties();
    }

    @Override
    public String getFullName() {
        // Null stays null; a non-null value that is not a String would fail the cast, and the same
        // holds for the other metadata string getters below.
        Object fullName = getMetaDataProperty(RosterEntryMetadata.FULL_NAME);
        return fullName == null ? null : (String) fullName;
    }

    @Override
    public String getSessionPhoneNumber() {
        Object sessionPhoneNumber = getMetaDataProperty(RosterEntryMetadata.SESSION_PHONE_NUMBER);
        return sessionPhoneNumber == null ? null : (String) sessionPhoneNumber;
    }

    @Override
    public String getSessionLocation() {
        Object sessionLocation = getMetaDataProperty(RosterEntryMetadata.SESSION_PHYSICAL_LOCATION);
        return sessionLocation == null ? null : (String) sessionLocation;
    }

    @Override
    public String getEmail() {
        Object email = getMetaDataProperty(RosterEntryMetadata.EMAIL);
        return email == null ? null : (String) email;
    }

    @Override
    public String getPhoneNumber1() {
        Object phoneNumber1 = getMetaDataProperty(RosterEntryMetadata.PHONE1);
        return phoneNumber1 == null ? null : (String) phoneNumber1;
    }

    @Override
    public String getPhoneNumber2() {
        Object phoneNumber2 = getMetaDataProperty(RosterEntryMetadata.PHONE2);
        return phoneNumber2 == null ? null : (String) phoneNumber2;
    }

    @Override
    public String getAddress() {
        Object address = getMetaDataProperty(RosterEntryMetadata.ADDRESS);
        return address == null ? null : (String) address;
    }

    @Override
    public String getDepartment() {
        Object dprt = getMetaDataProperty(RosterEntryMetadata.DEPARTMENT);
        return dprt == null ? null : (String) dprt;
    }

    @Override
    public List<String> getSpecialties() {
        Object specialties = getMetaDataProperty(RosterEntryMetadata.SPECIALTIES);
        // A missing value gives a new mutable empty list, while a stored one comes back as an
        // ImmutableList copy, so callers cannot edit the metadata's list through the result.
        if (specialties == null) {
            return Lists.<String>newArrayList();
        }

        return ImmutableList.copyOf((List<String>) specialties);
    }

    @Override
    public ItemType getSubscriptionType() {
        return (ItemType) getProperty(SUBSCRIPTION_TYPE);
    }

    @Override
    public RosterPresence getComputedRosterPresence() {
        // Returns the registry's cached best presence, which is an unavailable presence when no
        // JID has been recorded.
        return getRosterPresenceRegistry().getComputedPresence();
    }

    @Override
    public RosterPresence getRosterPresence(Jid jid) {
        // The registry wraps whatever it holds for jid in a new RosterPresence.
        return getRosterPresenceRegistry().getPresence(jid);
    }

    @Override
    public List<Jid> getChattableJids() {
        // Falls back to a single Jid for the bare address when no recorded JID is available, so
        // the list is never empty.
        return getRosterPresenceRegistry().getChattableJids();
    }

    @Override
    public String getFirstName() {
        Object firstName = getMetaDataProperty(RosterEntryMetadata.FIRST_NAME);
        return firstName == null ? null : (String) firstName;
    }

    @Override
    public String getLastName() {
        Object lastName = getMetaDataProperty(RosterEntryMetadata.LAST_NAME);
        return lastName == null ? null : (String) lastName;
    }

    @Override
    public String getMiddleName() {
        Object middleName = getMetaDataProperty(RosterEntryMetadata.MIDDLE_NAME);
        return middleName == null ? null : (String) middleName;
    }

    /**
     * The registry also re-sorts its presences here, so getComputedRosterPresence reflects this
     * update immediately.
     */
    public void updateJidPresence(Jid jid, RosterPresence presence) {
        ((RosterPresenceRegistry) getProperty(ROSTER_PRESENCE_REGISTRY)).updatePresence(jid, presence);
    }

    /**
     * Merges only the non-null values of metadata into the existing metadata object, so nothing
     * already stored is cleared.
     */
    public void updateMetadata(RosterEntryMetadata metadata) {
        ((RosterEntryMetadata) getProperty(METADATA)).updateMetadata(metadata);
    }

    /**
     * Replace the current RosterPresenceRegistry with an empty one
     */
    public void clearPresence() {
        // Goes through setProperty like any other value; the new registry holds no JIDs and an
        // unavailable best presence.
        setProperty(ROSTER_PRESENCE_REGISTRY, new RosterPresenceRegistry(getBareAddress()));
    }

    /**
     * Return a string containing the value of each ContactProperty in the RosterEntryImpl
     * 
     * @return The contact info of this entry.
     */
    public String toDebugString() {
        // Builds one name = value segment per ContactProperty, each followed by a separator, for
        // example "Group = null | " with a trailing separator at the end.
        String toRet = "";
        for (ContactProperty prop : ContactProperty.getAllProperties()) {
            final Object value = getProperty(prop);
            toRet += prop.getName() + " = " + value;
            toRet += " | ";
        }

        return toRet;
    }

    private RosterPresenceRegistry getRosterPresenceRegistry() {
        return (RosterPresenceRegistry) getProperty(ROSTER_PRESENCE_REGISTRY);
    }

    /**
     * Gets a property from the current {@link RosterEntryImpl}'s RosterEntryMetadata.
     */
    private Object getMetaDataProperty(PersonProperty metadataProperty) {
        // METADATA cannot be null after construction, because setProperty fails on a null metadata
        // value before storing it.
        return ((RosterEntryMetadata) getProperty(METADATA)).getProperty(metadataProperty);
    }

    /**
     * Compares by identity, so only the exact constant instances in IMMUTABLE_PROPERTIES match.
     */
    private boolean isImmutableProperty(ModelProperty property) {
        for (ModelProperty p : getImmutableProperties()) {
            if (p == property) {
                return true;
            }
        }

        return false;
    }
}
