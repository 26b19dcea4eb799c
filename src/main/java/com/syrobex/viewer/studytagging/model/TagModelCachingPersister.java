/*
 * Keeps an in-memory cache of tag-model user objects keyed by name, mirrors add, update and delete
 * calls into the user object store, and reports each change as a TagModelEvent. refresh loads
 * folders, study tags and calendar events on the Invoker, replaces the cache and publishes
 * CONTENT_REPLACED on a one-slot replay stream. The other mutators call the store synchronously
 * and publish on a second stream, and getEvents merges both. Items travel as JSON maps whose
 * "uuid" field becomes the object's name. Adding study tags first copies the layout states they
 * reference, and deleting one also deletes its layout state, both in batches of the configured
 * size.
 */
package com.syrobex.viewer.studytagging.model;

import DataStructures.CollectionUtilities;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.genericuserobject.datamodels.ObjectType;
import com.syrobex.genericuserobject.datamodels.SharingScope;
import com.syrobex.genericuserobject.datamodels.UserObject;
import com.syrobex.ivservice.protocol.userobjectstore.UserObjectParametersIv;
import com.syrobex.ivservice.protocol.userobjectstore.UserObjectStoreService1;
import com.syrobex.ivservice.protocol.userobjectstore.UserObjectStoreService2;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.logging.DebugUtilities.Instrumentor;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.tools.lib.Destroyable;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.viewer.studytagging.model.TagModelEvent.EventType;
import com.syrobex.viewer.userstore.UserObjectStoreAccessor;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

import rx.Observable;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;
import rx.subjects.ReplaySubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

public class TagModelCachingPersister implements Destroyable {

    /**
     * JSON keys read from item maps; "uuid" doubles as the user object's name, both when objects
     * are created and when they are looked up in the cache.
     */
    public static final String SHARING_SCOPE_FIELD = "sharingScope";
    public static final String ID_FIELD_NAME = "uuid";
    static final String OBJECT_TYPE_FIELD = "objectType";

    /**
     * Maps each object name to the last stored UserObject; every access synchronizes on this map.
     */
    private final Map<String, UserObject> mUserObjects;
    private final UserObjectStoreAccessor mUserObjectService;
    private final ObjectMapper mObjectMapper;
    /**
     * Holds only the most recent CONTENT_REPLACED event, so a subscriber that arrives after a
     * refresh still receives the current full content.
     */
    private final ReplaySubject<TagModelEvent> mContentReplaceEvents;
    /**
     * Wrapped in SerializedSubject so mutators called from different threads can emit into it;
     * unlike the replay stream, events emitted before a subscription are not seen by that
     * subscriber.
     */
    private final Subject<TagModelEvent, TagModelEvent> mTagModelEvents;
    private final Invoker mInvoker;
    /**
     * Chunk size for layout-state copy batches and study-tag delete batches; Guava's
     * Lists.partition rejects values below 1 with IllegalArgumentException.
     */
    private final int mBatchOperationMaxSize;

    private static final int DEFAULT_MAXIMUM_BATCH_SIZE = 500;

    public TagModelCachingPersister(final UserObjectStoreAccessor userObjectService, final Invoker invoker) {
        this(userObjectService, invoker, DEFAULT_MAXIMUM_BATCH_SIZE);
    }

    public TagModelCachingPersister(final UserObjectStoreAccessor userObjectService, final Invoker invoker,
        final int batchOperationMaxSize) {
        mInvoker = invoker;
        mBatchOperationMaxSize = batchOperationMaxSize;
        mUserObjects = new HashMap<>();
        mUserObjectService = userObjectService;
        mObjectMapper = new ObjectMapper();
        mTagModelEvents = new SerializedSubject<>(PublishSubject.<TagModelEvent>create());
        mContentReplaceEvents = ReplaySubject.createWithSize(1);
    }

    @Override
    public void destroy() {
        // Completing both subjects ends every stream returned by getEvents.
        mContentReplaceEvents.onCompleted();
        mTagModelEvents.onCompleted();
    }

