/*
 * Stand-in for the PACS server's signing service (part of the PACS stand-in, see Worklists): the
 * dictated reports that wait for a user's signature (the To Sign tab), their signature, comments and
 * reassignment, kept in memory while the stand-in runs.
 */
package pacsstandin;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;
import com.syrobex.datamodels.signing.PacsSigningItemId;
import com.syrobex.datamodels.signing.ReportToSign;
import com.syrobex.datamodels.signing.SigningItem;
import com.syrobex.datamodels.signing.SigningItemBuilder;
import com.syrobex.datamodels.signing.SigningItemId;
import com.syrobex.datamodels.signing.SigningParameters;
import com.syrobex.datamodels.signing.SigningWorklistQueryResult;
import com.syrobex.datamodels.signing.comments.Comment;
import com.syrobex.datamodels.signing.comments.CommentParameters;
import com.syrobex.datamodels.signing.comments.CommentTemplate;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistReport;
import com.syrobex.datamodels.worklistcommon.residentworkflow.SigningLevel;
import com.syrobex.datamodels.worklistcommon.residentworkflow.SigningUser;
import com.syrobex.datamodels.worklistcommon.user.UserInformation;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.worklistservice.lib.SigningProtocol1;
import com.syrobex.worklistservice.lib.SigningProtocol5;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

public final class WorklistSigning
{
    private final Worklists mWorklists;
    /** The user who is to sign each order's report, by accession number. */
    private final Map<String, String> mSigners = new ConcurrentHashMap<>();
    private final Map<String, String> mDictators = new ConcurrentHashMap<>();

    WorklistSigning(PacsStandIn server, Worklists worklists)
    {
        mWorklists = worklists;
        Worklists.serve(server, SigningProtocol1.getInstance(), this);
        Worklists.serve(server, SigningProtocol5.getInstance(), this);
    }

    /**
     * The order's report waits for the signature of the reviewer named at the dictation, or of the
     * user who dictated it.
     */
    void toSign(WorklistOrder order, String dictator, Optional<String> reviewer)
    {
        mDictators.put(order.getAccessionNumber(), dictator);
        mSigners.put(order.getAccessionNumber(), reviewer.or(dictator));
    }

    private static SigningItemId id(String accessionNumber)
    {
        return new PacsSigningItemId("order", List.of(accessionNumber));
    }

    private static String accession(SigningItemId id)
    {
        return ((PacsSigningItemId) id).getIdentifiers().get(0);
    }

    private SigningUser signingUser(String username)
    {
        return new SigningUser(username, mWorklists.user(username).getPersonName(), Optional.of(mWorklists.signingLevel(username)));
    }

    private SigningItem item(String accessionNumber) throws ServiceException
    {
        WorklistOrder order = mWorklists.order(new WorkflowItemId(accessionNumber, null));
        SigningItemBuilder builder = SigningItemBuilder.create(id(accessionNumber), List.of(order));
        if (SigningLevel.RESIDENT.equals(mWorklists.signingLevel(mDictators.get(accessionNumber))))
        {
            builder.setResidentSigner(signingUser(mDictators.get(accessionNumber)));
        }
        return builder.setLeadingAccessionNumber(accessionNumber)
                .setDictatingUser(signingUser(mDictators.get(accessionNumber))).setIsAddendum(false)
                .setReviewers(ImmutableMap.of(SigningLevel.ATTENDING, Optional.of(mWorklists.user(mSigners.get(accessionNumber)))))
                .build();
    }

    private List<SigningItem> itemsFor(String user) throws ServiceException
    {
        List<SigningItem> items = new java.util.ArrayList<>();
        for (String accessionNumber : mSigners.keySet().stream().sorted().collect(Collectors.toList()))
        {
            boolean waiting = "PR".equals(Worklists.status(mWorklists.order(new WorkflowItemId(accessionNumber, null))));
            if (waiting && (user == null || user.equals(mSigners.get(accessionNumber))))
            {
                items.add(item(accessionNumber));
            }
        }
        return items;
    }

    public boolean isSigningAvailable()
    {
        return true;
    }

    public int getSigningCount() throws ServiceException
    {
        return itemsFor(PacsStandIn.currentUser()).size();
    }

    public List<SigningItem> getItemsToSign() throws ServiceException
    {
        return itemsFor(PacsStandIn.currentUser());
    }

    public SigningWorklistQueryResult getItemsToSignForUser(String user) throws ServiceException
    {
        return new SigningWorklistQueryResult(itemsFor(user));
    }

    public SigningWorklistQueryResult getAllItemsToSign() throws ServiceException
    {
        return new SigningWorklistQueryResult(itemsFor(null));
    }

    public Map<SigningItemId, ReportToSign> getReports(List<SigningItemId> ids) throws ServiceException
    {
        Map<SigningItemId, ReportToSign> reports = new HashMap<>();
        for (SigningItemId id : ids)
        {
            WorklistReport report = mWorklists.order(new WorkflowItemId(accession(id), null)).getProperty(WorklistOrder.Report);
            reports.put(id, new ReportToSign(mWorklists.user(mDictators.get(accession(id))).getPersonName(), report.getReportText(),
                    report.getProperty(WorklistReport.ReportDate), "1"));
        }
        return reports;
    }

    public void startReportSignature(SigningItemId id) throws ServiceException
    {
        mWorklists.order(new WorkflowItemId(accession(id), null));
    }

    public void cancelReportSignature(SigningItemId id)
    {
    }

    public String sign(SigningItemId id, String changelogPath, String digitalSignature) throws ServiceException
    {
        String accessionNumber = accession(id);
        if (!PacsStandIn.currentUser().equals(mSigners.get(accessionNumber)))
        {
            throw new com.syrobex.worklistservice.lib.exception.SigningServiceException(accessionNumber + " is not to be signed by "
                    + PacsStandIn.currentUser());
        }
        mWorklists.sign(List.of(new WorkflowItemId(accessionNumber, null)), PacsStandIn.currentUser());
        mSigners.remove(accessionNumber);
        System.out.println("  signed " + accessionNumber + " by " + PacsStandIn.currentUser());
        return "1";
    }

    public String signWithParameters(SigningItemId id, String changelogPath, String digitalSignature, SigningParameters parameters)
            throws ServiceException
    {
        return sign(id, changelogPath, digitalSignature);
    }

    public void submitComment(SigningItemId id, Comment comment, CommentParameters parameters)
    {
        System.out.println("  comment on " + accession(id) + ": " + comment.getSubject() + ": " + comment.getContent());
    }

    public List<UserInformation> getUsers(List<String> usernames)
    {
        return mWorklists.getUsers(usernames);
    }

    public CommentTemplate getCommentTemplate()
    {
        return CommentTemplate.builder().setCommentSubjectTemplate("Comment on your report @IMS_ACCESSION_NUMBER@")
                .setCommentBodyTemplate("@IMS_COMMENT@").build();
    }

    public void reassignForSameLevel(SigningItemId id, String user) throws ServiceException
    {
        String accessionNumber = accession(id);
        if (!mWorklists.getUserNames().contains(user))
        {
            throw new com.syrobex.worklistservice.lib.exception.UnknownAssigneeException("No user " + user);
        }
        mSigners.put(accessionNumber, user);
    }
}
