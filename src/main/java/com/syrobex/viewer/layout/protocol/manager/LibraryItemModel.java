/*
 * Holds one library item with its name and its fixed editable, supported and in-browser flags,
 * alongside mutable public and selected state. Only a real change in selection notifies the single
 * registered listener. The static factories build instances, and the shorter one uses an empty
 * name.
 */
package com.syrobex.viewer.layout.protocol.manager;

/**
 * This class represent the library item model
 */
public class LibraryItemModel<T> {
    private final T mItem;
    private final String mName;

    /**
     * Selection starts false, and setSelected ignores repeated values. For example, false to true
     * fires the listener, while true to true does nothing.
     */
    private boolean mSelected = false;

    private final boolean mIsEditable;
    private final boolean mIsSupported;
    private final boolean mIsInBrowser;
    /**
     * The public flag can change through setPublic, but that change never notifies the listener.
     */
    private boolean mIsPublic = false;
    /**
     * There is a single listener slot: setting a new listener replaces the previous one, and null
     * turns notifications off.
     */
    private LibraryItemModelListener mListener = null;

    protected LibraryItemModel(T item, String name, boolean isPublic, boolean isEditable, boolean isSupported,
            boolean isInBrowser) {
        mItem = item;
        mName = name;
        mIsEditable = isEditable;
        mIsPublic = isPublic;
        mIsSupported = isSupported;
        mIsInBrowser = isInBrowser;
    }

    public boolean isEditable() {
        return mIsEditable;
    }

    public boolean isSupported() {
        return mIsSupported;
    }

    public boolean isInBrowser() {
        return mIsInBrowser;
    }

    public T getItem() {
        return mItem;
    }

    public String getName() {
        return mName;
    }

    public void setPublic(boolean isPublic) {
        mIsPublic = isPublic;
    }

    public boolean isPublic() {
        return mIsPublic;
    }

    public void setSelected(boolean selected) {
        if (selected == mSelected) {
            return;
        }

        mSelected = selected;
        fireModelChanged();
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setModelListener(LibraryItemModelListener listener) {
        mListener = listener;
    }

    private void fireModelChanged() {
        if (mListener != null) {
            mListener.modelChanged();
        }
    }

    /**
     * Delegates with an empty name, so getName returns "" for models built this way.
     */
    public static <S> LibraryItemModel<S> create(S item, boolean isPublic, boolean isEditable, boolean isSupported,
            boolean isInBrowser) {
        return create(item, "", isPublic, isEditable, isSupported, isInBrowser);
    }

    public static <S> LibraryItemModel<S> create(S item, String itemName, boolean isPublic, boolean isEditable,
            boolean isSupported, boolean isInBrowser) {
        return new LibraryItemModel<>(item, itemName, isPublic, isEditable, isSupported, isInBrowser);
    }

    /**
     * Listener for changes of an item model.
     */
    public interface LibraryItemModelListener {
        /**
         * Triggered from an item model when its selection is changed.
         */
        void modelChanged();
    }

    /**
     * Listener for the selection and deselection of an item in the library dialog.
     */
    public interface LibraryItemSelectionListener<T> {
        /**
         * Triggered when an item is selected in the library.
         *
         * @param item
         *            The selected item's model.
         */
        void libraryItemSelected(LibraryItemModel<T> item);

        void selectionCleared();
    }
}
