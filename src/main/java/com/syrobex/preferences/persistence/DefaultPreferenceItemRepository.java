/*
 * Stores preference items of type T in two places: private items in the user's local preference
 * tree under a relative path, and public items inside the category's roaming template on the
 * server. Local reads and writes go through one serializer built at construction over the local
 * root. Public changes are expressed as TemplateModifier objects and run by modifyTemplate, which
 * fetches the template, applies the modifier to a serializer over the template root, commits it
 * back, retries on concurrent-modification conflicts and then refreshes the local copy. Whether an
 * item counts as private is decided per id by PersistanceUtilities.isNodePrivate against the local
 * preferences, so the private and cached public views are complementary filters over the same
 * local nodes. Public operations need a template id and a backing store for the category; without
 * them they throw IllegalStateException.
 */
package com.syrobex.preferences.persistence;

import DataStructures.CollectionUtilities;

import com.syrobex.datamodels.userprofile.Category;
import com.syrobex.datamodels.userprofile.RoamingTemplate;
import com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.KeyPath;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.exception.UnsupportedProtocolException;
import com.syrobex.preferences.persistence.exception.MaxAttemptsReachedException;
import com.syrobex.preferences.persistence.exception.PersistentPreferenceItemConflictException;
import com.syrobex.preferences.persistence.exception.PreferenceItemRepositoryCommunicationException;
import com.syrobex.preferences.persistence.exception.PreferenceItemRepositoryException;
import com.syrobex.preferences.roaming.RoamingProfileBackingStore;
import com.syrobex.roamingprofiles.ProfileConflictException;
import com.syrobex.roamingprofiles.RoamingProfileServices2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.prefs.BackingStoreException;

import org.apache.commons.collections.Predicate;
import org.apache.commons.collections.functors.NotPredicate;

/**
* DefaultPreferenceRepository implements a persistence preferences:<br>
* <ul>
* <li>entities are identified by a unique id.</li>
* <li>preferences are persisted according to the entity lifecycle.</li>
* <li>preferences are stored depending on the entity private/public status (Private preferences
* are stored in the local preferences and public item in the roaming profile).</li>
* <li>private and public preferences changes as well as promotions are supported transparently.</li>
* </ul>
*/
public class DefaultPreferenceItemRepository<T> implements PreferenceItemRepository<T>
{
    /**
     * Shared timer name, so each debug message from one modifyTemplate call reports elapsed time
     * against the timer started when the template is fetched.
     */
    private static final String LOG_TIMER_NAME = "DefaultPreferenceItemRepository.modifyTemplate()";
    /**
     * Upper bound on fetch-modify-commit rounds in modifyTemplate; each server conflict uses one
     * round, so a third conflict ends in MaxAttemptsReachedException.
     */
    private static final int MAX_TEMPLATE_TRANSFER_RETRY_ATTEMPTS = 3;

    /**
     * Number of tries to refresh the local copy of the template after a successful commit;
     * failures past this are only logged.
     */
    private static final int MAX_TEMPLATE_REPLACE_RETRIES = 3;
    /**
     * Values passed as extractPublic to extractProtocolDefinitionsFromUserPreferences: true
     * selects public items and false selects private ones.
     */
    private static final boolean PUBLIC_PROTOCOLS = true;
    private static final boolean PRIVATE_PROTOCOLS = !PUBLIC_PROTOCOLS;

    private final Category mCategory;
    /**
     * Relative path of the items under the root; it is prefixed with "/" when calling
     * isNodePrivate, which is why it may not start with "/" itself.
     */
    final String mPathToItems;
    /**
     * Supplies the local preference root, the template id and backing store for mCategory, and the
     * local copy of the template.
     */
    final UserPreferenceProvider mUserPreferences;