    public Observable<Void> refresh() {
        // The fetch runs through the Invoker, the fetched list goes to handleRefresh on success,
        // and failures are logged here; the list is mapped away to null, so subscribers only learn
        // that a refresh succeeded.
        return CallableUtilities.executeAsync(this::fetchUserObjects)
            .setInvoker(mInvoker)
            .onException((e) -> DebugUtilities.printException("Failed to fetch user objects", e))
            .onSuccess(this::handleRefresh)
            .getSuccessAsObservable(false)
            .map(result -> null);
    }

    public List<UserObject> updateItems(final List<Map<String, Object>> itemsToUpdate) throws ServiceException {
        // Each map must carry the "uuid" of an already cached object; its fields are merged over
        // that object's cached content.
        final List<UserObject> itemsToSave = itemsToUpdate.stream().map(this::convertToUserObject)
            .collect(Collectors.toList());
        // A ServiceException propagates before the cache or the event stream is touched; on
        // success the cache takes the objects the store returned, not the submitted ones.
        final List<UserObject> savedItems = getUserObjectStoreService1().saveUserObjects(itemsToSave);
        addAll(savedItems);
        mTagModelEvents.onNext(new TagModelEvent(EventType.ITEMS_UPDATED, convertUserObjects(savedItems)));
        return savedItems;
    }

    public List<UserObject> addItems(final List<Map<String, Object>> newItems) throws ServiceException, IOException {
        // Layout-state references are gathered from every item, not only from study tags, so any
        // item with "layoutStateUuid" causes that layout state to be copied.
        final List<String> layoutUuids = newItems.stream()
            .map(item -> (String) item.get("layoutStateUuid"))
            .filter(Objects::nonNull)
            .collect(Collectors.toList());
        final Map<String, String> uuidMapping = copyLayoutStateIfNeeded(layoutUuids);

        // Only study tags are repointed, and the caller's maps are changed in place; a reference
        // with no mapping entry stays as it was.
        newItems.stream()
            .filter(item -> TagModelUtils.extractObjectType(item) == ObjectType.STUDY_TAG)
            .forEach(item -> replaceLayoutStateUuid(item, uuidMapping));

        final List<UserObjectParametersIv> newItemsParams = newItems.stream().map(this::convertToUserObjectParams)
            .collect(Collectors.toList());
        final List<UserObject> addedItems = getUserObjectStoreService1().newUserObjects(newItemsParams);
        addAll(addedItems);
        mTagModelEvents.onNext(new TagModelEvent(EventType.ITEMS_ADDED, convertUserObjects(addedItems)));
        return addedItems;
    }

    public int deleteItems(final List<String> idsToDelete) {
        // Every id must be in the cache: Optional.get throws NoSuchElementException for an unknown
        // id before anything is deleted.
        final List<UserObject> userObjects = idsToDelete.stream().map(this::getUserObject).map(Optional::get)
            .collect(Collectors.toList());
        // Converted before deletion so the ITEMS_REMOVED event can still carry the items' content.
        final List<Map<String, Object>> deletedItems = convertUserObjects(userObjects);
        final List<UserObject> studyTags = userObjects.stream()
            .filter(userObject -> userObject.getObjectType().equals(ObjectType.STUDY_TAG)).collect(Collectors.toList());
        final int numberOfDeletedStudyTags = deleteStudyTags(studyTags);
        // After this step userObjects holds only non-study-tag items, which is what the single
        // delete call and computeNumberOfItemsToDelete below expect.
        userObjects.removeAll(studyTags);
        final int deletedLayoutStates = deleteItemsNoThrow(userObjects);
        final int deleted = numberOfDeletedStudyTags + deletedLayoutStates;

        // Cache entries are dropped and the event is sent even when the store reported failures,
        // which only show in the return value; a layout-state lookup failure throws before this
        // point.
        removeAll(idsToDelete);
        mTagModelEvents.onNext(new TagModelEvent(EventType.ITEMS_REMOVED, deletedItems));

        // Returns how many objects the store did not confirm deleting. Example: 3 study tags and 2
        // other items expect 2*3+2 = 8 deletions; if the tag batch fails and returns 0 while the
        // others return 2, the result is 8 - 2 = 6.
        final int itemsToDelete = computeNumberOfItemsToDelete(userObjects, studyTags);
        return itemsToDelete - deleted;
    }

