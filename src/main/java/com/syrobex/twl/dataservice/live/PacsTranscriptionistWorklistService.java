/*
 * Adapts the transcriptionist worklist server to TranscriptionistWorklistServices3, creating a
 * fresh client from the session's base URL, username and session ID for every call. The static
 * factory probes one client for protocol versions 1 to 3 and submits a background task that
 * fetches the service properties; getServiceProperties later waits on that task's Future. Each
 * query method checks the returned items (the list is present and has no null entries) and then
 * registers them in TranscriptionistDataServiceRegistry under the data service given to
 * setDataService. Until setDataService is called, that data service is null. The version-3
 * operations check the stored version set and throw IllegalStateException when 3 is absent.
 */
package com.syrobex.twl.dataservice.live;

import DataModels.SearchFramework.ComparableMatch;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.MatchResult;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistItemId;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.ThreadCache;
import com.syrobex.transcriptionistworklistservice.lib.Report;
import com.syrobex.transcriptionistworklistservice.lib.TranscriptionistQueryResult;
import com.syrobex.transcriptionistworklistservice.lib.TranscriptionistWorklistClient;
import com.syrobex.transcriptionistworklistservice.lib.TranscriptionistWorklistSearchUtilities;
import com.syrobex.transcriptionistworklistservice.lib.TranscriptionistWorklistServices1;
import com.syrobex.transcriptionistworklistservice.lib.TranscriptionistWorklistServices2;
import com.syrobex.transcriptionistworklistservice.lib.TranscriptionistWorklistServices3;
import com.syrobex.transcriptionistworklistservice.lib.exception.TranscriptionistUnsupportedQueryServiceException;
import com.syrobex.transcriptionistworklistservice.lib.exception.TranscriptionistWorklistServiceException;
import com.syrobex.twl.dataservice.TranscriptionistDataService;
import com.syrobex.twl.dataservice.TranscriptionistDataServiceRegistry;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public class PacsTranscriptionistWorklistService implements TranscriptionistWorklistServices3 {

	private final SessionInfoProvider mProvider;
	private final Set<Integer> mSupportedVersions;
	/**
	 * Started by the factory on the ThreadCache executor. Its callable turns a ServiceException
	 * into an empty map, so a failed fetch yields no properties rather than an error.
	 */
	private final Future<Map<String, Object>> mServicePropertiesFuture;
	/**
	 * Not final and not set by the constructor. It stays null until setDataService is called, and
	 * each query registers its items under whatever value it holds at that moment.
	 */
	private TranscriptionistDataService mDataService;

	public PacsTranscriptionistWorklistService(SessionInfoProvider provider, Set<Integer> supportedVersions,
			Future<Map<String, Object>> servicePropertiesFuture) {
		mProvider = provider;
		mSupportedVersions = supportedVersions;
		mServicePropertiesFuture = servicePropertiesFuture;
	}

	@Override
	public MatchResult<TranscriptionistQueryResult> query(Match match) throws ServiceException {
		MatchResult<TranscriptionistQueryResult> queryMatchResult = createClient().query(match);
		TranscriptionistQueryResult queryResult = queryMatchResult.getResult();

		// The server can flag its result as a superset of what the match asks for. In that case
		// the items are narrowed locally if TranscriptionistWorklistSearchUtilities can evaluate
		// the match; if it cannot, neither side can answer and the query fails.
		if (queryMatchResult.isSuperset()) {
			if (TranscriptionistWorklistSearchUtilities.isSupported(match)) {
				List<TranscriptionistWorklistItem> filteredItems =
						TranscriptionistWorklistSearchUtilities.filterItems(queryResult.getItems(), match);
				// Rebuilds the result with only the filtered items, keeping the server's degraded
				// flag.
				queryResult = new TranscriptionistQueryResult(filteredItems, queryResult.isDegraded());
			} else {
				throw new TranscriptionistUnsupportedQueryServiceException(
						"Neither server nor client support query: "
						+ ComparableMatch.getStringEquivalent(match));
			}
		}

		// Validation runs after filtering, so it checks the items actually returned. Those items
		// are then registered before the result reaches the caller.
		List<TranscriptionistWorklistItem> items = validateItems(queryResult);
		TranscriptionistDataServiceRegistry.register(mDataService, items);

		// The returned result wraps the possibly filtered queryResult and carries over the
		// server's truncated flag.
		return MatchResult.create(match, queryResult, false, queryMatchResult.isTruncated());
	}

	@Override
	public TranscriptionistQueryResult queryTranscribedByAccession(String accession) throws ServiceException {
		TranscriptionistQueryResult queryResult;
		try {
			// Uses the version set recorded by the factory. The IllegalStateException below is
			// unchecked, so the ServiceException catch does not wrap it, and it reaches the caller
			// unchanged.
			if (supportsMajorVersion(3)) {
				queryResult = ((TranscriptionistWorklistServices3) createClient())
						.queryTranscribedByAccession(accession);
			} else {
				throw new IllegalStateException("queryTranscribedByAccession() is only available "
						+ "for TranscriptionistWorklistServices version 3 and above. "
						+ "This should have been checked before running the query.");
			}
			// validateItems throws BadlyFormedSearchResultException, which is itself a
			// ServiceException. It is therefore caught below and rewrapped under the
			// client-creation message, like any server error.
			List<TranscriptionistWorklistItem> items = validateItems(queryResult);
			TranscriptionistDataServiceRegistry.register(mDataService, items);
			return queryResult;
		} catch (ServiceException e) {
			throw new TranscriptionistWorklistServiceException(
					"Failed to create TranscriptionistWorklistServiceClient", e);
		}
	}

	@Override
	public TranscriptionistQueryResult queryTranscribedItems() throws TranscriptionistWorklistServiceException {
		TranscriptionistQueryResult queryResult;
		try {
			// Follows the same rules as queryTranscribedByAccession: the version check, validation
			// and registration, with any ServiceException rewrapped.
			if (supportsMajorVersion(3)) {
				queryResult = ((TranscriptionistWorklistServices3) createClient()).queryTranscribedItems();
			} else {
				throw new IllegalStateException("queryTranscribedItems() is only available "
						+ "for TranscriptionistWorklistServices version 3 and above. "
						+ "This should have been checked before running the query.");
			}
			List<TranscriptionistWorklistItem> items = validateItems(queryResult);
			TranscriptionistDataServiceRegistry.register(mDataService, items);
			return queryResult;
		} catch (ServiceException e) {
			throw new TranscriptionistWorklistServiceException(
					"Failed to create TranscriptionistWorklistServiceClient", e);
		}
	}

	public boolean supportsMajorVersion(int majorVersion) {
		return mSupportedVersions.contains(majorVersion);
	}

	@Override
	public List<MatchResult<Integer>> getItemCount(List<Match> matches) throws ServiceException {
		return createClient().getItemCount(matches);
	}

	@Override
	public Map<String, Object> getServiceProperties() {
		// Waits on the background fetch started by the factory, through
		// CallableUtilities.getNoThrows.
		return CallableUtilities.getNoThrows(mServicePropertiesFuture);
	}

	@Override
	public Report getReport(TranscriptionistItemId itemId) throws ServiceException {
		return createClient().getReport(itemId);
	}

	@Override
	public Report getReportByAccessions(List<String> accessions) throws TranscriptionistWorklistServiceException {
		try {
			if (supportsMajorVersion(3)) {
				// Unlike the two query methods, this returns the report without validating or
				// registering anything.
				return ((TranscriptionistWorklistServices3) createClient()).getReportByAccessions(accessions);
			} else {
				throw new IllegalStateException("getReportByAccessions() is only available "
						+ "for TranscriptionistWorklistServices version 3 and above. "
						+ "This should have been checked before running the query.");
			}
		} catch (ServiceException e) {
			throw new TranscriptionistWorklistServiceException(
					"Failed to create TranscriptionistWorklistServiceClient", e);
		}
	}

	public void setDataService(TranscriptionistDataService dataService) {
		mDataService = dataService;
	}

	private TranscriptionistWorklistServices1 createClient() throws ServiceException {
		return createClient(mProvider);
	}

	public static PacsTranscriptionistWorklistService createTranscriptionistWorklistService(
			SessionInfoProvider provider) {
		TranscriptionistWorklistServices1 worklistClient = null;
		try {
			// If even the version 1 client cannot be created, checkAndWarnIfServiceIsRunning
			// inspects the error and the factory returns null, so callers must handle a null
			// service.
			worklistClient = createClient(provider);
		} catch (ServiceException e) {
			DebugUtilities.printError("Server does not support TranscriptionistWorklistServices1");
			PacsTranscriptionistDataServiceUtils.checkAndWarnIfServiceIsRunning(e);
			return null;
		}

		Set<Integer> supportedVersions = Sets.newHashSet();
		supportedVersions.add(1);

		// Each version is detected by whether the client object implements that interface. For
		// example, a client implementing only versions 1 and 3 gives {1, 3}.
		if (worklistClient instanceof TranscriptionistWorklistServices2) {
			supportedVersions.add(2);
		} else {
			DebugUtilities.printTrace(
					"TranscriptionistWorklistServices2"
					+ " is not available on this server. "
					+ "TranscriptionistWorklistItem.Reviewers "
					+ "is not available (part of resident workflow)");
		}

		if (worklistClient instanceof TranscriptionistWorklistServices3) {
			supportedVersions.add(3);
		} else {
			DebugUtilities.printTrace("TranscriptionistWorklistServices version 3 is not available on this server. "
					+ "Transcription Edits will not be available.");
		}

		// The properties are fetched on another thread, so creating the service does not wait for
		// that request. The callable builds its own client from the provider.
		Future<Map<String, Object>> servicePropertiesFuture = ThreadCache.getUnderlyingThreadCache().submit(
				createFetchServicePropertiesCallable(provider));

		return new PacsTranscriptionistWorklistService(provider, supportedVersions, servicePropertiesFuture);
	}

	/**
	 * A result with no list fails the first check, and items such as [a, null, b] fail the
	 * contains check. Only a non-null list with no null entries is returned, and it is the same
	 * list object.
	 */
	private static List<TranscriptionistWorklistItem> validateItems(TranscriptionistQueryResult queryResult)
			throws BadlyFormedSearchResultException {
		List<TranscriptionistWorklistItem> items = queryResult.getItems();
		if (items == null) {
			throw new BadlyFormedSearchResultException("List of search results missing");
		}
		if (items.contains(null)) {
			throw new BadlyFormedSearchResultException("List of search results contains a null");
		}
		return items;
	}

	private static Callable<Map<String, Object>> createFetchServicePropertiesCallable(
			final SessionInfoProvider provider) {
		return new Callable<Map<String, Object>>() {
			@Override
			public Map<String, Object> call() {
				try {
					TranscriptionistWorklistServices1 client = createClient(provider);
					return client.getServiceProperties();
				} catch (ServiceException e) {
					DebugUtilities.printError(
							"Unexpected error while getting the serviceProperties for the "
							+ "TranscriptionistWorklistService. No serviceProperties will be available.", e);
					return Maps.newHashMap();
				}
			}
		};
	}

	/**
	 * Package-private and static, so the factory, the instance helper and the background callable
	 * all build clients the same way.
	 */
	static TranscriptionistWorklistServices1 createClient(SessionInfoProvider provider)
			throws ServiceException {
		return TranscriptionistWorklistClient.createWorklistClient(provider.getBaseUrl(), provider.getUsername(),
				provider.getSessionId());
	}

	/**
	 * The server answered a search with a result that cannot be shown.
	 */
	static final class BadlyFormedSearchResultException extends ServiceException {
		BadlyFormedSearchResultException(String message) {
			super(message);
		}
	}
}
