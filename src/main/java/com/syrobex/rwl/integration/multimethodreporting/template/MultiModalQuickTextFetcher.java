/*
 * Loads one author's quick texts for a FetcherListener in two passes. fetchItems runs a task that
 * reads the quick texts without the M*Modal flag. Its success callback hands that list to the
 * listener, then starts a second task with the M*Modal flag set. mHasFetchedQuickTextsFromMmodal
 * limits that second pass to once per instance, so the listener it creates starts no third fetch.
 * setFetcherListener must be called once, on the event dispatch thread, before fetchItems.
 * Callbacks go through Invoker.EVENT_THREAD_INVOKER.
 */
package com.syrobex.rwl.integration.multimethodreporting.template;

import static GuiUtilities.Event.EventQueueUtilities.ensureEventDispatcherThread;
import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;
import static com.syrobex.rwl.integration.multimethodreporting.template.MultiModalReportTemplateUtils.fetchQuickTextsFromPacs;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Supplier;
import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.datamodels.worklistcommon.mmr.MultiModalQuickText;
import com.syrobex.lib.desktoputilities.persistence.Fetcher;
import com.syrobex.lib.desktoputilities.persistence.FetcherListener;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.Callable;

public class MultiModalQuickTextFetcher implements Fetcher<MultiMethodQuickText> {

    /**
     * This and the next constant go to fetchQuickTextsFromPacs. While the provider is not
     * initialized, each of the 8 attempts fails and sleeps 45 seconds, so 8 × 45 = 360 seconds
     * pass before the ServiceException.
     */
    private static final int FETCH_QUICK_TEXTS_RETRY_SLEEPTIME_IN_SECS = 45;
    private static final int FETCH_QUICK_TEXTS_RETRY_LIMIT = 8;

    /**
     * Set to true just before the M*Modal pass starts and never reset here. A later fetchItems
     * call repeats only the first pass.
     */
    boolean mHasFetchedQuickTextsFromMmodal = false;

    private final String mAuthorId;

    private final Supplier<ReportTemplateProvider3> mTemplateProvider;

    private final QuickTextConverter mQuickTextConverter;

    /**
     * Stays empty until setFetcherListener runs. fetchItems and handleSuccess both fail with
     * IllegalStateException while it is empty.
     */
    Optional<FetcherListener<MultiMethodQuickText>> mListener;

    /**
     * Constructor.
     * @param templateProvider must not be null or else a {@code NullPointerException} will be thrown.
     * @param authorName must not be null or else a {@code NullPointerException} will be thrown.
     */
    public MultiModalQuickTextFetcher(Supplier<ReportTemplateProvider3> templateProvider, String authorName) {
        // The author name given here is what every fetch, and the persister subclass, uses as the
        // author id. A null value throws NullPointerException.
        mAuthorId = checkNotNull(authorName);
        mTemplateProvider = checkNotNull(templateProvider);
        mQuickTextConverter = new QuickTextConverter();
        mListener = Optional.empty();
    }

    @Override
    public void fetchItems() {
        // Fails fast, so a result can never arrive with no listener to take it.
        checkState(mListener.isPresent(), "Programmer error: a FetcherListener must be set before fetching.");

        Callable<ImmutableList<MultiMethodQuickText>> callable = createTaskToFetchQuickTextsFromCache(mAuthorId);
        // Starts the first pass. handleSuccess in the listener made here chains the M*Modal pass.
        CallableUtilities.execute(callable, createFetchQuickTextsCallListener(mAuthorId),
                                  Invoker.EVENT_THREAD_INVOKER);
    }

    @Override
    public void setFetcherListener(FetcherListener<MultiMethodQuickText> listener) {
        // Must run on the event dispatch thread.
        ensureEventDispatcherThread();

        // A second call throws IllegalStateException, so the listener cannot be swapped once set.
        checkState(!mListener.isPresent(), "Programmer error: listener should not have been set twice");
        mListener = Optional.of(listener);
    }

    protected String getAuthorId() {
        return mAuthorId;
    }

    private Callable<ImmutableList<MultiMethodQuickText>> createTaskToFetchQuickTextsFromCache(String authorId) {
        return createTaskToFetchQuickTexts(authorId, false);
    }

    @VisibleForTesting
    final Callable<ImmutableList<MultiMethodQuickText>> createTaskToFetchQuickTextsFromMmodal(String authorId) {
        return createTaskToFetchQuickTexts(authorId, true);
    }

    /**
     * Both passes share this task. The provider is taken from the supplier when the task runs, not
     * when it is built.
     */
    private Callable<ImmutableList<MultiMethodQuickText>> createTaskToFetchQuickTexts(String authorId,
                                                                                     boolean isFetchedFromMmodal) {
        return () -> {
            // Any exception left after the retries escapes the callable and reaches
            // handleException.
            List<MultiModalQuickText> quickTexts = fetchQuickTextsFromPacs(authorId,
                FETCH_QUICK_TEXTS_RETRY_LIMIT,
                FETCH_QUICK_TEXTS_RETRY_SLEEPTIME_IN_SECS,
                mTemplateProvider.get(),
                isFetchedFromMmodal);
            return mQuickTextConverter.convertFromMultiModalQuickTexts(quickTexts);
        };
    }

    @VisibleForTesting
    final CallListener<ImmutableList<MultiMethodQuickText>> createFetchQuickTextsCallListener(String authorId) {
        return new CallListener<ImmutableList<MultiMethodQuickText>>() {

            @Override
            public void handleCancel() {
                // Do nothing
            }

            @Override
            public void handleException(Exception error) {
                // A failure is only logged. The FetcherListener is not told, and because the
                // M*Modal pass is started only from handleSuccess, a failed first pass also skips
                // it.
                DebugUtilities.printException("There was a problem getting the quick texts from the PACS for the " +
                        "author " + authorId.toString() + ".", error);
            }

            @Override
            public void handleFinally() {
                // Do nothing
            }

            @Override
            public void handleSuccess(ImmutableList<MultiMethodQuickText> fetchedQuickTexts) {
                DebugUtilities.printTrace("Received " + fetchedQuickTexts.size() + " quick text(s) from the PACS.");

                // The listener can only have been set, never cleared, so this recheck guards the
                // chained pass as well.
                checkState(mListener.isPresent(), "Programmer error: a FetcherListener must be set before fetching.");

                // The listener gets itemsFetched once for the first pass and again later with the
                // M*Modal list.
                mListener.get().itemsFetched(fetchedQuickTexts);
                fetchQuickTextsFromMmodal(authorId);
            }

            private void fetchQuickTextsFromMmodal(String authorId) {
                if (!mHasFetchedQuickTextsFromMmodal) {
                    // The flag is set before the second task starts, so when its listener's
                    // handleSuccess calls back into this method, the check above is false and
                    // nothing more is fetched.
                    mHasFetchedQuickTextsFromMmodal = true;

                    DebugUtilities.printTrace("Fetching the quick text(s) again, this time from M*Modal...");
                    Callable<ImmutableList<MultiMethodQuickText>> mmodalCallable =
                            createTaskToFetchQuickTextsFromMmodal(authorId);

                    CallableUtilities.execute(mmodalCallable, createFetchQuickTextsCallListener(authorId),
                                              Invoker.EVENT_THREAD_INVOKER);
                }
            }
        };
    }

}