    private int computeNumberOfItemsToDelete(final List<UserObject> userObjects, final List<UserObject> studyTags) {
        // Each study tag is counted twice, once for itself and once for the single layout state it
        // is expected to reference.
        return (2 * studyTags.size()) + userObjects.size();
    }

    private int deleteStudyTags(final List<UserObject> userObjects) {
        // Each batch pairs a chunk of study tags with their layout states and is deleted in one
        // call; a failing batch adds 0 and later batches still run.
        return batchStudyTagsAndLayoutStates(userObjects, mBatchOperationMaxSize, this::getLayoutStates).stream()
            .mapToInt(this::deleteItemsNoThrow).sum();
    }

    @VisibleForTesting
    static List<List<UserObject>> batchStudyTagsAndLayoutStates(
        final List<UserObject> studyTags,
        final int maxBatchSize,
        final Function<List<UserObject>, List<UserObject>> layoutStateProvider) {

        // Example: 1200 tags with a maximum of 500 give chunks of 500, 500 and 200, each merged by
        // CollectionUtilities.union with the layout states the provider returns for it, so one
        // batch can exceed the maximum.
        return Lists.partition(studyTags, maxBatchSize).stream()
            .map(tags -> CollectionUtilities.union(tags, layoutStateProvider.apply(tags)))
            .collect(Collectors.toList());
    }

    private int deleteItemsNoThrow(final List<UserObject> items) {
        // Avoids a store call for an empty list, which occurs when deleteItems gets only study
        // tags or only other items.
        if (items.isEmpty()) {
            return 0;
        }

        try {
            return getUserObjectStoreService1().deleteUserObjects(items);
        } catch (final ServiceException e) {
            // Failures are logged and counted as zero deletions, so remaining batches continue and
            // deleteItems reports the shortfall through its return value.
            DebugUtilities.printException("Failed to delete items", e);
            return 0;
        }
    }

    private List<UserObject> getLayoutStates(final List<UserObject> userObjects) {
        // Reads each study tag's JSON content and takes its "layoutStateUuid"; objects of other
        // types are ignored.
        final List<String> layoutUuids = userObjects
            .stream()
            .filter(userObject -> userObject.getObjectType().equals(ObjectType.STUDY_TAG))
            .map(UserObject::getContent)
            .map(com.google.common.base.Optional::get)
            .map(this::readUserObjectJson)
            .map(TagModelUtils::extractLayoutStateUuid)
            .collect(Collectors.toList());

        try {
            // Layout states are looked up by name in both private and public scope, since the
            // copies made by addItems are stored as public.
            return getUserObjectStoreService1()
                .getUserObjectsWithName(
                    Lists.newArrayList(ObjectType.LAYOUT_STATE),
                    Lists.newArrayList(SharingScope.PRIVATE, SharingScope.PUBLIC),
                    layoutUuids);
        } catch (final ServiceException e) {
            // Unlike delete failures, a lookup failure is rethrown unchecked and aborts
            // deleteItems, though batches already deleted stay deleted.
            throw new RuntimeException("Failed to retrive layout states, for ids: " + layoutUuids, e);
        }
    }

    public Optional<UserObject> getUserObject(final String id) {
        synchronized (mUserObjects) {
            return Optional.ofNullable(mUserObjects.get(id));
        }
    }

    private void addAll(final List<UserObject> objects) {
        synchronized (mUserObjects) {
            // Keyed by getName(), which for objects created here is the item's "uuid"; an object
            // with an existing name replaces the earlier entry.
            objects.forEach(object -> mUserObjects.put(object.getName(), object));
        }
    }

    private void removeAll(final List<String> ids) {
        synchronized (mUserObjects) {
            ids.forEach(mUserObjects::remove);
        }
    }

    private void clearAll() {
        synchronized (mUserObjects) {
            mUserObjects.clear();
        }
    }

