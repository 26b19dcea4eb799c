/*
 * Builds the identifiers of protocol groups. There is one fixed, private group for active
 * protocols, and there are per-profile groups whose public flag picks the public or private
 * variant. Every identifier is built with an empty optional third argument.
 */
package com.syrobex.viewer.layout.protocol.persistence;

import com.syrobex.ivservice.protocol.alm.models.MelvaVoAlmProtocolGroupIdentifier;

import java.util.Optional;

public class AlmProtocolGroupIdentifierFactory {

  private static final boolean PUBLIC_GROUP = true;
  private static final boolean PRIVATE_GROUP = false;

  public static MelvaVoAlmProtocolGroupIdentifier getActiveProtocolsGroupIdentifier() {
    return new MelvaVoAlmProtocolGroupIdentifier("ACTIVE-PROTOCOLS", PRIVATE_GROUP, Optional.empty());
  }

  public static MelvaVoAlmProtocolGroupIdentifier getPublicProfileIdentifier(String profileName) {
    return getProfileProtocolsGroupIdentifier(profileName, PUBLIC_GROUP);
  }

  public static MelvaVoAlmProtocolGroupIdentifier getPrivateProfileIdentifier(String profileName) {
    return getProfileProtocolsGroupIdentifier(profileName, PRIVATE_GROUP);
  }

  private static MelvaVoAlmProtocolGroupIdentifier getProfileProtocolsGroupIdentifier(
      String profileName,
      boolean isPublic) {
    // A profile named Neuro yields the name PROFILE-PROTOCOLS:Neuro, so the public and private
    // identifiers for one profile share a name and differ only in the flag.
    return new MelvaVoAlmProtocolGroupIdentifier("PROFILE-PROTOCOLS:" + profileName, isPublic, Optional.empty());
  }

}
