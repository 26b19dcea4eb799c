/*
 * Builds five Swing actions (new, duplicate, edit, share, delete) and a refresh operation, which
 * run item operations against an asynchronous repository and report progress through a shared
 * action status. Each operation reads the selection from the library controller and then calls
 * startAction. startAction marks the status busy and disables the library's actions. The callback
 * it returns later sets the success, cancel or error message, marks the action done, re-enables
 * the library and forwards the result. Editing routes the editor's result into a create or save
 * call, and a save conflict can become a duplicate once the user confirms it. Button enablement is
 * delegated to an availability tracker fed with the current selection.
 */
package com.syrobex.viewer.layout.protocol.manager;

import Viewer.Util.LogicalModality;
import Viewer.Util.Log;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.preferences.persistence.exception.PersistentPreferenceItemConflictException;
import com.syrobex.tools.lib.concurrent.easyasync.AsyncResult;
import com.syrobex.tools.lib.concurrent.easyasync.AsyncReturn;
import com.syrobex.tools.lib.concurrent.easyasync.AsyncReturn.NullAsyncReturn;
import com.syrobex.tools.lib.concurrent.easyasync.ChainedAsyncReturn;
import com.syrobex.viewer.layout.protocol.UniqueItem;
import com.syrobex.viewer.layout.protocol.persistence.AsyncProtocolItemRepository;
import com.syrobex.viewer.layout.protocol.persistence.ProtocolItemRepository.AccessType;
import com.syrobex.viewer.layout.protocol.ui.LayoutProtocolLocalization;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Contains several action buttons to interact with the items: "New", "Duplicate", "Edit", "Share" and "Delete". In
 * the NONE mode, no buttons are shown.
 */
public class LibraryActionsController<T extends UniqueItem> {
    /**
     * The actions are created even in NONE mode, so disableActions and enableActions work whether
     * or not any buttons are shown.
     */
    private final Action mNewAction;
    private final Action mEditAction;
    private final Action mDeleteAction;
    private final Action mDuplicateAction;
    private final Action mShareAction;

    private final JComponent mMainPanel;

    final AsyncProtocolItemRepository<T> mItemRepository;
    final ProtocolManagerActionStatus mProtocolManagerActionStatus;
    final AbstractLibraryController<T> mLibraryController;
    final String mItemType;
    final LogicalModality mModality;

    /**
     * The lambda defers the public-repository availability check until the tracker invokes it,
     * rather than fixing the answer at construction.
     */
    private final LibraryActionsAvailabilityTracker<T> mLibraryActionsAvailabilityTracker;

    public LibraryActionsController(AsyncProtocolItemRepository<T> itemRepository,
            AbstractLibraryController<T> libraryController, boolean showPublicButtons,
            ProtocolManagerActionStatus protocolManagerActionStatus, LibraryActionsMode mode, String itemType,
            LogicalModality modality) {
        mItemRepository = itemRepository;
        mLibraryController = libraryController;
        mProtocolManagerActionStatus = protocolManagerActionStatus;
        mItemType = itemType;
        mModality = modality;

        // Each action is labelled with the tracker's name constant for that action.
        mNewAction = createNewAction(LibraryActionsAvailabilityTracker.NEW_ACTION_NAME);
        mEditAction = createEditAction(LibraryActionsAvailabilityTracker.EDIT_ACTION_NAME);
        mDeleteAction = createDeleteAction(LibraryActionsAvailabilityTracker.DELETE_ACTION_NAME);
        mDuplicateAction = createDuplicateAction(LibraryActionsAvailabilityTracker.DUPLICATE_ACTION_NAME);
        mShareAction = createShareAction(LibraryActionsAvailabilityTracker.SHARE_ACTION_NAME);

        // This must run after the five actions are assigned, because buildMainPanel places them
        // into the button box.
        mMainPanel = buildMainPanel(mode);

        mLibraryActionsAvailabilityTracker = new LibraryActionsAvailabilityTracker<>(mItemType, showPublicButtons,
                () -> mItemRepository.isPublicRepoAvailable());
    }

