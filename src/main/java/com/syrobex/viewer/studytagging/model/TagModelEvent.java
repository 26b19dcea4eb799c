package com.syrobex.viewer.studytagging.model;

import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * An immutable record of one change. It is serialized under the keys "type" and "items".
 */
public class TagModelEvent {

    @JsonProperty("type")
    public final EventType mEventType;
    @JsonProperty("items")
    public final List<Map<String, Object>> mItems;

    public TagModelEvent(final EventType eventType, final List<Map<String, Object>> items) {
        mEventType = eventType;
        // The copy detaches the event from the caller's list. ImmutableList.copyOf throws
        // NullPointerException on a null list or null elements.
        mItems = ImmutableList.copyOf(items);
    }

    @Override
    public String toString() {
        // Logs only the item count, not the item contents.
        return "TagModelEvent [mEventType=" + mEventType + ", item count=" + mItems.size() + "]";
    }

    /**
     * A TagModelEvent indicates a change in state of the tag model.
     */
    public enum EventType {
        /**
         * Sent when all the content is replaced.
         */
        CONTENT_REPLACED,
        /**
         * Sent when items have been added to the tag model.
         */
        ITEMS_ADDED,
        /**
         * Sent when items have been removed from the tag model.
         */
        ITEMS_REMOVED,
        /**
         * Sent when existing items have been updated in the tag model.
         */
        ITEMS_UPDATED,;
    }

}
