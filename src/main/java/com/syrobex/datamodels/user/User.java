/*
 * Holds one user's full account record on top of the demographic fields of BasicUser: account type
 * and state, password history and reset requests, preferences, direct and role-based privileges,
 * access codes, free-form attributes and RIS information. Most collections start as null and are
 * loaded separately, either all at once by initialize or one at a time by the initXXX methods and
 * setters. Every accessor for such a part first runs its private check method, which throws
 * IllegalStateException until that part is loaded. The nested AccountType and State classes act as
 * open enumerations numbered by a shared counter, and Preferences only holds the preference key
 * names.
 */
package com.syrobex.datamodels.user;

import DateUtilities.DateUtilities;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.accesscontrol.AccessCode;
import com.syrobex.datamodels.accesscontrol.AccessCodeToOrgMapper;
import com.syrobex.datamodels.accesscontrol.AccessScope;
import com.syrobex.datamodels.accesscontrol.DefaultAccessCode;
import com.syrobex.lib.logging.DebugManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;

/**
 * Two users are equal when their user id, username and local-only flag match; names, state,
 * privileges and the other loaded data play no part in equality.
 */
public class User extends BasicUser implements ModificationTracked, Privileged, Serializable {
    private static final long serialVersionUID = 7841135673986314440L;

    /**
     * hasClinicalTrialsAccessCode checks whether the user's loaded access codes contain this code.
     */
    public static final AccessCode NOT_IN_CLINICAL_TRIAL_ACCESS_CODE = new DefaultAccessCode(AccessScope.NOT_IN_CLINICAL_TRIAL, "");
    
    /**
     * Marks a session timeout that was never set; mSessionTimeout starts at this value and nothing
     * in this class changes it except setSessionTimeout.
     */
    public static final int UNDEFINED_SESSION_TIMEOUT = -1;

    /**
     * Stored into mPasswordLifetime by initialize; addPassword(String) passes that value to each
     * new Password, so it only affects passwords created after it is set.
     */
    public static final int DEFAULT_PASSWORD_LIFETIME = 90;

    /**
     * Grace login count given by initialize and restored each time addPassword(String) stores a
     * new password.
     */
    public static final int INITIAL_GRACE_LOGINS = 5;
    
    /**
     * getDemographicProperties returns this array itself rather than a copy, so its element order
     * is the order callers see.
     */
    protected static final UserProperty[] DEMOGRAPHIC_PROPERTIES = {
        UserProperty.FirstName,
        UserProperty.MiddleName,
        UserProperty.LastName,
        UserProperty.Email,
        UserProperty.Telephone1,
        UserProperty.Telephone2,
        UserProperty.Title,
        UserProperty.Department,
        UserProperty.Address,
        UserProperty.EmployeeId,
        UserProperty.HospitalId
    };

    /**
     * Returned as is by getPanelProperties.
     */
    protected static final UserProperty[] PANEL_PROPERTIES = {
        UserProperty.RisId,
        UserProperty.RisAccessGroup
    };

    /**
     * Starts as LOCAL, so setSyrobexUser(true) succeeds on a new user until the account type is
     * changed.
     */
    private AccountType mAccountType = AccountType.LOCAL;
    private String mExternalId;
    /**
     * Local-only flag: its setter refuses true unless the account type is LOCAL, and it is one of
     * the three fields that equals compares.
     */
    private boolean mSyrobexUser;
    private State mState = State.NORMAL;

    private int mSessionTimeout = UNDEFINED_SESSION_TIMEOUT;
    /**
     * Stays 0 until initialize or setDefaultPasswordLifetime runs; a password added before that is
     * created with a lifetime of 0.
     */
    private int mPasswordLifetime = 0;
    /**
     * Null means the account never expires: isExpired only returns true for a non-null date that
     * lies in the past.
     */
    private Date mAccountExpiry = null;
    /**
     * Lowered by decrementGraceLoginsLeft, which never takes it below 0.
     */
    private int mGraceLoginsLeft = 0;
    /**
     * Only grows through incrementFailedLogins; nothing here caps it or resets it except
     * setFailedLogins.
     */
    private int mFailedLogins = 0;

    private Date mCreateTime;
    private String mCreateSource;
    private Date mModifyTime;
    private String mModifySource;

    private String mRevisionId;

    /**
     * Null until initPasswords runs; addPassword keeps the list sorted by Password.COMPARATOR, and
     * the element at index 0 is what getCurrentPassword treats as current.
     */
    private List<Password> mPasswords = null;
    /**
     * Null until initPasswordResets runs; kept in the natural order of PasswordResetRequest by
     * addPasswordReset.
     */
    private List<PasswordResetRequest> mPasswordResets = null;
    /**
     * Null until initAccessCodes or updateAccessCodeToOrgMapper runs; all organization and access
     * code calls go through it.
     */
    private AccessCodeManager mAccessCodeManager = null;
    private boolean mAcceptedTerms = false;
    private boolean mDeleted = false;

    /**
     * Null until initPreferences runs; a key with no entry reads back as null from getPreference.
     */
    private Map<String, String> mPreferences = null;

    /**
     * Holds only privileges that no current role already supplies: addRole strips overlapping ones
     * and addPrivilege refuses them.
     */
    private Set<Privilege>    mUserPrivileges = null;
    /**
     * Loaded together with mUserPrivileges by initPrivileges; checkPrivileges requires both to be
     * non-null.
     */
    private Set<Role>      mRoles = null;

    /**
     * Not touched by initialize, so it stays null, and its getters throw, until
     * setAccessibleOrders is called.
     */
    private Set<String> mAccessibleOrders = null;

    /**
     * The only collection created by the constructors, so RIS lookups work on a user whose other
     * parts are not yet loaded.
     */
    private List<UserRisInformation> mSecondaryRisInformation;

    /**
     * Null until initAttributes runs; null values are never stored because setAttribute ignores
     * them.
     */
    private Map<String, Object> mAttributes;

    /**
     * 144 hours, six days: the window used by the deprecated isAccountExpiring methods.
     */
    public static final int ACCOUNT_EXPIRING_SOON_HOURS = 144;

    /**
     * 18 hours: the window used by the deprecated isAccountExpiringVerySoon methods.
     */
    public static final int ACCOUNT_EXPIRING_VERY_SOON_HOURS = 18;

    // **** *** * constructors * *** ****

    public User(int userId, String username) {
        super(userId, username);
        // Every other collection stays null here, so a freshly built user reports isBasicUser()
        // true until its parts are loaded.
        mSecondaryRisInformation = new ArrayList<UserRisInformation>();
    }

    public User(String username) {
        // An id of -1 is the value this class treats as unset; setNewUserId restores it and
        // setExtraAccessCodes skips it.
        this(-1, username);
    }

    public User() {
        // equals and hashCode dereference mUsername, so they throw NullPointerException on a user
        // built this way until a username is set.
        this(-1, null);
    }
    
    /**
     * Copies field by field but shares every collection, the access code manager and the RIS list
     * by reference, so in-place changes made through either object, such as setPreference or
     * addRole, show up in both. Calls that replace a field, such as removePasswordReset or
     * initPasswords, end that sharing for the field concerned.
     */
    public User(User user, String username) {
        super();
        
        //Basic user fields
        mUserId = user.mUserId;
        // Takes the username from the argument rather than the source, so the copy equals the
        // source only when the two usernames match.
        mUsername = username;
        mFirstName = user.mFirstName;
        mMiddleName = user.mMiddleName;
        mLastName = user.mLastName;
        mEmail = user.mEmail;
        mTelephone1 = user.mTelephone1;
        mTelephone2 = user.mTelephone2;
        mTitle = user.mTitle;
        mDepartment = user.mDepartment;
        mAddress = user.mAddress;
        
        //Ris info
        mPrimaryRisInformation = user.mPrimaryRisInformation;
        mSecondaryRisInformation = user.mSecondaryRisInformation;
        
        mEmployeeId = user.mEmployeeId;
        mHospitalId = user.mHospitalId;
        
        //Additional fields
        mAccountType = user.mAccountType;
        mExternalId = user.mExternalId;
        mSyrobexUser = user.mSyrobexUser;
        mState = user.mState;
        mSessionTimeout = user.mSessionTimeout;
        mPasswordLifetime = user.mPasswordLifetime;
        mAccountExpiry = user.mAccountExpiry;
        
        mGraceLoginsLeft = user.mGraceLoginsLeft;
        mFailedLogins = user.mFailedLogins;
        mAcceptedTerms = user.mAcceptedTerms;
        
        mDeleted = user.mDeleted;
        mAccessCodeManager = user.mAccessCodeManager;
        mPreferences = user.mPreferences;
        mUserPrivileges = user.mUserPrivileges;
        mRoles = user.mRoles;
        mAccessibleOrders = user.mAccessibleOrders;
        mPasswords = user.mPasswords;
        mPasswordResets = user.mPasswordResets;
        
        //Snapshot
        mCreateSource = user.mCreateSource;
        mCreateTime = user.mCreateTime;
        mModifySource = user.mModifySource;
        mModifyTime = user.mModifyTime;
        mRevisionId = user.mRevisionId;
        
        mAttributes = user.mAttributes;        
    }
    