    /**
     * Serializer over the local preference tree at mPathToItems; private reads and writes and the
     * cached public reads go through it.
     */
    private final PreferenceItemSerializer<T> mPreferenceItemSerializer;
    /**
     * Decides whether the content a caller last saw still matches the stored content before an
     * update is written.
     */
    private final PreferenceItemComparator<T> mPreferenceItemComparator;
    /**
     * Produces the ids of new items, both private and public; the shorter constructor supplies
     * random UUIDs.
     */
    private final PreferenceItemIdGenerator<T> mIdFactory;

    /**
     * ctor.
     * See the other ctor aic doc.
     *
     * @param userPreferences     The object providing access to the various configured preferences.
     * @param category            The category to persist the item in.
     * @param dataTranslator      The object used to translate to/from I/O friendly data.
     * @param comparator          The object used to compare items.
     * @param pathToItems         Path under the category where the items must be stored. Must be relative.
     */
    public DefaultPreferenceItemRepository(UserPreferenceProvider userPreferences,
                                           Category category,
                                           PreferenceItemSerializer.PreferenceDataSerializer<T> dataTranslator,
                                           PreferenceItemComparator<T> comparator,
                                           String pathToItems)
    {
        // Passes the UUID-based generator from DefaultPreferenceItemRepositoryUtils, so every new
        // item gets a random id that does not depend on its content.
        this(userPreferences, category, dataTranslator, comparator, pathToItems,
            DefaultPreferenceItemRepositoryUtils.<T>createDefaultIdGenerator());
    }


    /**
     * ctor.
     * Creates an preference item repository.<br>
     * This repository assumes a simple persistent preference item interface as defined by the persistent preferences
     * framework. Also, pathToItems must be a relative path.
     *
     * @param userPreferences     The object providing access to the various configured preferences.
     * @param category            The category to persist the item in.
     * @param dataTranslator      The object used to translate to/from I/O friendly data.
     * @param comparator          The object used to compare items.
     * @param pathToItems         Path under the category where the items must be stored. Must be relative.
     * @param idFactory           The factory used to generate id.
     * @see PersistentPreferenceItem
     */
    public DefaultPreferenceItemRepository(UserPreferenceProvider userPreferences,
                                           Category category,
                                           PreferenceItemSerializer.PreferenceDataSerializer<T> dataTranslator,
                                           PreferenceItemComparator<T> comparator,
                                           String pathToItems,
                                           PreferenceItemIdGenerator<T> idFactory)
    {
        // Absolute paths are rejected because the path is later prefixed with "/" to form an
        // absolute key, e.g. "items" becomes "/items"; a leading slash would give "//items".
        if (pathToItems.startsWith("/"))
        {
            throw new IllegalArgumentException("param pathToItems must be a relative path.");
        }

        // Must be assigned before the serializer is created below, because that call reads this
        // field.
        mPreferenceDataSerializer = dataTranslator;
        mPathToItems = pathToItems;
        mUserPreferences = userPreferences;
        mPreferenceItemComparator = comparator;
        mCategory = category;
        // Built once over the local root; public operations instead build a fresh serializer over
        // each template root fetched from the server.
        mPreferenceItemSerializer = PersistanceUtilities.createProtocolSerializerFromRootNode(
            mPreferenceDataSerializer, mUserPreferences.getPreferenceNodeInterfaceRoot(), mPathToItems);
        mIdFactory = idFactory;
    }

    /** {@inheritDoc} */
    @Override
    public void deletePrivateItem(PersistentPreferenceItem<T> preferenceItem)
    {
        // Removes content by id from the local tree without checking whether the id is private and
        // without comparing content.
        mPreferenceItemSerializer.removePreferenceItemContent(preferenceItem.getId());
    }

