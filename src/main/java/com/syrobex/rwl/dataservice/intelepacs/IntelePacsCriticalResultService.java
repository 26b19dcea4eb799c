/*
 * Decides at start-up which critical-result protocol versions the server offers and wraps one
 * CriticalResultServicesImpl that serves all of them. The static factory builds a client once and
 * treats a successful build as version 1. It then tests the client's runtime type for the version
 * 2, 3 and 4 interfaces, preloading the matching reference lists as it goes. Version 3 is enabled
 * only if its actions and instructions pass validation, and version 4 only on top of version 3.
 * Each per-version getter then returns the shared wrapper or an empty Optional, according to the
 * recorded version set.
 */
package com.syrobex.rwl.dataservice.intelepacs;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.syrobex.criticalresultservice.lib.CriticalResultClient;
import com.syrobex.criticalresultservice.lib.CriticalResultServices1;
import com.syrobex.criticalresultservice.lib.CriticalResultServices2;
import com.syrobex.criticalresultservice.lib.CriticalResultServices3;
import com.syrobex.criticalresultservice.lib.CriticalResultServices4;
import com.syrobex.datamodels.reportworkflow.ResultAction;
import com.syrobex.datamodels.reportworkflow.ResultFinding;
import com.syrobex.datamodels.reportworkflow.ResultInstruction;
import com.syrobex.datamodels.reportworkflow.ResultPriorityLevel;
import com.syrobex.datamodels.reportworkflow.ResultSetting;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.exception.UnsupportedProtocolException;
import com.syrobex.rwl.dataservice.CriticalResultService;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

/**
 * Offers one service view per major version, and every present Optional wraps the same
 * CriticalResultServicesImpl instance.
 */
public class IntelePacsCriticalResultService implements CriticalResultService {

    private final CriticalResultServicesImpl mCriticalResultService;

    public IntelePacsCriticalResultService(SessionInfoProvider sessionInfoProvider, ImmutableSet<Integer> supportedVersions,
            Optional<ImmutableList<ResultPriorityLevel>> availablePriorityList, Optional<ImmutableList<ResultFinding>> availableResultFindings,
            Optional<ImmutableList<ResultAction>> availableResultActions,
            Optional<ImmutableList<ResultInstruction>> availableResultInstructions, Optional<ImmutableList<ResultSetting>> availableResultSettings) {
        // Throws NullPointerException early, so the inner implementation is never built without a
        // session provider.
        Preconditions.checkNotNull(sessionInfoProvider);
        mCriticalResultService = new CriticalResultServicesImpl(sessionInfoProvider, supportedVersions, availablePriorityList, availableResultFindings,
                availableResultActions, availableResultInstructions, availableResultSettings);
    }

    @Override
    public Optional<CriticalResultServices1> getCriticalResultServices1() {
        // With supported versions {1, 2}, for example, this getter and the version-2 getter return
        // the wrapper, while the version-3 and version-4 getters return empty.
        return mCriticalResultService.supportsMajorVersion(1) ? Optional.<CriticalResultServices1>of(mCriticalResultService) : Optional.empty();
    }

    @Override
    public Optional<CriticalResultServices2> getCriticalResultServices2() {
        return mCriticalResultService.supportsMajorVersion(2) ? Optional.<CriticalResultServices2>of(mCriticalResultService) : Optional.empty();
    }

    @Override
    public Optional<CriticalResultServices3> getCriticalResultServices3() {
        return mCriticalResultService.supportsMajorVersion(3) ? Optional.<CriticalResultServices3>of(mCriticalResultService) : Optional.empty();
    }

    @Override
    public Optional<CriticalResultServices4> getCriticalResultServices4() {
        return mCriticalResultService.supportsMajorVersion(4) ? Optional.<CriticalResultServices4>of(mCriticalResultService) : Optional.empty();
    }

