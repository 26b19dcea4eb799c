package com.syrobex.datamodels.user;

import StringUtilities.StringCheck;
import StringUtilities.ToString;

import com.syrobex.datamodels.AbstractDataModel;

import java.util.Collection;

import org.apache.commons.lang.StringUtils;

/**
 * A basic user/account.  Unlike the full user model, this class does not require QueryData and thus does not send an
 * "incomplete object" message when accessing certain field before it has been initialized.
 *
 * Maintainer notes: internal data should be access via the likewise protected members instead of the public getters
 * as some getter functions may enforce that the data has been initialized from QueryData.
 */
public class BasicUser extends AbstractDataModel implements Actor {

    /**
     * User's ID number
     */
    protected int mUserId;
    /**
     * User's user name
     */
    protected String mUsername;

    protected String mFirstName;

    protected String mMiddleName;

    protected String mLastName;
    /**
     * User's email address
     */
    protected String mEmail;
    /**
     * User's first telephone number
     */
    protected String mTelephone1;
    /**
     * User's second telephone number
     */
    protected String mTelephone2;
    /**
     * User's title
     */
    protected String mTitle;
    /**
     * User's department
     */
    protected String mDepartment;

    protected String mAddress;

    /**
     * User's employee id number.
     */
    protected String mEmployeeId;

    /**
     * A user-facing id: users can find the ID for a user and enter it in when they need to lookup the user.
     */
    protected String mHospitalId;

    /**
     * The new user constant: the user id is -1 if it is new (hasn't been saved to the DB yet).
     */
    public static final int NEW_USER_ID = -1;

    /**
     * Built in the constructor, so the primary RIS getters and setters below can delegate without
     * a null check.
     */
    protected UserRisInformation mPrimaryRisInformation;

    /**
     * Constructor for the User and other subclasses of this class.
     *
     * @param userId the id of an existing user, or NEW_USER_ID
     * @param username the username for this user
     */
    public BasicUser(int userId, String username) {
        // set the user
        mUserId = userId;
        // Created before setUsername runs, so it exists even when setUsername throws.
        mPrimaryRisInformation = new UserRisInformation(true);
        // set the user name
        setUsername(username);

    }


    /**
     * Constructs a new user and assign it a temporary userid.
     * @param username the username for the new user
     */
    public BasicUser(String username) {
        // The id stays NEW_USER_ID until setUserId assigns the saved one.
        this(NEW_USER_ID, username);
    }

    /**
     * Constructs a new user without a username.
     */
    public BasicUser() {
        // A null username leaves setUsername free to be called once later.
        this(NEW_USER_ID, null);
    }

    @Override
    public Collection<?> getProperties() {
        // Always throws for this class.
        throw new UnsupportedOperationException("Get properties should only be called for User objects.");
    }

    /**
     * Gets this user's id number
     * @return this user's id or NEW_USER_ID if not a valid user
     **/
    public int getUserId() {
	return mUserId;
    }

    /**
     * Gets this user's username.
     * @return this user's account name
     */
    @Override
    public String getUsername() {
	return mUsername;
    }

    @Override
    public String getFirstName() {
        return mFirstName;
    }

    @Override
    public String getMiddleName() {
        return mMiddleName;
    }

    @Override
    public String getLastName() {
        return mLastName;
    }

    /**
     * Returns FirstName, MiddleName and LastName all in same field
     *
     * @return The full name with space as delimeter.
     */
    public String getUiString() {
        // Middle name left out. For example, first "Ann", last "Lee" and username "alee" give "Ann
        // Lee (alee)".
        return getUiStringHelper(getFullName(false));
    }

    /**
     * Returns LastName, FirstName and MiddleName all in same field
     * @return The full name with ", " as delimeter or middle name separated by space.
     */
    public String getSortableUiString() {
        // Middle name left out. For the same user this gives "Lee, Ann (alee)".
        return getUiStringHelper(getSortableFullName(false));
    }

    /**
     * Gets this user's email address
     * @return this user's email address
     **/
    @Override
    public String getEmail() {
	return mEmail;
    }

    /**
     * Gets this user's telephone number
     * @return one of this user's telephone numbers
     */
    @Override
    public String getTelephone1() {
	return mTelephone1;
    }

