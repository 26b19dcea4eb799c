/*
 * Stand-in for the external peer review system that the PACS server reaches (part of the PACS
 * stand-in, see Worklists): its sessions, the prior that a reader is assigned to review while
 * reading an order, the reader's quota, and the review form that the viewer opens in a browser
 * (/ExternalPeerReview/review, InteleWorklist.cfg [ExternalPeerReviewSystem]); reviews are kept in
 * memory while the stand-in runs.
 */
package pacsstandin;

import com.sun.net.httpserver.HttpExchange;
import com.syrobex.datamodels.externalpeerreview.PeerReviewAssignment;
import com.syrobex.datamodels.externalpeerreview.PeerReviewQuota;
import com.syrobex.datamodels.externalpeerreview.PeerReviewSessionInfo;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.rwl.externalpeerreview.ExternalPeerReviewServiceWrapper;

import java.io.IOException;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class ExternalPeerReviews
{
    static final String FORM_PATH = "/ExternalPeerReview/review";

    private final Worklists mWorklists;
    private final Properties mData;
    private final Map<String, String> mSessions = new ConcurrentHashMap<>();
    /** The reviewer of each reviewed prior, by accession number. */
    private final Map<String, String> mReviews = new ConcurrentHashMap<>();

    ExternalPeerReviews(PacsStandIn server, Worklists worklists, Properties data)
    {
        mWorklists = worklists;
        mData = data;
        Worklists.serve(server, ExternalPeerReviewServiceWrapper.ExternalPeerReviewProtocol1.INSTANCE, this);
        server.handle(FORM_PATH, this::answerForm);
    }

    public PeerReviewSessionInfo login()
    {
        String sessionId = UUID.randomUUID().toString();
        mSessions.put(sessionId, PacsStandIn.currentUser());
        System.out.println("  external peer review session " + sessionId + " for " + PacsStandIn.currentUser());
        return new PeerReviewSessionInfo(sessionId);
    }

    public void logout(PeerReviewSessionInfo session)
    {
        mSessions.remove(session.getSessionId());
    }

    private String reviewer(PeerReviewSessionInfo session) throws ServiceException
    {
        String user = mSessions.get(session.getSessionId());
        if (user == null)
        {
            throw new ServiceException("No external peer review session " + session.getSessionId());
        }
        return user;
    }

    /**
     * {@code externalPeerReview.quota = reviews|period}, and the reviews this reader has done.
     */
    public PeerReviewQuota getPeerReviewQuota(PeerReviewSessionInfo session) throws ServiceException
    {
        String reviewer = reviewer(session);
        String[] quota = mData.getProperty("externalPeerReview.quota", "0|Week").trim().split("\\|");
        return new PeerReviewQuota(Integer.parseInt(quota[0]), quota[1],
                (int) mReviews.values().stream().filter(reviewer::equals).count());
    }

    /**
     * The patient's first other order with a final report by another reader that nobody has
     * reviewed; none (a null accession number) when there is no such prior.
     */
    public PeerReviewAssignment getPeerReviewAssignment(PeerReviewSessionInfo session, String patientId, String accessionNumber)
            throws ServiceException
    {
        String reviewer = reviewer(session);
        for (WorklistOrder order : mWorklists.orders())
        {
            if (order.getPatient().getPatientId().equals(patientId) && !order.getAccessionNumber().equals(accessionNumber)
                    && "RA".equals(Worklists.status(order)) && !mReviews.containsKey(order.getAccessionNumber())
                    && !reviewer.equals(Worklists.procedure(order).getProperty(WorklistRequestedProcedure.ReportingDoctorId)))
            {
                return new PeerReviewAssignment(order.getAccessionNumber());
            }
        }
        return new PeerReviewAssignment(null);
    }

    /**
     * The review form of a prior (GET with its accession number), the review sent with it (POST),
     * or the reader's reviews (GET with the session alone).
     */
    private void answerForm(HttpExchange exchange) throws IOException
    {
        Map<String, String> parameters = PacsStandIn.readParameters(exchange);
        String reviewer = mSessions.get(parameters.getOrDefault("sessionId", ""));
        String accession = parameters.get("accession");
        if (reviewer == null)
        {
            PacsStandIn.reply(exchange, 403, "No external peer review session");
        }
        else if ("POST".equals(exchange.getRequestMethod()) && accession != null)
        {
            mReviews.put(accession, reviewer);
            System.out.println("  external peer review of " + accession + " by " + reviewer + ": " + parameters.get("opinion"));
            PacsStandIn.reply(exchange, 200, "text/html; charset=UTF-8", ("<html><body>Review of " + accession
                    + " recorded.</body></html>").getBytes("UTF-8"));
        }
        else
        {
            StringBuilder page = new StringBuilder("<html><body><h3>Peer review</h3>");
            if (accession == null)
            {
                mReviews.forEach((prior, user) -> page.append(user.equals(reviewer) ? "<p>Reviewed: " + prior + "</p>" : ""));
            }
            else
            {
                page.append("<form method=\"post\"><p>Prior ").append(accession).append("</p><select name=\"opinion\">");
                for (String opinion : mData.getProperty("peerReview.opinions", "").trim().split("\\s*,\\s*"))
                {
                    page.append("<option>").append(opinion).append("</option>");
                }
                page.append("</select><input type=\"hidden\" name=\"sessionId\" value=\"").append(parameters.get("sessionId"))
                        .append("\"/><input type=\"hidden\" name=\"accession\" value=\"").append(accession)
                        .append("\"/><input type=\"submit\" value=\"Submit\"/></form>");
            }
            PacsStandIn.reply(exchange, 200, "text/html; charset=UTF-8", page.append("</body></html>").toString().getBytes("UTF-8"));
        }
    }
}