    /**
     * Any ServiceException while building the first client makes this return
     * CriticalResultService.NULL_INSTANCE instead of throwing; later failures while fetching a
     * reference list only leave that list empty.
     */
    public static CriticalResultService createCriticalResultService(SessionInfoProvider sessionInfoProvider) {
        DebugUtilities.printTrace("Creating the Critical Results Service");
        CriticalResultServices1 criticalResultService1 = null;
        try {
            criticalResultService1 = CriticalResultClient.createCriticalResultClient(sessionInfoProvider.getBaseUrl(), sessionInfoProvider.getUsername(),
                    sessionInfoProvider.getSessionId());
        } catch (ServiceException e) {
            DebugUtilities.printTrace("CriticalResultServices1 is not supported on this server.");
            // An UnsupportedProtocolException means the server lacks the service and is only
            // traced, while any other ServiceException is also reported through printException as
            // unexpected.
            if (!(e instanceof UnsupportedProtocolException)) {
                DebugUtilities.printException("Unexpected exception. Is the worklist service web app running?", e);
            }
            return CriticalResultService.NULL_INSTANCE;
        }
        Set<Integer> supportedMajorVer = new HashSet<>();
        // A client that was built counts as version 1; if the library returned null, the set would
        // stay empty, every instanceof test below would fail and every getter would return an
        // empty Optional.
        if (criticalResultService1 != null) {
            supportedMajorVer.add(1);
        }

        //all optional data starts out empty
        Optional<ImmutableList<ResultPriorityLevel>> priorities = Optional.empty();
        Optional<ImmutableList<ResultFinding>> findings = Optional.empty();
        Optional<ImmutableList<ResultAction>> actions = Optional.empty();
        Optional<ImmutableList<ResultInstruction>> instructions = Optional.empty();
        Optional<ImmutableList<ResultSetting>> settings = Optional.empty();

        // Version 2 is granted on the interface check alone; if fetching priorities or findings
        // fails, those lists become empty but version 2 stays enabled.
        if (criticalResultService1 instanceof CriticalResultServices2) {
            supportedMajorVer.add(2);
            CriticalResultServices2 criticalResultService2 = ((CriticalResultServices2) criticalResultService1);
            priorities = getAvailablePriorityLevels(criticalResultService2);
            findings = getAvailableResultFindings(criticalResultService2);
        } else {
            DebugUtilities.printTrace("CriticalResultServices2 is not available. InteleBrowser-configured critical result findings and priority levels " +
                    "will not be available.");
        }

        // Version 3 needs both the interface and valid data; for example, an action list whose
        // entries are all inactive fails version3DataValid, so 3 is left out even though the
        // server implements the interface.
        if (criticalResultService1 instanceof CriticalResultServices3) {
            CriticalResultServices3 criticalResultService3 = (CriticalResultServices3) criticalResultService1;
            actions = getAvailableResultActions(criticalResultService3);
            instructions = getAvailableResultInstructions(criticalResultService3);

            if (version3DataValid(actions, instructions)) {
                supportedMajorVer.add(3);
            }
        } else {
            DebugUtilities.printTrace("CriticalResultServices3 is not available. InteleBrowser-configured critical result actions " +
                    "and assistant instructions will not be available.");
        }

        // Version 4 builds on a validated version 3, so a server implementing
        // CriticalResultServices4 gets no version 4 when its version-3 data was rejected, and the
        // settings Optional then stays empty.
        if (supportedMajorVer.contains(3) && criticalResultService1 instanceof CriticalResultServices4) {
            supportedMajorVer.add(4);
            settings = getCriticalResultSettings((CriticalResultServices4) criticalResultService1);
        } else {
            DebugUtilities.printTrace("CriticalResultServices4 is not available. InteleBrowser-configured critical result settings " +
                    "will not be available.");
        }

        // The mutable working set is copied into an ImmutableSet before it is handed to the
        // constructor.
        return new IntelePacsCriticalResultService(sessionInfoProvider, ImmutableSet.copyOf(supportedMajorVer), priorities,
                findings, actions, instructions, settings);
    }

    /**
     * Runs its checks in a fixed order, and the first one that fails logs its reason and returns
     * false. The get() calls cannot throw here, because both fetchers always return a present
     * Optional, though the list inside may be empty after a failed fetch.
     */
    private static boolean version3DataValid(Optional<ImmutableList<ResultAction>> actions,
            Optional<ImmutableList<ResultInstruction>> instructions) {
        if (actions.get().isEmpty()) {
            DebugUtilities.printWarning("availableResultActions is empty. Can't enable CriticalResultServices3.");
            return false;
        } else if (instructions.get().isEmpty()) {
            DebugUtilities.printWarning("availableResultInstructions is empty. Can't enable CriticalResultServices3.");
            return false;
        } else if (!containsActiveElement(actions.get())) {
            DebugUtilities.printWarning("No active availableResultActions available. Can't enable CriticalResultServices3.");
            return false;
        } else if (actions.get().contains(null)) {
            DebugUtilities.printWarning("availableResultActions contains null. Can't enable CriticalResultServices3.");
            return false;
        } else if (instructions.get().contains(null)) {
            DebugUtilities.printWarning("availableResultInstructions contains null. Can't enable CriticalResultServices3.");
            return false;
        }
        return true;
    }