    /** {@inheritDoc} */
    @Override
    public void deletePublicItem(PersistentPreferenceItem<T> oldPrefItem)
        throws PreferenceItemRepositoryCommunicationException, MaxAttemptsReachedException
    {
        try
        {
            // Removes the id from the server template, with the conflict retries of
            // modifyTemplate.
            modifyTemplate(DefaultPreferenceItemRepositoryUtils.createDeleteItemModifer(oldPrefItem));
        }
        catch (PreferenceItemRepositoryCommunicationException e)
        {
            // Communication and retry-limit failures are declared by this method and pass through
            // unchanged.
            throw e;
        }
        catch (MaxAttemptsReachedException e)
        {
            throw e;
        }
        catch (PreferenceItemRepositoryException e)
        {
            // Any other repository exception, such as one thrown by a modifier, is not declared
            // here, so it is wrapped as an unchecked IllegalStateException.
            throw new IllegalStateException("Unexpected exception", e);
        }
    }

    /** {@inheritDoc} */
    @Override
    public Collection<PersistentPreferenceItem<T>> getCachedPublicItems()
    {
        // Reads only the local tree and makes no server call; public here means every local id
        // that isNodePrivate does not judge private.
        return extractProtocolDefinitionsFromUserPreferences(PUBLIC_PROTOCOLS);
    }

    /** {@inheritDoc} */
    @Override
    public PersistentPreferenceItem<T> getCachedPublicItem(PersistentPreferenceItemId itemId)
    {
        // An id judged private gives null, so this never returns a private item; a public id whose
        // content cannot be read also gives null through convertToPersistentPreferenceItem.
        if (PersistanceUtilities.isNodePrivate("/" + mPathToItems, mUserPreferences, itemId))
        {
            return null;
        }
        return convertToPersistentPreferenceItem(itemId, mPreferenceItemSerializer);
    }

    /** {@inheritDoc} */
    @Override
    public Collection<PersistentPreferenceItem<T>> getPrivateItems()
    {
        return extractProtocolDefinitionsFromUserPreferences(PRIVATE_PROTOCOLS);
    }

    /** {@inheritDoc} */
    @Override
    public PersistentPreferenceItem<T> getPrivateItem(PersistentPreferenceItemId itemId)
    {
        // Mirror of getCachedPublicItem: returns null for any id not judged private.
        if (!PersistanceUtilities.isNodePrivate("/" + mPathToItems, mUserPreferences, itemId))
        {
            return null;
        }
        return convertToPersistentPreferenceItem(itemId, mPreferenceItemSerializer);
    }

    private Collection<PersistentPreferenceItem<T>> extractProtocolDefinitionsFromUserPreferences(
        boolean extractPublic)
    {
        // True for ids stored privately in the local preferences; the single-item getters use the
        // same isNodePrivate test, so list lookups and single lookups agree.
        Predicate predicate = new Predicate()
        {
            @Override
            public boolean evaluate(Object o)
            {
                return PersistanceUtilities.isNodePrivate("/" + mPathToItems,
                                                          mUserPreferences, (PersistentPreferenceItemId) o);
            }
        };

        if (extractPublic)
        {
            // Inverting the test selects the public ids, making the two result sets complementary
            // over all local nodes.
            predicate = new NotPredicate(predicate);
        }

        // Ids for which the serializer returns null content are dropped, so the result can be
        // shorter than the filtered id list.
        return convertToPersistentPreferenceItems(
            CollectionUtilities.filter(
                mPreferenceItemSerializer.getAllPrefenceNodes(), predicate),
            mPreferenceItemSerializer);
    }

    /**
     * Shared by the list and single-item public reads: a null id means all items, any other id
     * means just that one.
     */
    private List<PersistentPreferenceItem<T>> getPublicItems(final PersistentPreferenceItemId itemId)
        throws PreferenceItemRepositoryCommunicationException
    {
        PreferenceNodeInterface root = null;
        try
        {
            // Fetches the template from the server on every call, with nothing cached here; it
            // also throws IllegalStateException through getRoamingTemplateId when the public
            // repository is unavailable.
            root = getTemplateRoot();
        }
        catch (ServiceException e)
        {
            throw new PreferenceItemRepositoryCommunicationException("Exception while getting the template.", e);
        }

        DebugUtilities.printDebug("Reading preference items from -> " + mPathToItems);
        // Serializer over the fetched template's root rather than the local tree, so the results
        // reflect the server state at this moment.
        final PreferenceItemSerializer<T> serializerOfRoot = PersistanceUtilities
            .createProtocolSerializerFromRootNode(mPreferenceDataSerializer, root, mPathToItems);

        // For a given id the list has one element if the template holds content for it and is
        // empty otherwise; the id is not checked against the private set.
        return convertToPersistentPreferenceItems(
            itemId != null
                            ? CollectionUtilities.finalList(itemId)
                            : serializerOfRoot.getAllPrefenceNodes(), serializerOfRoot);
    }

