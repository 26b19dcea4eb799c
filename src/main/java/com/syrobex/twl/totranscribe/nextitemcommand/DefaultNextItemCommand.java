/*
 * Opens the next worklist item after one is finished, if the user's auto-open setting is on. The
 * setting lives in a toggle model shared by all check boxes and written to preferences. Callers
 * register open items through setItemAsCurrent and setItemAsClosed, and initialize must be called
 * before nextItem does anything. nextItem asks the provider for candidates and tries them in
 * order: an item that is already open is brought to the front, otherwise it is loaded, and a
 * failed load moves on to the next candidate.
 */
package com.syrobex.twl.totranscribe.nextitemcommand;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.twl.totranscribe.ToTranscribeLocalization;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JToggleButton;

/**
 * Opens the next item of a worklist when the user chose to go on automatically. Items are found
 * from the top of the list or after the item last worked on; an item that cannot be locked is
 * skipped for the one after it, and an item that is already open is brought to the front.
 *
 * @param <K> the worklist id of an item
 * @param <U> the id of an opened item
 */
public class DefaultNextItemCommand<K, U> implements NextItemCommand {

    /**
     * Where the search for the next item starts.
     */
    public enum NextItemAlgorithm {
        /** The first item of the list. */
        TOP_LIST,
        /** The item after the one last worked on. */
        RELATIVE_TO_SELECTION
    }

    /**
     * Lists the items that may be opened next.
     */
    public interface ItemProviderFactory<K> {

        /**
         * @param lastItem the item last worked on, which is not listed
         * @return the candidates in list order
         */
        List<K> getNextItems(NextItemAlgorithm algorithm, Optional<K> lastItem);
    }

    static final String OPEN_NEXT_ITEM_PREFERENCE = "Automatically Open Next Item";

    private final PreferenceNodeInterface mPreferences;
    private final JToggleButton.ToggleButtonModel mOpenNextItemModel = new JToggleButton.ToggleButtonModel();
    /**
     * Maps each opened id to its worklist item id, so openFirstAvailable can search by value for
     * an item that is already open.
     */
    private final Map<U, K> mOpenItems = new HashMap<>();
    private NextItemCallback<K, U> mCallback;
    private ItemProviderFactory<K> mItemProviderFactory;
    private NextItemAlgorithm mNextItemAlgorithm = NextItemAlgorithm.TOP_LIST;
    /**
     * The item last made current. It stays set after that item is closed, and it is passed to the
     * provider together with the algorithm.
     */
    private Optional<K> mLastItem = Optional.empty();

    public DefaultNextItemCommand(PreferenceNodeInterface preferences) {
        mPreferences = preferences;
        mOpenNextItemModel.setSelected(preferences.getBoolean(OPEN_NEXT_ITEM_PREFERENCE, false));
        // Each change of the toggle, made through any check box that shares the model, is written
        // back under the same preference key.
        mOpenNextItemModel.addItemListener(event -> mPreferences.putBoolean(OPEN_NEXT_ITEM_PREFERENCE,
                mOpenNextItemModel.isSelected(), false));
    }

    public void initialize(NextItemCallback<K, U> callback, ItemProviderFactory<K> itemProviderFactory) {
        mCallback = callback;
        mItemProviderFactory = itemProviderFactory;
    }

    public void setNextItemAlgorithm(NextItemAlgorithm algorithm) {
        mNextItemAlgorithm = algorithm;
    }

    public void setItemAsCurrent(U openedId, K itemId) {
        mOpenItems.put(openedId, itemId);
        mLastItem = Optional.of(itemId);
    }

    public void setItemAsClosed(U openedId) {
        mOpenItems.remove(openedId);
    }

    /**
     * A new check box on each call, so that every panel can show one; they all share one state.
     */
    public JComponent getComponent() {
        final JCheckBox checkBox = new JCheckBox(
                ToTranscribeLocalization.getString("DefaultNextItemCommand.OpenNextItem.Checkbox.Label"));
        checkBox.setModel(mOpenNextItemModel);
        checkBox.setOpaque(false);
        return checkBox;
    }

    public boolean isOpenNextItemSelected() {
        return mOpenNextItemModel.isSelected();
    }

    @Override
    public void nextItem() {
        // Before initialize the callback is null, so nothing happens.
        if (!isOpenNextItemSelected() || mCallback == null) {
            return;
        }
        final List<K> candidates = mItemProviderFactory.getNextItems(mNextItemAlgorithm, mLastItem);
        openFirstAvailable(candidates.iterator());
    }

    private void openFirstAvailable(final Iterator<K> candidates) {
        if (!candidates.hasNext()) {
            DebugUtilities.printTrace("There is no next item to open.");
            return;
        }
        final K next = candidates.next();
        // A linear search over the open items; the first match stops the search, and no load is
        // tried.
        for (Map.Entry<U, K> open : mOpenItems.entrySet()) {
            if (open.getValue().equals(next)) {
                mCallback.bringToFront(open.getKey());
                return;
            }
        }
        // The failure callback carries on with the same iterator, so each failed candidate is
        // passed over and the next one is tried, until one opens or the list runs out. For
        // example, with candidates [a, b, c], if a fails to load, b is tried next.
        mCallback.loadItem(next, (message, id) -> {
            DebugUtilities.printWarning("Could not open next item " + id + ": " + message);
            openFirstAvailable(candidates);
        });
    }
}
