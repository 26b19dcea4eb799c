/*
 * Holds the quick-text manager dialog's state as observable properties: the loaded quick texts,
 * the selected quick texts, the selected owner and a scope filter. Calling
 * setSelectedUserAndRefreshQuickTexts stores the user and runs an RxCommand that queries by that
 * user's username on the Swing scheduler. Each result is paired with the latest selected user, and
 * only results whose owner matches are stored as the quick-text set. Selections are pruned against
 * that set. clearAllFilters resets the scope and signals listeners, and destroy stops the command
 * and completes that signal before the base teardown.
 */
package com.syrobex.lib.desktoputilities.quicktext.gui;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.lib.desktoputilities.quicktext.QuickTextData;
import com.syrobex.lib.desktoputilities.quicktext.QuickTextOwner;
import com.syrobex.lib.guiutilities.rx.SwingScheduler;
import com.syrobex.lib.guiutilities.rx.command.RxCommand;
import com.syrobex.lib.guiutilities.rx.model.AbstractRxModel;
import com.syrobex.lib.guiutilities.rx.property.RxProperty;
import com.syrobex.lib.guiutilities.rx.property.RxPropertyId;
import com.syrobex.tools.lib.concurrent.rx.AsyncFunction1;
import com.syrobex.tools.lib.functional.CollectorsUtils;

import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import rx.Observable;
import rx.subjects.PublishSubject;

public class QuickTextManagerDialogModel extends AbstractRxModel {

    /**
     * Filter choices for the dialog; ALL is the value the scope property is registered with.
     */
    enum QuickTextScope {
        PRIVATE, PUBLIC, ALL;

    }

    private static final RxPropertyId<ImmutableSet<MultiMethodQuickText>> QUICK_TEXTS = RxPropertyId.newId();
    private static final RxPropertyId<ImmutableList<MultiMethodQuickText>> SELECTED_QUICKTEXTS = RxPropertyId.newId();
    private static final RxPropertyId<QuickTextOwner> SELECTED_USER = RxPropertyId.newId();
    private static final RxPropertyId<QuickTextScope> QUICK_TEXT_SCOPE = RxPropertyId.newId();

    private final RxCommand<QuickTextData> mQueryQuickTextByUserCommand;
    private final PublishSubject<Boolean> mClearAllFilters;

    public QuickTextManagerDialogModel(AsyncFunction1<String, QuickTextData> query, QuickTextOwner loggedInUser) {
        registerProperty(QUICK_TEXTS, RxProperty.create(ImmutableSet.of()));
        registerProperty(SELECTED_QUICKTEXTS, RxProperty.create(ImmutableList.of()));
        // The selected user starts as the logged-in user, so the command's username input has a
        // value before any explicit selection.
        registerProperty(SELECTED_USER, RxProperty.create(loggedInUser));
        registerProperty(QUICK_TEXT_SCOPE, RxProperty.create(QuickTextScope.ALL));
        mClearAllFilters = PublishSubject.create();

        // Must follow the SELECTED_USER registration, because getSelectedUser reads that property
        // to build the command's input.
        mQueryQuickTextByUserCommand = createQueryQuickTextByUserCommand(query, getSelectedUser());
    }

    @Override
    public void destroy() {
        mQueryQuickTextByUserCommand.destroy();
        // Completes the subject so subscribers to getClearAllFilters receive a completion signal
        // when the model is destroyed.
        mClearAllFilters.onCompleted();
        super.destroy();
    }

    public void clearAllFilters() {
        getQuickTextScope().reset();
        // Emits after the scope reset, so observers reacting to this signal already see the reset
        // scope.
        mClearAllFilters.onNext(true);
    }

    public Observable<Boolean> getClearAllFilters() {
        return mClearAllFilters;
    }

    private RxCommand<QuickTextData> createQueryQuickTextByUserCommand(AsyncFunction1<String, QuickTextData> query,
            Observable<QuickTextOwner> selectedUser) {
        // The selected-user stream, mapped to usernames, is the command's query input, and the
        // command works on the Swing scheduler.
        RxCommand<QuickTextData> queryCommand = RxCommand.create(query, selectedUser.map(owner -> owner.getUsername()),
                SwingScheduler.getInstance());
        // Drop query results whose owner does not match the currently selected user.
        Observable.combineLatest(queryCommand.getResults(), selectedUser, (data, user) -> filter(data, user))
                .subscribe(this::setQuickTexts);
        return queryCommand;
    }

    /**
     * Example: data owned by "u1" while "u2" is selected returns an empty set, so a response for
     * an earlier user clears the list instead of showing another owner's texts.
     */
    private static ImmutableSet<MultiMethodQuickText> filter(QuickTextData data, QuickTextOwner selectedUser) {
        if (data.getOwnerUsername().equals(selectedUser.getUsername())) {
            return data.getQuickTexts();
        }
        return ImmutableSet.of();
    }

    /**
     * The user is set before execute so the command's username input already holds the new value;
     * the command's Optional<UUID> is returned unchanged.
     */
    public Optional<UUID> setSelectedUserAndRefreshQuickTexts(QuickTextOwner selectedUser) {
        getProperty(SELECTED_USER).setValue(selectedUser);
        return mQueryQuickTextByUserCommand.execute();
    }

    public void setQuickTexts(ImmutableSet<MultiMethodQuickText> quickTexts) {
        getProperty(QUICK_TEXTS).setValue(quickTexts);
    }

    public Observable<ImmutableSet<MultiMethodQuickText>> getQuickTexts() {
        return getProperty(QUICK_TEXTS).getObservable();
    }

    public void setSelectedQuickTexts(ImmutableList<MultiMethodQuickText> quickTexts) {
        // take(1) uses only the first emitted quick-text set, so the selection is checked against
        // one snapshot and is not filtered again when the set changes later.
        getQuickTexts().take(1).subscribe(currentQuickTexts -> {
            // Matching is by id. Example: current ids {a, b} with selection [b, c] stores [b], in
            // the selection's order.
            Set<String> currentIds = currentQuickTexts.stream().map(MultiMethodQuickText::getId).collect(Collectors.toSet());
            // Keep only the selected quick texts that are still in the current set.
            ImmutableList<MultiMethodQuickText> selectedQuickTexts = quickTexts.stream()
                    .filter(quicktext -> currentIds.contains(quicktext.getId()))
                    .collect(CollectorsUtils.toImmutableList());

            getProperty(SELECTED_QUICKTEXTS).setValue(selectedQuickTexts);
        });
    }

    public RxProperty<ImmutableList<MultiMethodQuickText>> getSelectedQuickTexts() {
        return getProperty(SELECTED_QUICKTEXTS);
    }

    public Observable<QuickTextOwner> getSelectedUser() {
        return getProperty(SELECTED_USER).getObservable();
    }

    public RxCommand<QuickTextData> getQueryQuickTextByUserCommand() {
        return mQueryQuickTextByUserCommand;
    }

    public RxProperty<QuickTextScope> getQuickTextScope() {
        return getProperty(QUICK_TEXT_SCOPE);
    }
}