    /** {@inheritDoc} */
    @Override
    public Collection<PersistentPreferenceItem<T>> getPublicItems()
        throws PreferenceItemRepositoryCommunicationException
    {
        return getPublicItems(null);
    }

    /** {@inheritDoc} */
    @Override
    public PersistentPreferenceItem<T> getPublicItem(PersistentPreferenceItemId id)
        throws PreferenceItemRepositoryCommunicationException
    {
        // An empty list means the template has no content for the id, which the caller sees as
        // null.
        final List<PersistentPreferenceItem<T>> publicItems = getPublicItems(id);
        if (publicItems.isEmpty())
        {
            return null;
        }

        return publicItems.get(0);
    }

    /** {@inheritDoc} */
    @Override
    public void setPrivateItem(PersistentPreferenceItem<T> preferenceItem,
                                PersistentPreferenceItem<T> oldPreferenceItem)
        throws PersistentPreferenceItemConflictException
    {
        // Both items must be non-null and share one id, otherwise IllegalArgumentException is
        // thrown.
        checkArguments(preferenceItem, oldPreferenceItem);

        // Optimistic concurrency check: the stored content must still equal the content the caller
        // last read, which is passed in as oldPreferenceItem.
        final T oldItem = mPreferenceItemSerializer.getPreferenceItem(preferenceItem.getId());
        if (oldItem == null)
        {
            // A missing item counts as a conflict, e.g. when it was deleted after the caller read
            // it.
            throw new PersistentPreferenceItemConflictException();
        }

        if (!mPreferenceItemComparator.equalItems(oldPreferenceItem.getContent(), oldItem))
        {
            throw new PersistentPreferenceItemConflictException();
        }
        // Written only after both checks have passed.
        mPreferenceItemSerializer.setPreferenceItemContent(preferenceItem.getId(), preferenceItem.getContent());
    }

    /** {@inheritDoc} */
    @Override
    public void setPublicItem(PersistentPreferenceItem<T> newPreferenceItem,
                              PersistentPreferenceItem<T> oldPreferenceItem)
        throws PreferenceItemRepositoryCommunicationException, MaxAttemptsReachedException,
        PersistentPreferenceItemConflictException
    {
        checkArguments(newPreferenceItem, oldPreferenceItem);

        // Reads every local private item to see whether this id is private; a private id must go
        // through promoteToPublic, which stores the content under a new public id.
        if (containsId(getPrivateItems(), newPreferenceItem))
        {
            throw new IllegalArgumentException("This is a private preference item. Use promoteToPublic() to promote a"
                + " preference item to public.");
        }

        try
        {
            // The comparison with oldPreferenceItem happens inside the modifier on each freshly
            // fetched template, so a retry after a server conflict compares against the new server
            // content.
            modifyTemplate(
                DefaultPreferenceItemRepositoryUtils.createUpdateModifier(mPreferenceItemComparator, newPreferenceItem,
                                                                          oldPreferenceItem));
        }
        catch (PersistentPreferenceItemConflictException e)
        {
            // A conflict is declared by this method, so it is rethrown as is rather than being
            // turned into IllegalStateException by rethrowException.
            throw e;
        }
        catch (PreferenceItemRepositoryException e)
        {
            // rethrowException always throws: communication and retry-limit failures keep their
            // type, and anything else becomes IllegalStateException.
            DefaultPreferenceItemRepositoryUtils.rethrowException(e);
        }
    }

