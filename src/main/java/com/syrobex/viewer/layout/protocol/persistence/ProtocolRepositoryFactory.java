/*
 * Builds the DefaultActiveItemRepository instances that keep layout protocols, steps and views in
 * user preferences. For each one it picks the preference path, serialization protocol, object
 * resolver, item comparator and category. It also derives the preference paths that these
 * repositories and the GUI use. Most repositories live under /ALM2/ plus the modality code, while
 * mammography protocols use fixed paths.
 */
package com.syrobex.viewer.layout.protocol.persistence;

import static com.syrobex.ivservice.protocol.roamingprofiles.melvavo.MelvaVoTemplateConstants.GLOBAL_CATEGORY;
import static com.syrobex.ivservice.protocol.roamingprofiles.melvavo.MelvaVoTemplateConstants.LAYOUT_CATEGORY;
import static com.syrobex.lib.hessian.io.ObjectResolver.IDENTITY_OBJECT_RESOLVER;

import Viewer.Util.LogicalModality;

import com.syrobex.datamodels.userprofile.Category;
import com.syrobex.lib.hessian.io.ObjectResolver;
import com.syrobex.lib.serialization.protocol.ApplicationProtocol;
import com.syrobex.preferences.persistence.ActiveItemRepository;
import com.syrobex.preferences.persistence.DefaultActiveItemRepository;
import com.syrobex.preferences.persistence.DefaultPreferenceDataSerializer;
import com.syrobex.preferences.persistence.DefaultPreferenceItemRepository.UserPreferenceProvider;
import com.syrobex.preferences.persistence.PreferenceItemComparator;
import com.syrobex.viewer.layout.protocol.SequenceProtocolDefinition;
import com.syrobex.viewer.layout.protocol.ViewDescription;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;
import com.syrobex.viewer.layout.protocol.mammography.serialize.SequenceProtocolApplicationProfile1;
import com.syrobex.viewer.layout.protocol.serialization.SequenceProtocolApplicationProfile2;

public class ProtocolRepositoryFactory {
    public static ActiveItemRepository<SequenceProtocolDefinition> createProtocolItemRepository(
            UserPreferenceProvider provider, LogicalModality modality, ObjectResolver<SequenceProtocolDefinition> resolver, 
            ApplicationProtocol<SequenceProtocolDefinition> protocol) {
        return createRepository("/Persistence/Protocols", modality, provider, protocol, resolver, LAYOUT_CATEGORY);
    }
    
    /**
     * Takes the caller's comparator instead of DefinitionComparator, with fixed paths that do not
     * depend on a modality.
     */
    public static ActiveItemRepository<SequenceProtocolDefinition> createMammographyProtocolRepository(UserPreferenceProvider provider,
            ObjectResolver resolver, PreferenceItemComparator<SequenceProtocolDefinition> comparator) {
        return createRepository(provider, SequenceProtocolApplicationProfile1.getInstance(), resolver, 
                comparator, "/Mammography/Persistence/Protocols", "/Mammography/Persistence/Active List", LAYOUT_CATEGORY);
    }

    public static ActiveItemRepository<StepDefinition> createStepRepository(UserPreferenceProvider provider,
            LogicalModality modality, ObjectResolver resolver) {
        return createRepository("/Persistence/Steps", modality, provider, SequenceProtocolApplicationProfile2.getInstance(), resolver, LAYOUT_CATEGORY);
    }

    public static ActiveItemRepository<ViewDescription> createViewRepository(UserPreferenceProvider provider,
            LogicalModality modality) {
        // Views use the identity object resolver and the global category; every other repository
        // here is filed under the layout category.
        return createRepository("/Persistence/Views", modality, provider, SequenceProtocolApplicationProfile2.getInstance(), 
                IDENTITY_OBJECT_RESOLVER, GLOBAL_CATEGORY);
    }

    /**
     * Turns a modality-relative settings path into the repository path and the active-list path.
     */
    static ActiveItemRepository createRepository(String settingsPath, LogicalModality modality, UserPreferenceProvider provider, 
            ApplicationProtocol protocol, ObjectResolver resolver, Category category) {
        String repositoryPath = repositoryPreferencePath(modality, settingsPath);
        String activeItemPath = activeItemPreferencePath(modality, settingsPath);
        return createRepository(provider, protocol, resolver, repositoryPath, activeItemPath, category);
    }
    
    private static ActiveItemRepository createRepository(UserPreferenceProvider provider, ApplicationProtocol protocol, 
            ObjectResolver resolver, String repositoryPath, String activeItemPath, Category category) {
        // Falls back to DefinitionComparator when the caller supplies no comparator.
        return createRepository(provider, protocol, resolver, new DefinitionComparator(), repositoryPath, activeItemPath, category);
    }

    private static ActiveItemRepository createRepository(UserPreferenceProvider provider, ApplicationProtocol protocol, 
            ObjectResolver resolver, PreferenceItemComparator comparator, String repositoryPath, String activeItemPath,
            Category category) {
        // Only the repository path loses its leading slash; the active-list path is passed on as
        // given. Example: for /Persistence/Steps and modality code XX, the repository path becomes
        // ALM2/XX/Persistence/Steps, while the active list stays /ALM2/XX/Persistence/Steps/Active
        // List.
        if (repositoryPath.startsWith("/")) {
            repositoryPath = repositoryPath.substring(1);
        }

        // Every repository built here stores its active ids under the same key name, whatever its
        // item type.
        return new DefaultActiveItemRepository<StepDefinition>(provider, category, 
            new DefaultPreferenceDataSerializer<StepDefinition>(protocol, resolver), 
            comparator, repositoryPath, activeItemPath, "Active Protocol Definition Ids");
    }


    /**
     * Uses the same paths and key as createMammographyProtocolRepository, but with a serializer
     * built without a resolver and with DefinitionComparator.
     */
    public static ActiveItemRepository createMammographyProtocolRepositoryForUnitTests(
            UserPreferenceProvider provider) {
        String repositoryPath = "/Mammography/Persistence/Protocols".substring(1);
        final String activeItemPath = "/Mammography/Persistence/Active List";
        return new DefaultActiveItemRepository<SequenceProtocolDefinition>(provider, LAYOUT_CATEGORY, 
                new DefaultPreferenceDataSerializer<SequenceProtocolDefinition>(SequenceProtocolApplicationProfile1.getInstance()), 
                new DefinitionComparator(), repositoryPath, activeItemPath, "Active Protocol Definition Ids");
    }

    public static String repositoryPreferencePath(LogicalModality modality, String path) {
        return "/ALM2/" + modality.getModalityCode() + path;
    }

    public static String activeItemPreferencePath(LogicalModality modality, String path) {
        // The active list is stored as a child of the repository path.
        return repositoryPreferencePath(modality, path) + "/Active List";
    }

    public static String guiPreferencePath(LogicalModality modality) {
        // Mammography GUI settings sit outside the /ALM2 tree, like its protocol paths.
        if (modality == LogicalModality.MAMMOGRAPHY) {
            return "/Mammography/Gui";
        }         
        return "/ALM2/" + modality.getModalityCode() + "/Gui";
    }

    /**
     * Treats two stored items as equal exactly when equals says so; a null first item throws
     * NullPointerException.
     */
    private static class DefinitionComparator implements PreferenceItemComparator {

        @Override
        public boolean equalItems(Object item1, Object item2) {
            return item1.equals(item2);
        }

    }

}