    public User(User user) {
        // Same username and id as the source, so the copy is equal to it and has the same hash
        // code.
        this(user, user.mUsername);
    }

    // **** *** * initialize * *** ****

    /**
     * Calls all of the initXXX() methods and sets the default password lifetime
     * and the initial number of grace logins.
     */
    public void initialize(AccessCodeToOrgMapper mapper) {
        // Each init call replaces its part with an empty one, so running initialize on a loaded
        // user discards its preferences, privileges, roles, access codes, passwords, resets and
        // attributes. Accessible orders are left alone.
        initPreferences();
        initPrivileges();
        initAccessCodes(mapper);
        initPasswords();
        initPasswordResets();

        initAttributes();

        // Comes after the init calls only by convention; neither setter depends on the
        // collections.
        setDefaultPasswordLifetime(DEFAULT_PASSWORD_LIFETIME);
        setGraceLoginsLeft(INITIAL_GRACE_LOGINS);
    }

    public boolean isFullyInitialized() {
        // Covers six parts and leaves out accessible orders; isBasicUser checks a different set of
        // five parts, leaving out password resets and attributes.
        return
            arePreferencesInitialized() &&
            arePrivilegesInitialized() &&
            areAccessCodesInitialized() &&
            arePasswordsInitialized() &&
            arePasswordResetsInitialized() &&
            areAttributesInitialized();
    }

    // **** *** * misc utility methods * *** ****

    /**
     * @param o the Object to compare to.
     * @return true if the objects are the same, false if not.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }

        if (!(o instanceof User)) {
            return false;
        }

        final User user = (User) o;
        // Needs a non-null username on this object; the other user's username may be null, since
        // it is only passed to equals.
        return
            this.mUserId == user.mUserId &&
            this.mUsername.equals(user.mUsername) &&
            this.mSyrobexUser == user.mSyrobexUser;
    }

    /**
     * @return a hash code for this object.
     */
    @Override
    public int hashCode() {
        // Bitwise OR of the username hash and the id, which keeps equal users at equal hashes. For
        // example, any user whose id is -1 hashes to -1, because -1 has every bit set.
        return mUsername.hashCode() | mUserId;
    }

    @Override
    public Collection<UserProperty> getProperties() {
        return UserProperty.getProperties();
    }
    
    // **** *** * getters * *** ****

    public static UserProperty[] getDemographicProperties() {
        return DEMOGRAPHIC_PROPERTIES;
    }
    public static UserProperty[] getPanelProperties() {
        return PANEL_PROPERTIES;
    }
    @Override
    public int getId() {
        return mUserId;
    }

    public AccountType getAccountType() {
        return mAccountType;
    }

    public boolean isLocalUser() {
        // AccountType equality includes the ordinal, so only the predefined LOCAL instance, or an
        // equal one, matches here.
        return mAccountType.equals(AccountType.LOCAL);
    }
    
    public boolean isLdapUser() {
        return mAccountType.equals(AccountType.LDAP);
    }

    public boolean isSyrobexUser() {
        return mSyrobexUser;
    }
    
    public boolean isSystemUser() {
        return SystemUser.isSystemUser(this);
    }

    public String getExternalId() {
        return mExternalId;
    }

    public void setExternalId(final String externalId) {
        mExternalId = externalId;
    }

    public State getState() {
        return mState;
    }

    public int getSessionTimeout() {
        return mSessionTimeout;
    }
    public int getPasswordLifetime() {
        return mPasswordLifetime;
    }
    public int getGraceLoginsLeft() {
        return mGraceLoginsLeft;
    }
    public int getFailedLogins() {
        return mFailedLogins;
    }
    
    /**
     * @deprecated Replaced by {@link #getFailedLogins()}
     */
    @Deprecated
    public int getNumberOfFailedLogins() {
        return getFailedLogins();
    }
    
    public Date getAccountExpiry() {
        return mAccountExpiry;
    }
    public boolean hasAcceptedTerms() {
        return mAcceptedTerms;
    }

    @Override
    public Date getModifyTime() {
        return mModifyTime;
    }
    @Override
    public String getModifySource() {
        return mModifySource;
    }
    @Override
    public Date getCreateTime() {
        return mCreateTime;
    }
    @Override
    public String getCreateSource() {
        return mCreateSource;
    }

    public String getRevisionId() {
        return mRevisionId;
    }
    public void setRevisionId(String revisionId) {
        mRevisionId = revisionId;
    }
    
    public Set<String> getOrganizations() {
        checkAccessCodes();
        // Delegates to the manager; the returned set is whatever the manager hands back.
        return mAccessCodeManager.getOrganizations();
    }
    public boolean hasOrganization(final String organization) {
        // The blank check comes before the access code check, so a blank name returns false even
        // on a user whose access codes are not loaded.
        if (StringUtils.isBlank(organization)) {
            return false;
        }
        checkAccessCodes();
        return getOrganizations().contains(organization);
    }
    public boolean hasOrganizationRestrictions() {
        checkAccessCodes();
        // True as soon as the manager reports at least one organization.
        return !getOrganizations().isEmpty();
    }

    public boolean passwordMatches(final String passwordGiven) {
        checkPasswords();
        // A user with no stored password never matches, whatever is given.
        if (mPasswords.isEmpty()) {
            return false;
        }
        // Only the current password is tried; older entries in the history are never compared. The
        // username is passed along with the candidate to Password.passwordMatches.
        return getCurrentPassword().passwordMatches(mUsername, passwordGiven);
    }
 
    public Password getCurrentPassword() {
        // Unlike the other accessors it skips checkPasswords, so it throws NullPointerException
        // before passwords are loaded and IndexOutOfBoundsException when the list is empty;
        // callers in this class test isEmpty first.
        return mPasswords.get(0);
    }
    public List<Password> getPasswords() {
        checkPasswords();
        // Sorts a copy, so callers get the COMPARATOR order in a read-only list even though the
        // stored list is already kept in that order.
        final List<Password> list = Lists.newArrayList(mPasswords);
        Collections.sort(list, Password.COMPARATOR);
        return Collections.unmodifiableList(list);
    }
    public List<PasswordResetRequest> getPasswordResets() {
        checkPasswordResets();
        // Copy sorted by the natural ordering of PasswordResetRequest and wrapped read-only.
        final List<PasswordResetRequest> list = Lists.newArrayList(mPasswordResets);
        Collections.sort(list);
        return Collections.unmodifiableList(list);
        
    }

    public void removePasswordReset(String resetId) {
        checkPasswordResets();
        // Builds a new list without the matching reset ids instead of editing in place, which
        // detaches this user's reset list from any copy made by the copy constructor. An unknown
        // or null id removes nothing.
        mPasswordResets = mPasswordResets.stream().filter(request -> !request.getResetId().equals(resetId)).collect(Collectors.toList());
    }

    public boolean isPasswordExpired() {
        checkPasswords();
        if (mPasswords.isEmpty()) {
            // No password counts as not expired.
            return false;
        }
        return getCurrentPassword().isExpired();
    }

