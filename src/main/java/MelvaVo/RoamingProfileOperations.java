/*
 * Declares the remote profile actions of the Manage Profiles dialog, each with the checked
 * exceptions its caller must handle. Every method except getCurrentProfileIdentifier declares the
 * three transport failures CommunicationException, AuthorizationException and
 * UnsupportedProtocolException. The rest of each throws clause tells which profile states that
 * action can run into.
 */
package MelvaVo;

import com.syrobex.datamodels.userprofile.Category;
import com.syrobex.datamodels.userprofile.ProfileIdentifier;
import com.syrobex.datamodels.userprofile.ProfileIdentifierCollection;
import com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier;
import com.syrobex.lib.serialization.exception.AuthorizationException;
import com.syrobex.lib.serialization.exception.CommunicationException;
import com.syrobex.lib.serialization.exception.UnsupportedProtocolException;
import com.syrobex.roamingprofiles.ProfileConflictException;
import com.syrobex.roamingprofiles.ProfileDeletedException;
import com.syrobex.roamingprofiles.ProfileModificationException;
import com.syrobex.roamingprofiles.ProfileNotFoundException;

import java.util.prefs.BackingStoreException;

/**
 * What the Manage Profiles dialog does with the roaming profiles of the user.
 */
public interface RoamingProfileOperations {

    /**
     * Unlike deleteProfileAndSyncPreferences, this declares ProfileNotFoundException and
     * ProfileModificationException but not ProfileDeletedException.
     */
    void deleteProfile(ProfileIdentifier profileId) throws CommunicationException, AuthorizationException,
            UnsupportedProtocolException, ProfileNotFoundException, ProfileModificationException;

    /**
     * This throws clause includes ProfileConflictException, ProfileDeletedException and
     * ProfileModificationException as well as ProfileNotFoundException; it is the widest set of
     * profile-state exceptions in the interface.
     */
    ProfileIdentifier duplicateProfile(ProfileIdentifier sourceIdentifier, RoamingTemplateIdentifier templateId,
            String destinationName) throws CommunicationException, AuthorizationException, UnsupportedProtocolException,
            ProfileNotFoundException, ProfileConflictException, ProfileDeletedException, ProfileModificationException;

    ProfileIdentifierCollection getProfileIdentifiers() throws CommunicationException, AuthorizationException,
            UnsupportedProtocolException;

    /**
     * Deletes the profile, and takes it out of the preferences in use.
     */
    void deleteProfileAndSyncPreferences(ProfileIdentifier profileIdentifier) throws CommunicationException,
            AuthorizationException, UnsupportedProtocolException, ProfileDeletedException;

    /**
     * Declares no checked exceptions, unlike every other method here.
     */
    ProfileIdentifier getCurrentProfileIdentifier(Category category);

    /**
     * resetProfile and activateProfile also declare BackingStoreException from java.util.prefs, so
     * a failure of the local preference store reaches their callers.
     */
    void resetProfile(ProfileIdentifier profileIdentifier) throws CommunicationException, AuthorizationException,
            UnsupportedProtocolException, ProfileConflictException, ProfileDeletedException, ProfileModificationException,
            BackingStoreException;

    /**
     * Makes the profile the one in use for its category.
     */
    void activateProfile(ProfileIdentifier profileIdentifier) throws CommunicationException, AuthorizationException,
            UnsupportedProtocolException, ProfileNotFoundException, BackingStoreException;
}
