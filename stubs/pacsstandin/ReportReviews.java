/*
 * Stand-in for the PACS server's report review (double reading) service (part of the PACS
 * stand-in, see Worklists): the reports that worklist.properties gives a second reader, reviewed
 * and cosigned through the viewer, and the reviews whose score sends them back to the first reader
 * for approval; kept in memory while the stand-in runs.
 */
package pacsstandin;

import com.google.common.base.Optional;
import com.syrobex.datamodels.worklist.RequestState;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistReport;
import com.syrobex.datamodels.worklist.WorklistUser;
import com.syrobex.datamodels.worklist.review.PacsReportReviewItemId;
import com.syrobex.datamodels.worklist.review.ReportReviewItem;
import com.syrobex.datamodels.worklist.review.ReportReviewItemId;
import com.syrobex.datamodels.worklist.review.ReportReviewItemQueryResult;
import com.syrobex.datamodels.worklist.review.ReportReviewItemType;
import com.syrobex.datamodels.worklist.review.ReportReviewParameters;
import com.syrobex.datamodels.worklist.review.ReportToReview;
import com.syrobex.datamodels.worklist.review.feedback.FeedbackOption;
import com.syrobex.datamodels.worklist.review.feedback.ReportReviewFeedback;
import com.syrobex.datamodels.worklist.review.feedback.ReportReviewFeedbackOptions;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.reportreviewservice.lib.ReportReviewProtocol1;
import com.syrobex.reportreviewservice.lib.exception.AlreadyBeingReviewedException;
import com.syrobex.reportreviewservice.lib.exception.ConcurrentModificationReportReviewException;
import com.syrobex.reportreviewservice.lib.exception.ReportAlreadyReviewedException;
import com.syrobex.reportreviewservice.lib.exception.ReportReviewNotFoundException;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public final class ReportReviews
{
    private static final String SCOPE = "ReportReview";

    private final PacsStandIn mServer;
    private final Worklists mWorklists;
    private final Properties mData;
    private final Map<String, Review> mReviews = new LinkedHashMap<>();

    /**
     * A report waiting for its review by a second reader ({@code <accession>.secondReader}), or for
     * the first reader's approval of a review.
     */
    private static final class Review
    {
        final String mAccessionNumber;
        ReportReviewItemType mType = ReportReviewItemType.NORMAL;
        String mAssignedTo;
        String mReviewer;
        int mVersion = 1;
        boolean mDone;
        ReportReviewFeedback mFeedback;

        Review(String accessionNumber, String assignedTo)
        {
            mAccessionNumber = accessionNumber;
            mAssignedTo = assignedTo;
        }
    }

    ReportReviews(PacsStandIn server, Worklists worklists, Properties data)
    {
        mServer = server;
        mWorklists = worklists;
        mData = data;
        for (String accession : data.getProperty("orders", "").trim().split("\\s*,\\s*"))
        {
            String reader = data.getProperty(accession + ".secondReader");
            if (reader != null)
            {
                mReviews.put(accession, new Review(accession, reader.trim()));
            }
        }
        Worklists.serve(server, ReportReviewProtocol1.getInstance(), this);
    }

    public ReportReviewItemQueryResult queryReportReviewItems() throws ServiceException
    {
        Set<ReportReviewItem> items = new HashSet<>();
        for (Review review : mReviews.values())
        {
            if (!review.mDone && review.mAssignedTo.equals(PacsStandIn.currentUser()))
            {
                WorklistOrder order = order(review);
                WorklistUser assigned = mWorklists.user(review.mAssignedTo);
                String secondReader = mData.getProperty(review.mAccessionNumber + ".secondReader").trim();
                items.add(new ReportReviewItem(new PacsReportReviewItemId(SCOPE, List.of(review.mAccessionNumber)),
                        Optional.of(assigned.getUsername()), Optional.of(assigned.getPersonName()), Optional.of(secondReader),
                        Optional.of(mWorklists.user(secondReader).getPersonName()), RequestState.ACTIVE, review.mType, order, Set.of(order)));
            }
        }
        return new ReportReviewItemQueryResult(items);
    }

    private WorklistOrder order(Review review)
    {
        return mWorklists.orders().stream().filter(order -> order.getAccessionNumber().equals(review.mAccessionNumber))
                .findFirst().get();
    }

    /**
     * The review of the item, which no other user may have started.
     */
    private Review review(ReportReviewItemId id) throws ServiceException
    {
        Review review = mReviews.get(((PacsReportReviewItemId) id).getIdentifiers().get(0));
        if (review == null)
        {
            throw new ReportReviewNotFoundException("No report review " + id);
        }
        if (review.mDone)
        {
            throw new ReportAlreadyReviewedException(review.mReviewer, "The report is already reviewed");
        }
        if (review.mReviewer != null && !review.mReviewer.equals(PacsStandIn.currentUser()))
        {
            throw new AlreadyBeingReviewedException(review.mReviewer, "The report is being reviewed by " + review.mReviewer, null);
        }
        return review;
    }

    public ReportToReview startReportReview(ReportReviewItemId id) throws ServiceException
    {
        Review review = review(id);
        review.mReviewer = PacsStandIn.currentUser();
        mServer.getPacsServices().getSeriesMover().restore(review.mAccessionNumber);
        WorklistReport report = order(review).getProperty(WorklistOrder.Report);
        WorklistUser author = report.getProperty(WorklistReport.ReportingDoctor);
        Date date = report.getProperty(WorklistReport.ReportDate);
        return new ReportToReview(report.getReportText(), report.getReportText(), Optional.of(author.getPersonName()),
                date, String.valueOf(review.mVersion), Optional.absent());
    }

    public void cancelReportReview(ReportReviewItemId id) throws ServiceException
    {
        review(id).mReviewer = null;
    }

    /**
     * The viewer sends the version of the report it was shown.
     */
    public void cosign(ReportReviewItemId id, ReportReviewFeedback feedback, String reportVersion) throws ServiceException
    {
        Review review = review(id);
        if (!String.valueOf(review.mVersion).equals(reportVersion))
        {
            throw new ConcurrentModificationReportReviewException("The report has changed since version " + reportVersion, null);
        }
        review.mFeedback = feedback;
        System.out.println("  " + review.mAccessionNumber + " cosigned by " + PacsStandIn.currentUser() + ": " + feedback.getScore());
        if (feedback.triggersReviewApproval())
        {
            review.mType = ReportReviewItemType.APPROVAL;
            review.mAssignedTo = ((WorklistUser) ((WorklistReport) order(review).getProperty(WorklistOrder.Report)).getProperty(WorklistReport.ReportingDoctor)).getUsername();
            review.mReviewer = null;
        }
        else
        {
            review.mDone = true;
        }
    }

    /**
     * The viewer sends the edited report text, then the version of the report it was shown; the
     * report keeps its author.
     */
    public void cosignModifiedReport(ReportReviewItemId id, ReportReviewFeedback feedback, String report, String reportVersion,
            ReportReviewParameters parameters) throws ServiceException
    {
        Review review = review(id);
        cosign(id, feedback, reportVersion);
        WorklistReport old = order(review).getProperty(WorklistOrder.Report);
        Worklists.setReport(order(review), report, old.getProperty(WorklistReport.ReportingDoctor), new Date());
        review.mVersion++;
    }

    public void cosignReviewApproval(ReportReviewItemId id, String reportVersion) throws ServiceException
    {
        Review review = review(id);
        review.mDone = true;
        System.out.println("  review of " + review.mAccessionNumber + " approved by " + PacsStandIn.currentUser());
    }

    /**
     * {@code reportReview.scores = label, ...} (the best first; a trailing ! sends the review to the
     * first reader for approval, with a note) and {@code reportReview.actions}.
     */
    public ReportReviewFeedbackOptions getReportReviewFeedbackOptions(String language)
    {
        List<FeedbackOption> scores = new ArrayList<>();
        for (String score : mData.getProperty("reportReview.scores", "").trim().split("\\s*,\\s*"))
        {
            String label = score.replace("!", "");
            scores.add(FeedbackOption.createScore(label, label, score.endsWith("!"), score.endsWith("!"), scores.size()));
        }
        List<FeedbackOption> actions = new ArrayList<>();
        for (String action : mData.getProperty("reportReview.actions", "").trim().split("\\s*,\\s*"))
        {
            actions.add(FeedbackOption.createAction(action, action, false, actions.size()));
        }
        return new ReportReviewFeedbackOptions(scores, actions, scores.get(0));
    }
}