    public boolean arePasswordsInitialized() {
        return mPasswords != null;
    }
    
    public boolean arePasswordResetsInitialized() {
        return mPasswordResets != null;
    }

    public Date getCurrentPasswordExpiry() {
        checkPasswords();
        if (mPasswords.isEmpty()) {
            // With no password, a date at Long.MAX_VALUE milliseconds stands in, so any comparison
            // against it treats the password as never expiring.
            return new Date(Long.MAX_VALUE);
        }
        return getCurrentPassword().getExpiryDate();
    }

    public boolean isPasswordExpiring(final int hours) {
        checkPasswords();
        if (mPasswords.isEmpty()) {
            // Tested first so the far-future placeholder date never reaches DateUtilities.
            return false;
        }
        // Passes the current time in milliseconds, the current password's expiry and the window in
        // hours to DateUtilities.isDateExpiring.
        return DateUtilities.isDateExpiring(System.currentTimeMillis(), getCurrentPasswordExpiry(), hours);
    }

    public Locale getLocale() {
        // Needs preferences to be loaded, otherwise checkPreferences throws.
        final String locale = getPreference(Preferences.LOCALE);
        if (locale == null) {
            return null;
        }
        // Splits into at most three parts, so anything after the second underscore stays in the
        // variant. For example "en_US" gives Locale("en", "US"), and "ja_JP_JP_x" gives language
        // "ja", country "JP" and variant "JP_x".
        final String[] parts = locale.split("_", 3);
        if (parts.length == 1) {
            return new Locale(parts[0]);
        }
        if (parts.length == 2) {
            return new Locale(parts[0], parts[1]);
        }
        return new Locale(parts[0], parts[1], parts[2]);
    }

    public boolean arePreferencesInitialized() {
        return mPreferences != null;
    }
    public Map<String, String> getPreferences() {
        checkPreferences();
        // A read-only view of the live map, so later setPreference calls show through it.
        return Collections.unmodifiableMap(mPreferences);
    }
    public String getPreference(final String preferenceName) {
        checkPreferences();
        return mPreferences.get(preferenceName);
    }
    public String getSearchField1() {
        // Null when the preference was never set.
        return getPreference(Preferences.SEARCHFIELD_1);
    }
    public String getSearchField2() {
        return getPreference(Preferences.SEARCHFIELD_2);
    }

    /**
     * Checks the user's own privileges and those of the user's roles.
     * 
     * @see com.syrobex.datamodels.user.Privileged#hasPrivilege(com.syrobex.datamodels.user.Privilege)
     */
    @Override
    public boolean hasPrivilege(Privilege priv) {
        checkPrivileges();
        // The direct set is checked first; the role loop only runs when the privilege is not held
        // directly.
        return mUserPrivileges.contains(priv) || hasRolePrivilege(priv);
    }

    /**
     * Checks if the given privilege is in one of the user's roles
     * 
     * @param priv
     * @return true if the given privilege is in one of the user's roles; false otherwise.
     */
    private boolean hasRolePrivilege(Privilege priv) {
        checkPrivileges();
        
        // Stops at the first role that reports the privilege.
        for (Role role : mRoles) {
            if (role.hasPrivilege(priv)) {
                return true;
            }
        }
        
        return false;
    }

    @Override
    public Set<Privilege> getInherentPrivileges() {
        checkPrivileges();
        return Collections.unmodifiableSet(mUserPrivileges);
    }

    @Override
    public Set<Privilege> getAcquiredPrivileges() {
        checkPrivileges();
        // Built fresh on each call from the roles' inherent privileges, then wrapped read-only.
        return Collections.unmodifiableSet(getRolePrivileges());
    }
    
    public boolean arePrivilegesInitialized() {
        // Both sets must be present; initPrivileges always creates them together.
        return mUserPrivileges != null && mRoles != null;
    }
    
    public Set<Privilege> getAllPrivileges() {
        checkPrivileges();
        // A new mutable set, so callers may change it without affecting the user.
        HashSet<Privilege> result = new HashSet<Privilege>(mUserPrivileges);
        result.addAll(getRolePrivileges());
        return result;
    }
    
    @Deprecated
    public Collection<Privilege> getUserPrivileges() {
        return getInherentPrivileges();
    }

    /**
     * Unions each role's inherent privileges only; whatever a role may itself acquire is not
     * consulted.
     */
    private Set<Privilege> getRolePrivileges() {
        checkPrivileges();
        
        HashSet<Privilege> rolePrivs = new HashSet<Privilege>();
        for (Role role : mRoles) {
            rolePrivs.addAll(role.getInherentPrivileges());
        }
        return rolePrivs;
    }

    public int getUserGlobalPrivileges() {
        checkPrivileges();
        PrivilegeSet priv = PrivilegeSet.getInstance();
        // Built from the direct privileges only, so privileges that come through roles are absent
        // from the bitmap; the same holds for the image and report bitmaps.
        return priv.getGlobalPrivilegeBitmap(mUserPrivileges);
    }

    public int getUserImagePrivileges() {
        checkPrivileges();
        PrivilegeSet priv = PrivilegeSet.getInstance();
        return priv.getImagePrivilegeBitmap(mUserPrivileges);
    }

    public int getUserReportPrivileges() {
        checkPrivileges();
        PrivilegeSet priv = PrivilegeSet.getInstance();   
        return priv.getReportPrivilegeBitmap(mUserPrivileges);
    }

    public Set<String> getAccessibleOrders() {
        checkAccessibleOrders();
        // Returns a copy, so callers cannot change the stored set.
        return new HashSet<String>(mAccessibleOrders);
    }
    public boolean isOrderAccessible(final String orderId) {
        checkAccessibleOrders();
        return mAccessibleOrders.contains(orderId);
    }

    /**
     * Returns the set of primary and secondary RIS access group IDs associated with this
     * user. Naturally, there is only one primary RIS access group.
     * @return A Set&lt;Integer&gt; of primary and secondary RIS access group IDs. The set
     *         will be empty if a user has no defined primary or secondary RIS
     *         access group ID.
     */
    public Set<Integer> getAllRisAccessGroupIds(){
        // A group id of -1 means none and is skipped. For example, primary 7 with secondaries 7,
        // 12 and -1 gives {7, 12}, because the set drops the repeated 7.
        Set<Integer> risIds = new HashSet<Integer>();

        if (getPrimaryRisAccessGroupId() != -1) {
            risIds.add(getPrimaryRisAccessGroupId());
        }

        // The constructors create this list, but setUserRisInformation can store whatever list it
        // is given, so null is checked here.
        if (getSecondaryRisInformation() != null) {
            for (UserRisInformation risInfo : getSecondaryRisInformation()) {
                if (risInfo.getRisAccessGroupId() != -1) {
                    risIds.add(risInfo.getRisAccessGroupId());
                }
            }
        }

        return risIds;
    }

    public void initAttributes() {
        // Replaces any existing attributes with an empty map.
        mAttributes = new HashMap<String, Object>();
    }
    public boolean areAttributesInitialized() {
        return mAttributes != null;
    }
    public Map<String, Object> getAttributes() {
        checkAttributes();
        // Returns the live map, not a copy, so changes made by the caller change the user's
        // attributes.
        return mAttributes;
    }
    public Object getAttribute(final String key) {
        checkAttributes();
        return mAttributes.get(key);
    }
    public void setAttributes(final Map<String, Object> attributes) {
        checkAttributes();
        // Clears before copying, so passing the map returned by getAttributes empties the
        // attributes, since the source is cleared first.
        mAttributes.clear();
        mAttributes.putAll(attributes);
    }
    public void setAttribute(final String key, final Object value) {
        checkAttributes();
        // A null value is ignored and leaves any existing entry in place; removeAttribute is the
        // only way to drop a key.
        if (value != null) {
            mAttributes.put(key, value);
        }
    }
    public void removeAttribute(final String key) {
        checkAttributes();
        mAttributes.remove(key);
    }
    public boolean hasAttribute(final String key) {
        checkAttributes();
        return mAttributes.containsKey(key);
    }
    