    /**
     * Gets this user's telephone number
     * @return one of this user's telephone numbers
     */
    @Override
    public String getTelephone2() {
	return mTelephone2;
    }

    /**
     * Gets this user's title
     * @return this user's title
     */
    @Override
    public String getTitle() {
	return mTitle;
    }

    /**
     * Gets this user's department
     * @return this user's department
     */
    @Override
    public String getDepartment() {
	return mDepartment;
    }

    /**
     * @return the user's address
     */
    @Override
    public String getAddress() {
        return mAddress;
    }

    /**
     * @return The user's RIS ID.
     * @deprecated
     */
    @Deprecated
    public String getRisId() {
        return getPrimaryRisId();
    }

    @Override
    public String getPrimaryRisId() {
        // RIS values live in mPrimaryRisInformation, not in fields of this class.
        return mPrimaryRisInformation.getRisId();
    }

    @Override
    public String getPrimaryRisDomain() {
        return mPrimaryRisInformation.getRisDomain();
    }

    /**
     * @return The user's RIS Access Group name.
     * @deprecated use getRisAccessGroupName / getPrimaryRisAccessGroupName
     */
    @Deprecated
    public String getAutoLinkId() {
        return getPrimaryRisAccessGroupName();
    }

    /**
     * @return The user's RIS Access Group Name.
     */
    public String getRisAccessGroup() {
        // Not deprecated, but returns the same value as getPrimaryRisAccessGroupName.
        return getPrimaryRisAccessGroupName();
    }

    /**
     * @return The user's RIS Access Group name.
     * @deprecated use getPrimaryRisAccessGroupName
     */
    @Deprecated
    public String getRisAccessGroupName() {
        return getPrimaryRisAccessGroupName();
    }

    /**
     * @return The user's RIS Access Group Name.
     */
    @Override
    public String getPrimaryRisAccessGroupName() {
        return mPrimaryRisInformation.getRisAccessGroupName();
    }

    /**
     * Get's this user's employee ID
     */
    @Override
    public String getEmployeeId() {
        return mEmployeeId;
    }

    /**
     * @return the hospital's id for this user
     */
    @Override
    public String getHospitalId() {
        return mHospitalId;
    }

    /**
     * @return true if this user has not yet been commited to the database
     */
    public boolean isNew() {
        // Only NEW_USER_ID (-1) counts as new. An id of 0 is treated as saved.
        return getUserId() == NEW_USER_ID;
    }

    /**
     * sets user's user id
     * @param id user's
     */
    public void setUserId(int id) {

        // check if already set
        if (mUserId != NEW_USER_ID)
            throw new IllegalStateException("user id is already set");

        // input validation
        if (id < 0)
            throw new IllegalArgumentException("invalid user id: " + id);

	// Reached only once, starting from NEW_USER_ID. Negative ids, including -1, are rejected, so
	// an assigned id can never be reset to mean new.
	mUserId = id;
    }

    /**
     * Sets the account holder's username.
     *
     * @param username of the user.  Should not be null.
     */
    public void setUsername(String username) {

	// Write-once, but null does not count as set, so setUsername(null) leaves it open.
	if (mUsername != null)
	    throw new IllegalStateException("username is already set");

	if (username != null) {
	    // Trimmed, so " bob " is stored as "bob". An all-whitespace name becomes "", which does
	    // count as set.
	    username = username.trim();
	}

	mUsername = username;
    }

    /**
     * sets the user's first name
     * @param firstName
     */
    public void setFirstName(String firstName) {
        mFirstName = firstName;
    }

    /**
     * sets the user's middle name.
     * @param middleName
     */
    public void setMiddleName(String middleName) {
        mMiddleName = middleName;
    }

    /**
     * sets user's last name.
     * @param lastName
     */
    public void setLastName(String lastName) {
        mLastName = lastName;
    }


    /**
     * Sets the user's associated email address
     * @param theEmail new email for the user
     */
    public void setEmail(String theEmail) {
	mEmail = theEmail;
    }

    /**
     * Sets user's telephone number (there's two of them)
     * @param theTelephone1 one of this user's telephone numbers
     */
    public void setTelephone1(String theTelephone1) {
	mTelephone1 = theTelephone1;
    }

