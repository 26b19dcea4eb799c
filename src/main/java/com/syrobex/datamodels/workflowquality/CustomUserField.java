/*
 * Mutable, serializable bean for a user-defined review field: its id, name, weight, flags, layout
 * position, type, labels per language, and who is notified of which events. getLabel and
 * getNotificationRecipient search those lists; the first falls back to a new empty label and the
 * second to null. The nested NotificationRecipient keeps its type and events wrapped in WrapEnum.
 * It also offers unwrapped views that pass UNKNOWN to getOr, plus code lists built from those
 * views. In each class, equals and hashCode cover every field.
 */
package com.syrobex.datamodels.workflowquality;

import com.syrobex.tools.lib.WrapEnum;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CustomUserField implements Serializable {

    private Long mId;
    private String mName;
    private Integer mWeight;
    private boolean mActive;
    private boolean mNoteRequired;
    private boolean mNoticeRequired;
    private boolean mDiscrepant;
    /**
     * Starts at -1 until a sequence is set.
     */
    private int mLayoutSequence = -1;
    private CustomUserFieldType mType;
    /**
     * Both lists start empty so the lookups below can iterate without a null check, unless a
     * setter later passes null.
     */
    private List<CustomUserFieldLabel> mLabels = new ArrayList<CustomUserFieldLabel>();
    private List<NotificationRecipient> mNotificationRecipients = new ArrayList<NotificationRecipient>();

    public Long getId() {
        return mId;
    }

    public void setId(Long id) {
        this.mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public Integer getWeight() {
        return mWeight;
    }

    public void setWeight(Integer weight) {
        this.mWeight = weight;
    }

    public boolean isActive() {
        return mActive;
    }

    public void setActive(boolean active) {
        this.mActive = active;
    }

    public boolean isNoteRequired() {
        return mNoteRequired;
    }

    public void setNoteRequired(boolean noteRequired) {
        this.mNoteRequired = noteRequired;
    }

    public boolean isNoticeRequired() {
        return mNoticeRequired;
    }

    public void setNoticeRequired(boolean noticeRequired) {
        this.mNoticeRequired = noticeRequired;
    }

    public boolean isDiscrepant() {
        return mDiscrepant;
    }

    public void setDiscrepant(boolean discrepant) {
        this.mDiscrepant = discrepant;
    }

    public int getLayoutSequence() {
        return mLayoutSequence;
    }

    public void setLayoutSequence(int layoutSequence) {
        this.mLayoutSequence = layoutSequence;
    }

    public CustomUserFieldType getType() {
        return mType;
    }

    public void setType(CustomUserFieldType type) {
        this.mType = type;
    }

    public List<CustomUserFieldLabel> getLabels() {
        // Returns the stored list itself, so callers who add to it change this field.
        return mLabels;
    }

    public void setLabels(List<CustomUserFieldLabel> labels) {
        // Keeps the given list reference without copying; passing null makes getLabel throw a
        // NullPointerException.
        this.mLabels = labels;
    }

    public CustomUserFieldLabel getLabel(String lang) {
        // The first label whose language equals lang is returned; a label with a null language
        // throws here when the loop reaches it.
        for (CustomUserFieldLabel label : mLabels) {
            if (label.getLanguage().equals(lang)) {
                return label;
            }
        }
        // The fallback is a fresh label with empty text and a null field name, and it is not added
        // to mLabels. For example, getLabel("de") on a field with only "en" and "fr" labels
        // returns ("de", "") and leaves the list unchanged.
        return new CustomUserFieldLabel(lang, "");
    }

    public List<NotificationRecipient> getNotificationRecipients() {
        return mNotificationRecipients;
    }

    public void setNotificationRecipients(List<NotificationRecipient> notificationRecipients) {
        this.mNotificationRecipients = notificationRecipients;
    }

    public NotificationRecipient getNotificationRecipient(NotificationRecipientType type) {
        for (NotificationRecipient recipient : mNotificationRecipients) {
            // Compares unwrapped types, so any recipient whose wrapped value falls back to UNKNOWN
            // matches a request for UNKNOWN. With several recipients of one type, the first is
            // returned. A recipient with a null type throws a NullPointerException.
            if (recipient.getUnwrappedType().equals(type)) {
                return recipient;
            }
        }
        // Returns null, not a default recipient, when no type matches.
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CustomUserField that = (CustomUserField) o;

        if (mActive != that.mActive) return false;
        if (mDiscrepant != that.mDiscrepant) return false;
        if (mLayoutSequence != that.mLayoutSequence) return false;
        if (mNoteRequired != that.mNoteRequired) return false;
        if (mNoticeRequired != that.mNoticeRequired) return false;
        if (mId != null ? !mId.equals(that.mId) : that.mId != null) return false;
        if (mLabels != null ? !mLabels.equals(that.mLabels) : that.mLabels != null) return false;
        if (mName != null ? !mName.equals(that.mName) : that.mName != null) return false;
        if (mNotificationRecipients != null ? !mNotificationRecipients.equals(that.mNotificationRecipients) : that.mNotificationRecipients != null)
            return false;
        // Enum constants are singletons, so a reference comparison is enough for the type.
        if (mType != that.mType) return false;
        if (mWeight != null ? !mWeight.equals(that.mWeight) : that.mWeight != null) return false;


        return true;
    }

    @Override
    public int hashCode() {
        // Combines the same fields that equals compares, in declaration order with multiplier 31,
        // so objects with equal fields get equal hashes.
        int result = mId != null ? mId.hashCode() : 0;
        result = 31 * result + (mName != null ? mName.hashCode() : 0);
        result = 31 * result + (mWeight != null ? mWeight.hashCode() : 0);
        result = 31 * result + (mActive ? 1 : 0);
        result = 31 * result + (mNoteRequired ? 1 : 0);
        result = 31 * result + (mNoticeRequired ? 1 : 0);
        result = 31 * result + (mDiscrepant ? 1 : 0);
        result = 31 * result + mLayoutSequence;
        result = 31 * result + (mType != null ? mType.hashCode() : 0);
        result = 31 * result + (mLabels != null ? mLabels.hashCode() : 0);
        result = 31 * result + (mNotificationRecipients != null ? mNotificationRecipients.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("CustomUserField{");
        sb.append("mId=").append(mId);
        sb.append(", mName='").append(mName).append('\'');
        sb.append(", mWeight=").append(mWeight);
        sb.append(", mActive=").append(mActive);
        sb.append(", mNoteRequired=").append(mNoteRequired);
        sb.append(", mNoticeRequired=").append(mNoticeRequired);
        sb.append(", mDiscrepant=").append(mDiscrepant);
        sb.append(", mLayoutSequence=").append(mLayoutSequence);
        sb.append(", mType=").append(mType);
        sb.append(", mLabels=").append(mLabels);
        sb.append(", mNotificationRecipients=").append(mNotificationRecipients);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Pairs one recipient type with a list of event types, both stored in WrapEnum form. The
     * wrapped fields are what is stored, compared and printed, while the unwrapped methods convert
     * on each call.
     */
    public static class NotificationRecipient implements Serializable {

        private WrapEnum<NotificationRecipientType> mType;
        private List<WrapEnum<NotificationEventType>> mEvents;

        public NotificationRecipient(WrapEnum<NotificationRecipientType> type, List<WrapEnum<NotificationEventType>> events) {
            // Stores both references as given, without wrapping or copying.
            setType(type);
            setEvents(events);
        }

        public NotificationRecipient(NotificationRecipientType type, List<NotificationEventType> events) {
            // Wraps the plain type and each event through WrapEnum.of; a null events list throws a
            // NullPointerException in setUnwrappedEvents.
            setUnwrappedType(type);
            setUnwrappedEvents(events);
        }

        public WrapEnum<NotificationRecipientType> getType() {
            return mType;
        }

        public NotificationRecipientType getUnwrappedType() {
            // UNKNOWN is passed to getOr as the fallback value; a null mType throws a
            // NullPointerException here.
            return mType.getOr(NotificationRecipientType.UNKNOWN);
        }

        public void setType(WrapEnum<NotificationRecipientType> type) {
            this.mType = type;
        }

        public void setUnwrappedType(NotificationRecipientType type) {
            this.mType = WrapEnum.of(type);
        }

        public List<WrapEnum<NotificationEventType>> getEvents() {
            return mEvents;
        }

        public List<NotificationEventType> getUnwrappedEvents() {
            // Builds a new list on every call, so edits to the result do not reach mEvents; a null
            // mEvents throws.
            List<NotificationEventType> events = new ArrayList<NotificationEventType>();
            for (WrapEnum<NotificationEventType> event : mEvents) {
                events.add(event.getOr(NotificationEventType.UNKNOWN));
            }
            return events;
        }

        public void setEvents(List<WrapEnum<NotificationEventType>> events) {
            this.mEvents = events;
        }

        public void setUnwrappedEvents(List<NotificationEventType> events) {
            // Replaces mEvents with a fresh list rather than changing the old one.
            List<WrapEnum<NotificationEventType>> wrappedEvents = new ArrayList<WrapEnum<NotificationEventType>>();

            for (NotificationEventType type : events) {
                wrappedEvents.add(WrapEnum.of(type));
            }
            mEvents = wrappedEvents;
        }

        public String getTypeCode() {
            // The guard returns null for an unset type instead of throwing in getUnwrappedType;
            // otherwise REVIEWER, for example, gives "reviewer".
            if (mType == null) {
                return null;
            }
            return getUnwrappedType().getCode();
        }

        public List<String> getEventCodes() {
            // Both a null and an empty event list give null rather than an empty list, so callers
            // must handle null. One event that unwraps to DISCREPANT_PEER_REVIEW_SUBMITTED gives
            // ["drs"].
            if (mEvents == null || mEvents.isEmpty()) {
                return null;
            }
            List<String> eventCodes = new ArrayList<String>();
            for (NotificationEventType eventType : getUnwrappedEvents()) {
                eventCodes.add(eventType.getCode());
            }
            return eventCodes;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            NotificationRecipient that = (NotificationRecipient) o;

            // Compares the wrapped forms, not the unwrapped views, so the result depends on
            // WrapEnum equality.
            if (mEvents != null ? !mEvents.equals(that.mEvents) : that.mEvents != null) return false;
            if (mType != null ? !mType.equals(that.mType) : that.mType != null) return false;

            return true;
        }

        @Override
        public int hashCode() {
            // Uses the same two fields as equals.
            int result = mType != null ? mType.hashCode() : 0;
            result = 31 * result + (mEvents != null ? mEvents.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder();
            sb.append("NotificationRecipient{");
            sb.append("mType=").append(mType);
            sb.append(", mEvents=").append(mEvents);
            sb.append('}');
            return sb.toString();
        }
    }
}
