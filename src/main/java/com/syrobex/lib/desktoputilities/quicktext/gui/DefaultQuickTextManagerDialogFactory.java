/*
 * Opens the Quick Text manager dialog together with an owner selector combo box.
 * createAndShowQuickTextManager waits for the persister configuration's MMR UI configuration,
 * current user and Quick Text policy, then builds a dialog from the first set of values and shows
 * it. The owner combo box lists the configured owners plus the current user, sorted by their
 * formatted display text. It is enabled only while personal quick texts can be queried, and its
 * selection is kept in step with a QuickTextManagerDialogModel in both directions. Subscriptions
 * are bound to the combo box's lifetime, which the dialog in turn binds to its own. Each shown
 * dialog is pushed onto a shared CompositeDestroyable so that closeAllDialogs can destroy it.
 */
package com.syrobex.lib.desktoputilities.quicktext.gui;

import DataStructures.Pair;

import StringUtilities.StringCheck;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.desktoputilities.formating.ui.UserFormatter;
import com.syrobex.lib.desktoputilities.multimethodreporting.MmrUiConfiguration;
import com.syrobex.lib.desktoputilities.persistence.QuickTextCachingPersister;
import com.syrobex.lib.desktoputilities.persistence.QuickTextCachingPersister.QuickTextCachingPersisterConfiguration;
import com.syrobex.lib.desktoputilities.persistence.QuickTextPolicy;
import com.syrobex.lib.desktoputilities.quicktext.QuickTextData;
import com.syrobex.lib.desktoputilities.quicktext.QuickTextLocalization;
import com.syrobex.lib.desktoputilities.quicktext.QuickTextOwner;
import com.syrobex.lib.desktoputilities.util.ui.AutoCompleteComboBox;
import com.syrobex.lib.guiutilities.rx.component.RxComponent;
import com.syrobex.lib.guiutilities.rx.component.selector.ComboBoxComponentBuilder;
import com.syrobex.lib.guiutilities.rx.component.selector.ComboBoxViewModel;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.tools.lib.CompositeDestroyable;
import com.syrobex.tools.lib.concurrent.rx.AsyncFunction1;

import java.awt.Window;
import java.util.Collection;
import java.util.Comparator;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.JComponent;