    /**
     * Sets user's telephone number (there's two of them)
     * @param theTelephone2 one of this user's telephone numbers
     */
    public void setTelephone2(String theTelephone2) {
	mTelephone2 = theTelephone2;
    }

    /**
     * Sets user's title
     * @param theTitle user's title
     */
    public void setTitle(String theTitle) {
	mTitle = theTitle;
    }

    /**
     * Sets user's department
     * @param theDepartment user's department
     */
    public void setDepartment(String theDepartment) {
	mDepartment = theDepartment;
    }

    /**
     * @param theAddress the user's address
     */
    public void setAddress(String theAddress) {
        mAddress = theAddress;
    }

    /**
     * Sets the user's RIS ID value.
     * @param risId User's ID value.
     * @deprecated Use {@link #setPrimaryRisId(String)}
     */
    @Deprecated
    public void setRisId(String risId) {
        setPrimaryRisId(risId);
    }

    /**
     * Sets the user's RIS ID value.
     *
     * @param risId User's ID value.
     */
    public void setPrimaryRisId(String risId) {
        mPrimaryRisInformation.setRisId(risId);
    }

    /**
     * Sets the user's RIS domain.
     *
     * @param risDomain User's RIS domain.
     */
    public void setPrimaryRisDomain(String risDomain) {
        mPrimaryRisInformation.setRisDomain(risDomain);
    }


    /**
     * Sets the user's RIS AutoLinkId value.
     * @param autoLinkId User's autolinkId value.
     *
     * @deprecated  Use setPrimaryRisAccessGroupName instead.
     */
    @Deprecated
    public void setAutoLinkId(String autoLinkId) {
        setPrimaryRisAccessGroupName(autoLinkId);
    }

    /**
     * Sets the user's RIS Access Group Name.
     * @param accessGroupName User's RIS Access Group Name.
     *
     * @deprecated  Use setPrimaryRisAccessGroupName instead.
     */
    @Deprecated
    public void setRisAccessGroupName(String accessGroupName) {
        setPrimaryRisAccessGroupName(accessGroupName);
    }

    /**
     * Sets the user's RIS Access Group Name.
     * @param accessGroupName User's RIS Access Group Name.
     *
     */
    public void setPrimaryRisAccessGroupName(String accessGroupName) {
        mPrimaryRisInformation.setRisAccessGroupName(accessGroupName);
    }

    /**
     * sets this user's employee ID
     * @param employeeId the user's employee ID number.
     */
    public void setEmployeeId(String employeeId) {
        mEmployeeId = employeeId;
    }

    /**
     * @param hospitalId the hospitals value for this user.
     */
    public void setHospitalId(String hospitalId) {
        mHospitalId = hospitalId;
    }

    /**
     * Sets the users RIS access group ID value.
     *
     * @param risGroupId The user's group id value.
     * @deprecated use setPrimaryRisAccessGroupId  instead.
     */
    @Deprecated
    public void setRisAccessGroupId(final int risGroupId) {
        setPrimaryRisAccessGroupId(risGroupId);
    }

    /**
     * Sets the primary RIS group ID value.
     *
     * @param risGroupId The user's group id value.
     */
    public void setPrimaryRisAccessGroupId(int risGroupId) {
        mPrimaryRisInformation.setRisAccessGroupId(risGroupId);
    }

    /**
     * Gets the users RIS group ID value.
     *
     * @return The user's group id value.
     * @deprecated Use {@link #getPrimaryRisAccessGroupId()}
     */
    @Deprecated
    public int getRisAccessGroupId() {
        return getPrimaryRisAccessGroupId();
    }

    /**
     * Gets the primary RIS group ID value.
     *
     * @return The user's group id value.
     */
    public int getPrimaryRisAccessGroupId() {
        return mPrimaryRisInformation.getRisAccessGroupId();
    }

    /**
     * Builds the UI string from the given full name followed by the username in parentheses. If the full name is
     * blank, only the username is returned, or an empty string if no username is set.
     * @return The UI string.
     */
    private String getUiStringHelper(String fullName) {
        // With no names and no username this stays "". With no names but username "alee" the
        // result is "alee".
        String userName = "";
        if (StringUtils.isBlank(fullName)) {
            // the full name is not set, so use the username instead.  If no username is set, return and empty string.
            if (!StringUtils.isBlank(mUsername)) {
                userName = mUsername;
            }
        } else {
            userName = fullName;
            if (!StringUtils.isBlank(mUsername)) {
                userName = userName + " (" + mUsername + ")";
            }
        }
        return userName;
    }