    public JComponent getComponent() {
        return mMainPanel;
    }

    private JComponent buildMainPanel(LibraryActionsMode mode) {
        // NONE returns an empty panel rather than null, so getComponent always has something to
        // add to a layout.
        if (mode == LibraryActionsMode.NONE) {
            return new JPanel();
        }

        // The buttons appear in the order New, Duplicate, Edit, Share, Delete. The box sits at
        // WEST in a BorderLayout, with an empty panel at EAST, which keeps the buttons at the left
        // edge.
        JPanel buttonBox = ProtocolManagerUtils.createButtonBox(mNewAction, mDuplicateAction, mEditAction, mShareAction,
                mDeleteAction);
        JPanel eastPanel = new JPanel();
        JPanel wrapper = new JPanel(new BorderLayout());

        wrapper.add(buttonBox, BorderLayout.WEST);
        wrapper.add(eastPanel, BorderLayout.EAST);
        return wrapper;
    }

    public Action getEditAction() {
        return mEditAction;
    }

    /**
     * All five actions are turned off unconditionally; only enableActions recomputes their
     * individual states.
     */
    public void disableActions() {
        mNewAction.setEnabled(false);
        mEditAction.setEnabled(false);
        mDeleteAction.setEnabled(false);
        mDuplicateAction.setEnabled(false);
        mShareAction.setEnabled(false);
    }

    public void enableActions() {
        // A null selection becomes an empty Optional. The tracker combines it with the selection
        // count to set each action's enabled state.
        Optional selectedItemOpt = Optional.ofNullable(mLibraryController.getSelectedItem());
        int selectedItemsCount = mLibraryController.getSelectedItems().size();
        mLibraryActionsAvailabilityTracker.enableCommonActions(mNewAction, mEditAction, mDeleteAction, mDuplicateAction,
                mShareAction, selectedItemOpt, selectedItemsCount);
    }

    /**
     * New opens the editor with newItem true, so no selection is needed; Edit passes false and
     * requires one.
     */
    private Action createNewAction(String actionName) {
        return new AbstractAction(actionName) {
            @Override
            public void actionPerformed(ActionEvent e) {
                showEditor(true);
            }
        };
    }

    private Action createEditAction(String actionName) {
        return new AbstractAction(actionName) {
            @Override
            public void actionPerformed(ActionEvent e) {
                showEditor(false);
            }
        };
    }

    private Action createDeleteAction(String actionName) {
        return new AbstractAction(actionName) {
            @Override
            public void actionPerformed(ActionEvent e) {
                deleteItem();
            }
        };
    }

    private Action createShareAction(String actionName) {
        return new AbstractAction(actionName) {
            @Override
            public void actionPerformed(ActionEvent e) {
                shareItem();
            }
        };
    }

    private Action createDuplicateAction(String actionName) {
        return new AbstractAction(actionName) {
            @Override
            public void actionPerformed(ActionEvent e) {
                duplicateItem();
            }
        };
    }

    /**
     * This overload neither reshows the library nor notifies anyone afterwards: the
     * NullAsyncReturn receives the result, so only the status and the library's actions are
     * updated.
     */
    private AsyncReturn<T> startAction(String startMessage, String successMessage, String cancelMessage,
            String errorMessage) {
        return startAction(startMessage, successMessage, cancelMessage, errorMessage, false,
                NullAsyncReturn.NULL_INSTANCE);
    }

