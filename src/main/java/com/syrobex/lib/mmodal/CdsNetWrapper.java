/*
 * Gives callers a blocking facade over CDS calls. Each public operation asks
 * CdsWrapperCallableCreator for a CdsCallable and hands it to the CdsNetExecutorWrapper, which
 * runs it and returns its result or throws MultiModalCommunicationException. init must succeed
 * first: it parses the URL and runs an initialization callable, and only then sets the flag that
 * executeCdsNetCallable checks. Repository requests pass Function objects that map a CdsNetState
 * to an owner type and id, so values such as the customer or department id are read from the state
 * inside the callable rather than on the caller's thread.
 */
package com.syrobex.lib.mmodal;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklistcommon.mmr.OwnerType;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.mmodal.CdsWrapperCallableCreator.CdsCallable;
import com.syrobex.lib.mmodal.report.store.WorktypeProvider;
import com.mmodal.cds.ObjectId;
import com.mmodal.cds.ObjectIdTools;
import com.mmodal.cds.service.context.DocumentModelRepository;
import com.mmodal.cds.service.vocab.CodedValue;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

public class CdsNetWrapper {

	/**
	 * Taken from the executor wrapper so that shutdownNowAndAwaitTermination stops the executor
	 * the wrapper exposes.
	 */
	private final ExecutorService mCdsNetExecutor;
	private final CdsNetExecutorWrapper mCdsNetExecutorWrapper;
	/**
	 * Volatile, so a flag set by the initializing thread is seen by callers on other threads. It
	 * stays false when init throws, so a failed init can be retried.
	 */
	private volatile boolean mIsInitialized;

	public CdsNetWrapper(final CdsNetExecutorWrapper cdsNetExecutorWrapper) {
		mCdsNetExecutor = cdsNetExecutorWrapper.getCdsNetExecutor();
		mCdsNetExecutorWrapper = cdsNetExecutorWrapper;
	}

	public void init(	final String urlString,
						final SiteCredential credentials)
			throws MultiModalCommunicationException {

		// A second init after a successful one is rejected instead of replacing the client state.
		if (mIsInitialized) {
			throw new IllegalStateException("Already initialized");
		}
		
		URL url;
		try {
			url = new URL(urlString);

		} catch (final MalformedURLException e) {
			mIsInitialized = false;
			throw new MultiModalCommunicationException(e);
		}

		// The flag is set only after this returns, so an exception here leaves the wrapper
		// uninitialized.
		initializeCdsWebServiceClient(credentials, url);
		mIsInitialized = true;
	}
	
	public boolean isInitialized() {
		return mIsInitialized;
	}

	public void learnFromReport(final String rawReportText,
			final String uncorrectedText,
			final MultiModalAuthorProfile currentProfile,
			final String mModalServerJobId)
			throws MultiModalCommunicationException {

		final CdsCallable<Void> callable = CdsWrapperCallableCreator
				.createFinalizeReportCallable(rawReportText, uncorrectedText,
						currentProfile, mModalServerJobId);
		executeCdsNetCallable(callable);
	}

	public ObjectId getMModalServerJobId(
			final String departmentId,
			final MultiModalAuthorProfile profile)
			throws MultiModalCommunicationException {

		final CdsCallable<ObjectId> callable = CdsWrapperCallableCreator
				.createGetMModalServerJobIdCallable(departmentId, profile);
		return executeCdsNetCallable(callable);
	}

	public MultiModalAuthorProfile determineAuthorProfile(final String userName) 
			throws MultiModalCommunicationException {

		final CdsCallable<MultiModalAuthorProfile> callable = CdsWrapperCallableCreator
				.createDetermineAuthorProfileCallable(userName);

		DebugUtilities.printTrace("Creating credentials for " + userName);
		return executeCdsNetCallable(callable);
	}

	public List<Author> getAuthors() throws MultiModalCommunicationException {
		final CdsCallable<List<Author>> callable = CdsWrapperCallableCreator
				.createGetAuthorsCallable();
		return executeCdsNetCallable(callable);
	}

