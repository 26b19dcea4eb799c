/*
 * Resolves a user's roaming profile together with the template that backs it, using a
 * RoamingProfileServices2 obtained from a backing store. Lookup by profile identifier first tries
 * the stored profile. A missing profile is built around a template chosen by profile name, then by
 * the caller's matcher, then by the template flagged with the default attribute. A deleted
 * profile, or a caller that only knows context, category and user, goes through a per-category
 * path instead. That path picks the template by matcher and default flag, can create a global
 * default template, and names the profile after the chosen template. Whenever a template is
 * assigned, attachTemplate writes its name onto the profile so both halves of the pair agree.
 */
package Viewer.Preferences;

import Notification.NotificationType;

import com.syrobex.datamodels.userprofile.ApplicationContext;
import com.syrobex.datamodels.userprofile.Category;
import com.syrobex.datamodels.userprofile.ProfileIdentifier;
import com.syrobex.datamodels.userprofile.ProfileTemplatePair;
import com.syrobex.datamodels.userprofile.RoamingTemplate;
import com.syrobex.datamodels.userprofile.RoamingTemplateAttributes;
import com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier;
import com.syrobex.datamodels.userprofile.UserProfile;
import com.syrobex.ivservice.protocol.roamingprofiles.melvavo.MelvaVoTemplateConstants;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.preferences.roaming.RoamingProfileBackingStore;
import com.syrobex.roamingprofiles.ProfileDeletedException;
import com.syrobex.roamingprofiles.ProfileNotFoundException;
import com.syrobex.roamingprofiles.RoamingProfileServices2;

import Viewer.Session.SessionManager;
import Viewer.Util.Log;

import java.util.Collection;

/**
 * Holds only static methods; the service instance is passed from method to method rather than
 * stored, so calls share no state.
 */
public class ProfileTemplateResolver {
    /**
     * Profile name used when no template could be chosen for a category; otherwise the profile is
     * named after its template, and a deletion notice for this name is not logged.
     */
    static final String DEFAULT_PROFILE_NAME = "Default";
    /**
     * This is the key that we use to mark a template as being the default for a category.
     */
    public static final String DEFAULT_ATTRIBUTE_KEY = "default";

    /**
     * Matcher that never picks a template, so matchTemplateIdentifier always falls back to the
     * template marked with DEFAULT_ATTRIBUTE_KEY.
     */
    public static final RoamingTemplateMatcher DEFAULT_MATCHER = new RoamingTemplateMatcher() {
        @Override
        public RoamingTemplateIdentifier selectTemplate(RoamingTemplateAttributes attributes) {
            return null;
        }
    };

    /**
     * A ProfileDeletedException escaping resolveProfileWithServices restarts resolution by
     * category, dropping the requested profile name so the profile is re-derived from the matched
     * template.
     */
    public static ProfileTemplatePair resolveProfile(RoamingProfileBackingStore backingStore, ProfileIdentifier identifier, RoamingTemplateMatcher matcher) throws ServiceException {
        RoamingProfileServices2 service = backingStore.createRoamingProfileService();
        try {
            return resolveProfileWithServices(service, identifier, matcher);
        } catch (ProfileDeletedException e) {
            return resolveProfileInCategory(service, identifier.getApplicationContext(), identifier.getCategory(), identifier.getUserName(), matcher);
        }
    }

    /**
     * Returns the stored pair unchanged when it already has a template; only a missing profile or
     * a missing association leads to template selection, and ProfileDeletedException is not caught
     * here but reaches the caller.
     */
    public static ProfileTemplatePair resolveProfileWithServices(RoamingProfileServices2 service, ProfileIdentifier profileIdentifier, RoamingTemplateMatcher matcher)
        throws ServiceException {

        ProfileTemplatePair p;
        try {
            p = service.getProfile(profileIdentifier);
        } catch (ProfileNotFoundException e) {
            // no profile on the server yet: build a new one around a matching template
            RoamingTemplate template = findTemplate(service, matcher, profileIdentifier);
            // The new profile starts with no backing template name; attachTemplate fills it in, or
            // leaves it null when no template was found.
            return attachTemplate(new UserProfile(profileIdentifier, null), template);

        }
        // the profile is found, so see if it has an associated template.
        if (p.getAssociatedTemplate() == null) {
            // no template is associated with the profile, so let's give it one.
            RoamingTemplateAttributes attributes = service.getAllTemplateAttributes(profileIdentifier.getApplicationContext(), profileIdentifier.getCategory());
            // Unlike the not-found branch, this path skips the profile-name lookup and goes
            // straight to the matcher and then the default flag.
            RoamingTemplate template = findTemplateFromAttributes(service, matcher, attributes);
            UserProfile retransformed = p.getUserProfile();
            return attachTemplate(retransformed, template);
        } else {
            return p;
        }
    }