    /** {@inheritDoc} */
    @Override
    public PersistentPreferenceItem<T> newPrivateItem(final T newPreferenceItem)
        throws PersistentPreferenceItemConflictException
    {
        // The id depends only on the generator; with the default generator it is a random UUID.
        final PersistentPreferenceItemId id =
            DefaultPreferenceItemRepositoryUtils.generateId(mIdFactory, mPreferenceItemSerializer, newPreferenceItem);
        // Refuses to overwrite existing local content stored under the same id.
        if (mPreferenceItemSerializer.getPreferenceItem(id) != null)
        {
            throw new PersistentPreferenceItemConflictException("PersistencePreferenceItem already exists for this id: "
                + id);
        }

        final PersistentPreferenceItem<T> preferenceItem =
            new PersistentPreferenceItem<T>(newPreferenceItem, id);
        // Stored under the generated id in the local tree, which makes it a private item.
        mPreferenceItemSerializer.setPreferenceItemContent(preferenceItem.getId(), preferenceItem.getContent());
        return preferenceItem;
    }

    /** {@inheritDoc} */
    @Override
    public PersistentPreferenceItem<T> promoteToPublic(PersistentPreferenceItem<T> preferenceItem)
        throws PreferenceItemRepositoryCommunicationException, MaxAttemptsReachedException,
        PersistentPreferenceItemConflictException
    {
        // The public copy is created under a newly generated id, not the private item's id, and
        // the returned item is what the caller must use from now on.
        PersistentPreferenceItem<T> result = newPublicItem(preferenceItem.getContent());
        // Runs only if newPublicItem returned normally, so a failed promotion leaves the private
        // item in place.
        mPreferenceItemSerializer.removePreferenceItemContent(preferenceItem.getId());
        return result;
    }

    /** {@inheritDoc} */
    @Override
    public PersistentPreferenceItem<T> demoteToPrivate(PersistentPreferenceItem<T> preferenceItem)
        throws PersistentPreferenceItemConflictException, PreferenceItemRepositoryCommunicationException,
        MaxAttemptsReachedException
    {
        // Same order as promoteToPublic: the new private copy, with a new id, is written first; if
        // deleting the public item then fails, the content exists both privately and publicly.
        PersistentPreferenceItem<T> result = newPrivateItem(preferenceItem.getContent());
        deletePublicItem(preferenceItem);
        return result;
    }

    /** {@inheritDoc} */
    @Override
    public PersistentPreferenceItem<T> newPublicItem(final T newPreferenceItem)
        throws PreferenceItemRepositoryCommunicationException,
        MaxAttemptsReachedException, IllegalStateException, PersistentPreferenceItemConflictException
    {

        // One-element array used as an out-parameter because the anonymous modifier can only
        // capture final variables; the modifier stores the created item in slot 0.
        final PersistentPreferenceItem[] objResult = new PersistentPreferenceItem[1];
        try
        {
            // The modifier generates the id inside each attempt, so after a server conflict the
            // retry uses a new id and slot 0 holds the item from the committed attempt.
            modifyTemplate(DefaultPreferenceItemRepositoryUtils
                .createNewItemModifier(mIdFactory, newPreferenceItem, objResult));
        }
        catch (PersistentPreferenceItemConflictException e)
        {
            // A conflict is declared here, so it passes through unchanged.
            throw e;
        }
        catch (PreferenceItemRepositoryException e)
        {
            DefaultPreferenceItemRepositoryUtils.rethrowException(e);
        }

        // Filled in by the committed attempt, since modifyTemplate returns normally only after
        // setTemplate has succeeded.
        return objResult[0];
    }

    /** {@inheritDoc} */
    @Override
    public boolean isPublicRepoAvailable()
    {
        // The same two conditions that assertPublicRepoAvailable enforces; false here means any
        // public read or write would throw IllegalStateException.
        return mUserPreferences.getRoamingTemplateIdentifier(mCategory) != null
            && mUserPreferences.getRoamingProfileBackingStore() != null;
    }