    public boolean isNormal() {
        return State.NORMAL.equals(mState);
    }
    public boolean isPending() {
        return State.PENDING.equals(mState);
    }
    public boolean isLocked() {
        return State.LOCKED.equals(mState);
    }
    public boolean isDeleted() {
        return mDeleted;
    }
    public boolean isExpired() {
        // Strictly after the expiry, so at the exact expiry millisecond the account is not yet
        // expired.
        return mAccountExpiry != null && new Date().after(mAccountExpiry);
    }
    public boolean isValid() {
        // All three must hold: NORMAL state, not past expiry and not deleted. A pending or locked
        // user is never valid.
        return
            isNormal() &&
            !isExpired() &&
            !isDeleted();
    }

    public Collection<Role> getRoles() {
        checkPrivileges();
        // A copy, so adding to or removing from the result does not change the user's roles.
        return new HashSet<Role>(mRoles);
    }
    public Collection<String> getRoleNames() {
        checkPrivileges();
        // A list, not a set, so two roles with the same name yield that name twice.
        final Collection<String> roles = new ArrayList<String>();
        for (final Role role : mRoles) {
            roles.add(role.getRoleName());
        }
        return roles;
    }
    @Deprecated
    public boolean hasRole(final String roleName) {
        checkPrivileges();
        for (final Role role : mRoles) {
            // Case-sensitive name match against each role.
            if (role.getRoleName().equals(roleName)) {
                return true;
            }
        }
        return false;
    }
    public boolean hasRole(Role role) {
        checkPrivileges();
        // Relies on Role's own equals and hashCode.
        return mRoles.contains(role);
    }

    // **** *** * setters (where appropriate) * *** ****

    public void setAccountType(AccountType accountType) {
        mAccountType = accountType;
    }

    public void setSyrobexUser(boolean interleradUser) {
    	// Only true is restricted; false is always accepted. setAccountType does not re-check this
    	// flag, so a user can still end up flagged with a non-local type if the type is changed
    	// afterwards.
    	if (interleradUser && !mAccountType.equals(AccountType.LOCAL)) {
    		throw new IllegalStateException("Cannot set syrobexUser true: accountType != local");
    	}
    	
        mSyrobexUser = interleradUser;
    }

    public void setState(State state) {
        mState = state;
    }

    public void setNewUserId() {
        // Resets the id to the unset value -1 used elsewhere in this class.
        mUserId = -1;
    }
    public void setNewUsername(String username) {
        // Rejects null, empty and whitespace-only names, with a message that says which case
        // occurred; the stored name is trimmed, so "  bob " becomes "bob".
        if (StringUtils.isBlank(username)) {
            throw new IllegalStateException("New username cannot be " + (username == null ? "null." : "blank."));
        }
        mUsername = username.trim();
    }
    
    public boolean lock() {
        // Only a NORMAL, non-deleted user can be locked; a pending user stays pending. The return
        // value tells the caller whether anything changed.
        if (isNormal() && !isDeleted()) {
            setState(State.LOCKED);
            return true;
        }
        return false;
    }

    public boolean unlock() {
        // Only undoes a lock, and not on a deleted user.
        if (isLocked() && !isDeleted()) {
            setState(State.NORMAL);
            return true;
        }
        return false;
    }

    public boolean delete() {
        // Sets the deleted flag only; the state is left as it was, so lock and unlock still see
        // the old state.
        if (!isDeleted()) {
            setDeleted(true);
            return true;
        }
        return false;
    }

    public boolean undelete() {
        // A pending user cannot be undeleted, so a user removed by reject stays removed; reject
        // leaves the state at PENDING while setting the deleted flag.
        if (isDeleted() && !isPending()) {
            setDeleted(false);
            return true;
        }
        return false;
    }

    public boolean unaccept() {
        if (hasAcceptedTerms()) {
            setAcceptedTerms(false);
            return true;
        }
        return false;
    }

    /**
     * Rejects a pending user by marking it as deleted.
     * 
     * @return true if the user was successfully rejected. False otherwise.
     */
    public boolean reject() {
        // Applies only to pending users who are not already deleted; the state itself is left at
        // PENDING.
        if (isPending() && !isDeleted()) {
            setDeleted(true);
            return true;
        }
        return false;
    }

    public void setSessionTimeout(int sessionTimeout) {
        mSessionTimeout = sessionTimeout;
    }
    public void setGraceLoginsLeft(int graceLoginsLeft) {
        mGraceLoginsLeft = graceLoginsLeft;
    }
    public int decrementGraceLoginsLeft() {
        // Decrements and then clamps, so calling at 0 keeps 0 and returns 0.
        mGraceLoginsLeft--;
        if (mGraceLoginsLeft < 0) {
            mGraceLoginsLeft = 0;
        }
        return mGraceLoginsLeft;
    }
    public void setFailedLogins(int numberOfFailedLogins) {
        mFailedLogins = numberOfFailedLogins;
    }
    
    /**
     * @deprecated Replaced by {@link #setFailedLogins(int)}
     */
    @Deprecated
    public void setNumberOfFailedLogins(int failedLogins) {
        setFailedLogins(failedLogins); 
    }
    
    public void setDeleted(boolean deleted) {
        mDeleted = deleted;
    }
    public void incrementFailedLogins() {
        // No upper bound; only setFailedLogins brings it back down.
        mFailedLogins++;
    }

    public void setAcceptedTerms(boolean acceptedTerms) {
        mAcceptedTerms = acceptedTerms;
    }

    public void setModifyTime(Date modifyTime) {
        mModifyTime = modifyTime;
    }
    public void setModifySource(String modifySource) {
        mModifySource = modifySource;
    }
    public void setCreateTime(Date createTime) {
        mCreateTime = createTime;
    }
    public void setCreateSource(String createSource) {
        mCreateSource = createSource;
    }

    public void setOrganizations(final Collection<String> organizations) {
        checkAccessCodes();
        // Delegates straight to the manager.
        mAccessCodeManager.setOrganizations(organizations);
    }
    public void addOrganization(final String organization) {
        // Blank names are ignored silently, before any check that access codes are loaded.
        if (StringUtils.isBlank(organization)) {
            return;
        }
        checkAccessCodes();
        mAccessCodeManager.addOrganization(organization);
    }
    public void removeOrganization(final String organization) {
        if (StringUtils.isBlank(organization)) {
            return;
        }
        checkAccessCodes();
        mAccessCodeManager.removeOrganization(organization);
    }

    // **** *** * initXXX * *** ****