    /**
     * Writes the template's name onto the passed profile itself, or null when there is no
     * template, and pairs the two.
     */
    private static ProfileTemplatePair attachTemplate(UserProfile transformedProfile, RoamingTemplate template) {
        transformedProfile.setBackingTemplateName(template == null ? null : template.getRoamingTemplateIdentifier().getTemplateName());
        return new ProfileTemplatePair(transformedProfile, template);
    }

    /**
     * Entry point for callers without a profile name: resolution uses only context, category and
     * user.
     */
    public static ProfileTemplatePair resolveProfileForContext(RoamingProfileBackingStore backingStore, ApplicationContext applicationContext, Category category, String userName, RoamingTemplateMatcher matcher) throws ServiceException {
        RoamingProfileServices2 service = backingStore.createRoamingProfileService();
        return resolveProfileInCategory(service, applicationContext, category, userName, matcher);
    }

    /**
     * A template whose name equals the profile name, ignoring case, wins over the matcher; for
     * example, a profile named "ct" picks template "CT" even if the matcher would choose another.
     */
    private static RoamingTemplate findTemplate(RoamingProfileServices2 service, RoamingTemplateMatcher matcher, ProfileIdentifier profileIdentifier) throws ServiceException {
        RoamingTemplateAttributes attributes = service.getAllTemplateAttributes(profileIdentifier.getApplicationContext(), profileIdentifier.getCategory());
        RoamingTemplateIdentifier name = findIdentifierByName(attributes.getTemplateIdentifiers(), profileIdentifier.getProfileName());
        if (name != null) {
            return service.getTemplate(name);
        } else {
            return findTemplateFromAttributes(service, matcher, attributes);
        }
    }

    /**
     * Linear scan over a raw collection whose elements are cast to RoamingTemplateIdentifier; the
     * first case-insensitive name match wins, and a null name never matches, giving null.
     */
    private static RoamingTemplateIdentifier findIdentifierByName(Collection collection, String name) {
        for (Object aCollection : collection) {
            RoamingTemplateIdentifier each = (RoamingTemplateIdentifier) aCollection;
            if (each.getTemplateName().equalsIgnoreCase(name)) {
                return each;
            }
        }
        return null;
    }

    /**
     * Returns null rather than throwing when neither the matcher nor the default flag yields an
     * identifier; callers treat null as no template.
     */
    private static RoamingTemplate findTemplateFromAttributes(RoamingProfileServices2 service, RoamingTemplateMatcher matcher, RoamingTemplateAttributes attributes) throws ServiceException {
        RoamingTemplateIdentifier name = matchTemplateIdentifier(matcher, attributes);
        if (name != null) {
            return service.getTemplate(name);
        }
        // either could not match profile to template, or failed to find the default template.
        return null;
    }

    /**
     * The matcher's choice takes precedence; the default-flagged template is consulted only when
     * the matcher returns null.
     */
    private static RoamingTemplateIdentifier matchTemplateIdentifier(RoamingTemplateMatcher matcher, RoamingTemplateAttributes attributes) {
        RoamingTemplateIdentifier name = matcher.selectTemplate(attributes);
        if (name != null) {
            return name;
        } else {
            return findDefaultIdentifier(attributes);
        }
    }

    /**
     * Presence of the default key is what counts: any non-null value qualifies, and the first
     * flagged identifier in iteration order is returned.
     */
    private static RoamingTemplateIdentifier findDefaultIdentifier(RoamingTemplateAttributes attributes) {
        for (RoamingTemplateIdentifier each : attributes.getTemplateIdentifiers()) {
            final String attribute = attributes.getAttribute(each, ProfileTemplateResolver.DEFAULT_ATTRIBUTE_KEY);
            if (attribute != null) {
                return each;
            }
        }
        return null;
    }

