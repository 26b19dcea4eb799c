/*
 * Stand-in for the PACS server's roaming profile service (part of the PACS stand-in, see
 * PacsStandIn): the users' profiles, the profile templates and their attributes, kept in memory
 * while the stand-in runs. Like the server, it starts with the site's default General and Layout
 * templates, made from its control file (MelvaVo.cfg) by the program's site default converters.
 */
package pacsstandin;

import com.syrobex.datamodels.userprofile.ApplicationContext;
import com.syrobex.datamodels.userprofile.Category;
import com.syrobex.datamodels.userprofile.ProfileIdentifier;
import com.syrobex.datamodels.userprofile.ProfileIdentifierCollection;
import com.syrobex.datamodels.userprofile.ProfileTemplatePair;
import com.syrobex.datamodels.userprofile.RoamingTemplate;
import com.syrobex.datamodels.userprofile.RoamingTemplateAttributes;
import com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier;
import com.syrobex.datamodels.userprofile.UserProfile;
import com.syrobex.ivservice.protocol.roamingprofiles.melvavo.MelvaVoGeneralSiteDefaultConverter;
import com.syrobex.ivservice.protocol.roamingprofiles.melvavo.MelvaVoLayoutSiteDefaultConverter;
import com.syrobex.ivservice.protocol.roamingprofiles.melvavo.MelvaVoTemplateConstants;
import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.roamingprofiles.ProfileNotFoundException;
import com.syrobex.roamingprofiles.RoamingProfileProtocol2;
import com.syrobex.roamingprofiles.RoamingProfileServices2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

public final class RoamingProfiles implements RoamingProfileServices2
{
    public static final String PATH = "/RoamingProfiles/Services";
    /** The numbers of monitors a layout template may be made for. */
    private static final List<String> MONITORS = Arrays.asList("1", "2", "3", "4");

    private final PacsStandIn mServer;

    /** Keyed by the identifiers' text: their categories are equal only as the same instance. */
    private final Map<String, UserProfile> mProfiles = new ConcurrentHashMap<>();
    private final Map<String, RoamingTemplate> mTemplates = new ConcurrentHashMap<>();
    private final Map<String, RoamingTemplateAttributes> mAttributes = new ConcurrentHashMap<>();

    public RoamingProfiles(PacsStandIn server)
    {
        mServer = server;
        server.serve(PATH, RoamingProfileProtocol2.getInstance(), this);
        ControlFile site = MelvaVoService.siteControlFile(server);
        for (RoamingTemplate template : new RoamingTemplate[] {
                MelvaVoGeneralSiteDefaultConverter.createTemplate(site, "Default General template", false),
                MelvaVoLayoutSiteDefaultConverter.createTemplate(site, "Default Layout template", 1) })
        {
            setTemplate(template);
            RoamingTemplateIdentifier identifier = template.getRoamingTemplateIdentifier();
            attributes(identifier.getApplicationContext(), identifier.getCategory())
                    .putAttribute(identifier, MelvaVoTemplateConstants.DEFAULT_ATTRIBUTE_KEY, "true");
        }
    }

    @Override
    public ProfileTemplatePair getProfile(ProfileIdentifier identifier) throws ServiceException
    {
        UserProfile profile = mProfiles.get(key(identifier));
        if (profile == null)
        {
            throw new ProfileNotFoundException("No profile " + identifier);
        }
        String template = profile.getBackingTemplateName();
        return new ProfileTemplatePair(profile, template == null ? null
                : mTemplates.get(template + " (" + identifier.getCategory() + ", " + identifier.getApplicationContext() + ")"));
    }

    @Override
    public void setProfile(UserProfile profile)
    {
        mProfiles.put(key(profile.getProfileIdentifier()), profile);
        System.out.println("profile saved: " + key(profile.getProfileIdentifier()) + ", " + profile.getPreferenceMap().size() + " values");
    }

    @Override
    public void deleteProfile(ProfileIdentifier identifier)
    {
        mProfiles.remove(key(identifier));
    }

