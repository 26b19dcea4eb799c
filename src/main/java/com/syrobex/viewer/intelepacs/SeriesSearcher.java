/*
 * Runs one patient/study search and returns study models with a timed-out flag. When the match
 * names study UIDs and a query service is available, it fetches series from that service and
 * groups them into studies. Otherwise it builds a query string with QueryStringBuilder, runs an
 * AppletSearch, and turns the server's flags and result code into exceptions or results.
 * Successful single-patient-ID searches are cached per scope. Hidden series of every built study
 * are pushed into the shared series cache as the models are created.
 */
package com.syrobex.viewer.intelepacs;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import DataStructures.CollectionUtilities;
import DataStructures.GenericCache;
import DataStructures.Pair;

import MelvaVo.PatientSearchConfig;
import MelvaVo.ServerSearchSource;
import MelvaVo.StudyRecord;

import Viewer.Session.ViewerSession;
import Viewer.Util.Log;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableListMultimap;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.datamodels.user.SessionException;
import com.syrobex.ivservice.protocol.queryservice.QueryService1;
import com.syrobex.ivservice.protocol.queryservice.SeriesQueryResult;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.tools.lib.concurrent.CancellableCallable;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.datasource.SeriesModelCache;
import com.syrobex.viewer.patientsearch.client.search.SearchClient;
import com.syrobex.viewer.patientsearch.client.search.SearchScope;
import com.syrobex.viewer.patientsearch.client.search.StudyResults;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CancellationException;
import java.util.function.Supplier;

