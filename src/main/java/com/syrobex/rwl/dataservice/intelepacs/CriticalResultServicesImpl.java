/*
 * Implements the critical-result service interface by building a new remote client from the
 * session provider on every call and forwarding the request to it. Version-1 calls use that client
 * as it is, while version-2 calls first check that its runtime type is CriticalResultServices2 and
 * throw UnsupportedProtocolException if it is not. The reference lists (priority levels, findings,
 * actions, instructions and settings) are not fetched here. They are handed in at construction and
 * stay fixed for the life of the object. The set of supported major versions also comes from
 * outside and is only read by supportsMajorVersion; the operations themselves never consult it.
 */
package com.syrobex.rwl.dataservice.intelepacs;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.syrobex.criticalresultservice.lib.CriticalResultClient;
import com.syrobex.criticalresultservice.lib.CriticalResultServices1;
import com.syrobex.criticalresultservice.lib.CriticalResultServices2;
import com.syrobex.criticalresultservice.lib.CriticalResultServices4;
import com.syrobex.datamodels.reportworkflow.ResultAction;
import com.syrobex.datamodels.reportworkflow.ResultCommunication;
import com.syrobex.datamodels.reportworkflow.ResultFinding;
import com.syrobex.datamodels.reportworkflow.ResultInstruction;
import com.syrobex.datamodels.reportworkflow.ResultPriorityLevel;
import com.syrobex.datamodels.reportworkflow.ResultSetting;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.exception.UnsupportedProtocolException;

import java.util.List;
import java.util.Optional;
import java.util.Set;

class CriticalResultServicesImpl implements CriticalResultServices4 {

    private final SessionInfoProvider mSessionInfoProvider;
    /**
     * Major versions the factory found usable, for example {1, 2}; the set is stored as passed and
     * is not copied here.
     */
    private final Set<Integer> mSupportedVersions;
    /**
     * An empty Optional means the list was never loaded, and the getters call get() on these
     * fields, which then throws NoSuchElementException.
     */
    private final Optional<ImmutableList<ResultPriorityLevel>> mAvailablePriorityLevels;
    private final Optional<ImmutableList<ResultFinding>> mAvailableResultFindings;
    private final Optional<ImmutableList<ResultAction>> mAvailableResultActions;
    private final Optional<ImmutableList<ResultInstruction>> mAvailableResultInstructions;
    private final Optional<ImmutableList<ResultSetting>> mAvailableResultSettings;

    public CriticalResultServicesImpl(SessionInfoProvider sessionInfoProvider, Set<Integer> supportedVersions,
            Optional<ImmutableList<ResultPriorityLevel>> availablePriorityList, Optional<ImmutableList<ResultFinding>> availableResultFindings,
            Optional<ImmutableList<ResultAction>> availableResultActions,
            Optional<ImmutableList<ResultInstruction>> availableResultInstructions,
            Optional<ImmutableList<ResultSetting>> availableResultSettings) {
        // Only the session provider is null-checked, and the check runs before any field is set;
        // the other arguments are stored without checks.
        Preconditions.checkNotNull(sessionInfoProvider);
        mSupportedVersions = supportedVersions;
        DebugUtilities.printTrace("CriticalResultService versions supported by server: " + supportedVersions);
        mSessionInfoProvider = sessionInfoProvider;
        mAvailablePriorityLevels = availablePriorityList;
        mAvailableResultFindings = availableResultFindings;
        mAvailableResultActions = availableResultActions;
        mAvailableResultInstructions = availableResultInstructions;
        mAvailableResultSettings = availableResultSettings;
    }

    /**
     * Reaches version-2 operations by creating an ordinary client and testing its runtime type,
     * because createCriticalResultClient is typed as CriticalResultServices1 and the wider
     * interfaces are only reachable through a cast.
     */
    private CriticalResultServices2 createCriticalResultServices2Client() throws UnsupportedProtocolException, ServiceException {
        CriticalResultServices1 criticalResultService1 = createCriticalResultServices1Client();
        if (criticalResultService1 instanceof CriticalResultServices2) {
            return (CriticalResultServices2) criticalResultService1;
        }
        throw new UnsupportedProtocolException("CriticalResultServices2 is not supported.");
    }

