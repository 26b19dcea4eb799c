/*
 * Static helpers for filter handling in a Swing UI. Predicates split filters by scope and decide
 * whether a user may act on one. A validator checks new names, and yes/no dialogs confirm deletion
 * or scope changes, logging a trace only when confirmed. Renaming shows a dialog bound to that
 * validator and passes the trimmed name to FilterManager.renameFilter. Other helpers collect
 * definitions or names from a filter collection.
 */
package com.syrobex.lib.desktoputilities.filtering;

import DataStructures.CollectionUtilities;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Dialog.ValidatingInputDialog;
import GuiUtilities.Dialog.ValueValidator;

import StringUtilities.StringCheck;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.desktoputilities.filtering.FilterRepositoryTasks.FilterUpdate;
import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.concurrent.task.TaskFuture;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public final class FilterUtilities {

    /**
     * Both labels are looked up once from the localization bundle when this class is initialised.
     */
    public static final String RESERVED_FILTER_NAME =  FilteringLocalization.getString("FilterUtilities.ReservedForMe.Filters.Label");
    public static final String LONG_TERM_PARKED_FILTER_NAME = FilteringLocalization.getString("FilterUtilities.MyDrafts.Filters.Label");

    /**
     * Refers to IS_PUBLIC_PREDICATE, declared below. This works because apply only runs after
     * class initialisation has set both fields.
     */
    public static Predicate<FilterItem> NOT_PUBLIC_PREDICATE = new Predicate<FilterItem>() {

        @Override
        public boolean apply(FilterItem input) {
            return !IS_PUBLIC_PREDICATE.apply(input);
        }
    };

    public static Predicate<FilterItem> IS_PUBLIC_PREDICATE = new Predicate<FilterItem>() {

        @Override
        public boolean apply(FilterItem input) {
            // Calls equals on the scope, so a filter with a null scope throws rather than counting
            // as non-public.
            return input.getScope().equals(FilterItem.FilterScope.PUBLIC);
        }
    };

    /**
     * Returns null when the name is acceptable, or else a localized message. Checks run in order
     * on the trimmed value: blank, then suffix validity, then an existing name. For example, "
     * Open  " is checked as "Open".
     */
    public static ValueValidator createFilterNameValidator(final FilterManager filterManager) {
        return new ValueValidator() {

            @Override
            public String validateValue(String value) {
                String filterName = value.trim();
                if (StringCheck.isStringBlank(filterName)) {
                    return FilteringLocalization.getString("FilterUtilities.BlankFilterName.Message");
                } else if (!TableFilterPreferenceUtils.isValidFilterKeySuffix(filterName)) {
                    return FilteringLocalization.getString("FilterUtilities.LongFilterName.Message");
                } else if (FilterManagerNameGenerator.filterNameExists(filterManager, filterName)) {
                    return FilteringLocalization.getString("FilterUtilities.FilterNameExists.Message");
                }
                return null;
            }
        };
    }

    /**
     * System filters are never actionable. Public filters follow the permission flag, and every
     * other filter is allowed. For example, a non-system private filter gives true even when the
     * flag is false.
     */
    public static Predicate<FilterItem> createCanActOnFilterPredicate(final boolean userCanManageWorklistFilters) {
        return new Predicate<FilterItem>() {

            @Override
            public boolean apply(FilterItem input) {
                if (input.getTableFilterDefinition().isSystemFilter()) {
                    return false;
                }

                if (input.getScope().equals(FilterItem.FilterScope.PUBLIC)) {
                    return userCanManageWorklistFilters;
                }
                return true;
            }
        };
    }

    /**
     * Only an explicit Yes returns true; No or closing the dialog returns false. This method does
     * not delete anything, it only logs the trace.
     */
    public static boolean confirmDeleteFilter(FilterItem filterItem, Component parent) {
        int choice = MultiMonitorOptionDialog.showConfirmDialog(SwingUtilities.getWindowAncestor(parent),
                FilteringLocalization.getString("FilterUtilities.DeleteFilter.Message") + filterItem.getName() + "?",
                FilteringLocalization.getString("FilterUtilities.FilterDeletionConfirmation.Title"),
                JOptionPane.YES_NO_OPTION);

        if (choice != JOptionPane.YES_OPTION) {
            return false;
        }
        DebugManager.getDefault().printTrace("Filter [" + filterItem.getName() + "] has been deleted.");
        return true;
    }

    @SuppressWarnings("unchecked")
    public static TaskFuture<FilterUpdate> renameFilter(FilterItem filterItem, FilterManager manager,
            ValueValidator validator, Component parent) {
        // The parent is resolved into a Frame or Dialog owner, and the validator's messages are
        // shown for invalid input.
        ValidatingInputDialog dialog = RenameDialog.create(validator, filterItem.getName(), parent);
        // A null argument centres the dialog on the screen. The size is then fixed by pack before
        // the dialog is shown.
        dialog.setLocationRelativeTo(null);
        dialog.pack();
        String newName = dialog.askValue();
        // A blank result yields the shared empty future cast to this type, so callers get a future
        // without any rename taking place.
        if (StringCheck.isStringBlank(newName)) {
            return (TaskFuture<FilterUpdate>) TaskFuture.EMPTY_TASK_FUTURE;
        } else {
            DebugManager.getDefault().printTrace("About to rename filter [" + filterItem.getName() + "] to [" + newName + "].");
            // The trimmed name is sent to the manager, while the trace shows the value as entered.
            return manager.renameFilter(filterItem, newName.trim());
        }
    }

    public static boolean validateChangeFiltersScope(Collection<FilterItem> filters, String action, String message, String title, Component parent) {
        final String fullMessage = message;
        // Filters are joined by their toString with " , ", skipping nulls. For example, filters A
        // and B give "<message>A , B ?".
        String filterNames = Joiner.on(" , ").skipNulls().join(filters);


        int choice = MultiMonitorOptionDialog.showConfirmDialog(SwingUtilities.getWindowAncestor(parent), fullMessage + filterNames + " ?",
                title, JOptionPane.YES_NO_OPTION);
        if (choice != JOptionPane.YES_OPTION) {
            return false;
        }
        // The action text is used only in this trace, not in the dialog.
        DebugManager.getDefault().printTrace("Filters [" + filterNames + "] will be " + action + ".");
        return true;
    }

    public static Set<TableFilterDefinition> extractFilterDefinitions(Collection<FilterItem> filters) {
        // ImmutableSet drops duplicates, so two items sharing one definition contribute a single
        // entry.
        return ImmutableSet.copyOf(CollectionUtilities.collect(filters, new Function<FilterItem, TableFilterDefinition>() {

            @Override
            public TableFilterDefinition apply(FilterItem input) {
                return input.getTableFilterDefinition();
            }
        }));
    }

    public static List<String> extractFilterNames(Collection<FilterItem> filters) {
        // Returns a list, keeping duplicate names, unlike the definition set above.
        return CollectionUtilities.collect(filters, new Function<FilterItem, String>() {

            @Override
            public String apply(FilterItem input) {
                return input.getName();
            }
        });
    }

    static class RenameDialog extends ValidatingInputDialog {

        private static final ImageIcon ICON = DesktopUtilitiesGuiCache.loadImage("warning.png");
        private static final String BUTTON_NAME = FilteringLocalization.getString("FilterUtilities.Rename.Button.Name");
        private static final String TEXT = FilteringLocalization.getString("FilterUtilities.NewFilterName.Message");
        private static final String TITLE = FilteringLocalization.getString("FilterUtilities.RenameFilter.Title");

        /**
         * Tries the component itself first, then its window ancestor. For example, a panel inside
         * a frame fails the first attempt and succeeds with the frame. If neither is a Frame or
         * Dialog, it throws IllegalArgumentException.
         */
        public static ValidatingInputDialog create(ValueValidator validator, String initialValue, Component parent) {
            ValidatingInputDialog dialog = createRenameDialogInternal(validator, initialValue, parent);
            if (dialog == null) {
                dialog = createRenameDialogInternal(validator, initialValue, SwingUtilities.getWindowAncestor(parent));
            }
            if (dialog == null) {
                throw new IllegalArgumentException("Need a valid parent to create the rename dialog");
            }
            return dialog;
        }

        private static ValidatingInputDialog createRenameDialogInternal(ValueValidator validator, String initialValue,
                Component parent) {
            // Only Frame and Dialog owners are supported; any other type, including null, returns
            // null.
            if (parent instanceof Frame) {
                return new RenameDialog((Frame) parent, initialValue, validator);
            } else if (parent instanceof Dialog) {
                return new RenameDialog((Dialog) parent, initialValue, validator);
            }
            return null;
        }

        private RenameDialog(Frame parent, String initialValue, ValueValidator validator) {
            super(parent, true, TITLE, TEXT, BUTTON_NAME, initialValue, ICON, validator);
        }

        private RenameDialog(Dialog parent, String initialValue, ValueValidator validator) {
            super(parent, true, TITLE, TEXT, BUTTON_NAME, initialValue, ICON, validator);
        }
    }
}