@VisibleForTesting
public class SeriesSearcher
implements CancellableCallable {
    /**
     * Sent as the searchProtocolVersion parameter on every query-string search.
     */
    private static final int protocolVersion = 4;
    private final Match match;
    private final ViewerSession session;
    private final QueryStringBuilder queryBuilder;
    private final SeriesModelCache consumer;
    /**
     * Keyed by patient ID and scope. It is filled only by successful single-patient-ID searches.
     */
    private final GenericCache<Pair<String, SearchScope>, List<DataModel>> cache;
    private final SearchScope scope;
    /**
     * Volatile so that cancel() from another thread is seen. It is checked only once, at the start
     * of search().
     */
    private volatile boolean cancelled;
    private final DataSource dataSource;
    /**
     * Asked on each search, and an empty Optional sends the search down the query-string path.
     */
    private final Supplier<Optional<QueryService1>> queryServiceSupplier;

    /**
     * Converters, site default modalities and the patient-ID delimiter are read from the session's
     * file config to build the query builder.
     */
    public SeriesSearcher(ViewerSession session, Match match, boolean extendSession, SearchScope scope, DataSource dataSource, SeriesModelCache consumer, GenericCache<Pair<String, SearchScope>, List<DataModel>> searchCache, Supplier<Optional<QueryService1>> queryServiceSupplier) {
        this.consumer = consumer;
        this.match = match;
        this.session = session;
        this.dataSource = dataSource;
        this.queryServiceSupplier = queryServiceSupplier;
        PatientSearchConfig config = session.getSearchSession().getFileConfig();
        ImmutableList<TermConverter> converters = config.getSearchConnectionHolder().getPatientIdColumns();
        this.scope = scope;
        this.queryBuilder = new QueryStringBuilder(config.getSiteDefaultModalities(), config.getPatientIdDelimiter(), converters, extendSession, scope);
        this.cache = searchCache;
    }

    public StudyResults search() throws SessionException, SearchClient.SearchClientException, IOException {
        this.throwIfCancelled();
        // The study-UID path bypasses both the cache and the AppletSearch.
        if (this.hasStudyUidTerm(this.match) && this.queryServiceSupplier.get().isPresent()) {
            return this.searchBySeries(this.match);
        }
        // getPatientId returns null for other searches, but the key is only used when
        // isPatientIdSearch is true.
        Pair<String, SearchScope> cacheKey = new Pair<String, SearchScope>(SeriesSearcher.getPatientId(this.match), this.scope);
        if (SeriesSearcher.isPatientIdSearch(this.match)) {
            List<DataModel> cacheResults = this.cache.get(cacheKey);
            if (cacheResults != null) {
                Log.trace("The IntelePACS SeriesSearcher implementation detected a patient ID search cache hit. Returning the search results from the cache. searchScope=" + this.scope + " result size=" + cacheResults.size());
                // Only complete results are ever cached (see the success check below), so a cache
                // hit is always reported as not timed out.
                return new StudyResults(cacheResults, false);
            }
        }
        String sessionKey = SeriesSearcher.getSessionKey(this.session);
        String query = this.queryBuilder.buildQuery(this.match);
        AppletSearch appletSearch = new AppletSearch((ServerSearchSource)this.session.getSearchSession(), sessionKey, SeriesSearcher.appendProtocolVersion(query));
        appletSearch.execute();
        // Result codes: 0 success, 1 failure, 2 server busy, 3 search timed out
        int resultCode = appletSearch.getResultCode();
        boolean success = resultCode == 0;
        boolean searchTimedOut = resultCode == 3;
        boolean serverIsBusy = resultCode == 2;
        boolean sessionExpired = appletSearch.isSessionExpired();
        boolean badSessionId = appletSearch.isBadSessionId();
        boolean restrictedAccess = appletSearch.isRestrictedAccess();
        // Session and access flags are checked before the result code, so they raise exceptions
        // even when the code reports success.
        if (sessionExpired) {
            throw new SessionException(SessionException.SESSION_EXPIRED);
        }
        if (badSessionId) {
            throw new SessionException(SessionException.BAD_SESSION_ID);
        }
        if (restrictedAccess) {
            throw new SearchClient.SearchClientException(SearchClient.SearchClientException.FailureType.RESTRICTED_ACCESS, appletSearch.getErrorMessage());
        }
        // Busy and timed-out results fall through and return whatever studies came back. Code 1
        // becomes a SearchClientException, and any other unknown code becomes an IOException.
        if (!success && !serverIsBusy && !searchTimedOut) {
            if (resultCode == 1) {
                throw new SearchClient.SearchClientException(SearchClient.SearchClientException.FailureType.OTHER, appletSearch.getErrorMessage());
            }
            throw new IOException("Could not search from a wavelet source. Result code: " + resultCode + " " + appletSearch.getErrorMessage());
        }
        List<DataModel> results = this.buildStudyModels(appletSearch.getStudies());
        // A timed-out or busy-server result may be partial, so it is kept out of the cache.
        if (success && SeriesSearcher.isPatientIdSearch(this.match)) {
            this.cache.add(cacheKey, results);
        }
        // Only a timeout sets the flag, so a busy-server result is reported as not timed out.
        return new StudyResults(results, searchTimedOut);
    }

    /**
     * Fetches series for every study UID in the term. The service's row-limit flag is passed on as
     * the timed-out flag, and a ServiceException is rethrown as an IOException.
     */
    private StudyResults searchBySeries(Match match) throws IOException {
        try {
            SeriesQueryResult seriesQueryResult = this.queryServiceSupplier.get().get().getSeries(SeriesSearcher.studyInstanceUids(match));
            List<DataModel> results = this.toModels(seriesQueryResult);
            return new StudyResults(results, seriesQueryResult.isRowLimitReached());
        }
        catch (ServiceException e) {
            throw new IOException(e);
        }
    }

    /**
     * Groups series by study UID and builds one study per group. Example: three series, two with
     * study A and one with study B, yield two studies.
     */
    private List<DataModel> toModels(SeriesQueryResult result) {
        ImmutableListMultimap seriesByStudyUid = CollectionUtilities.createListMultiMap(result.getSeries(), seriesInfo -> seriesInfo.getStudyInstanceUid(), seriesInfo -> seriesInfo);
        ImmutableList.Builder allStudyInfos = ImmutableList.builder();
        seriesByStudyUid.keySet().forEach(studyUid -> allStudyInfos.add(StudyInfoBuilder.buildStudy(seriesByStudyUid.get(studyUid))));
        return this.buildStudyModels(allStudyInfos.build());
    }

    /**
     * Takes the first StudyInstanceUID term in clause 0 and splits its value into UIDs. The caller
     * calls this only after hasStudyUidTerm has returned true.
     */
    private static ImmutableList<String> studyInstanceUids(Match match) {
        return (ImmutableList)match.getClause(0).getTermList().stream().filter(term -> term.getAttribute().equals(DicomAttribute.StudyInstanceUID.getName())).findFirst().map(Term::getValue).map(Operator::splitOperand).map(ImmutableList::copyOf).get();
    }

    /**
     * True only when the first clause has a StudyInstanceUID term using EQUALS or EXACTLYIN. A
     * match with no clauses returns false before clause 0 is read.
     */
    private boolean hasStudyUidTerm(Match match) {
        if (match.getClauseList().isEmpty()) {
            return false;
        }
        for (Term term : match.getClause(0).getTermList()) {
            if (!DicomAttribute.StudyInstanceUID.getName().equals(term.getAttribute()) || Operator.EXACTLYIN != term.getOperator() && Operator.EQUALS != term.getOperator()) continue;
            return true;
        }
        return false;
    }

    /**
     * A null list is treated as empty. While each model is built, its hidden series are handed to
     * the consumer as a side effect.
     */
    private List<DataModel> buildStudyModels(List<StudyRecord> studies) {
        if (studies == null) {
            studies = new ArrayList();
        }
        return CollectionUtilities.collect8(studies, study -> {
            PatientStudyDataModel model = new PatientStudyDataModel(study, this.dataSource);
            this.notifyConsumer((List)model.getProperty(PatientStudyDataModel.HiddenSeriesProperty));
            return model;
        });
    }

    private void notifyConsumer(List<DataModel> hiddenModels) {
        for (DataModel t : hiddenModels) {
            this.consumer.add(t);
        }
    }

    private static String getSessionKey(ViewerSession session) {
        return ((ServerSearchSource)session.getSearchSession()).getQueryString();
    }

    @Override
    public void cancel() {
        this.cancelled = true;
    }

    private void throwIfCancelled() {
        if (this.cancelled) {
            throw new CancellationException("User Cancelled");
        }
    }

    /**
     * True only for exactly one clause holding exactly one PatientID term with EQUALS, or with
     * EXACTLYIN and a single value. Example: EXACTLYIN with two IDs returns false.
     */
    static boolean isPatientIdSearch(Match match) {
        List<Clause> clauses = match.getClauseList();
        if (clauses.size() != 1) {
            return false;
        }
        List<Term> terms = clauses.get(0).getTermList();
        if (terms.size() != 1) {
            return false;
        }
        Term term = terms.get(0);
        if (!term.getAttribute().equals(DicomAttribute.PatientID.getName())) {
            return false;
        }
        if (term.getOperator() == Operator.EQUALS) {
            return true;
        }
        if (term.getOperator() == Operator.EXACTLYIN) {
            return Operator.splitOperand(term.getValue()).size() == 1;
        }
        return false;
    }

    /**
     * Returns null unless isPatientIdSearch is true. For EXACTLYIN the single split value is
     * returned instead of the raw operand.
     */
    static String getPatientId(Match match) {
        if (!SeriesSearcher.isPatientIdSearch(match)) {
            return null;
        }
        Term term = match.getClauseList().get(0).getTermList().get(0);
        String patientId = term.getValue();
        if (term.getOperator() == Operator.EXACTLYIN) {
            patientId = (String)Operator.splitOperand(term.getValue()).toArray()[0];
        }
        return patientId;
    }

    @Deprecated
    @VisibleForTesting
    public static String appendProtocolVersion(String query) {
        // Example: "...&Action=appletsearch" becomes
        // "...&Action=appletsearch&searchProtocolVersion=4".
        return query + "&searchProtocolVersion=" + protocolVersion;
    }

    @Override
    public Object call() throws Exception {
        return this.search();
    }
}