    private UserObject convertToUserObject(final Map<String, Object> item) {
        try {
            final String id = (String) item.get(TagModelCachingPersister.ID_FIELD_NAME);
            // Both checks throw IllegalStateException, so updateItems fails as a whole at the
            // first unknown item, before anything is saved.
            Preconditions.checkState(id != null, "Id field not found, could not update: [" + item + "]");

            final Optional<UserObject> oldObject = getUserObject(id);
            Preconditions.checkState(oldObject.isPresent(), "Could not find the existing UserObject for [" + item + "]");

            // Example: cached content {"uuid":"a","k":1,"m":2} merged with item {"uuid":"a","k":5}
            // gives {"uuid":"a","k":5,"m":2}; keys in the item win and keys it lacks keep their
            // old values.
            final Map<String, Object> oldValues = mObjectMapper.readValue(oldObject.get().getContent().get(), Map.class);
            oldValues.putAll(item);

            // The builder starts from the cached object, so only the content and the sharing scope
            // read from the merged values are replaced.
            return new UserObject.Builder(oldObject.get())
                .content(mObjectMapper.writeValueAsString(oldValues))
                .sharingScope(TagModelUtils.extractSharingScope(oldValues))
                .build();
        } catch (final IOException e) {
            throw new RuntimeException("Failed to convert user objects", e);
        }
    }

    private List<Map<String, Object>> convertUserObjects(final Collection<UserObject> userObjects) {
        return userObjects.stream().map(this::convertUserObject).collect(Collectors.toList());
    }

    private Map<String, Object> convertUserObject(final UserObject obj) {
        final Map<String, Object> content = readUserObjectJson(obj.getContent().get());
        // A non-null sharingScope value is overwritten with the stored object's scope name, so
        // listeners see the scope the store holds; content without the key is left without it.
        if (content.get(SHARING_SCOPE_FIELD) != null) {
            content.put(SHARING_SCOPE_FIELD, obj.getSharingScope().getName());
        }
        return content;
    }

    private Map<String, Object> readUserObjectJson(final String rawJson) {
        try {
            return mObjectMapper.reader(Map.class).readValue(rawJson);
        } catch (final IOException e) {
            throw new RuntimeException("Failed to write userObject: [" + rawJson + "] to a Map.", e);
        }
    }

    /**
     * Creates a copy of all Layout States identified by the provided list.
     *
     * @return Map of copied layout state uuids, with keys being old uuids, and
     *         values being new uuids.
     */
    private Map<String, String> copyLayoutStateIfNeeded(final List<String> layoutStateUuids)
        throws ServiceException, JsonProcessingException, IOException {
        // An empty list returns without any store call.
        if (layoutStateUuids.isEmpty()) {
            return ImmutableMap.of();
        }
        // Insertion-ordered mapping filled across all batches; e.g. 1200 uuids with a batch size
        // of 500 are fetched and copied in rounds of 500, 500 and 200.
        final Map<String, String> allMapping = Maps.newLinkedHashMap();
        for (List<String> batch : Lists.partition(layoutStateUuids, mBatchOperationMaxSize)) {
            copyLayoutStates(batch, allMapping);
        }
        return allMapping;
    }

    private void copyLayoutStates(final List<String> layoutStateUuids, final Map<String, String> allMapping)
        throws ServiceException, IOException, JsonProcessingException,
        JsonGenerationException, JsonMappingException {
        final Instrumentor instrumentor = new Instrumentor();
        final List<UserObject> layoutStatesToCopy = getUserObjectStoreService1()
            .getUserObjectsWithName(Lists.newArrayList(ObjectType.LAYOUT_STATE),
                Lists.newArrayList(SharingScope.PRIVATE, SharingScope.PUBLIC),
                layoutStateUuids);
        // Times the fetch, then the timer is reset so the second trace covers only the persist
        // call.
        instrumentor.printTimingTraceAndReset("Fetching [" + layoutStateUuids.size() + "] layout states took");
        final List<UserObjectParametersIv> copiedLayoutStates = copyLayoutStateUserObjects(allMapping, layoutStatesToCopy);
        instrumentor.resetTime();
        getUserObjectStoreService1().newUserObjects(copiedLayoutStates);
        instrumentor.printTimingTrace("Persisting [" + layoutStateUuids.size() + "] Layout states took");
    }

