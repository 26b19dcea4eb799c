/*
 * Preference model for a user profile keyed by a ProfileIdentifier. Besides the preferences, it
 * records the name of the template backing it. The map copying and revision handling come from
 * AbstractProfileModel. The backing name is a free string that is stored unchecked and can be null
 * or changed later through setBackingTemplateName.
 */
package com.syrobex.datamodels.userprofile;

import java.util.Map;

public class UserProfile extends AbstractProfileModel {
  private String mBackingTemplateName;

  public UserProfile(final ProfileIdentifier profileIdentifier, final String backingTemplateName) {
    this(profileIdentifier, null, backingTemplateName);
  }

  /**
   * The map is raw-typed and is copied by the superclass constructor, so a null map gives an empty
   * profile.
   */
  public UserProfile(final ProfileIdentifier profileIdentifier, final Map userProfileMap,
          final String backingTemplateName) {
    this(profileIdentifier, userProfileMap, DEFAULT_REVISION_ID, backingTemplateName);
  }

  public UserProfile(final ProfileIdentifier profileIdentifier,
          final Map userProfileMap,
          final long revisionId,
          final String backingTemplateName) {
    super(profileIdentifier, userProfileMap, revisionId);
    this.mBackingTemplateName = backingTemplateName;
  }

  // Used for cloning
  public UserProfile(final UserProfile userTemplate) {
    // Copies the preferences, the revision and the backing template name; the identifier instance
    // is shared with the source.
    super(userTemplate);
    mBackingTemplateName = userTemplate.getBackingTemplateName();
  }

  public ProfileIdentifier getProfileIdentifier() {
    // The cast is valid because every constructor passes a ProfileIdentifier or copies it from
    // another UserProfile.
    return (ProfileIdentifier) this.mGenericIdentifier;
  }

  @Override
  public String toString() {
    return "UserProfile [" + getProfileIdentifier() + "], revision: " + getProfileRevisionId() + " with backing template " + getBackingTemplateName()
            + " contains " + this.size() + " keys.";
  }

  public String getBackingTemplateName() {
    return mBackingTemplateName;
  }

  public void setBackingTemplateName(final String backingTemplateName) {
    this.mBackingTemplateName = backingTemplateName;
  }
}
