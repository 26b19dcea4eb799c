/*
 * Assembles the quick-text control from a new model, a view and a repository. The model's filtered
 * quick texts go to the view, debounced and then moved to the Swing scheduler. Filter input and
 * insert requests flow from the view into the model. Enabled state and the current order's
 * modalities and body parts flow from the model into the view. Each repository event reloads the
 * repository's full content into the model. All these subscriptions are collected in one
 * CompositeSubscription so that the component can cancel them together.
 */
package com.syrobex.lib.desktoputilities.quicktext.gui.control;

import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.lib.desktoputilities.persistence.Repository;
import com.syrobex.lib.desktoputilities.persistence.RepositoryEventSource;
import com.syrobex.lib.desktoputilities.quicktext.gui.QuickTextManagerDialogFactory;
import com.syrobex.lib.guiutilities.rx.SwingRxUtilities;
import com.syrobex.lib.guiutilities.rx.SwingScheduler;
import com.syrobex.lib.guiutilities.rx.component.RxComponent;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class QuickTextControlBuilder {

    /**
     * Quiet period in milliseconds before a filtered list is passed to the view.
     */
    private static final int DEFAULT_FILTER_THROTTLE_IN_MILLIS = 100;

    public static RxComponent<QuickTextControlModel> buildQuickTextComponent(
            Repository<MultiMethodQuickText> repository,
            Optional<QuickTextManagerDialogFactory> dialogFactory) {
        return RxComponent.createFor(new QuickTextControlModel(), new QuickTextControlView(dialogFactory),
                (model, view) -> initializeComponent(model, view, repository));
    }

    private static Subscription initializeComponent(
            QuickTextControlModel model,
            QuickTextControlView view,
            Repository<MultiMethodQuickText> repository) {
        CompositeSubscription subscriptions = new CompositeSubscription();
        // debounce keeps only the last list emitted within 100 ms of quiet; for example, three
        // quick keystrokes give one view update. By default RxJava's debounce emits on a
        // computation thread, so observeOn moves delivery back onto Swing before the view is
        // updated.
        subscriptions.add(model.getFilteredQuickTexts().debounce(DEFAULT_FILTER_THROTTLE_IN_MILLIS,
                TimeUnit.MILLISECONDS).observeOn(SwingScheduler.getInstance()).subscribe(view::updateQuickTexts));
        subscriptions.add(view.getQuickTextFilterValue().subscribe(model::setFilterValue));
        subscriptions.add(view.getInsertQuickTextRequests().subscribe(model::insertQuickText));
        subscriptions.add(view.getEnabledProperty().pipeFrom(model.isEnabled()));
        subscriptions.add(view.getCurrentOrderModalities().pipeFrom(model.getCurrentOrderModalities()));
        subscriptions.add(view.getCurrentOrderBodyParts().pipeFrom(model.getCurrentOrderBodyParts()));
        // Quick texts come from the repository only on repository events.
        subscriptions.add(createRepositoryObservable(repository).subscribe(model::setQuickTexts));
        return subscriptions;
    }

    private static Observable<List<MultiMethodQuickText>> createRepositoryObservable(
            Repository<MultiMethodQuickText> repository) {
        // Each event, whatever its kind, is mapped to a new ArrayList copy of the whole repository
        // content, read on the event dispatch thread.
        return RepositoryEventSource.fromRepositoryEventsOf(repository)
                .observeOn(SwingRxUtilities.INVOKE_NOW_OR_LATER_ON_EDT)
                .map(event -> Lists.newArrayList(repository.getContent()));
    }
}
