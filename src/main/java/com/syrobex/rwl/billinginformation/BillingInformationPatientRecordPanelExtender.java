/*
 * Adds a billing information pane to the patient record panel for each displayed order, backed by
 * a provider that caches one fetch per accession number. extendPatientOrderDisplay builds a
 * BillingInformationPanel over the shared provider and optional note sender and adds its component
 * under the localized title. close destroys the panel built most recently, and refresh empties the
 * cache so later lookups call the service again. The cache stores futures rather than lists, so
 * concurrent requests for the same accession number share a single service call.
 */
package com.syrobex.rwl.billinginformation;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Maps;
import com.syrobex.billinginformationservice.lib.BillingInformationService1;
import com.syrobex.billinginformationservice.lib.BillingInformationServiceException;
import com.syrobex.datamodels.billinginformation.BillingInformation;
import com.syrobex.datamodels.commonidentifiers.AccessionNumber;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.rwl.billinginformation.BillingInformationFeature.BillingInformationClientWithUi;
import com.syrobex.rwl.billinginformation.BillingInformationFeature.BillingInformationProvider;
import com.syrobex.rwl.billinginformation.BillingInformationFeature.BillingNoteSender;
import com.syrobex.rwl.dataservice.BillingInformationService;
import com.syrobex.rwl.feature.AbstractPatientRecordPanelExtender;
import com.syrobex.rwl.feature.OrderDisplayContainer;
import com.syrobex.rwl.feature.PatientRecordPanelContext;

import java.util.Optional;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public class BillingInformationPatientRecordPanelExtender extends AbstractPatientRecordPanelExtender
{
    // @formatter:off
    private static final String BILLING_INFORMATION = BillingInformationLocalization.getString("BillingInformationPatientRecordPanelExtender.BillingInformationpane.Title");
    /**
     * Shared by every panel this extender creates, so a cached result is reused across panels
     * until refresh is called.
     */
    private final RefreshableCachingBillingInformationProvider mInfoProvider;
    private final Optional<BillingNoteSender> mNoteSender;
    // @formatter:on
    private Optional<BillingInformationClientWithUi> mBillingUi = Optional.empty();

    public BillingInformationPatientRecordPanelExtender(BillingInformationService infoService,
        Optional<BillingNoteSender> noteSender)
    {
        // The service is resolved once here and held by the provider for the extender's lifetime.
        mInfoProvider = new RefreshableCachingBillingInformationProvider(
            infoService.getBillingInformationService1().get());
        mNoteSender = noteSender;
    }

    /**
     * Nothing needs setting up from the context; all work happens in extendPatientOrderDisplay.
     */
    @Override
    public void init(PatientRecordPanelContext context)
    {

    }

    @Override
    public void close()
    {
        // Destroys the panel from the latest extendPatientOrderDisplay call; if none was made,
        // nothing happens.
        mBillingUi.ifPresent(ui -> ui.destroy());
    }

    @Override
    public void refresh()
    {
        // A fetch already running still completes for callers holding its future, but any later
        // lookup starts a new fetch.
        mInfoProvider.reset();
    }

    @Override
    public void extendPatientOrderDisplay(WorklistOrder order, boolean showHistoricalReportsOption, boolean showPreliminaryReportsOption, OrderDisplayContainer container, boolean isPatientRecordTabAdditionMode)
    {
        // Overwrites the reference to any earlier panel, so close afterwards acts on this one.
        mBillingUi = Optional.of(new BillingInformationPanel(order,
            mInfoProvider, mNoteSender, isPatientRecordTabAdditionMode));
        container.addComponent(mBillingUi.get().getComponent(), BILLING_INFORMATION);
    }

    /**
     * Entries are only removed by reset, so each accession number's result, or failure, stays
     * cached until then.
     */
    static class RefreshableCachingBillingInformationProvider
        implements BillingInformationProvider
    {
        private final BillingInformationService1 mService;
        private final ConcurrentMap<AccessionNumber, Future<ImmutableList<BillingInformation>>> mSingleResultCache =
            Maps.<AccessionNumber, Future<ImmutableList<BillingInformation>>>newConcurrentMap();

        public RefreshableCachingBillingInformationProvider(BillingInformationService1 service)
        {
            mService = service;
        }

        public void reset()
        {
            mSingleResultCache.clear();
        }

        @Override
        public ImmutableList<BillingInformation> getBillingInformation(AccessionNumber accessionNumber)
            throws BillingInformationServiceException, ServiceException
        {
            // Whether this caller started the fetch or found it cached, waiting on the future
            // gives the same result.
            Future<ImmutableList<BillingInformation>> future = getResultFromCacheOrFetch(accessionNumber);
            try
            {
                // block until result available
                return future.get();
            }
            catch (CancellationException e)
            {
                // A cancelled fetch yields an empty list rather than an exception.
                return ImmutableList.of();
            }
            catch (InterruptedException e)
            {
                // Restores the interrupt flag before wrapping, so code higher up the stack can
                // still see the interruption.
                Thread.currentThread().interrupt();
                throw new IllegalStateException(e);
            }
            catch (ExecutionException e)
            {
                Throwable cause = e.getCause();
                // A ServiceException from the fetch is rethrown unchanged; any other cause is
                // wrapped in IllegalStateException. A failed future stays cached, so repeated
                // calls rethrow it until reset.
                if (cause instanceof ServiceException)
                {
                    throw (ServiceException)cause;
                }
                throw new IllegalStateException("Unexpected Exception", cause);
            }
        }

        /**
         * A new task is built on every call but discarded when putIfAbsent finds an existing
         * entry. Because putIfAbsent is atomic, only one thread per accession number wins and runs
         * its task.
         */
        private Future<ImmutableList<BillingInformation>> getResultFromCacheOrFetch(AccessionNumber accessionNumber)
        {
            // cache a new fetch task unless a result for this accession number is already cached
            FutureTask<ImmutableList<BillingInformation>> task = createGetBillingTask(accessionNumber);

            Optional<Future<ImmutableList<BillingInformation>>> otherTask = Optional.ofNullable(
                mSingleResultCache.putIfAbsent(accessionNumber, task));

            Future<ImmutableList<BillingInformation>> ret;

            if (otherTask.isPresent())
            {
                DebugUtilities.printTrace("Re-using cached Billing Information result for " + accessionNumber
                    + ". Use PRT refresh button to re-fetch from WorklistService.");
                ret = otherTask.get();
            }
            else
            {
                // The winning thread runs the fetch synchronously on its own thread; other threads
                // that got this future block in get until it finishes.
                task.run();
                ret = task;
            }
            return ret;
        }

        private FutureTask<ImmutableList<BillingInformation>> createGetBillingTask(AccessionNumber accessionNumber)
        {
            Callable<ImmutableList<BillingInformation>> callable = () -> {
                DebugUtilities.printTrace("Fetching Billing Information from WorklistService for " + accessionNumber);
                // The service is queried with the accession number's raw value, and the result is
                // copied into an immutable list before it is cached.
                return ImmutableList.copyOf(mService.getBillingInformation(accessionNumber.getValue()));
            };

            return new FutureTask<>(callable);
        }
    }
}
