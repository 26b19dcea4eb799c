/*
 * Stand-in for the PACS server's critical result communication (part of the PACS stand-in, see
 * Worklists): the critical results the viewer submits, assigns and completes, kept in memory while
 * the stand-in runs, and the levels, findings, actions and instructions of worklist.properties.
 */
package pacsstandin;

import com.syrobex.criticalresultservice.lib.CriticalResultProtocol4;
import com.syrobex.datamodels.reportworkflow.PriorityLevelColor;
import com.syrobex.datamodels.reportworkflow.ResultAction;
import com.syrobex.datamodels.reportworkflow.ResultCommunication;
import com.syrobex.datamodels.reportworkflow.ResultCommunicationId;
import com.syrobex.datamodels.reportworkflow.ResultFieldLabel;
import com.syrobex.datamodels.reportworkflow.ResultFinding;
import com.syrobex.datamodels.reportworkflow.ResultInstruction;
import com.syrobex.datamodels.reportworkflow.ResultPriorityLevel;
import com.syrobex.datamodels.reportworkflow.ResultSetting;
import com.syrobex.datamodels.reportworkflow.TimeUnit;
import com.syrobex.datamodels.user.BasicUser;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;

public final class CriticalResults
{
    private final Worklists mWorklists;
    private final List<ResultPriorityLevel> mLevels = new ArrayList<>();
    private final List<ResultFinding> mFindings = new ArrayList<>();
    private final List<ResultAction> mActions = new ArrayList<>();
    private final List<ResultInstruction> mInstructions = new ArrayList<>();
    private final Map<String, ResultCommunication> mResults = new LinkedHashMap<>();

    CriticalResults(PacsStandIn server, Worklists worklists, Properties data)
    {
        mWorklists = worklists;
        for (String level : list(data, "criticalResult.levels"))
        {
            String[] parts = level.split("\\|");
            mLevels.add(new ResultPriorityLevel((long) mLevels.size() + 1, mLevels.size() + 1, PriorityLevelColor.valueOf(parts[1]),
                    Integer.valueOf(parts[2]), TimeUnit.MINUTES, label(mLevels.size() + 1, parts[0])));
        }
        for (String finding : list(data, "criticalResult.findings"))
        {
            String[] parts = finding.split("\\|");
            ResultPriorityLevel level = mLevels.stream().filter(l -> l.getLabel().getText().equals(parts[1])).findFirst().get();
            mFindings.add(new ResultFinding((long) mFindings.size() + 1, level, label(100 + mFindings.size(), parts[0])));
        }
        for (String action : list(data, "criticalResult.actions"))
        {
            // The program acts on its own actions (mark as done, assign to myself or to an assistant) by their ids.
            mActions.add(java.util.Arrays.stream(ResultAction.Action.values()).map(ResultAction.Action::get)
                    .filter(known -> known.getLabel().equals(action)).findFirst()
                    .orElse(new ResultAction((long) mActions.size() + 1, action, true, mActions.size(), mActions.isEmpty())));
        }
        for (String instruction : list(data, "criticalResult.instructions"))
        {
            mInstructions.add(new ResultInstruction((long) mInstructions.size() + 1, instruction, mInstructions.isEmpty()));
        }
        Worklists.serve(server, CriticalResultProtocol4.getInstance(), this);
    }

    private static List<String> list(Properties data, String key)
    {
        return List.of(data.getProperty(key, "").trim().split("\\s*,\\s*"));
    }

    private static ResultFieldLabel label(long id, String text)
    {
        return new ResultFieldLabel(id, text, ResultFieldLabel.Language.ENGLISH);
    }

    private BasicUser actor(String username)
    {
        BasicUser user = new BasicUser(username);
        user.setFirstName(mWorklists.user(username).getPersonName().getFirstName());
        user.setLastName(mWorklists.user(username).getPersonName().getLastName());
        return user;
    }