	public QuickTextRepository getSharedQuickTextRepository()
			throws MultiModalCommunicationException {
		// The shared quick-text repository is owned by the department and gets the customer as its
		// one parent. Both ids are resolved from CdsNetState when the callable runs.
		return createQuickTextRepository(GET_DEPARTMENT_ID, Lists.newArrayList(GET_CUSTOMER_ID));
	}

	public QuickTextRepository getAuthorQuickTextRepository(final Author author)
			throws MultiModalCommunicationException {
		// Author repositories use a fixed author id and an empty parent list.
		return createQuickTextRepository(createGetAuthorId(author.getAuthorId()),
				Lists.<Function<CdsNetState, CdsNetWrapper.IdDescriptor>>newArrayList());
	}

	public ReportTemplateRepository getSharedReportTemplateRepository()
			throws MultiModalCommunicationException {
		// Department-owned templates, with worktypes taken from listAvailableWorktypes.
		return createReportTemplateRepository(GET_DEPARTMENT_ID, createDepartmentWorktypeProvider());
	}

	public ReportTemplateRepository getAuthorReportTemplateRepository(
			final Author author) throws MultiModalCommunicationException {
		// Author-owned templates, with worktypes taken from listWorktypes.
		return createReportTemplateRepository(createGetAuthorId(author.getAuthorId()),
				createAuthorWorktypeProvider());
	}

	public void shutdownNowAndAwaitTermination(final long timeout, final TimeUnit timeUnit)
			throws InterruptedException {
		// shutdownNow interrupts a running callable and drops queued ones. awaitTermination then
		// waits up to the timeout for the worker to exit.
		mCdsNetExecutor.shutdownNow();
		mCdsNetExecutor.awaitTermination(timeout, timeUnit);
	}

	public Author createAccountAuthorForDictionary()
			throws MultiModalCommunicationException {
		final CdsCallable<Author> createAccountAuthorCallable = CdsWrapperCallableCreator
				.createCreateAccountAuthorForDictionaryCallable();
		return executeCdsNetCallable(createAccountAuthorCallable);
	}

	public Author getAuthorByExternalId(final String externalId)
			throws MultiModalCommunicationException {

		final CdsCallable<Author> getAuthorByExternalIdCallable = CdsWrapperCallableCreator
				.createGetAuthorByExternalId(externalId);
		return executeCdsNetCallable(getAuthorByExternalIdCallable);
	}

	/**
	 * Pairs an owner type with the CDS object id of that owner. The id provider functions below
	 * build a new one on each call.
	 */
	protected static class IdDescriptor {
		public final OwnerType ownerType;
		public final ObjectId ownerId;

		public IdDescriptor(final OwnerType ownerType, final ObjectId ownerId) {
			this.ownerType = ownerType;
			this.ownerId = ownerId;
		}

		public OwnerType getOwnerType() {
			return ownerType;
		}

		public ObjectId getObjectId() {
			return ownerId;
		}
	}

	/**
	 * Abstraction over running a CdsCallable: execute returns the callable's result or throws
	 * MultiModalCommunicationException. getCdsNetExecutor exposes the executor, which
	 * CdsNetWrapper keeps so it can shut it down.
	 */
	public interface CdsNetExecutorWrapper {

		ExecutorService getCdsNetExecutor();
		
		<T> T execute(CdsCallable<T> callable) throws MultiModalCommunicationException;
	}

	public static class CdsNetWrapperFactory {
		
		/**
		 * Each call returns a new wrapper that still needs init.
		 */
		public CdsNetWrapper create(CdsNetExecutorWrapper cdsNetExecutorWrapper) {
			return new CdsNetWrapper(cdsNetExecutorWrapper);
		}
	}

	private void initializeCdsWebServiceClient(final SiteCredential credentials, final URL url)
			throws MultiModalCommunicationException {

		final CdsCallable<Void> callable = CdsWrapperCallableCreator
				.createInitializeCdsNetWrapperState(credentials, url);
		// Calls the executor wrapper directly instead of executeCdsNetCallable. That method's
		// initialization check would fail here, because init sets the flag only after this
		// returns.
		mCdsNetExecutorWrapper.execute(callable);
	}