    public void initAccessCodes(AccessCodeToOrgMapper mapper) {
        // Starts an empty manager, discarding any access codes held before.
        mAccessCodeManager = new AccessCodeManager(mapper);
    }
    public void updateAccessCodeToOrgMapper(AccessCodeToOrgMapper mapper) {
        // Carries the current access codes over into a new manager built with the given mapper.
        // With no manager yet, it simply starts one that holds no codes.
        final Set<AccessCode> accessCodes = new HashSet<AccessCode>();
        if (mAccessCodeManager != null) {
            accessCodes.addAll(mAccessCodeManager.getAccessCodes());
        }
        mAccessCodeManager = new AccessCodeManager(mapper);
        mAccessCodeManager.addAll(accessCodes);
    }
    public void initPreferences() {
        mPreferences = new HashMap<String, String>();
    }
    public void setPreference(final String name, final String value) {
        checkPreferences();
        // A null value removes the key, so setLocale(null) and setHomePage(null) clear those
        // preferences instead of storing null.
        if (value == null) {
            mPreferences.remove(name);
        } else {
            mPreferences.put(name, value);
        }
    }
    public void setPreferences(final Map<String, String> preferences) {
        checkPreferences();
        // Clears first, so passing the map's own read-only view from getPreferences leaves the
        // preferences empty.
        mPreferences.clear();
        mPreferences.putAll(preferences);
    }
    public void setLocale(final Locale locale) {
        String localeString = null;
        if (locale != null) {
            // Locale.toString joins the parts with underscores, which is the form getLocale splits
            // apart again.
            localeString = locale.toString();
        }
        setPreference(Preferences.LOCALE, localeString);
    }
    public void setHomePage(final String homepage) {
        setPreference(Preferences.HOMEPAGE, homepage);
    }
    public void setAccountExpiry(Date accountExpiry) {
        mAccountExpiry = accountExpiry;
    }
    public void setDefaultPasswordLifetime(int passwordLifetime) {
        // Changes only the lifetime given to passwords created later; use
        // setCurrentPasswordLifetime for the existing current password.
        mPasswordLifetime = passwordLifetime;
    }
    public void initPasswords() {
        mPasswords = new ArrayList<Password>();
    }
    public void initPasswordResets() {
        mPasswordResets = new ArrayList<PasswordResetRequest>();
    }
    public void addPassword(Password password) {
        checkPasswords();
        mPasswords.add(password);
        // Sorting after each add keeps index 0 on whichever password Password.COMPARATOR places
        // first, which is the one the rest of the class treats as current.
        Collections.sort(mPasswords, Password.COMPARATOR);
    }
    public void addPasswordReset(PasswordResetRequest passwordReset) {
        checkPasswordResets();
        mPasswordResets.add(passwordReset);
        Collections.sort(mPasswordResets);
    }
    public void addPassword(String password) {
        checkPasswords();
        // Builds the Password from the username, the given text and the default lifetime, then
        // restores the grace logins to 5; the failed login count is left unchanged.
        addPassword(new Password(mUsername, password, mPasswordLifetime));
        setGraceLoginsLeft(INITIAL_GRACE_LOGINS);
    }
    public void setCurrentPasswordLifetime(int lifetime) {
        checkPasswords();

        // No password means nothing to update, and no error is raised.
        if (mPasswords.isEmpty()) {
            return;
        }
        getCurrentPassword().setLifetime(lifetime);
    }

    /**
     * Resets the user's privileges and roles to empty sets.
     */
    public void initPrivileges() {
        mUserPrivileges = new HashSet<Privilege>();
        mRoles = new HashSet<Role>();
    }
    
    public void addRole(final Role role) {
        checkPrivileges();
        
        // After adding the role, any of its privileges also held directly are dropped, so each
        // privilege is held in only one place. removeRole does not restore privileges dropped this
        // way.
        mRoles.add(role);
        for (Privilege priv : role.getInherentPrivileges()){
            mUserPrivileges.remove(priv);
        }
    }
    
    public void removeRole(final Role role) {
        checkPrivileges();

        // Privileges the role supplied are lost to the user unless another role still grants them.
        mRoles.remove(role);
    }
    
    public void setRoles(final Collection<Role> roles) {
        checkPrivileges();
        
        // Clears only the roles; direct privileges stay, apart from any that the new roles supply,
        // which addRole drops.
        mRoles.clear();
        for (Role role : roles) {
            addRole(role);
        }
    }

    @Override
    public void addPrivilege(Privilege priv) {
        checkPrivileges();
        
        // A null privilege is logged as a warning with the username and then ignored, with no
        // exception.
        if (priv == null) {
            DebugManager.getDefault().printWarning("null passed to User.addPrivilege() for user " + getUsername() + ", ignoring");
            return;
        }
        // Don't override a role's role based privileges.
        if (getRolePrivileges().contains(priv)) {
            return;
        }

        mUserPrivileges.add(priv);
    }
    
    @Override
    public void removePrivilege(Privilege priv) {
        checkPrivileges();
        
        // Affects only the direct set; a privilege that a role also supplies is still reported by
        // hasPrivilege.
        mUserPrivileges.remove(priv);
    }

    @Override
    public void resetPrivileges() {
        checkPrivileges();
        
        // Clears only the direct privileges; roles and the privileges they grant are kept.
        mUserPrivileges.clear();
    }
    
    public void setPrivileges(final Collection<Privilege> privileges) {
        checkPrivileges();
        
        // Each entry goes through addPrivilege, so nulls and privileges already supplied by roles
        // are dropped. Calling setRoles before or after this leaves the same direct set either
        // way.
        mUserPrivileges.clear();
        for (Privilege privilege : privileges) {
            addPrivilege(privilege);
        }
    }
    public void setAccessibleOrders(final Collection<String> orderIds) {
        // Stores a copy of the given ids, replacing any earlier set.
        mAccessibleOrders = new HashSet<String>(orderIds);
    }

    // **** *** * misc stuff * *** ****

    public boolean isBasicUser() {
        // True if any one of these five parts is still null; password resets, attributes and
        // accessible orders are not considered.
        return
            mAccessCodeManager == null ||
            mUserPrivileges == null ||
            mRoles == null ||
            mPreferences == null ||
            mPasswords == null;
    }

    /**************************
     * Internal use
     **************************/
    
    private void checkAccessCodes() {
        // Each check method guards one lazily loaded part, and every public accessor for that part
        // calls it first.
        if (mAccessCodeManager == null) {
            throw new IllegalStateException("user's access restrictions are not initialized");
        }
    }
    private void checkPrivileges() {
        if (mUserPrivileges == null || mRoles == null) {
            throw new IllegalStateException("user privileges and/or roles not loaded yet");
        }
    }
    private void checkPreferences() {
        if (mPreferences == null) {
            throw new IllegalStateException("user preferences not loaded yet");
        }
    }
    private void checkAccessibleOrders() {
        if (mAccessibleOrders == null) {
            throw new IllegalStateException("set of accessible orders not loaded yet");
        }
    }
    private void checkPasswords() {
        if (mPasswords == null) {
            throw new IllegalStateException("list of user's passwords not loaded yet");
        }
    }
    private void checkPasswordResets() {
        if (mPasswordResets == null) {
            throw new IllegalStateException("list of user's password resets not loaded yet");
        }
    }
    
    private void checkAttributes() {
        if (mAttributes == null) {
            throw new IllegalStateException("user attributes not loaded yet");
        }
    }

    public String dumpPrivileges(){
        StringBuffer output = new StringBuffer();
        // Reads the fields directly without checkPrivileges, so mRoles must be loaded or the loop
        // below throws NullPointerException.
        output.append("username: " + mUsername + " (id " + mUserId + ")\n");
        output.append("  user privileges = " + mUserPrivileges + "\n");
        output.append("  user roles = " + mRoles + "\n");
        for (Role role : mRoles) {
            output.append("    role " + role + " privileges = " + role.getInherentPrivileges() + "\n");
        }
        return output.toString();
    }
    
    
    
    
    @SuppressWarnings("boxing")
    public String dumpstr() {
        StringBuffer output = new StringBuffer();
        // The direct loops below also need privileges to be loaded, and getAcquiredPrivileges and
        // getAllPrivileges run checkPrivileges again.
        output.append(this.toString() + ":\n");
        output.append("  mUserName=" + mUsername  + "\n");
        output.append("  mFirstName=" + mFirstName  + "\n");
        output.append("  mLastName=" + mLastName  + "\n");
        output.append("  mAddress=" + mAddress  + "\n");
        output.append("  mTelephone1=" + mTelephone1  + "\n");
        output.append("  mTelephone2=" + mTelephone2  + "\n");
        output.append("  mState=" + mState + "\n");
        output.append("  inherent privileges:\n");
        for (Privilege p : mUserPrivileges) {
            output.append("    " + p + "\n");
        }
        output.append("  User roles:\n");
        for (Role r : mRoles) {
            output.append("    " + r + "\n");
        }
        output.append("  acquired privileges:\n");
        for (Privilege p : getAcquiredPrivileges()) {
            output.append("    " + p + "\n");
        }
        output.append("  all privileges:\n");
        for (Privilege p : getAllPrivileges()) {
            output.append("    " + p + "\n");
        }
        output.append("  mPreferences=" + mPreferences  + "\n");
        output.append("  mAccountExpirationDate=" + mAccountExpiry  + "\n");
        output.append("  mPasswordLifetime=" + mPasswordLifetime  + "\n");
        output.append("  mAddress=" + mAddress  + "\n");
        output.append("  mEmail=" + mEmail  + "\n");
        return output.toString();
    }
    
    
    /**
     * NOTE: isAccountExpiringVerySoon must be checked first, because isAccountExpiring
     * will be true will it will not report the account expiring "very soon"
     * @return true if the user's account expiration date is about to expire
     * @see DateUtilities#isDateExpiring(long, Date, int)
     * @see #isAccountExpiringVerySoon(Date)
     */
    @Deprecated
    public boolean isAccountExpiring() {
        // Checks the user's own expiry against the 144-hour window.
        return User.isAccountExpiring(mAccountExpiry);
    }
    /**
     * NOTE: isAccountExpiringVerySoon must be checked first, because isAccountExpiring
     * will be true will it will not report the account expiring "very soon"
     * @return true if the user's account expiration date is about to expire
     * @see DateUtilities#isDateExpiring(long, Date, int)
     * @see #isAccountExpiringVerySoon(Date)
     */
    @Deprecated
    public static boolean isAccountExpiring(Date accountExpirationDate) {
        // Fixed 144-hour window; the date is passed on unchanged, so the handling of null is up to
        // DateUtilities.
        return isAccountExpiring(accountExpirationDate, ACCOUNT_EXPIRING_SOON_HOURS);
    }

