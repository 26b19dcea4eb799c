/*
 * Holds both references unchanged, and the template may be null. Because equals is not overridden,
 * two pairs are equal only when they are the same object.
 */
package com.syrobex.datamodels.userprofile;

/**
 * A user profile together with the roaming template it is based on, which may be null.
 */
public class ProfileTemplatePair {
    private final UserProfile mUserProfile;
    private final RoamingTemplate mAssociatedTemplate;

    public ProfileTemplatePair(final UserProfile userProfile, final RoamingTemplate associatedTemplate) {
        mUserProfile = userProfile;
        mAssociatedTemplate = associatedTemplate;
    }

    public UserProfile getUserProfile() {
        return mUserProfile;
    }

    public RoamingTemplate getAssociatedTemplate() {
        return mAssociatedTemplate;
    }
}