    /**
     {@inheritDoc}
     *
     * Tostring for a user.
     */
    @Override
    public String toString() {
	// Reads the fields directly, e.g. id 42 and username "alee" give "42/alee".
	return ToString.object(this, false, (mUserId + "/" + mUsername));
    }

    /**
     *
     * @param includeMiddleName
     * @return composition of user names;
     *         format: mFirstName [mMiddleName] mLastName
     */
    public String getFullName(final boolean includeMiddleName) {
        String fullName = "";
        if (!StringCheck.isStringEmpty(mFirstName)) {
            fullName += mFirstName;
        }
        if (includeMiddleName && !StringCheck.isStringEmpty(mMiddleName)) {
            fullName += " " + mMiddleName;
        }
        if (!StringCheck.isStringEmpty(mLastName)) {
            fullName += " " + mLastName;
        }
        // The trim drops the leading space left when the first name is empty, e.g. a last name
        // alone gives "Lee" rather than " Lee".
        return fullName.trim();
    }

    /**
     * @return composition of user names including middle name;
     *         format: mFirstName mMiddleName mLastName
     */
    public String getFullName() {
        return getFullName(true);
    }

    /**
     * @param includeMiddleName whether to include middle name in formatted string
     * @return composition of user names including middle name;
     *         format: mLastName, mFirstName [mMiddleName]
     */
    public String getSortableFullName(final boolean includeMiddleName) {
        // Separators are added only between parts that are present. For example, Lee/Ann/Q gives
        // "Lee, Ann Q", Lee with no first name and Q gives "Lee, Q", and Ann with Q and no last
        // name gives "Ann Q".
        StringBuffer resultSb = new StringBuffer();

        // trimToEmpty makes null and whitespace-only parts count as absent.
        String lastName = StringUtils.trimToEmpty(mLastName);
        resultSb.append(lastName);

        String firstName = StringUtils.trimToEmpty(mFirstName);
        if (!StringUtils.isEmpty(firstName)) {
            if (!StringUtils.isEmpty(lastName)) { resultSb.append(", "); }
            resultSb.append(firstName);
        }

        String middleName = StringUtils.trimToEmpty(mMiddleName);
        if (includeMiddleName && !StringUtils.isEmpty(middleName)) {
            if (!StringUtils.isEmpty(firstName)) {
                resultSb.append(" ");
            }
            else if (!StringUtils.isEmpty(lastName)) {
                resultSb.append(", ");
            }
            resultSb.append(middleName);
        }

        return resultSb.toString();
    }

    /**
     * @return composition of user names including middle name;
     *         format: mLastName, mFirstName [mMiddleName]
     */
    @Override
    public String getSortableFullName() {
        return getSortableFullName(true);
    }


    /**
     * Tells if this user is the same as the specified object.
     *
     * @param obj Object to be compared with this user.
     * @return true if is the same user, false otherwise.
     */
    @Override
    public boolean equals(final Object obj) {

        // check if same object
        if (obj == this)
            return true;

        // input validation
        if (!(obj instanceof BasicUser))
            return false;

    	// cast the object
        BasicUser user = (BasicUser)obj;

	// compare user id and user name
	return (mUserId == user.mUserId &&
        	    StringUtils.equals(mUsername, user.mUsername));
    }

    /**
     * Gets this user's hash code.
     *
     * @return Hash code implementation for a user.
     */
    @Override
    public int hashCode() {

	// use bitwise or of username's hash code and id to compute hash code
	return (mUsername == null ? 0 : mUsername.hashCode()) | mUserId;
    }

    //
    // COMPARATOR CLASS
    //

    /**
     * User name comparator. Compares the sortable UI strings of User objects.
     */
    public static final class NameComparator implements java.util.Comparator<User> {
        @Override
        public int compare(final User user, final User otherUser) {
            // String.compareTo is case-sensitive, so "lee" sorts after "Zed". Users without names
            // are ordered by username through getSortableUiString.
            return user.getSortableUiString().compareTo(otherUser.getSortableUiString());
        }
    }
}
