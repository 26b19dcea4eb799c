/*
 * Carries out profile operations for the session's user against the roaming profile service that
 * the session preferences supply. A new service is created for each operation. Specific profile
 * exceptions are passed through unchanged, and any other ServiceException is narrowed by
 * rethrowServiceException to the three declared transport types. Deleting with sync, or resetting
 * the profile that is currently active, also changes local preferences and then refreshes the
 * session through DeleteProfileRefresh or ResetProfileRefresh. The other operations touch only the
 * stored profiles.
 */
package Viewer.Session;

import MelvaVo.ManagedProfile;
import MelvaVo.RoamingProfileOperations;

import Viewer.Preferences.PreferenceKeys;
import Viewer.Preferences.UserPreferences;
import Viewer.Preferences.SessionPreferences;

import com.syrobex.datamodels.userprofile.Category;
import com.syrobex.datamodels.userprofile.ProfileIdentifier;
import com.syrobex.datamodels.userprofile.ProfileIdentifierCollection;
import com.syrobex.datamodels.userprofile.ProfileTemplatePair;
import com.syrobex.datamodels.userprofile.RoamingTemplateAttributes;
import com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier;
import com.syrobex.datamodels.userprofile.UserProfile;
import com.syrobex.lib.serialization.exception.AuthorizationException;
import com.syrobex.lib.serialization.exception.CommunicationException;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.exception.UnsupportedProtocolException;
import com.syrobex.roamingprofiles.ProfileConflictException;
import com.syrobex.roamingprofiles.ProfileDeletedException;
import com.syrobex.roamingprofiles.ProfileModificationException;
import com.syrobex.roamingprofiles.ProfileNotFoundException;
import com.syrobex.roamingprofiles.RoamingProfileServices2;

import java.util.List;
import java.util.prefs.BackingStoreException;

import javax.swing.SwingUtilities;

public class RoamingProfileManager implements RoamingProfileOperations {
	private final SessionPreferences preferences;
	/**
	 * Package-visible so the refresh runnables can reach the session.
	 */
	final ViewerSession session;

	public RoamingProfileManager(ViewerSession fSession) {
		preferences = fSession.getPreferences();
		session = fSession;
	}

    @Override
    public void deleteProfile(ProfileIdentifier profileId) throws CommunicationException, AuthorizationException, UnsupportedProtocolException, ProfileNotFoundException, ProfileModificationException {
        try {
            Viewer.Util.Log.trace("Deleting profile <" + profileId.getProfileName() + ">");
            // This removes the profile from the store only; local preferences are left as they
            // are, unlike in deleteProfileAndSyncPreferences.
            preferences.getServiceProvider().createRoamingProfileService().deleteProfile(profileId);
        } catch (ProfileNotFoundException e) {
            // These specific profile exceptions are passed on as they are, before the general
            // ServiceException clause can convert them.
            throw e;
        } catch (ProfileModificationException e) {
            throw e;
        } catch (ServiceException e) {
            rethrowServiceException(e);
        }
    }	
    /**
     * Always throws and never returns normally. Example: a ServiceException that is none of the
     * three listed types comes out as a CommunicationException wrapping it.
     */
    private void rethrowServiceException(ServiceException e) throws CommunicationException, AuthorizationException, UnsupportedProtocolException {
        if (e instanceof CommunicationException) {
            throw (CommunicationException) e;
        } else if (e instanceof AuthorizationException) {
            throw (AuthorizationException) e;
        } else if (e instanceof UnsupportedProtocolException) {
            throw (UnsupportedProtocolException) e;
        } else {
            throw new CommunicationException(e);
        }
    }