    @Override
    public ProfileIdentifierCollection getProfileIdentifiers(String userName, ApplicationContext applicationContext)
    {
        ProfileIdentifierCollection identifiers = new ProfileIdentifierCollection();
        for (UserProfile profile : mProfiles.values())
        {
            ProfileIdentifier identifier = profile.getProfileIdentifier();
            if (identifier.getUserName().equals(userName) && identifier.getApplicationContext().getName().equals(applicationContext.getName()))
            {
                String template = profile.getBackingTemplateName();
                identifiers.put(identifier, template == null ? null
                        : new RoamingTemplateIdentifier(template, identifier.getCategory(), applicationContext));
            }
        }
        return identifiers;
    }

    @Override
    public RoamingTemplate getTemplate(RoamingTemplateIdentifier identifier) throws ServiceException
    {
        RoamingTemplate template = mTemplates.get(identifier.toString());
        if (template == null)
        {
            throw new ProfileNotFoundException("No template " + identifier);
        }
        return template;
    }

    @Override
    public long setTemplate(RoamingTemplate template)
    {
        mTemplates.put(template.getRoamingTemplateIdentifier().toString(), template);
        attributes(template.getRoamingTemplateIdentifier().getApplicationContext(), template.getRoamingTemplateIdentifier().getCategory())
                .ensureTemplateIdentifierPresent(template.getRoamingTemplateIdentifier());
        return System.currentTimeMillis();
    }

    @Override
    public void deleteTemplate(RoamingTemplateIdentifier identifier)
    {
        mTemplates.remove(identifier.toString());
        attributes(identifier.getApplicationContext(), identifier.getCategory()).removeTemplateIdentifier(identifier);
    }

    @Override
    public RoamingTemplateAttributes getAllTemplateAttributes(ApplicationContext applicationContext, Category category)
    {
        return attributes(applicationContext, category);
    }

    @Override
    public void setAllTemplateAttributes(RoamingTemplateAttributes attributes)
    {
        String key = attributes.getApplicationContext() + "/" + attributes.getCategory();
        mAttributes.put(key, attributes);
        // The attributes set the values of the templates; the templates stored stay listed.
        for (RoamingTemplate template : mTemplates.values())
        {
            RoamingTemplateIdentifier identifier = template.getRoamingTemplateIdentifier();
            if (key.equals(identifier.getApplicationContext() + "/" + identifier.getCategory()))
            {
                attributes.ensureTemplateIdentifierPresent(identifier);
            }
        }
    }

    @Override
    public Map getValidAttributeValues(ApplicationContext applicationContext, Category category)
    {
        Map<String, List<String>> values = new HashMap<>();
        if (category == MelvaVoTemplateConstants.GENERAL_CATEGORY)
        {
            Set<String> roles = new TreeSet<>();
            for (String user : mServer.getUserNames())
            {
                String groups = mServer.getUserSetting(user, "groups");
                roles.addAll(groups == null ? Collections.<String> emptyList() : Arrays.asList(groups.split("\\s*,\\s*")));
            }
            values.put(MelvaVoTemplateConstants.ROLE_ATTRIBUTE_KEY, new ArrayList<>(roles));
        }
        else if (category == MelvaVoTemplateConstants.LAYOUT_CATEGORY)
        {
            values.put(MelvaVoTemplateConstants.NUMBER_OF_LAYOUT_MONITORS_ATTRIBUTE_KEY, MONITORS);
            values.put(MelvaVoTemplateConstants.NUMBER_OF_ASSOCIATION_MONITORS_ATTRIBUTE_KEY, MONITORS);
        }
        return values;
    }

    private static String key(ProfileIdentifier identifier)
    {
        return identifier.getUserName() + ": " + identifier;
    }

    private RoamingTemplateAttributes attributes(ApplicationContext applicationContext, Category category)
    {
        return mAttributes.computeIfAbsent(applicationContext + "/" + category, key -> new RoamingTemplateAttributes(category, applicationContext));
    }
}