    /**
     * Keeps a result: a new one gets an id and is entered by the current user now.
     */
    private ResultCommunication keep(ResultCommunication result, ResultCommunication.Status status)
    {
        ResultCommunication kept = new ResultCommunication(result);
        Date now = new Date();
        if (kept.getResultCommunicationId() == null || !mResults.containsKey(kept.getResultCommunicationId().getId()))
        {
            kept.setResultCommunicationId(ResultCommunicationId.createLocalId("CR" + (mResults.size() + 1)));
            kept.setEnteredBy(actor(PacsStandIn.currentUser()));
            kept.setEnteredTime(now);
        }
        if (status != null)
        {
            kept.setStatus(status);
        }
        if (kept.getStatus() == ResultCommunication.Status.DONE && kept.getCompletedTime() == null)
        {
            kept.setCompletedBy(actor(PacsStandIn.currentUser()));
            kept.setCompletedTime(now);
        }
        kept.setLastModifiedTime(now);
        mResults.put(kept.getResultCommunicationId().getId(), kept);
        System.out.println("  critical result " + kept.getResultCommunicationId().getId() + " on " + kept.getAccessionNumber()
                + ": " + kept.getStatus() + ", " + kept.getFinding());
        return kept;
    }

    public ResultCommunication submitCriticalResult(ResultCommunication result)
    {
        return keep(result, result.getStatus() == null || result.getStatus() == ResultCommunication.Status.UNKNOWN
                ? ResultCommunication.Status.TO_BE_CALLED : null);
    }

    public ResultCommunication submitCriticalResultAsDone(ResultCommunication result, String performedBy)
    {
        return keep(result, ResultCommunication.Status.DONE);
    }

    public ResultCommunication updateCriticalResultAsDone(ResultCommunication result, String performedBy)
    {
        return keep(result, ResultCommunication.Status.DONE);
    }

    public ResultCommunication submitAndAssignToMyself(ResultCommunication result)
    {
        return updateCriticalResult(result, true);
    }

    public ResultCommunication updateCriticalResult(ResultCommunication result, boolean assignToPerformer)
    {
        if (assignToPerformer)
        {
            result.setAssignedTo(actor(PacsStandIn.currentUser()));
            result.setAssignedTime(new Date());
        }
        return keep(result, result.getStatus() == null || result.getStatus() == ResultCommunication.Status.UNKNOWN
                ? ResultCommunication.Status.IN_PROGRESS : null);
    }

    /**
     * The results of an order (the viewer's critical result panel asks by accession number).
     */
    public List<ResultCommunication> getCriticalResults(String accessionNumber)
    {
        return getCriticalResultsByAccNums(List.of(accessionNumber));
    }

    /**
     * The results a user entered or is assigned.
     */
    public List<ResultCommunication> getCriticalResultsForUser(String user)
    {
        return mResults.values().stream().filter(result -> user.equals(result.getEnteredBy().getUsername())
                || result.getAssignedTo() != null && user.equals(result.getAssignedTo().getUsername())).collect(Collectors.toList());
    }

    public ResultCommunication getCriticalResultById(String id) throws ServiceException
    {
        ResultCommunication result = mResults.get(id);
        if (result == null)
        {
            throw new ServiceException("No critical result " + id);
        }
        return result;
    }

    public List<ResultCommunication> getCriticalResultsByAccNums(List<String> accessionNumbers)
    {
        return mResults.values().stream().filter(result -> accessionNumbers.contains(result.getAccessionNumber()))
                .collect(Collectors.toList());
    }

    public ResultCommunication getCriticalResultByAccNum(String accessionNumber)
    {
        List<ResultCommunication> results = getCriticalResultsByAccNums(List.of(accessionNumber));
        return results.isEmpty() ? null : results.get(results.size() - 1);
    }

    public List<ResultPriorityLevel> getAvailablePriorityLevels()
    {
        return mLevels;
    }

    public List<ResultFinding> getAvailableResultFindings()
    {
        return mFindings;
    }

    public List<ResultAction> getResultActions()
    {
        return mActions;
    }

    public List<ResultInstruction> getResultInstructions()
    {
        return mInstructions;
    }

    public List<ResultSetting> getCriticalResultSettings()
    {
        return new ArrayList<>();
    }
}