    /** {@inheritDoc} */
    @Override
    public BatchablePublicItemRepository<T> createBatchablePublicItemRepository()
        throws UnsupportedOperationException
    {
        // The batch repository runs its modifiers through this instance's modifyTemplate, so it
        // gets the same retries and local refresh and shares the comparator and id generator.
        return new DefaultBatchablePublicRepository<T>(createTemplateModifierExecutor(),
            mPreferenceItemComparator, mIdFactory);
    }

    private RoamingTemplateIdentifier getRoamingTemplateId()
    {
        // Throws IllegalStateException instead of returning null, so the code below gets a
        // template id only when both the id and the backing store exist.
        assertPublicRepoAvailable();
        return mUserPreferences.getRoamingTemplateIdentifier(mCategory);
    }

    /**
     * Make sure that we have all the elements we need to function.
     */
    private void assertPublicRepoAvailable()
    {
        if (mUserPreferences.getRoamingTemplateIdentifier(mCategory) == null)
        {
            throw new IllegalStateException("There's no template for this category " + mCategory.getName() + "!");
        }
        if (mUserPreferences.getRoamingProfileBackingStore() == null)
        {
            throw new IllegalStateException("We can't access public profiles directly as there is"
                + " no RoamingProfileBackingStore.");
        }
    }


    /**
     * Returns the {@link UserPreferenceProvider} this object used.
     *
     * @return the user preference provider.
     */
    protected UserPreferenceProvider getUserPreferencesProvider()
    {
        return mUserPreferences;
    }

    /**
     * Gives subclasses the serializer over the local tree at mPathToItems.
     */
    protected PreferenceItemSerializer<T> getPreferenceItemSerializer()
    {
        return mPreferenceItemSerializer;
    }

    /**
     * Kept to build serializers over each template root fetched from the server, besides the local
     * one.
     */
    private final PreferenceItemSerializer.PreferenceDataSerializer<T> mPreferenceDataSerializer;

    private PreferenceNodeInterface getTemplateRoot()
        throws UnsupportedProtocolException, ServiceException
    {
        RoamingTemplateIdentifier roamingTemplateId = getRoamingTemplateId();
        if (roamingTemplateId == null)
        {
            throw new ServiceException("Profile template ID for current roaming profile is unknown.");
        }
        // Fetches a fresh copy from the server through a newly created roaming profile service.
        RoamingTemplate template = getTemplateFromServer(roamingTemplateId);
        // Turns the template into a preference tree that a serializer can read.
        return mUserPreferences.getTemplateRoot(template);
    }

    private RoamingTemplate getTemplateFromServer(RoamingTemplateIdentifier roamingTemplateId)
        throws ServiceException, UnsupportedProtocolException
    {
        RoamingProfileServices2 rpService = mUserPreferences.getRoamingProfileBackingStore()
            .createRoamingProfileService();
        return rpService.getTemplate(roamingTemplateId);
    }

    private static <T> List<PersistentPreferenceItem<T>> convertToPersistentPreferenceItems(
        Collection<PersistentPreferenceItemId> persistentPreferenceNodeIds,
        PreferenceItemSerializer<T> serializer)
    {
        // The result keeps the order of the given ids.
        List<PersistentPreferenceItem<T>> result = new ArrayList<PersistentPreferenceItem<T>>();
        for (PersistentPreferenceItemId id : persistentPreferenceNodeIds)
        {
            PersistentPreferenceItem<T> persistPref = convertToPersistentPreferenceItem(id, serializer);
            if (persistPref != null)
            {
                result.add(persistPref);
            }
        }
        return result;
    }

    private static <T> PersistentPreferenceItem<T> convertToPersistentPreferenceItem(
        PersistentPreferenceItemId id, PreferenceItemSerializer<T> serializer)
    {
        // A null from the serializer means no readable content for the id, and the id is then
        // treated as absent.
        T preferenceItem = serializer.getPreferenceItem(id);

        if (preferenceItem == null)
        {
            return null;
        }
        return new PersistentPreferenceItem<T>(preferenceItem, id);
    }