    /**
     * Creates a template for the global category and marks it as the default. Returns whether this succeeded.
     */
    private static boolean createDefaultTemplate(RoamingProfileServices2 service, ApplicationContext context) {
        // The default is always created in the global category, whatever category triggered
        // resolution; resolveProfileInCategory calls this only for the global category.
        Category category = MelvaVoTemplateConstants.GLOBAL_CATEGORY;
        RoamingTemplateIdentifier identifier = new RoamingTemplateIdentifier("Default " + category.getName() + " template", category, context);
        final RoamingTemplateAttributes attributes = new RoamingTemplateAttributes(category, context);
        // Marks the new identifier with the default key so findDefaultIdentifier selects it on the
        // next resolution pass.
        attributes.putAttribute(identifier, DEFAULT_ATTRIBUTE_KEY, Boolean.toString(true));

        // The template is stored before the attributes that flag it; any exception from either
        // call is logged and reported as false, which sends the caller down the no-template
        // warning path.
        try {
            RoamingTemplate template = new RoamingTemplate(identifier);
            service.setTemplate(template);
            DebugManager.getDefault().printTrace(category.getName() + " template created successfully");
            service.setAllTemplateAttributes(attributes);
            DebugManager.getDefault().printTrace(category.getName() + " template attributes set successfully");
            return true;
        } catch (Exception e) {
            DebugManager.getDefault().printException("Failed to create " + category.getName() + " template", e);
            return false;
        }
    }

    /**
     * Chooses a template for the category, then fetches or builds the profile named after it, and
     * returns the pair with the matched template attached even if the stored profile points
     * elsewhere.
     */
    private static ProfileTemplatePair resolveProfileInCategory(final RoamingProfileServices2 service, final ApplicationContext context, final Category category, final String userName, final RoamingTemplateMatcher matcher)
        throws ServiceException {
        final RoamingTemplateAttributes attributes = service.getAllTemplateAttributes(context, category);
        RoamingTemplate template = findTemplateFromAttributes(service, matcher, attributes);
        if (template == null) {
            // Reference comparison with the global category constant; after a successful creation
            // the whole resolution repeats, so the new template is found through the normal
            // default lookup.
            if (category == MelvaVoTemplateConstants.GLOBAL_CATEGORY && createDefaultTemplate(service, context)) {
                return resolveProfileInCategory(service, context, category, userName, matcher);
            } else {
                // Falls through with template still null, so the profile below is named
                // DEFAULT_PROFILE_NAME and carries no template.
                if (SessionManager.getInstance().getSessions().size() == 1) {
                    // only notify the UI when there is exactly one session.
                    SessionManager.getInstance().getMostRecentSession().getNotifier().notifyMajor("No default template has been defined at this site for the category: " + category, NotificationType.CLIENT_CONFIGURATION, "IV_26");
                }
                Log.warning("Could not find a suitable template: Could not match by attribute, could not find default template. Someone please fix this server!");
            }
        }

        // Example: a matched template "Chest CT" yields a profile identifier named "Chest CT" for
        // this user, while no match yields "Default".
        final String templateName = template == null ? DEFAULT_PROFILE_NAME : template.getRoamingTemplateIdentifier().getTemplateName();
        final ProfileIdentifier identifier = new ProfileIdentifier(templateName, userName, category, context);
        // assume the server's profile is null. we actually have to ask it to know.
        ProfileTemplatePair systemProfile = null;
        try {
            systemProfile = service.getProfile(identifier);
        } catch (ProfileNotFoundException e) {
            // the profile does not exist in the database. we will create one from scratch below.
        } catch (ProfileDeletedException e) {
            // a deleted profile is not expected; fall through and recreate it ourselves.
            if (!identifier.getProfileName().equals(DEFAULT_PROFILE_NAME)) {
                Log.warning("The server tells me that the profile \"" + identifier + "\" has been deleted. That's a tad strange. Creating one with the same name again for scratch.");
            }
        }

        if (systemProfile == null) {
            // we are missing a profile. create one, associated with the template if we have one.
            final String associatedTemplateName = template == null ? null : template.getRoamingTemplateIdentifier().getTemplateName();
            // The new profile records the template name at construction; attachTemplate below sets
            // the same name again.
            systemProfile = new ProfileTemplatePair(new UserProfile(identifier, associatedTemplateName), template);
        }

        // check the associations and warn about consistency problems
        if (template != null && systemProfile.getAssociatedTemplate() == null) {
            // the profile came back without a template.
            Log.warning("The server tells me that the template is null. This should not happen.");
        } else if (template != null && !systemProfile.getAssociatedTemplate().getRoamingTemplateIdentifier().equals(template.getRoamingTemplateIdentifier())) {
            // the profile on the server is associated with a different template than the one we matched.
            // we log a warning and go with the template that we matched.
            Log.warning("Lack symmetry warning: The system profile for the template does not match the template assigned to that system profile.");
        }

        // When template is null, this also clears the backing template name of a profile fetched
        // from the server.
        return attachTemplate(systemProfile.getUserProfile(), template);
    }
}
