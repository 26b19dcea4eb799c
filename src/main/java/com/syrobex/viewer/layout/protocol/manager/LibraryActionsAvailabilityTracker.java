/*
 * Decides which library actions (new, edit, duplicate, delete, share) are enabled for the current
 * selection and attaches tooltips explaining why an action on the selected item is unavailable.
 * enableCommonActions combines three tests (allowed, editable, shareable), each counted only when
 * exactly one item is selected. The public-protocol privilege is fixed at construction, while
 * public repository availability is read from the supplier on every check, so calling
 * enableCommonActions again reflects the repository going online or offline. The action-name
 * constants are localized labels read once when the class is loaded.
 */
package com.syrobex.viewer.layout.protocol.manager;

import GuiUtilities.Util.GuiUtilities;

import com.syrobex.viewer.layout.protocol.ui.LayoutProtocolLocalization;

import java.util.Objects;
import java.util.Optional;
import java.util.function.Supplier;

import javax.swing.Action;

public class LibraryActionsAvailabilityTracker<T> {

    /**
     * Inserted into each disabled-action tooltip message, so the text names the kind of item
     * involved.
     */
    private final String mItemType;
    private final boolean mUserHasPublicProtocolPrivilege;
    /**
     * Not cached: each check calls get() again, so one enableCommonActions pass may query it
     * several times.
     */
    private final Supplier<Boolean> mPublicRepoAvailabilitySupplier;

    public static final String NEW_ACTION_NAME = LayoutProtocolLocalization
        .getString("LibraryActionsController.New.Label");
    public static final String EDIT_ACTION_NAME = LayoutProtocolLocalization
        .getString("LibraryActionsController.Edit.Label");
    public static final String DELETE_ACTION_NAME = LayoutProtocolLocalization
        .getString("LibraryActionsController.Delete.Label");
    public static final String DUPLICATE_ACTION_NAME = LayoutProtocolLocalization
        .getString("LibraryActionsController.Duplicate.Label");
    public static final String SHARE_ACTION_NAME = LayoutProtocolLocalization
        .getString("LibraryActionsController.Share.Label");

    public LibraryActionsAvailabilityTracker(String itemType, boolean userHasPublicProtocolPrivilege,
        Supplier<Boolean> publicRepoAvailabilitySupplier) {
        mItemType = Objects.requireNonNull(itemType);
        mUserHasPublicProtocolPrivilege = userHasPublicProtocolPrivilege;
        mPublicRepoAvailabilitySupplier = Objects.requireNonNull(publicRepoAvailabilitySupplier);
    }

    /**
     * Worked case: one public item, privileged user, repository offline; allowed is false, so edit
     * and duplicate are disabled and carry the offline tooltip, while delete follows only
     * isEditable. With selectionCount 2, every action except New is disabled and all three
     * tooltips become null.
     */
    public void enableCommonActions(Action newAction, Action editAction, Action duplicateAction,
        Action deleteAction, Action shareAction, Optional<LibraryItemModel<T>> selectedItem, int selectionCount) {
        boolean isOneItemSelected = selectionCount == 1;
        boolean isItemAllowed = isOneItemSelected && isAllowedAction(selectedItem);
        boolean isItemEditable = isOneItemSelected && isEditable(selectedItem);
        boolean isItemShareable = isOneItemSelected && canBeShared(selectedItem);

        newAction.setEnabled(true);

        deleteAction.setEnabled(isItemEditable);

        editAction.setEnabled(isItemAllowed && isItemEditable);
        // get() is reached only when isItemAllowed is true, and that requires a present item, so
        // an empty Optional never gets here.
        duplicateAction.setEnabled(isItemAllowed && selectedItem.get().isSupported());
        shareAction.setEnabled(isItemShareable);


        // Edit and duplicate share one tooltip, because both are gated by isAllowedAction; share
        // gets its own, because its disabling reasons differ.
        String tooltip = buildTooltip(selectionCount, selectedItem);
        String shareTooltip = buildShareTooltip(selectionCount, selectedItem);
        editAction.putValue(Action.SHORT_DESCRIPTION, tooltip);
        duplicateAction.putValue(Action.SHORT_DESCRIPTION, tooltip);
        shareAction.putValue(Action.SHORT_DESCRIPTION, shareTooltip);
    }