    /**
     * Stops at the first active action; an empty list yields false.
     */
    private static boolean containsActiveElement(ImmutableList<ResultAction> actions) {
        return actions.stream()
                .filter(ResultAction::isActive)
                .findFirst().isPresent();
    }

    private static Optional<ImmutableList<ResultInstruction>> getAvailableResultInstructions(CriticalResultServices3 criticalResultService3) {
        ImmutableList<ResultInstruction> instructions = ImmutableList.of();
        try {
            // ImmutableList.copyOf throws NullPointerException for a null list or a null element,
            // which is why that exception is caught below and turned into an empty list.
            instructions = ImmutableList.copyOf(criticalResultService3.getResultInstructions());
        } catch (ServiceException ex) {
            DebugUtilities.printException("Could not initialize the critical results feature: " +
                    "the list of assistant instructions is missing.", ex);
        } catch (NullPointerException ex) {
            DebugUtilities.printWarning("availableResultInstructions contains null. Can't enable CriticalResultServices3.");
        }
        // Always returns a present Optional; after either caught exception it holds an empty list,
        // which version3DataValid then rejects.
        return Optional.of(instructions);
    }

    private static Optional<ImmutableList<ResultAction>> getAvailableResultActions(CriticalResultServices3 criticalResultService3) {
        ImmutableList<ResultAction> actions = ImmutableList.of();
        try {
            actions = ImmutableList.copyOf(criticalResultService3.getResultActions());
            DebugUtilities.printTrace("Retrieved " + actions.size() + " critical result available actions from the PACS.");
        } catch (ServiceException ex) {
            DebugUtilities.printException("Could not initialize the critical results feature: the list of default actions is missing.",
                    ex);
        } catch (NullPointerException ex) {
            DebugUtilities.printWarning("availableResultActions contains null. Can't enable CriticalResultServices3.");
        }
        // Follows the same pattern as the instruction fetch: a failed call, a null list or a null
        // element leaves an empty list, and version3DataValid rejects it.
        return Optional.of(actions);
    }

    private static Optional<ImmutableList<ResultSetting>> getCriticalResultSettings(CriticalResultServices4 criticalResultService4) {
        ImmutableList<ResultSetting> settings = ImmutableList.of();
        try {
            // Only ServiceException is caught here, so a NullPointerException from copyOf on a
            // null list or element is not handled in this method and propagates out of the
            // factory.
            settings = ImmutableList.copyOf(criticalResultService4.getCriticalResultSettings());
            DebugUtilities.printTrace("Retrieved critical result settings from the PACS.");
        } catch (ServiceException ex) {
            DebugUtilities.printException("Could not initialize the critical results feature: " +
                    "the list of default critical result settings are missing.", ex);
        }
        return Optional.of(settings);
    }

    private static Optional<ImmutableList<ResultPriorityLevel>> getAvailablePriorityLevels(CriticalResultServices2 criticalResultService2) {
        ImmutableList<ResultPriorityLevel> priorities = ImmutableList.of();
        try {
            // On ServiceException the empty default stands, so version 2 stays enabled with no
            // priority levels; as with settings, a NullPointerException from copyOf is not caught.
            priorities = ImmutableList.copyOf(criticalResultService2.getAvailablePriorityLevels());
            DebugUtilities.printTrace("Retrieved " + priorities.size() + " critical result available priority levels from the PACS.");
        } catch (ServiceException ex) {
            DebugUtilities.printException("Could not initialize the critical results feature: the list of default priority levels are missing.", ex);
        }
        return Optional.of(priorities);
    }

    private static Optional<ImmutableList<ResultFinding>> getAvailableResultFindings(CriticalResultServices2 criticalResultService2) {
        ImmutableList<ResultFinding> availableResultFindings = ImmutableList.of();
        try {
            // Handled like the priority levels: a failed fetch leaves an empty findings list while
            // version 2 remains enabled.
            availableResultFindings = ImmutableList.copyOf(criticalResultService2.getAvailableResultFindings());
            DebugUtilities.printTrace("Retrieved " + availableResultFindings.size() + " critical result findings from the PACS.");
        } catch (ServiceException ex) {
            DebugUtilities.printException("Could not initialize the critical results feature: the list of default findings are missing.",
                    ex);
        }
        return Optional.of(availableResultFindings);
    }
}