    /**
     * NOTE: isAccountExpiringVerySoon must be checked first, because isAccountExpiring
     * will be true will it will not report the account expiring "very soon"
     * @return true if the user's account expiration date is about to expire
     * @see DateUtilities#isDateExpiring(long, Date, int)
     * @see #isAccountExpiringVerySoon(Date)
     */
    @Deprecated
    public boolean isAccountExpiringVerySoon() {
        return User.isAccountExpiringVerySoon(mAccountExpiry);
    }
    /**
     * NOTE: isAccountExpiringVerySoon must be checked first, because isAccountExpiring
     * will be true will it will not report the account expiring "very soon"
     * @return true if the user's account expiration date is about to expire
     * @see DateUtilities#isDateExpiring(long, Date, int)
     * @see #isAccountExpiringVerySoon(Date)
     */
    @Deprecated
    public static boolean isAccountExpiringVerySoon(Date accountExpirationDate) {
        // Same check as the six-day one, but with the 18-hour window.
        return isAccountExpiring(accountExpirationDate, ACCOUNT_EXPIRING_VERY_SOON_HOURS);
    }

    /**
     * Checks if the given expiration date expires in the given number of hours.
     * 
     * <p>Prefer {@link #isAccountExpiring(int)} for a user's own expiration date.</p>
     * 
     * @param expirationDate
     * @param hours
     * @return true if the given date expires in the given number of hours. False otherwise.
     * @see DateUtilities#isDateExpiring(long, Date, int)
     * @see #isAccountExpiringVerySoon(Date)
     */
    public static boolean isAccountExpiring(final Date expirationDate, final int hours) {
    	// Uses the current time in milliseconds as the reference point for the window.
    	return DateUtilities.isDateExpiring(System.currentTimeMillis(), expirationDate, hours);
    }

    /**
     * Checks if the account expiration date of the given expires soon in the given number of hours.
     * 
     * @param hours
     * @return true if the account expiration expired in the given number of hours.
     */
    public boolean isAccountExpiring(final int hours) {
        // Lets the caller choose the window for the user's own expiry date.
        return isAccountExpiring(mAccountExpiry, hours);
    }

    /**
     * @param accountExpirationDate
     * @return the amount of time, in hours, that the account will expire
     * @see DateUtilities#getExpirationDateInHours(long, Date)
     */
    public static long getAccountExpiryInHours(Date accountExpirationDate) {
    	// Measures from the current time in milliseconds; the rounding of the result is up to
    	// DateUtilities.
    	return DateUtilities.getExpirationDateInHours(System.currentTimeMillis(), accountExpirationDate);
    }
    

    public BasicUser extractBasicUser() {
        // Copies the demographic fields and the primary RIS id, group name and group id into a new
        // BasicUser. Secondary RIS entries, privileges, passwords and preferences are not carried
        // over, and a null primary RIS entry throws here.
        final BasicUser basicUser = new BasicUser(mUserId, mUsername);
        basicUser.setFirstName(mFirstName);
        basicUser.setMiddleName(mMiddleName);
        basicUser.setLastName(mLastName);
        basicUser.setEmail(mEmail);
        basicUser.setTelephone1(mTelephone1);
        basicUser.setTelephone2(mTelephone2);
        basicUser.setTitle(mTitle);
        basicUser.setDepartment(mDepartment);
        basicUser.setAddress(mAddress);
        basicUser.setPrimaryRisId(mPrimaryRisInformation.getRisId());
        basicUser.setPrimaryRisAccessGroupName(mPrimaryRisInformation.getRisAccessGroupName());
        basicUser.setPrimaryRisAccessGroupId(mPrimaryRisInformation.getRisAccessGroupId());
        basicUser.setEmployeeId(mEmployeeId);
        basicUser.setHospitalId(mHospitalId);
        return basicUser;
    }

    public AccessCodeManager getAccessCodeManager() {
        // Returns the manager without checking it, so the result is null before access codes are
        // loaded.
        return mAccessCodeManager;
    }

    /**
     * Adds the access codes derived from the user's RIS access groups and user ID.
     */
    public void setExtraAccessCodes(){
        // Uses the manager without checkAccessCodes, so access codes must be loaded first. Group
        // ids are pushed only when a primary group exists, and then the secondary groups are
        // included too.
        if(getPrimaryRisAccessGroupId() != -1){
            mAccessCodeManager.setRisAccessGroupIds(getAllRisAccessGroupIds());
        }

        if(getUserId() != -1){
            mAccessCodeManager.setUserId(getUserId());
        }

        // Walks the primary entry and then the secondaries. For each one-person group with a real
        // id, it adds a single-group code whose value is the id in decimal; for example, group 42
        // gives the value "42".
        for(UserRisInformation risInfo : getAllRisInformation()){
            if(risInfo.isOnePersonGroup()){
                if(risInfo.getRisAccessGroupId() != -1){
                    mAccessCodeManager.add(new DefaultAccessCode(AccessScope.SINGLE_RIS_ACCESS_GROUP,
                            Integer.toString(risInfo.getRisAccessGroupId())));
                }
            }
        }
    }

    public Set<AccessCode> getAccessCodes() {
        checkAccessCodes();
        return mAccessCodeManager.getAccessCodes();
    }
    public boolean areAccessCodesInitialized() {
        return mAccessCodeManager != null;
    }
    public Set<AccessCode> getFilteredAccessCodes(boolean allowOrganizationAccessCodes) {
        Set<AccessCode> returnAccessCodes = new HashSet<AccessCode>();
        // Works on a copy, so the removals below never touch the manager's own codes.
        returnAccessCodes.addAll(getAccessCodes());
        // Without this privilege only organization-based codes survive; the second filter can then
        // remove those too. For example, with no privilege and allowOrganizationAccessCodes false,
        // the result is empty.
        if (!hasPrivilege(PrivilegeSet.STUDY_ACCESS_RESTRICTIONS)) {
            Iterator<AccessCode> it = returnAccessCodes.iterator();
            while (it.hasNext()) {
                AccessCode existingAC = it.next();
                if (!existingAC.getAccessScope().isOrgBased()) {
                    it.remove();
                }
            }
        }
        
        if (!allowOrganizationAccessCodes) {
            Iterator<AccessCode> it = returnAccessCodes.iterator();
            while (it.hasNext()) {
                AccessCode existingAC = it.next();
                if (existingAC.getAccessScope().isOrgBased()) {
                    it.remove();
                }
            }
        }
        
        return returnAccessCodes;

    }

    public UserRisInformation getPrimaryRisInformation() {
        return mPrimaryRisInformation;
    }

    public void setPrimaryRisInformation(UserRisInformation primaryRisInformation) {
        mPrimaryRisInformation = primaryRisInformation;
    }

    public List<UserRisInformation> getSecondaryRisInformation() {
        // Returns the stored list itself, so changes made by the caller change the user's
        // secondary RIS entries.
        return mSecondaryRisInformation;
    }