	private ReportTemplateRepository createReportTemplateRepository(
			final Function<CdsNetState, IdDescriptor> ownerIdProvider,
			final WorktypeProvider worktypeProvider) throws MultiModalCommunicationException {

		CdsCallable<ReportTemplateRepository> callable;
		callable = CdsWrapperCallableCreator.createNewReportTemplateRepositoryCallable(
				ownerIdProvider, worktypeProvider);

		return executeCdsNetCallable(callable);
	}

	private QuickTextRepository createQuickTextRepository(
			final Function<CdsNetState, IdDescriptor> quickTextRepositoryIdProvider,
			final List<Function<CdsNetState, IdDescriptor>> quickTextRepositoryParentIdProviders)
			throws MultiModalCommunicationException {

		final CdsCallable<QuickTextRepository> newQuickTextRepositoryCallable = CdsWrapperCallableCreator
				.createNewQuickTextRepositoryCallable(quickTextRepositoryIdProvider,
						quickTextRepositoryParentIdProviders);
		return executeCdsNetCallable(newQuickTextRepositoryCallable);
	}

	public <T> T executeCdsNetCallable(final CdsCallable<T> callable)
			throws MultiModalCommunicationException {
		// Throws IllegalStateException before anything is queued if init has not completed.
		Preconditions.checkState(mIsInitialized, "You must initialize this object first.");
		return mCdsNetExecutorWrapper.execute(callable);
	}

	/**
	 * The author id is captured when the function is created, and the state argument is ignored.
	 */
	private static Function<CdsNetState, IdDescriptor> createGetAuthorId(
			final ObjectId authorId) {
		return new Function<CdsNetState, IdDescriptor>() {
			@Override
			public IdDescriptor apply(final CdsNetState cdsNetState) {
				return new IdDescriptor(OwnerType.AUTHOR, authorId);
			}
		};
	}

	/**
	 * Reads the customer id from the state. CdsNetState allows this only on its executor thread,
	 * so the function must be applied inside a callable.
	 */
	private static final Function<CdsNetState, IdDescriptor> GET_CUSTOMER_ID = new Function<CdsNetState, IdDescriptor>() {
		@Override
		public IdDescriptor apply(final CdsNetState cdsNetState) {
			return new IdDescriptor(OwnerType.CUSTOMER, cdsNetState.getCustomerId());
		}
	};
	
	/**
	 * Builds the department ObjectId from the site credential's department id through
	 * ObjectIdTools.construct. The same thread rule as GET_CUSTOMER_ID applies.
	 */
	private static final Function<CdsNetState, IdDescriptor> GET_DEPARTMENT_ID = new Function<CdsNetState, IdDescriptor>() {
		@Override
		public IdDescriptor apply(final CdsNetState cdsNetState) {
			return new IdDescriptor(OwnerType.DEPARTMENT,
					ObjectIdTools.construct(cdsNetState.getSiteCredentials().getDepartmentId()));
		}
	};

	private static WorktypeProvider createDepartmentWorktypeProvider() {

		final WorktypeProvider departmentWorktypeProvider = new WorktypeProvider() {
			@Override
			public Collection<CodedValue> retrieveWorktypes(
					final DocumentModelRepository docModelRepository) {
				final CodedValue[] authorWorktypes = docModelRepository.listAvailableWorktypes();
				return convertCodedValueArray(authorWorktypes);
			}
		};
		return departmentWorktypeProvider;
	}

	private static WorktypeProvider createAuthorWorktypeProvider() {

		final WorktypeProvider authorWorktypeProvider = new WorktypeProvider() {
			@Override
			public Collection<CodedValue> retrieveWorktypes(
					final DocumentModelRepository docModelRepository) {
				final CodedValue[] worktypes = docModelRepository.listWorktypes();

				return convertCodedValueArray(worktypes);
			}
		};
		return authorWorktypeProvider;
	}

	/**
	 * A null or empty array yields a new, modifiable empty ArrayList. Otherwise Arrays.asList
	 * returns a fixed-size list backed by the array, so add or remove on the result throws
	 * UnsupportedOperationException.
	 */
	static Collection<CodedValue> convertCodedValueArray(final CodedValue[] codedValues) {
		if(codedValues == null || codedValues.length == 0) {
			return new ArrayList<CodedValue>(); 
		} else {
			return Arrays.asList(codedValues);
		}
	}

}
