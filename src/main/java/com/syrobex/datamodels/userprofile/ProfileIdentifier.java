/*
 * Adds a user name to the shared identifier parts, so the same profile name in one category and
 * application names a different profile for each user. The fields are final, so renaming goes
 * through changeName, which returns a new identifier.
 */
package com.syrobex.datamodels.userprofile;

import java.util.Objects;

/**
 * Names one user's profile: the profile name, the user, and the category and application it
 * belongs to.
 */
public class ProfileIdentifier extends GenericIdentifier {
    private static final long serialVersionUID = 1L;

    private final String mUserName;

    public ProfileIdentifier(final String profileName, final String userName, final Category category,
                             final ApplicationContext applicationContext) {
        super(profileName, category, applicationContext);
        mUserName = userName;
    }

    public String getProfileName() {
        return getName();
    }

    public String getUserName() {
        return mUserName;
    }

    /**
     * The identifier of the same user's profile under another name, in the same category and
     * application.
     */
    public ProfileIdentifier changeName(final String profileName) {
        return new ProfileIdentifier(profileName, mUserName, getCategory(), getApplicationContext());
    }

    @Override
    public int hashCode() {
        // Mixes the user name into the base hash, so identifiers that differ only by user usually
        // hash apart; a null user name hashes as 0.
        return 31 * super.hashCode() + Objects.hashCode(mUserName);
    }

    @Override
    public boolean equals(final Object obj) {
        // The cast is safe because super.equals returns true only for an object of exactly this
        // class.
        return super.equals(obj) && Objects.equals(mUserName, ((ProfileIdentifier) obj).mUserName);
    }

    @Override
    public String toString() {
        // Prefixes the user, for example "user1: " followed by the base text.
        return mUserName + ": " + super.toString();
    }
}