    /**
     * Call this immediately before starting the repository work, because it marks the status busy
     * and disables the library. Each invocation of the returned callback calls actionDone once,
     * matching the single actionStarted made here.
     */
    private AsyncReturn<T> startAction(String startMessage, String successMessage, String cancelMessage,
            String errorMessage, boolean showLibrary, @SuppressWarnings("rawtypes") AsyncReturn finalReturn) {
        mProtocolManagerActionStatus.actionStarted();
        mProtocolManagerActionStatus.setStatusMessage(startMessage);
        mLibraryController.disableActions();

        return new AsyncReturn<T>() {
            @Override
            public void set(AsyncResult<T> result) {
                // The log prefix combines modality and item type, giving text of the form
                // "<modality> <itemType>: " followed by the chosen message.
                String logErrorMessage = mModality + " " + mItemType + ": ";
                try {
                    // get() rethrows a cancellation as CancellationException and a failure as
                    // ExecutionException, and these select the status message.
                    result.get();
                    mProtocolManagerActionStatus.setStatusMessage(successMessage);
                    DebugUtilities.printTrace(logErrorMessage + successMessage);
                } catch (final CancellationException e) {
                    mProtocolManagerActionStatus.setStatusMessage(cancelMessage);
                    DebugUtilities.printTrace(logErrorMessage + cancelMessage);
                    return;
                } catch (ExecutionException e) {
                    mProtocolManagerActionStatus.setStatusMessage(errorMessage);
                    DebugUtilities.printException(logErrorMessage + errorMessage, e);
                    return;
                } finally {
                    // The finally block also runs after the early returns. Cancelled and failed
                    // actions therefore still end the status, reshow the library if requested,
                    // re-enable actions and pass the original result, failure included, to
                    // finalReturn.
                    mProtocolManagerActionStatus.actionDone();
                    if (showLibrary) {
                        mLibraryController.showLibrary();
                    }
                    mLibraryController.enableActions(false);
                    finalReturn.set(result);
                }
            }
        };
    }

    /**
     * The messages are built before the selection check. With nothing selected the method returns
     * before startAction, so the status and actions stay untouched.
     */
    final void duplicateItem() {
        String startMessage = LayoutProtocolLocalization.getString("LibraryActionsController.DuplicateStart.Message",
                mItemType);
        String successMessage = LayoutProtocolLocalization
                .getString("LibraryActionsController.DuplicateSuccess.Message", mItemType);
        String cancelMessage = LayoutProtocolLocalization.getString("LibraryActionsController.DuplicateCancel.Message");
        String errorMessage = LayoutProtocolLocalization.getString("LibraryActionsController.DuplicateError.Message",
                mItemType);

        LibraryItemModel<T> selection = mLibraryController.getSelectedItem();
        if (selection == null) {
            return;
        }

        // startAction comes before the repository call so the status is already busy while the
        // asynchronous work runs.
        AsyncReturn<T> actionReturn = startAction(startMessage, successMessage, cancelMessage, errorMessage);
        duplicateItem(selection.getItem(), actionReturn);
    }

    /**
     * The library controller produces the copy and the repository stores it as a new item.
     * onItemSave reuses this path to resolve a save conflict, passing the edit chain's callback.
     */
    private void duplicateItem(T item, AsyncReturn<T> finalReturn) {
        T itemToDuplicate = mLibraryController.duplicateItem(item);
        mItemRepository.newItem(itemToDuplicate, finalReturn);
    }

    final void deleteItem() {
        String startMessage = LayoutProtocolLocalization.getString("LibraryActionsController.DeleteStart.Message",
                mItemType);
        String successMessage = LayoutProtocolLocalization
                .getString("LibraryActionsController.DeleteSuccess.Message", mItemType);
        String cancelMessage = LayoutProtocolLocalization.getString("LibraryActionsController.DeleteCancel.Message");
        String errorMessage = LayoutProtocolLocalization.getString("LibraryActionsController.DeleteError.Message",
                mItemType);

        LibraryItemModel<T> selection = mLibraryController.getSelectedItem();
        if (selection == null) {
            return;
        }

        // The confirmation dialog is parented to the library's window. Declining returns before
        // startAction, so nothing is disabled.
        Window parent = SwingUtilities.windowForComponent(mLibraryController.getComponent());
        if (!ProtocolManagerUtils.confirmDeletion(parent, mItemType)) {
            return;
        }

        AsyncReturn<T> actionReturn = startAction(startMessage, successMessage, cancelMessage, errorMessage);
        mItemRepository.deleteItem(selection.getItem(), actionReturn);
    }