    @Override
    public ProfileIdentifier duplicateProfile(ProfileIdentifier sourceIdentifier, RoamingTemplateIdentifier templateId, String destinationName)
            throws CommunicationException, AuthorizationException, UnsupportedProtocolException, ProfileNotFoundException, ProfileConflictException, ProfileDeletedException, ProfileModificationException {
        try {
            Viewer.Util.Log.trace("Duplicating profile <" + sourceIdentifier.getProfileName() + ">");
            RoamingProfileServices2 profileService = preferences.getServiceProvider().createRoamingProfileService();
            UserProfile userProfile;
            try {
                // The source is read from the store. If it is missing, a UserProfile is built from
                // the source identifier and the given template's name, so a template-only entry
                // can still be duplicated.
                ProfileTemplatePair sourcePair = profileService.getProfile(sourceIdentifier);
                userProfile = sourcePair.getUserProfile();
            } catch (ProfileNotFoundException e) {
                // the profile is not in the backing store: recreate it from the template
                userProfile = new UserProfile(sourceIdentifier, templateId.getTemplateName());
            }
            // The copy keeps user, category and context and changes only the name. It takes over
            // the source's preference map and backing template name.
            ProfileIdentifier targetIdentifier = userProfile.getProfileIdentifier().changeName(destinationName);
            UserProfile duplicateProfile = new UserProfile(targetIdentifier, userProfile.getPreferenceMap(), userProfile.getBackingTemplateName());
            // This stamps the copy with the current wall-clock time before it is stored.
            ManagedProfile.setLastModified(duplicateProfile, System.currentTimeMillis());
            profileService.setProfile(duplicateProfile);
            return targetIdentifier;
        } catch (ProfileConflictException e) {
            throw e;
        } catch (ProfileDeletedException e) {
            throw e;
        } catch (ProfileModificationException e) {
            throw e;
        } catch (ServiceException e) {
            rethrowServiceException(e);
            // This line is only reached in the compiler's view, because rethrowServiceException
            // always throws.
            return null;
        }
    }

    @Override
    public ProfileIdentifierCollection getProfileIdentifiers() throws CommunicationException, AuthorizationException, UnsupportedProtocolException {
        try {
            final ProfileIdentifierCollection profileIdentifiers = preferences.getServiceProvider().createRoamingProfileService().getProfileIdentifiers(preferences.getUsername(),
                    PreferenceKeys.applicationContext);
            // The stored profiles are extended with entries for templates that have no profile
            // yet, so the returned collection lists both.
            addMissingTemplateProfiles(profileIdentifiers);
            return profileIdentifiers;
        } catch (ServiceException e) {
            rethrowServiceException(e);
            // This line is never reached at run time; rethrowServiceException always throws.
            return new ProfileIdentifierCollection();
        }
    }

    // adds a profile identifier for every template that has no matching profile yet
    private void addMissingTemplateProfiles(ProfileIdentifierCollection profileIdentifiers) throws ServiceException {
        for (Category oneCategory : (List<Category>) UserPreferences.getCategories()) {
            RoamingTemplateAttributes attributes = preferences.getServiceProvider().createRoamingProfileService().getAllTemplateAttributes(PreferenceKeys.applicationContext, oneCategory);
            for (RoamingTemplateIdentifier templateIdentifier : attributes.getTemplateIdentifiers()) {
                // The identifier reuses the template's name, category and context under the
                // current username. Example: a template "Basic" with no stored profile "Basic" for
                // this user is added with its template identifier as the value. An existing
                // profile of that name is left untouched.
                ProfileIdentifier pid = new ProfileIdentifier(templateIdentifier.getTemplateName(), preferences.getUsername(), templateIdentifier.getCategory(),
                        templateIdentifier.getApplicationContext());
                if (!profileIdentifiers.containsProfileIdentifier(pid)) {
                    profileIdentifiers.put(pid, templateIdentifier);
                }
            }
        }
    }