    public List<UserRisInformation> getAllRisInformation() {
        final List<UserRisInformation> list = Lists.newArrayList();
        // The primary entry always comes first and is added even when it is null.
        list.add(mPrimaryRisInformation);
        list.addAll(getSecondaryRisInformation());
        return list;
    }
    
    public void setSecondaryRisInformation(List<UserRisInformation> risList) {
        // Removes duplicates by UserRisInformation equality while keeping first-occurrence order,
        // so [A, B, A] is stored as [B's predecessor A, then B], that is [A, B]; the caller's list
        // is not changed.
        LinkedHashSet<UserRisInformation> newRisList = new LinkedHashSet<>(risList);
        mSecondaryRisInformation = new ArrayList<>(newRisList);
    }

    public void setSecondaryRisInformation(UserRisInformation... risList) {
        setSecondaryRisInformation(Lists.newArrayList(risList));
    }
    
    public void setUserRisInformation(List<UserRisInformation> risList) {
        // An empty list gets a newly built primary entry and an empty secondary list.
        if (risList.size() == 0) {
            mPrimaryRisInformation = new UserRisInformation(true);
        } else if (risList.size() > 0) {
            mPrimaryRisInformation = risList.get(0);
            // Removes the first element from the caller's own list and stores that same list as
            // the secondary list, without removing duplicates. For example, passing [P, S1, S2]
            // makes P the primary and leaves the caller holding [S1, S2], now shared with this
            // user. A read-only list throws UnsupportedOperationException here.
            risList.remove(0);
        }
        mSecondaryRisInformation = risList;
    }

    public Set<String> getAllRisIds() {
        final Set<String> risIds = Sets.newHashSet();
        final List<UserRisInformation> list = getAllRisInformation();
        for (final UserRisInformation ri : list) {
            final String risId = ri.getRisId();
            // Blank ids are skipped, and the set collapses ids shared by several entries.
            if (!StringUtils.isBlank(risId)) {
                risIds.add(risId);
            }
        }
        return risIds;
    }

    /**
     * 
     * @return true if access codes contain NOT_IN_CLINICAL_TRIAL_ACCESS_CODE. False otherwise.
     */
    public boolean hasClinicalTrialsAccessCode(){
        return getAccessCodes().contains(User.NOT_IN_CLINICAL_TRIAL_ACCESS_CODE);
    }

    /**
     * An open enumeration: the three predefined types are fixed, and getAccountType builds a new,
     * unknown type for any other name.
     */
    public static class AccountType implements Serializable, Comparable<AccountType> {

        private static final long serialVersionUID = 7474067773163153815L;

        /**
         * Shared by every AccountType instance; the atomic increment gives each new instance a
         * distinct ordinal even when instances are created from several threads.
         */
        private static final AtomicInteger NEXT_ORDINAL = new AtomicInteger(0);

        /**
         * Static fields are initialized in textual order, so LOCAL gets ordinal 0, LDAP 1 and the
         * third predefined type 2.
         */
        public static AccountType LOCAL = new AccountType("local", true);
        public static AccountType LDAP = new AccountType("ldap", true);
        public static AccountType INTELESUITE = new AccountType("intelesuite", true);

        // Order matters for comparing, this determines priority
        private final int mOrdinal = NEXT_ORDINAL.getAndIncrement();

        // Name of the account
        private final String mAccountName;

        // True for the predefined account types
        private final boolean mIsKnown;

        private AccountType(String accountName, boolean isKnown) {
            mAccountName = accountName;
            mIsKnown = isKnown;
        }

        @Override
        public int compareTo(AccountType val) {
            // Orders by creation number, so the three predefined types come first, in their
            // declared order, and any type created later sorts after them.
            return mOrdinal - val.mOrdinal;
        }

        public int getOrdinal() {
            return mOrdinal;
        }

        public boolean isKnown() {
            return mIsKnown;
        }

        public String getName() {
            return mAccountName;
        }

        // -----------------------------------------------------------------------------------------
        // Static methods
        // -----------------------------------------------------------------------------------------

        /**
         * Returns a AccountType if one already exists or returns a new one.
         * 
         * @param statusString
         *            String to turn into a AccountType
         * @return AccountType from String or a new one if one does not exist
         */
        public static AccountType getAccountType(String statusString) {
            // Exact, case-sensitive match. Any other string, including null, yields a new unknown
            // instance with the next ordinal, so two calls with the same unknown name return
            // unequal objects.
            if (LOCAL.mAccountName.equals(statusString)) {
                return LOCAL;
            } else if (LDAP.mAccountName.equals(statusString)) {
                return LDAP;
            } else if (INTELESUITE.mAccountName.equals(statusString)) {
                return INTELESUITE;
            } else {
                AccountType ret = new AccountType(statusString, false);
                return ret;
            }
        }

        // -----------------------------------------------------------------------------------------
        // hashCode
        // -----------------------------------------------------------------------------------------
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            // Mixes in the same three fields that equals compares, so equal instances hash alike.
            result = prime * result + ((mAccountName == null) ? 0 : mAccountName.hashCode());
            result = prime * result + (mIsKnown ? 1231 : 1237);
            result = prime * result + mOrdinal;
            return result;
        }