    final void shareItem() {
        String startMessage = LayoutProtocolLocalization.getString("LibraryActionsController.ShareStart.Message",
                mItemType);
        String successMessage = LayoutProtocolLocalization
                .getString("LibraryActionsController.ShareSuccess.Message", mItemType);
        String cancelMessage = LayoutProtocolLocalization
                .getString("LibraryActionsController.ShareCancel.Message", mItemType);
        String errorMessage = LayoutProtocolLocalization
                .getString("LibraryActionsController.ShareError.Message", mItemType);

        LibraryItemModel<T> selection = mLibraryController.getSelectedItem();
        if (selection == null) {
            return;
        }
        // Sharing a public item throws before startAction, so the status and actions are left
        // unchanged.
        if (selection.isPublic()) {
            String errorMsg = "Only private items can be promoted";
            throw new UnsupportedOperationException(errorMsg);
        }

        AsyncReturn<T> actionReturn = startAction(startMessage, successMessage, cancelMessage, errorMessage);

        T item = selection.getItem();
        T anonymizedItem = mLibraryController.anonymizeItem(item);
        ChainedAsyncReturn<T, T> promoteReturn;
        // If anonymizing changes nothing, the item is promoted directly. Otherwise the anonymized
        // version goes through a save-then-promote chain that ends in actionReturn.
        if (anonymizedItem.equals(item)) {
            Log.trace("Promote Private " + mItemType + " to Public");
            mItemRepository.promoteItem(item, actionReturn);

        } else {
            Log.trace("Promote Private " + mItemType + " to Public (with anonymous transform)");
            // Save the anonymized item first, then promote the saved item
            promoteReturn = new ChainedAsyncReturn<T, T>(actionReturn) {

                @Override
                public void set(T item, AsyncReturn<T> finalReturn) {
                    // This item parameter is the value delivered by the save and shadows the outer
                    // item.
                    mItemRepository.promoteItem(item, finalReturn);
                }
            };
            mItemRepository.saveItem(anonymizedItem, promoteReturn);
        }
    }

    /**
     * For Edit, a missing selection or a null item returns silently. For New, itemToEdit stays
     * null, which the overload reads as creating an item. afterChaining is true, so the editor's
     * result is persisted.
     */
    final void showEditor(boolean newItem) {
        T itemToEdit = null;
        if (!newItem) {
            LibraryItemModel<T> selection = mLibraryController.getSelectedItem();
            itemToEdit = selection == null ? null : selection.getItem();
            if (itemToEdit == null) {
                return;
            }
        }
        showEditor(itemToEdit, true, NullAsyncReturn.NULL_INSTANCE);
    }

    public void showEditor(T itemToEdit, boolean afterChaining, AsyncReturn<T> finalReturn) {
        // A null itemToEdit switches every message to the NewItem keys. showLibrary is true, so
        // the library is shown again after success, cancel or error.
        boolean newItem = itemToEdit == null;

        String startMessage = LayoutProtocolLocalization.getString("LibraryActionsController.EditStart.Message",
                mItemType);
        String successMessage = LayoutProtocolLocalization
                .getString("LibraryActionsController.EditSuccess.Message", mItemType);
        String cancelMessage = LayoutProtocolLocalization.getString("LibraryActionsController.EditCancel.Message");
        String errorMessage = LayoutProtocolLocalization.getString("LibraryActionsController.EditError.Message",
                mItemType);
        if (newItem) {
            startMessage = LayoutProtocolLocalization.getString("LibraryActionsController.NewItemStart.Message",
                    mItemType);
            successMessage = LayoutProtocolLocalization.getString("LibraryActionsController.NewItemSuccess.Message",
                    mItemType);
            cancelMessage = LayoutProtocolLocalization.getString("LibraryActionsController.NewItemCancel.Message");
            errorMessage = LayoutProtocolLocalization.getString("LibraryActionsController.NewItemError.Message",
                    mItemType);
        }

        AsyncReturn<T> actionReturn = startAction(startMessage, successMessage, cancelMessage, errorMessage, true,
                finalReturn);

        // The original item's UUID is captured so the save step can detect whether the editor
        // returned an item with a different id.
        ChainedAsyncReturn<T, T> chainedReturn = createSaveEditedItemAsyncreturn(newItem, actionReturn,
                itemToEdit == null ? null : itemToEdit.getUniqueId());
        // With afterChaining true, the editor's result is created or saved through chainedReturn.
        // With false, it goes straight to actionReturn and no repository call is made here.
        if (afterChaining) {
            mLibraryController.showEditor(itemToEdit, chainedReturn);
        } else {
            mLibraryController.showEditor(itemToEdit, actionReturn);
        }
    }