    /**
     * Reads the base URL, username and session id from the provider on every call, so each
     * operation uses the current session values; no client is kept between calls.
     */
    private CriticalResultServices1 createCriticalResultServices1Client() throws ServiceException {
        return CriticalResultClient.createCriticalResultClient(mSessionInfoProvider.getBaseUrl(), mSessionInfoProvider.getUsername(),
                mSessionInfoProvider.getSessionId());
    }

    /**
     * Answers from the set given at construction; for example, with {1, 2, 3} a query for 4
     * returns false.
     */
    public boolean supportsMajorVersion(int majorVersion) {
        return mSupportedVersions.contains(majorVersion);
    }

    @Override
    public ResultCommunication submitCriticalResult(ResultCommunication resultCommunication) throws ServiceException {
        // Version-1 operations forward directly, and a ServiceException from building the client
        // or from the call itself reaches the caller unchanged.
        return createCriticalResultServices1Client().submitCriticalResult(resultCommunication);
    }

    @Override
    public ResultCommunication submitCriticalResultAsDone(ResultCommunication resultCommunication, String userid) throws ServiceException {
        return createCriticalResultServices1Client().submitCriticalResultAsDone(resultCommunication, userid);
    }

    @Override
    public ResultCommunication updateCriticalResultAsDone(ResultCommunication resultCommunication, String userid) throws ServiceException {
        return createCriticalResultServices1Client().updateCriticalResultAsDone(resultCommunication, userid);
    }

    @Override
    public List<ResultCommunication> getCriticalResults(String storeOid) throws ServiceException {
        return createCriticalResultServices1Client().getCriticalResults(storeOid);
    }

    //Version 2
    @Override
    public ResultCommunication submitAndAssignToMyself(ResultCommunication resultCommunication) throws ServiceException {
        // Version-2 operations go through createCriticalResultServices2Client, so if the built
        // client lacks that interface they throw UnsupportedProtocolException before any request
        // is sent.
        return createCriticalResultServices2Client().submitAndAssignToMyself(resultCommunication);
    }

    @Override
    public ResultCommunication updateCriticalResult(ResultCommunication resultCommunication, boolean overrideOtherOwner) throws ServiceException {
        return createCriticalResultServices2Client().updateCriticalResult(resultCommunication, overrideOtherOwner);
    }

    @Override
    public List<ResultPriorityLevel> getAvailablePriorityLevels() throws ServiceException {
        createCriticalResultServices2Client(); // method throws exception if CriticalResultServices2 is not supported
        // Returns the list captured at construction, not a fresh server query; the client built
        // above serves only as the capability check.
        return mAvailablePriorityLevels.get();
    }

    @Override
    public List<ResultFinding> getAvailableResultFindings() throws ServiceException {
        createCriticalResultServices2Client(); // method throws exception if CriticalResultServices2 is not supported
        return mAvailableResultFindings.get();
    }

    @Override
    public List<ResultCommunication> getCriticalResultsForUser(String storeOid) throws ServiceException {
        return createCriticalResultServices2Client().getCriticalResultsForUser(storeOid);
    }

    @Override
    public ResultCommunication getCriticalResultById(String serviceTaskGuid) throws ServiceException {
        return createCriticalResultServices2Client().getCriticalResultById(serviceTaskGuid);
    }

    @Override
    public List<ResultCommunication> getCriticalResultsByAccNums(List<String> accNums) throws ServiceException {
        return createCriticalResultServices2Client().getCriticalResultsByAccNums(accNums);
    }

    @Override
    public ResultCommunication getCriticalResultByAccNum(String accNum) throws ServiceException {
        return createCriticalResultServices2Client().getCriticalResultByAccNum(accNum);
    }

    //version 3
    @Override
    public List<ResultAction> getResultActions() throws ServiceException {
        // Versions 3 and 4 make no server call and no capability check; they return the stored
        // lists, and if the factory left the Optional empty, get() throws NoSuchElementException.
        return mAvailableResultActions.get();
    }

    @Override
    public List<ResultInstruction> getResultInstructions() throws ServiceException {
        return mAvailableResultInstructions.get();
    }

    //version 4
    @Override
    public List<ResultSetting> getCriticalResultSettings() throws ServiceException {
        // Follows the same rule as the version-3 getters: it returns the settings captured at
        // construction and throws NoSuchElementException when none were supplied.
        return mAvailableResultSettings.get();
    }

}