        // -----------------------------------------------------------------------------------------
        // equals
        // -----------------------------------------------------------------------------------------
        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (!(obj instanceof AccountType)) {
                return false;
            }
            AccountType other = (AccountType) obj;
            if (mAccountName == null) {
                if (other.mAccountName != null) {
                    return false;
                }
            } else if (!mAccountName.equals(other.mAccountName)) {
                return false;
            }
            if (mIsKnown != other.mIsKnown) {
                return false;
            }
            // Because the ordinal is compared, an unknown type is equal only to itself or to an
            // instance carrying the same ordinal.
            if (mOrdinal != other.mOrdinal) {
                return false;
            }
            return true;
        }
    }

    public static class Preferences implements Serializable {
        private static final long serialVersionUID = -7272595168085774035L;

        /**
         * Read and written by getLocale and setLocale in language_country_variant form.
         */
        public static final String LOCALE                                  = "locale";
        /**
         * Written by setHomePage; a null homepage removes it.
         */
        public static final String HOMEPAGE                                = "homepage";

        /**
         * Read by getSearchField1 and getSearchField2 respectively.
         */
        public static final String SEARCHFIELD_1                           = "search-field-1";
        public static final String SEARCHFIELD_2                           = "search-field-2";
        public static final String SEARCHFIELD_PREFIX                      = "search-field-";
        public static final String SEARCH_OPERATOR_PREFIX                  = "search-operator-";

        public static final String SEARCH_SORT_STUDY_PREFIX                = "search-sort-study-";
        public static final String SEARCH_SORT_SERIES_PREFIX               = "search-sort-series-";
        public static final String SEARCH_COLUMN_STUDY_PREFIX              = "search-column-study-";
        public static final String SEARCH_COLUMN_SERIES_PREFIX             = "search-column-series-";
        public static final String SEARCH_COL_WIDTH_STUDY_PREFIX           = "search-col-width-study-";
        public static final String SEARCH_COL_WIDTH_SERIES_PREFIX          = "search-col-width-series-";
        public static final String SEARCH_STUDIES_PER_PAGE                 = "search-studies-per-page";
        public static final String SEARCH_SERIES_PER_PAGE                  = "search-series-per-page";

        public static final String DICOMCONF_COL_WIDTH_AE_PREFIX           = "dicomconf-col-width-ae-";
        public static final String DICOMCONF_COL_WIDTH_PROFILE_PREFIX      = "dicomconf-col-width-profile-";

        public static final String DICOMCONF_COLUMN_AE_PREFIX              = "dicomconf-column-ae-";
        public static final String DICOMCONF_COLUMN_PROFILE_PREFIX         = "dicomconf-column-profile-";

        public static final String DICOMCONF_SORT_AE_PREFIX                = "dicomconf-sort-ae-";
        public static final String DICOMCONF_SORT_PROFILE_PREFIX           = "dicomconf-sort-profile-";

        public static final String MANAGE_USER_COLUMN_PREFIX               = "manageuser-column-";
        public static final String MANAGE_USER_WIDTH_PREFIX                = "manageuser-col-width-";
        public static final String MANAGE_USER_SORT_PREFIX                 = "manageuser-sort-";

        public static final String MENU_MANUAL_STUDY_VALIDATION            = "menu-validation";
        public static final String MENU_PACS_STATUS                        = "menu-status";
        public static final String MENU_PACS_CONFIGURATION                 = "menu-configuration";
        public static final String MENU_REPORTING                          = "menu-reporting";
        public static final String MENU_TEACHING_FILE                      = "menu-teaching-files";

        public static final String RDE_DELIVERY_MODE                       = "rde-delivery-mode";
        public static final String RDE_HEADER_TEMPLATE                     = "rde-header-template";
        public static final String RDE_BODY_TEMPLATE                       = "rde-body-template";
        public static final String RDE_REPORT_TEMPLATE                     = "rde-report-template";
        public static final String RDE_RECIPIENT_ADDRESS                   = "rde-recipient-address";
        public static final String RDE_REPORT_COPIES                       = "rde-report-copies";

        public static final String PORTAL_CLEANING_INTERVAL                = "portal-cleaning-interval";

        public static final String PORTAL_FINAL_REPORT_AVAIL_NOTIFY        = "portal-final-avail-notify";
        public static final String PORTAL_FINAL_REPORT_CORRECTED_NOTIFY    = "portal-final-corrected-notify";
        public static final String PORTAL_FINAL_REPORT_DELETED_NOTIFY      = "portal-final-deleted-notify";
        public static final String PORTAL_CRITICAL_RESULT_NOTIFY           = "portal-critical-notify";
        public static final String PORTAL_IMAGE_AVAIL_NOTIFY               = "portal-image-avail-notify";
        public static final String PORTAL_PRELIM_ADDENDUM_RCVD_NOTIFY      = "portal-prelim-add-notify";
        public static final String PORTAL_FINAL_ADDENDUM_RCVD_NOTIFY       = "portal-final-add-notify";
        public static final String PORTAL_DICT_AVAIL_NOTIFY                = "portal-dict-avail-notify";
        public static final String PORTAL_IMPRESSION_ADDED_NOTIFY          = "portal-imp-added-notify";
        public static final String PORTAL_TRANSCRIPTION_AVAIL_NOTIFY       = "portal-trans-avail-notify";
        public static final String PORTAL_TRANSCRIPTION_MODIFIED_NOTIFY    = "portal-trans-modified-notify";
        public static final String PORTAL_TRANSCRIPTION_DELETED_NOTIFY     = "portal-trans-deleted-notify";
        public static final String PORTAL_ADDENDUM_TRANSCRIBED_NOTIFY      = "portal-add-trans-notify";
        public static final String PORTAL_EMAIL_DELIVERY                   = "portal-email-delivery";
        public static final String PORTAL_ORDER_CANCELLED_NOTIFY           = "portal-order-cancelled-notify";
        public static final String PORTAL_PATIENT_ACTIVITY_LIST            = "portal-patient-activity-list";
        public static final String PORTAL_REFERRER_SORT_OPTION             = "portal-referrer-sort-option";
        public static final String PORTAL_REFERRER_DATE_OPTION             = "portal-referrer-date-option";
        public static final String PORTAL_REFERRER_IS_REFERRER             = "portal-referrer-is-referrer";
        public static final String PORTAL_REFERRER_SITE                    = "portal-referrer-site";
        public static final String PORTAL_REFERRER_LOCATION                = "portal-referrer-location";

        public static final String PORTAL_EMERGENCY_SORT_OPTION            = "portal-emergency-sort-option";
        public static final String PORTAL_EMERGENCY_DATE_OPTION            = "portal-emergency-date-option";
        public static final String PORTAL_EMERGENCY_IS_REFERRER            = "portal-emergency-is-referrer";
        public static final String PORTAL_EMERGENCY_SITE                   = "portal-emergency-site";
        public static final String PORTAL_EMERGENCY_LOCATION               = "portal-emergency-location";

        public static final String PORTAL_LANDING_PAGE                     = "portal-landing-page";
        public static final String PORTAL_AUTO_RELEVANCY                   = "portal-auto-relevancy";
        public static final String PORTAL_BATCH_ASSIGN                     = "portal-batch-assign";

        public static final String MOVE_RECENT_MOVE_PREFIX                 = "move-recent-move-";
        public static final String MOVE_DEFAULT_ORGANIZATION               = "move-default-organization";

        public static final String PEER_REVIEW_SEARCH_COL_SORT_DESC        = "prv-search-col-sort-desc-";
        public static final String PEER_REVIEW_SEARCH_COL_VISIBLE          = "prv-search-col-visible-";

        public static final String SIGNING_WORKLIST_DISPLAY_ALL            = "signing-worklist-display-all";
    }

    /**
     * A user's possible states.
     * <p>
     * Defined by default as normal, pending and locked.
     * 
     */
    public static class State implements Serializable, Comparable<State> {

        private static final long serialVersionUID = -2229259296053023729L;

        /**
         * Separate from the AccountType counter, so State ordinals start at 0 as well: NORMAL 0,
         * PENDING 1, LOCKED 2.
         */
        private static final AtomicInteger NEXT_ORDINAL = new AtomicInteger(0);

        public static State NORMAL = new State("normal", true);
        public static State PENDING = new State("pending", true);
        public static State LOCKED = new State("locked", true);

        // Order matters for comparing, this determines priority
        private final int mOrdinal = NEXT_ORDINAL.getAndIncrement();

        // Name of the state
        private final String mName;

        // True for the predefined states
        private final boolean mIsKnown;

        private State(String status, boolean isKnown) {
            mName = status;
            mIsKnown = isKnown;
        }

        public boolean isKnown() {
            return mIsKnown;
        }

        public String getName() {
            return mName;
        }

        /**
         * Orders by creation number, so NORMAL comes before PENDING, which comes before LOCKED,
         * and states created later by getState sort after all three.
         */
        @Override
        public int compareTo(State val) {
            return mOrdinal - val.mOrdinal;
        }

        public int getOrdinal() {
            return mOrdinal;
        }

        // -----------------------------------------------------------------------------------------
        // Static methods
        // -----------------------------------------------------------------------------------------

        /**
         * Returns a state if one already exists or returns a new one.
         * 
         * @param statusString
         *            String to turn into a state
         * @return state from String or a new one if one does not exist
         */
        public static State getState(String statusString) {
            // Same matching rule as AccountType: exact and case-sensitive, and any other string,
            // including null, builds a new unknown state with the next ordinal.
            if (NORMAL.mName.equals(statusString)) {
                return NORMAL;
            } else if (PENDING.mName.equals(statusString)) {
                return PENDING;
            } else if (LOCKED.mName.equals(statusString)) {
                return LOCKED;
            } else {
                State ret = new State(statusString, false);
                return ret;
            }
        }

        // -----------------------------------------------------------------------------------------
        // hashCode
        // -----------------------------------------------------------------------------------------
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            // Hashes the same fields as equals, in a different order from AccountType, which does
            // not matter for consistency.
            result = prime * result + (mIsKnown ? 1231 : 1237);
            result = prime * result + ((mName == null) ? 0 : mName.hashCode());
            result = prime * result + mOrdinal;
            return result;
        }

        // -----------------------------------------------------------------------------------------
        // equals
        // -----------------------------------------------------------------------------------------
        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (!(obj instanceof State)) {
                return false;
            }
            State other = (State) obj;
            if (mIsKnown != other.mIsKnown) {
                return false;
            }
            if (mName == null) {
                if (other.mName != null) {
                    return false;
                }
            } else if (!mName.equals(other.mName)) {
                return false;
            }
            // An unknown state is equal only to an instance with the same name, known flag and
            // ordinal, so two getState calls with the same new name return unequal states.
            if (mOrdinal != other.mOrdinal) {
                return false;
            }
            return true;
        }

        @Override
        public String toString() {
            // Returns the bare name, which is what dumpstr prints for the state, for example
            // "normal".
            return mName;
        }

    }
    
}