    private static <T> void checkArguments(PersistentPreferenceItem<T> preferenceItem,
                                           PersistentPreferenceItem<T> oldPreferenceItem)
    throws IllegalArgumentException
    {
        // The old item is checked first, so when both items are null the message names
        // oldPreferenceItem.
        if (oldPreferenceItem == null)
        {
            throw new IllegalArgumentException("param oldPreferenceItem cannot be null.");
        }
        if (preferenceItem == null)
        {
            throw new IllegalArgumentException("param preferenceItem cannot be null.");
        }
        // The ids must match because updates write under preferenceItem's id while comparing
        // against oldPreferenceItem's content.
        if (!preferenceItem.sameId(oldPreferenceItem))
        {
            throw new IllegalArgumentException("preferenceItem and oldPreferenceItem must have the same id.");
        }
    }

    private static <T> boolean containsId(Collection<PersistentPreferenceItem<T>> preferenceItems,
                                          PersistentPreferenceItem<T> preferenceItem)
    {
        // Linear scan by id equality; content is not compared.
        for (PersistentPreferenceItem<T> item : preferenceItems)
        {
            if (item.getId().equals(preferenceItem.getId()))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Fetch, modify and commit loop with optimistic retries; it is package-private and final so
     * the batch executor reaches this exact behavior.
     */
    final void modifyTemplate(TemplateModifier<T> templateModifier)
        throws PreferenceItemRepositoryException
    {
        try
        {
            // Throws IllegalStateException before any server call when the category has no
            // template or there is no backing store; that exception is unchecked and passes
            // through uncaught.
            RoamingTemplateIdentifier id = getRoamingTemplateId();
            // One service instance is reused for all attempts.
            RoamingProfileServices2 rpService = mUserPreferences
                .getRoamingProfileBackingStore().createRoamingProfileService();
            int numAttempts = 0;
            while (numAttempts < MAX_TEMPLATE_TRANSFER_RETRY_ATTEMPTS)
            {
                DebugManager.getDefault().startTimer(LOG_TIMER_NAME, "Getting template from server.");
                // A fresh fetch on each attempt, so the modifier always runs against the latest
                // server revision.
                RoamingTemplate template = rpService.getTemplate(id);

                DebugManager.getDefault().printElapsedTime(LOG_TIMER_NAME, "Transfered the template server -> client.");
    
                PreferenceNodeInterface rootNode = mUserPreferences.getTemplateRoot(template);
                final PreferenceItemSerializer<T> serializerOfRoot = PersistanceUtilities
                    .createProtocolSerializerFromRootNode(mPreferenceDataSerializer, rootNode, mPathToItems);
                // Runs once per attempt; any exception it throws leaves this method before
                // setTemplate, so nothing is committed for that attempt and no retry follows.
                templateModifier.modify(serializerOfRoot);
                DebugManager.getDefault().printElapsedTime(LOG_TIMER_NAME, "Modified template.");

                try
                {
                    // The server returns the revision id of the committed template, which is set
                    // on the local object before it replaces the local copy.
                    long commitedId = rpService.setTemplate(template);
                    template.setProfileRevisionId(commitedId);
                    DebugManager.getDefault()
                        .printElapsedTime(LOG_TIMER_NAME, "Template transfered successfully client -> server");
                }
                catch (ProfileConflictException e)
                {
                    // A conflict means another client committed first; the loop refetches and
                    // applies the modifier again, e.g. conflicts on all three attempts end in
                    // MaxAttemptsReachedException.
                    DebugManager.getDefault().printTrace(
                        "Could not send template back to server due to a concurrent modification (aka "
                            + "ProfileConflictException). ");
                    numAttempts++;
                    continue;
                }
    
                // Runs only after a successful commit; its own failures are logged, not thrown, so
                // the server change stands even if the local copy stays stale.
                replaceTemplate(template);
                DebugManager.getDefault().printElapsedTime(LOG_TIMER_NAME, "Replaced the template in the local prefs.");
    
                return;
            }
            // Reached only when every attempt ended in a ProfileConflictException.
            throw new MaxAttemptsReachedException("Tried to get templates 3 times and failed.");
        }
        catch (ServiceException e)
        {
            // Server errors from fetching or committing become the repository's communication
            // exception, with the original as its cause.
            throw new PreferenceItemRepositoryCommunicationException("Error communicating with server.", e);
        }
    }

    private void replaceTemplate(RoamingTemplate template)
    {
        // Holds the most recent failure so it can be logged once all tries have failed.
        BackingStoreException lastException = null;
        for (int i = 0; i < MAX_TEMPLATE_REPLACE_RETRIES; i++)
        {
            try
            {
                // Returns at the first success; each BackingStoreException only leads to another
                // try.
                mUserPreferences.replaceTemplate(template);
                return;
            }
            catch (BackingStoreException e)
            {
                lastException = e;
                DebugManager.getDefault().printWarning(
                    "Could not replace the template in the preferences due to a:" + e + " " +
                        "someone might be concurrently modifying the template preferences node.");
            }
        }
        // After the last failed try the method returns normally, so callers cannot tell that the
        // local copy was not refreshed.
        DebugManager.getDefault()
            .printException("Could not replace the template in the local user preferences.", lastException);
    }

    private DefaultPreferenceItemRepositoryUtils.TemplateModifierExecutor<T> createTemplateModifierExecutor()
    {
        return new DefaultPreferenceItemRepositoryUtils.TemplateModifierExecutor<T>()
        {
            @Override
            public void modifyTemplate(TemplateModifier<T> templateModifier)
                throws PreferenceItemRepositoryException
            {
                // The qualified call reaches the outer repository's method; an unqualified name
                // would resolve to this anonymous class's own modifyTemplate and recurse.
                DefaultPreferenceItemRepository.this.modifyTemplate(templateModifier);
            }
        };
    }

    /**
     * An interface to implement when declaring the way to generate an id for a preference item.
     * @param <T> The type of the preference item.
     */
    public static interface PreferenceItemIdGenerator<T>
    {
        /**
         * Generates a new unique id for the preference item.
         * @param preferenceItem The preference item. This method can use the preference item content
         * to generate the id.
         * @return The unique id as a string.
         */
        String generateNewId(T preferenceItem);
    }

    /**
     * Changes the items of a template through the serializer of its root.
     * @param <T> The type of the preference item.
     */
    interface TemplateModifier<T>
    {
        /**
         * Called by modifyTemplate once per attempt on a serializer over a freshly fetched
         * template root, so it may run several times for one change and must not rely on state
         * left by an earlier run.
         */
        void modify(PreferenceItemSerializer<T> serializerRoot)
            throws PreferenceItemRepositoryException;
    }

    /**
     * Gives the repository the user's local preferences and the roaming profile they are cached
     * from.
     */
    public static interface UserPreferenceProvider
    {
        /**
         * Root of the local preference tree; it is read once in the constructor to build the local
         * serializer.
         */
        PreferenceNodeInterface getPreferenceNodeInterfaceRoot();

        /**
         * @return the store of the roaming profile, or null when there is none.
         */
        RoamingProfileBackingStore getRoamingProfileBackingStore();

        /**
         * @return the id of the roaming template of the category, or null when it has none.
         */
        RoamingTemplateIdentifier getRoamingTemplateIdentifier(Category category);

        /**
         * @return true when the key's value is set in the local preferences rather than taken from
         * the template.
         */
        boolean isKeyValueLocal(KeyPath key);

        /**
         * Replaces the local copy of the template.
         */
        void replaceTemplate(RoamingTemplate template) throws BackingStoreException;

        void runAtomicCommit(Runnable runnable);

        /**
         * @return the preference tree of the template.
         */
        PreferenceNodeInterface getTemplateRoot(RoamingTemplate template);
    }

}