    private List<UserObjectParametersIv> copyLayoutStateUserObjects(
        final Map<String, String> uuidMapping,
        final List<UserObject> layoutStatesToCopy)
        throws IOException, JsonProcessingException, JsonGenerationException, JsonMappingException {
        final List<UserObjectParametersIv> copiedLayoutStates = Lists.newArrayList();
        for (final UserObject layoutState : layoutStatesToCopy) {
            final com.google.common.base.Optional<String> optionalContent = layoutState.getContent();
            // Layout states without content get no copy and no mapping entry, so study tags
            // pointing at them keep the old uuid.
            if (!optionalContent.isPresent()) {
                continue;
            }
            final Map<String, Object> content = mObjectMapper
                .reader(Map.class).readValue(optionalContent.get());
            // The old uuid comes from the content's "uuid" field, the value study tags hold in
            // "layoutStateUuid".
            final String oldLayoutUuid = (String) content.get(ID_FIELD_NAME);
            // Each copy gets a fresh random uuid, used both inside its content and as the new
            // object's name.
            final String newLayoutUuid = UUID.randomUUID().toString();
            content.put(ID_FIELD_NAME, newLayoutUuid);
            final String updatedContent = mObjectMapper.writeValueAsString(content);
            // Copies are always created in public scope, whatever the original's scope was.
            copiedLayoutStates.add(new UserObjectParametersIv(SharingScope.PUBLIC, ObjectType.LAYOUT_STATE,
                updatedContent, newLayoutUuid));
            uuidMapping.put(oldLayoutUuid, newLayoutUuid);
        }
        return copiedLayoutStates;
    }

    private static void replaceLayoutStateUuid(final Map<String, Object> studyTag, final Map<String, String> mapping) {
        // Leaves the tag untouched when the mapping has no entry for its reference.
        final String newUuid = mapping.get(studyTag.get("layoutStateUuid"));
        if (newUuid != null) {
            studyTag.put("layoutStateUuid", newUuid);
        }
    }

    private UserObjectParametersIv convertToUserObjectParams(final Map<String, Object> item) {
        try {
            // The name is taken from the item's "uuid"; sharing scope and object type are parsed
            // from their string fields.
            return new UserObjectParametersIv(
                TagModelUtils.extractSharingScope(item),
                TagModelUtils.extractObjectType(item),
                mObjectMapper.writeValueAsString(item),
                TagModelUtils.extractName(item));
        } catch (final IOException e) {
            throw new RuntimeException("Failed to convert user object: " + item, e);
        }
    }

    private List<UserObject> fetchUserObjects() throws ServiceException {
        final List<ObjectType> objectTypes =
            Lists.newArrayList(ObjectType.FOLDER, ObjectType.STUDY_TAG, ObjectType.CALENDAR_EVENT,
                ObjectType.CALENDAR_EVENT_GROUP);
        final List<SharingScope> sharingScopes = Lists.newArrayList(SharingScope.PRIVATE, SharingScope.PUBLIC);

        // The version 2 streaming query is used when the accessor reports it supported; its
        // Optional is unwrapped only on that branch.
        if (mUserObjectService.isVersion2Supported()) {
            return getUserObjectStoreService2().get().getUserObjectsStreaming(objectTypes, sharingScopes)
                .toList();
        } else {
            return getUserObjectStoreService1().getUserObjects(objectTypes, sharingScopes);
        }
    }

    private UserObjectStoreService1 getUserObjectStoreService1() {
        return mUserObjectService.getVersion1Service().get();
    }

    private Optional<UserObjectStoreService2> getUserObjectStoreService2() {
        return mUserObjectService.getVersion2Service();
    }

    private void handleRefresh(final List<UserObject> userObjects) {
        // Replaces rather than merges, so objects missing from the fetched list vanish from the
        // cache.
        clearAll();
        addAll(userObjects);
        final TagModelEvent tagModelEvent = new TagModelEvent(EventType.CONTENT_REPLACED, convertUserObjects(userObjects));
        // Sent on the replay subject, not mTagModelEvents, so the latest full snapshot is kept for
        // later subscribers.
        mContentReplaceEvents.onNext(tagModelEvent);
    }

    Observable<TagModelEvent> getEvents() {
        // Observers receive events from both streams through the Invoker rather than on the
        // emitting thread; a new subscriber gets the last CONTENT_REPLACED snapshot replayed, if
        // any, but no earlier item events.
        return mTagModelEvents.mergeWith(mContentReplaceEvents).observeOn(Schedulers.from(mInvoker::invoke));
    }
}