import rx.Observable;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class DefaultQuickTextManagerDialogFactory implements QuickTextManagerDialogFactory {
    /**
     * Passed as the delay argument to ComboBoxComponentBuilder.build for the owner selector.
     */
    private static final int USER_SELECTION_QUERY_DELAY = 500;
    private static final String OWNER_COMBOBOX_ENABLED_TOOLTIP = QuickTextLocalization.getString("DefaultQuickTextManagerDialogFactory.OwnerComboBoxEnabled.Tooltip");
    private static final String OWNER_COMBOBOX_DISABLED_TOOLTIP = QuickTextLocalization.getString("DefaultQuickTextManagerDialogFactory.OwnerComboBoxDisabled.Tooltip");

    private final PreferenceNodeInterface mPreferences;
    private final QuickTextEditorDialogFactory mQuickTextEditorDialogFactory;
    private final QuickTextCachingPersister mQuickTextCachingPersister;
    private final QuickTextRenameDialogFactory mQuickTextRenameDialogFactory;
    /**
     * Holds the manager dialogs currently being shown so that closeAllDialogs can destroy them.
     */
    private final CompositeDestroyable mDestroyer;

    public DefaultQuickTextManagerDialogFactory(
            PreferenceNodeInterface preferences,
            QuickTextEditorDialogFactory quickTextEditorDialogFactory,
            QuickTextRenameDialogFactory quickTextRenameDialogFactory,
            QuickTextCachingPersister quickTextCachingPersister) {
        mPreferences = Preconditions.checkNotNull(preferences);
        mQuickTextEditorDialogFactory = Preconditions.checkNotNull(quickTextEditorDialogFactory);
        mQuickTextRenameDialogFactory = quickTextRenameDialogFactory;
        mQuickTextCachingPersister = Preconditions.checkNotNull(quickTextCachingPersister);
        mDestroyer = CompositeDestroyable.create();
    }

    @Override
    public void createAndShowQuickTextManager(
            Window parent,
            ImmutableSet<String> modalities,
            ImmutableSet<String> bodyParts) {
        QuickTextCachingPersisterConfiguration configuration =
                mQuickTextCachingPersister.getQuickTextCachingPersisterConfiguration();
        // The three Observable.just sources only carry the arguments into the combiner, so the
        // dialog is built once the three configuration observables have each emitted. take(1)
        // ensures that only one dialog results, even if the user or the policy emits again later.
        Observable.combineLatest(
                Observable.just(modalities),
                Observable.just(bodyParts),
                Observable.just(parent),
                configuration.getMmrUiConfiguration(),
                configuration.getCurrentUser(),
                configuration.getQuickTextPolicy(),
                (combined, combineBodyParts, window, mmrUiConfiguration, user, quickTextPolicy) -> {
                    return buildQuickTextManagerDialog(
                            combined, combineBodyParts, window, mmrUiConfiguration, user, quickTextPolicy);
                })
                .take(1)
                .subscribe(dialog -> showDialog(dialog));
    }

    private QuickTextManagerDialog buildQuickTextManagerDialog(
            ImmutableSet<String> modalities,
            ImmutableSet<String> bodyParts,
            Window parent,
            MmrUiConfiguration mmrUiConfiguration,
            QuickTextOwner currentUser,
            QuickTextPolicy quickTextPolicy) {
        QuickTextCachingPersisterConfiguration configuration =
                mQuickTextCachingPersister.getQuickTextCachingPersisterConfiguration();
        RxComponent<ComboBoxViewModel<QuickTextOwner>> quickTextOwnerComboboxComponent =
                buildUserSelectorComponent(configuration);
        // The model receives the persister's getQuickTextsForUser as its asynchronous loader, so
        // changing the selected owner reloads quick texts through the persister.
        QuickTextManagerDialogModel model = createQuickTextDialogModel(
                quickTextOwnerComboboxComponent,
                currentUser,
                mQuickTextCachingPersister::getQuickTextsForUser);
        QuickTextManagerDialog dialog = new QuickTextManagerDialog(
                parent,
                mPreferences,
                mQuickTextCachingPersister,
                quickTextPolicy,
                mQuickTextEditorDialogFactory,
                mQuickTextRenameDialogFactory,
                quickTextOwnerComboboxComponent,
                model,
                modalities,
                bodyParts,
                mmrUiConfiguration,
                currentUser);
        // Ties the combo box component, and with it every subscription that the helper methods
        // bound to it, to the dialog's lifetime.
        dialog.bindLifetime(quickTextOwnerComboboxComponent);
        return dialog;
    }

    private void showDialog(QuickTextManagerDialog dialog) {
        // The dialog itself is the destroyable; it stays registered while it is shown, so that
        // closeAllDialogs can reach it.
        mDestroyer.push(dialog);
        dialog.show();
        mDestroyer.destroyAndRemove(dialog);
    }

    private static QuickTextManagerDialogModel createQuickTextDialogModel(
            RxComponent<ComboBoxViewModel<QuickTextOwner>> comboboxComponent,
            QuickTextOwner user,
            AsyncFunction1<String, QuickTextData> getQuickTextFunction) {
        // The selection is kept in step in both directions. The model's selected user is written
        // into the combo box, and each combo box selection calls
        // setSelectedUserAndRefreshQuickTexts. Both subscriptions are collected here so that a
        // single unsubscribe ends them together.
        QuickTextManagerDialogModel model = new QuickTextManagerDialogModel(getQuickTextFunction, user);
        CompositeSubscription subscriptions = new CompositeSubscription();
        subscriptions.add(model.getSelectedUser()
                .subscribe(comboboxComponent.getModel().getSelectedItem()::setValue));
        subscriptions.add(comboboxComponent.getModel().getSelectedItem().getObservable()
                .subscribe(model::setSelectedUserAndRefreshQuickTexts));
        comboboxComponent.bindLifetime(subscriptions::unsubscribe);
        return model;
    }

    private static RxComponent<ComboBoxViewModel<QuickTextOwner>> buildUserSelectorComponent(
            QuickTextCachingPersisterConfiguration configuration) {
        // One formatter serves for display, for the autocomplete text and for sorting, so the list
        // order matches the text the user sees.
        Function<QuickTextOwner, String> converter = owner ->
                UserFormatter.formatUser(owner.getUsername(), owner.getWorklistPersonName());
        RxComponent<ComboBoxViewModel<QuickTextOwner>> comboBoxComponent = ComboBoxComponentBuilder.build(
                new AutoCompleteComboBox<>(AutoCompleteComboBox.createNullTolerantConverter(converter)),
                converter::apply,
                USER_SELECTION_QUERY_DELAY);
        bindQuickTextOwnersToUserSelector(comboBoxComponent, configuration, converter);
        setupUserSelector(comboBoxComponent, configuration);
        return comboBoxComponent;
    }

    private static void bindQuickTextOwnersToUserSelector(
            RxComponent<ComboBoxViewModel<QuickTextOwner>> comboBoxComponent,
            QuickTextCachingPersisterConfiguration configuration,
            Function<QuickTextOwner, String> converter) {
        // Rebuilds the item list whenever either the owner list or the current user emits. The
        // current user is merged into the owners, and the result is sorted by display text before
        // being set on the combo box.
        Observable<ImmutableList<QuickTextOwner>> quickTextOwnerObservable = Observable.combineLatest(
                configuration.getQuickTextOwners(),
                configuration.getCurrentUser(),
                (quickTextOwners, currentUser) -> Pair.newPair(quickTextOwners, currentUser))
            .map(pair -> ensureCurrentUserIsIn(pair.getFirst(), pair.getSecond()))
            .map(users -> createSortedList(users, converter));
        Subscription usersSubscription = quickTextOwnerObservable.subscribe(
                comboBoxComponent.getModel().getItems()::setValue);
        comboBoxComponent.bindLifetime(usersSubscription::unsubscribe);
    }

    @VisibleForTesting
    static ImmutableList<QuickTextOwner> ensureCurrentUserIsIn(
            Collection<QuickTextOwner> quickTextOwners,
            QuickTextOwner currentUser) {
        // Keyed by username, which collapses the list to one entry per user. Collectors.toMap
        // throws IllegalStateException if two owners share a username. The map is a HashMap, so
        // order is lost here; createSortedList restores it.
        Map<String, QuickTextOwner> ownersMap = quickTextOwners.stream()
                .collect(Collectors.toMap(QuickTextOwner::getUsername, owner -> owner));

        QuickTextOwner preferredCurrentUser = getMostCompleteCurrentUser(currentUser, ownersMap);
        // Adds the current user, or replaces their existing entry. For example, owners alice and
        // bob with current user carol give three entries, while a current user bob keeps a single
        // bob entry.
        ownersMap.put(preferredCurrentUser.getUsername(), preferredCurrentUser);
        return ImmutableList.copyOf(ownersMap.values());
    }

    private static QuickTextOwner getMostCompleteCurrentUser(
            QuickTextOwner currentUser,
            Map<String, QuickTextOwner> ownersMap) {
        // A current user who is missing from the owner list is used as is.
        QuickTextOwner owner = ownersMap.get(currentUser.getUsername());
        if (owner == null) {
            return currentUser;
        }

        // The list entry is preferred only when it has a non-blank middle name. For example, a
        // listed bob with middle name J wins over the current bob, but a listed bob with a blank
        // middle name is replaced by the current user even if the current user also lacks one.
        if (StringCheck.isStringBlank(owner.getWorklistPersonName().getMiddleName())) {
            return currentUser;
        }
        return owner;
    }

    private static ImmutableList<QuickTextOwner> createSortedList(
            Collection<QuickTextOwner> users,
            Function<QuickTextOwner, String> converter) {
        ImmutableList.Builder<QuickTextOwner> builder = ImmutableList.builder();
        users.stream().sorted(createComparator(converter)).forEach(builder::add);
        return builder.build();
    }

    private static Comparator<? super QuickTextOwner> createComparator(Function<QuickTextOwner, String> converter) {
        // String.compareTo is case-sensitive and lexicographic, so "Zed" sorts before "adam";
        // owners with equal display text compare as equal.
        return (owner1, owner2) -> converter.apply(owner1).compareTo(converter.apply(owner2));
    }

    private static void setupUserSelector(
            RxComponent<ComboBoxViewModel<QuickTextOwner>> comboBoxComponent,
            QuickTextCachingPersisterConfiguration configuration) {
        // Feeds configuration.getCurrentUser() into the combo box's selected item, so the selector
        // starts on the current user; the returned subscription is released with the component.
        Subscription selectionSubscription = comboBoxComponent.getModel().getSelectedItem()
                .pipeFrom(
                        configuration.getCurrentUser());
        // Re-evaluated on every emission, so the selector's enabled state and tooltip follow the
        // current permission.
        Subscription canQuerySubscription = configuration.canQueryPersonalQuickTexts().subscribe(
                canQueryPersonalQuickTexts -> enableUserSelectorComponent(
                        comboBoxComponent, canQueryPersonalQuickTexts));
        comboBoxComponent.bindLifetime(selectionSubscription::unsubscribe, canQuerySubscription::unsubscribe);
    }

    private static void enableUserSelectorComponent(
            RxComponent<ComboBoxViewModel<QuickTextOwner>> comboBoxComponent,
            Boolean canQueryPersonalQuickTexts) {
        JComponent view = comboBoxComponent.getView();
        // The Boolean is unboxed here, so a null emission would throw NullPointerException.
        if (canQueryPersonalQuickTexts) {
            view.setToolTipText(OWNER_COMBOBOX_ENABLED_TOOLTIP);
        } else {
            view.setToolTipText(OWNER_COMBOBOX_DISABLED_TOOLTIP);
        }
        view.setEnabled(canQueryPersonalQuickTexts);
    }

    @Override
    public void closeAllDialogs() {
        // Destroys every manager dialog that is still registered, which closes each one that is
        // open.
        mDestroyer.destroy();
    }
}
