/*
 * Stand-in for the PACS server's peer review and technologist (image quality) review services
 * (part of the PACS stand-in, see Worklists): the reviews the viewer submits, kept in memory while
 * the stand-in runs, and the opinions, issues and actions of worklist.properties.
 */
package pacsstandin;

import com.syrobex.datamodels.workflowquality.CustomUserField;
import com.syrobex.datamodels.workflowquality.CustomUserFieldLabel;
import com.syrobex.datamodels.workflowquality.CustomUserFieldType;
import com.syrobex.datamodels.workflowquality.PeerReview;
import com.syrobex.datamodels.workflowquality.PeerReviewCandidate;
import com.syrobex.datamodels.workflowquality.PeerReviewUserQuota;
import com.syrobex.datamodels.workflowquality.PersonName;
import com.syrobex.datamodels.workflowquality.Radiologist;
import com.syrobex.datamodels.workflowquality.TechReview;
import com.syrobex.workflowqualityservice.lib.PeerReviewPriorResult;
import com.syrobex.workflowqualityservice.lib.PeerReviewProtocol3;
import com.syrobex.workflowqualityservice.lib.TechReviewProtocol2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public final class WorklistReviews
{
    private final Properties mData;
    private final Map<String, PeerReview> mPeerReviews = new ConcurrentHashMap<>();
    private final Map<String, TechReview> mTechReviews = new ConcurrentHashMap<>();

    WorklistReviews(PacsStandIn server, Properties data)
    {
        mData = data;
        Worklists.serve(server, PeerReviewProtocol3.getInstance(), new Object()
        {
            public boolean hasPeerReview(String accessionNumber)
            {
                return mPeerReviews.containsKey(accessionNumber);
            }

            public PeerReview submitPeerReview(PeerReview review)
            {
                review.setId((long) mPeerReviews.size() + 1);
                String user = PacsStandIn.currentUser();
                review.setReviewer(new Radiologist(user, new PersonName(server.getUserSetting(user, "firstName"), null,
                        server.getUserSetting(user, "lastName"))));
                review.setReviewDate(new Date());
                mPeerReviews.put(review.getAccessionNumber(), review);
                System.out.println("  peer review of " + review.getAccessionNumber() + " by " + PacsStandIn.currentUser());
                return review;
            }

            public Collection<CustomUserField> getAllOpinions()
            {
                return fields("peerReview.opinions", CustomUserFieldType.PEER_REVIEW_OPINION);
            }

            public Collection<CustomUserField> getAllActions()
            {
                return fields("peerReview.actions", CustomUserFieldType.PEER_REVIEW_ACTION);
            }

            /**
             * The first candidate not yet reviewed.
             */
            public PeerReviewPriorResult findPriorForPeerReview(Collection<PeerReviewCandidate> candidates)
            {
                for (PeerReviewCandidate candidate : candidates)
                {
                    if (!mPeerReviews.containsKey(candidate.getAccessionNumber()))
                    {
                        return new PeerReviewPriorResult(candidate);
                    }
                }
                return new PeerReviewPriorResult();
            }

            public void rejectPeerReview(String accessionNumber)
            {
                System.out.println("  peer review of " + accessionNumber + " rejected by " + PacsStandIn.currentUser());
            }

            public PeerReviewUserQuota getPeerReviewQuota()
            {
                return new PeerReviewUserQuota.Builder().quota((double) mPeerReviews.size()).objective(5.0).build();
            }
        });
        Worklists.serve(server, TechReviewProtocol2.getInstance(), new Object()
        {
            public boolean hasTechReview(String accessionNumber)
            {
                return mTechReviews.containsKey(accessionNumber);
            }

            public TechReview submitTechReview(TechReview review)
            {
                review.setId((long) mTechReviews.size() + 1);
                review.setReviewer(PacsStandIn.currentUser());
                review.setReviewedOn(new Date());
                mTechReviews.put(review.getOrderInfo().getAccessionNumber(), review);
                System.out.println("  tech review of " + review.getOrderInfo().getAccessionNumber() + " by " + PacsStandIn.currentUser());
                return review;
            }

            public Collection<CustomUserField> getAllQualityIssues()
            {
                return fields("techReview.issues", CustomUserFieldType.TECHNICAL_QC_ISSUE);
            }

            public Collection<CustomUserField> getAllActions()
            {
                return fields("techReview.actions", CustomUserFieldType.TECHNICAL_QC_ACTION);
            }
        });
    }

    private List<CustomUserField> fields(String key, CustomUserFieldType type)
    {
        List<CustomUserField> fields = new ArrayList<>();
        for (String name : mData.getProperty(key, "").trim().split("\\s*,\\s*"))
        {
            CustomUserField field = new CustomUserField();
            field.setId((long) type.getCode() * 100 + fields.size());
            field.setName(name);
            field.setActive(true);
            field.setWeight(fields.size());
            field.setLayoutSequence(fields.size());
            field.setType(type);
            field.setLabels(new ArrayList<>(List.of(new CustomUserFieldLabel("en", name))));
            fields.add(field);
        }
        return fields;
    }
}