    public boolean isAllowedAction(Optional<LibraryItemModel<T>> selectedItem) {
        if (!selectedItem.isPresent()) {
            return false;
        }
        boolean isPublic = selectedItem.get().isPublic();
        // Private items are always allowed; a public one needs both the privilege and a currently
        // available repository. Example: public item, privileged user, supplier returning false
        // gives false.
        return !isPublic || isPublic && mUserHasPublicProtocolPrivilege && mPublicRepoAvailabilitySupplier.get();
    }

    public boolean isEditable(Optional<LibraryItemModel<T>> selectedItem) {
        if (!selectedItem.isPresent()) {
            return false;
        }
        // Requires both flags, so an unsupported item is never editable, which in
        // enableCommonActions also keeps delete disabled for it.
        return selectedItem.get().isSupported() && selectedItem.get().isEditable();
    }

    public String buildTooltip(int selectionCount, Optional<LibraryItemModel<T>> selectedItem) {
        // Returns null unless exactly one public item is selected. The privilege is checked before
        // availability, so a user without privilege sees the privilege message even while offline;
        // with both satisfied there is no tooltip.
        if (selectionCount != 1 || !selectedItem.isPresent()) {
            return null;
        }
        if (!selectedItem.get().isPublic()) {
            return null;
        }
        if (!mUserHasPublicProtocolPrivilege) {
            return GuiUtilities.getToolTip(
                LayoutProtocolLocalization.getString("LibraryActionsController.Disabled.Tooltip.Title"),
                LayoutProtocolLocalization.getString("LibraryActionsController.NoPrivilege.Tooltip", mItemType));
        } else if (!mPublicRepoAvailabilitySupplier.get()) {
            return GuiUtilities.getToolTip(
                LayoutProtocolLocalization.getString("LibraryActionsController.Disabled.Tooltip.Title"),
                LayoutProtocolLocalization.getString("LibraryActionsController.OfflineMode.Tooltip", mItemType));
        } else {
            return null;
        }
    }

    private boolean canBeShared(Optional<LibraryItemModel<T>> selectedItem) {
        if (!selectedItem.isPresent()) {
            return false;
        }
        // Only private items can be shared, and only when the repository is available, the user
        // holds the privilege and the item is supported.
        return mPublicRepoAvailabilitySupplier.get() && !selectedItem.get().isPublic()
            && mUserHasPublicProtocolPrivilege && selectedItem.get().isSupported();
    }

    private String buildShareTooltip(int selectionCount, Optional<LibraryItemModel<T>> selectedItem) {
        // The checks run in order (already public, then privilege, then availability), so only the
        // first failing reason is shown; null when none of these three applies.
        if (selectionCount != 1 || !selectedItem.isPresent()) {
            return null;
        }
        if (selectedItem.get().isPublic()) {
            return GuiUtilities.getToolTip(
                LayoutProtocolLocalization.getString("LibraryActionsController.Share.Disabled.Tooltip.Title"),
                LayoutProtocolLocalization.getString("LibraryActionsController.Share.IsPublic.Tooltip", mItemType));
        } else if (!mUserHasPublicProtocolPrivilege) {
            return GuiUtilities.getToolTip(
                LayoutProtocolLocalization.getString("LibraryActionsController.Share.Disabled.Tooltip.Title"),
                LayoutProtocolLocalization.getString("LibraryActionsController.Share.NoPrivilege.Tooltip", mItemType));
        } else if (!mPublicRepoAvailabilitySupplier.get()) {
            return GuiUtilities.getToolTip(
                LayoutProtocolLocalization.getString("LibraryActionsController.Share.Disabled.Tooltip.Title"),
                LayoutProtocolLocalization.getString("LibraryActionsController.Share.OfflineMode.Tooltip", mItemType));
        } else {
            return null;
        }
    }
}
