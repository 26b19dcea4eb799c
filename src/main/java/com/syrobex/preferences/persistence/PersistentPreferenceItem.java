package com.syrobex.preferences.persistence;

/**
 * A class that is used to uniquely identify a preference entry (of any type T that requires persistence) and contain its
 * contents.
 * 
 * 
 * @param <T>
 *            the type of the content
 */
public class PersistentPreferenceItem<T> {
    /**
     * Both fields are final. setContent returns a new item rather than changing this one, so
     * existing references keep their old content.
     */
    private final T mContent;
    private final PersistentPreferenceItemId mId;

    /**
     * Creates a Persistent preference item that is not backed by a public repo
     * 
     * @param <T>
     *            The type of the item to be stored
     * @param inContent
     *            The content that is being stored
     * @param inId
     *            the id of the item being stored
     * @return the persistent preference item wrapping the given content
     * 
     */
    public static <T> PersistentPreferenceItem<T> createFake(T inContent, PersistentPreferenceItemId inId) {
        // Same as the constructor, but public, so code outside this package can build an item.
        return new PersistentPreferenceItem<T>(inContent, inId);
    }

    PersistentPreferenceItem(T inContent, PersistentPreferenceItemId inId) {
        mContent = inContent;
        mId = inId;
    }

    /**
     * 
     * @param inContent
     *            the new content
     * @return a new persistent preference item, with the original ID and inContent.
     */
    public PersistentPreferenceItem<T> setContent(T inContent) {
        return new PersistentPreferenceItem<T>(inContent, mId);
    }

    public T getContent() {
        return mContent;
    }

    public PersistentPreferenceItemId getId() {
        return mId;
    }

    /**
     * Compares identifiers for equality
     * 
     * @param inItem
     *            The item to compare by its identifier with this one
     * @return True if both items contain the same identifier, false otherwise
     */
    public boolean sameId(PersistentPreferenceItem<T> inItem) {
        // Only ids are compared, so contents may differ. A null inItem throws
        // NullPointerException.
        return mId.equals(inItem.mId);
    }

    /**
     * Only the id is printed, never the content.
     */
    @Override
    public String toString() {
        return "PersistentPreferenceItem ID = " + mId;
    }
}