    private ChainedAsyncReturn<T, T> createSaveEditedItemAsyncreturn(boolean newItem, AsyncReturn<T> finalReturn,
            UUID uuidToEdit) {
        return new ChainedAsyncReturn<T, T>(finalReturn) {

            @Override
            public void set(T item, AsyncReturn<T> finalReturn) {
                AsyncReturn<T> onSave = new AsyncReturn<T>() {

                    @Override
                    public void set(AsyncResult<T> result) {
                        onItemSave(item, result, finalReturn);
                    }
                };
                // A new item, or one whose id differs from the edited one, is created instead of
                // saved. For example, editing id X and getting back id Y calls newItem; getting
                // back X calls saveItem. When newItem is true, short-circuiting skips the id
                // comparison.
                if (newItem || !item.getUniqueId().equals(uuidToEdit)) {
                    mItemRepository.newItem(item, onSave);
                } else {
                    saveItem(item, onSave);
                }
            }
        };
    }

    final void saveItem(T item, AsyncReturn<T> finalReturn) {
        // Items that the repository reports as public are anonymized before saving; private items
        // are saved unchanged.
        if (mItemRepository.isPublic(item)) {
            item = mLibraryController.anonymizeItem(item);
        }
        mItemRepository.saveItem(item, finalReturn);
    }

    /**
     * On success the result is forwarded. A failure caused by
     * PersistentPreferenceItemConflictException asks the user whether to duplicate: yes stores a
     * copy as a new item, and no sends a cancel result so the cancel message shows. Any other
     * exception, including a cancellation, is forwarded unchanged so the error path reports it.
     */
    final void onItemSave(T item, AsyncResult<T> result, AsyncReturn<T> finalReturn) {
        try {
            result.get();
            finalReturn.set(result);

        } catch (Exception e) {
            boolean failedOnDuplication = e.getCause() instanceof PersistentPreferenceItemConflictException;

            Window parentWindow = SwingUtilities.windowForComponent(mLibraryController.getComponent());
            if (failedOnDuplication) {
                boolean makeDuplicate = ProtocolManagerUtils.confirmItemDuplication(parentWindow, mItemType);
                if (makeDuplicate) {
                    duplicateItem(item, finalReturn);
                } else {
                    finalReturn.set(AsyncResult.cancel());
                }
            } else {
                finalReturn.set(result);
            }
        }
    }

    /**
     * The refresh messages are fixed English strings rather than localized keys. showLibrary is
     * false, and finalReturn is notified after the status is cleared.
     */
    public void refreshContent(AsyncReturn<?> finalReturn) {
        AsyncReturn actionReturn = startAction("Refreshing content", "Content refreshed", "Content refresh canceled",
                "Error refreshing " + mItemType + "s", false, finalReturn);

        ChainedAsyncReturn<Map<AccessType, Collection<T>>, Object> onRetrieved =
                new ChainedAsyncReturn<Map<AccessType, Collection<T>>, Object>(actionReturn) {
            @Override
            public void set(Map<AccessType, Collection<T>> result, AsyncReturn<Object> finalReturn) {
                mLibraryController.onRefreshContent(result);
                finalReturn.set(AsyncResult.<Object>result(result));
            }
        };

        mItemRepository.retrieveItems(onRetrieved);
    }

    /**
     * NONE shows no action buttons; NON_PROTOCOL shows them for a library of steps or views.
     */
    public enum LibraryActionsMode {
        NONE,
        NON_PROTOCOL
    }
}