    @Override
    public void deleteProfileAndSyncPreferences(ProfileIdentifier profileIdentifier) throws CommunicationException, AuthorizationException, UnsupportedProtocolException, ProfileDeletedException {
        try {
            // The local removal comes first. The session refresh then runs on the event thread,
            // and this call waits until it finishes.
            preferences.removeProfile(profileIdentifier);
            UserPreferences.runAndWaitOnEventThread(new DeleteProfileRefresh(this));
        } catch (ProfileDeletedException e) {
            throw e;
        } catch (ServiceException e) {
            // the profile could not be deleted
            rethrowServiceException(e);
        } catch (BackingStoreException e) {
            // A BackingStoreException is only logged; the caller sees a normal return.
            Viewer.Util.Log.logException("Error while accessing the backing store. " +
                    "Cannot recover from this error! Viewer preferences may now be in an unknown state!", e);
        }
    }

    @Override
    public ProfileIdentifier getCurrentProfileIdentifier(Category category) {
        String roamingUsername = preferences.getUsername();
        // The profile name comes from UserPreferences for this user and category. The identifier
        // is built with the fixed application context, and the comparison in resetProfile depends
        // on that.
        String profileName = UserPreferences.getProfileNameForCategory(roamingUsername, category);
        return new ProfileIdentifier(profileName, roamingUsername,
                category, PreferenceKeys.applicationContext);
    }

    @Override
    public void resetProfile(ProfileIdentifier profileIdentifier) throws CommunicationException, AuthorizationException, UnsupportedProtocolException,
            ProfileConflictException, ProfileDeletedException, ProfileModificationException, BackingStoreException {
        // If the profile is active, the category's local preferences are reset and the session is
        // refreshed later. Otherwise only the stored profile is reset and local state is
        // untouched.
        if (getCurrentProfileIdentifier(profileIdentifier.getCategory()).equals(profileIdentifier)) {
            Viewer.Util.Log.trace("Resetting current profile settings to original template values");
            preferences.resetCategory(profileIdentifier.getCategory());
            // Unlike the delete path, the refresh is queued and this method returns without
            // waiting for it.
            SwingUtilities.invokeLater(new ResetProfileRefresh(this));
        } else {
            resetUserProfileToTemplate(profileIdentifier);
        }
    }

    /**
     * Records the profile as the one in use for its category, puts the category back to its
     * template values and lays the profile's values over them again.
     */
    @Override
    public void activateProfile(ProfileIdentifier profileIdentifier) throws BackingStoreException {
        Viewer.Util.Log.trace("Activating profile <" + profileIdentifier.getProfileName() + ">");
        UserPreferences.setProfileNameForCategory(preferences.getUsername(), profileIdentifier.getCategory(),
                profileIdentifier.getProfileName());
        preferences.resetCategory(profileIdentifier.getCategory());
        preferences.loadAll();
    }

    /**
     * Fetches the stored profile, resets its values with ManagedProfile.resetToDefaults and writes
     * it back. A profile that does not exist is skipped silently.
     */
    private void resetUserProfileToTemplate(ProfileIdentifier profileIdentifier) throws ProfileConflictException, ProfileDeletedException, ProfileModificationException, CommunicationException, AuthorizationException, UnsupportedProtocolException {
        RoamingProfileServices2 profileService;
        try {
            profileService = preferences.getServiceProvider().createRoamingProfileService();
            ProfileTemplatePair profileTemplatePair = profileService.getProfile(profileIdentifier);
            Viewer.Util.Log.trace("Resetting user profile <" + profileIdentifier.getProfileName() + "> to <" +
                    profileTemplatePair.getAssociatedTemplate().getRoamingTemplateIdentifier().getTemplateName() + "> template values");
            UserProfile userProfile = profileTemplatePair.getUserProfile();
            ManagedProfile.resetToDefaults(userProfile);
            profileService.setProfile(userProfile);
        } catch (ProfileNotFoundException e1) {
            // the user profile does not exist: nothing to reset
        } catch (ProfileConflictException e) {
            throw e;
        } catch (ProfileDeletedException e) {
            throw e;
        } catch (ProfileModificationException e) {
            throw e;
        } catch (ServiceException e) {
            rethrowServiceException(e);
        }
    }
}
