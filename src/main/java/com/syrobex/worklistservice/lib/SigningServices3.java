package com.syrobex.worklistservice.lib;

import com.syrobex.datamodels.signing.SigningItemId;
import com.syrobex.datamodels.signing.SigningParameters;
import com.syrobex.datamodels.signing.comments.Comment;
import com.syrobex.datamodels.signing.comments.CommentParameters;
import com.syrobex.datamodels.signing.comments.CommentTemplate;
import com.syrobex.datamodels.worklistcommon.user.UserInformation;
import com.syrobex.lib.integrationtestingcore.IntegrationTestingApi;
import com.syrobex.lib.integrationtestingcore.IntegrationTestingAvailable;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.List;

/**
 * signWithParameters can also update the user's stored settings when the given parameters differ
 * from them. getUsers may return fewer entries than userIds, since users that are not found are
 * left out, so results cannot be matched to ids by position.
 */
@IntegrationTestingAvailable(IntegrationTestingApi.WorklistServiceSigning)
public interface SigningServices3 extends SigningServices2
{
    /**
     * Signs a report.
     *
     * If parameters provided differ from the user's settings, the user's settings will be
     * updated with the parameters.
     *
     * @param signingItemId identification of the item to be signed
     * @param changelogPath changelog path information for this report coming from the PACS.
     * @param digitalSignature digital signature text that will be placed at the top of signed report
     * by the back end.
     * @param signingParameters The parameters with which the report should be signed
     * @return user comment
     */
    String signWithParameters(SigningItemId signingItemId, String changelogPath,
            String digitalSignature, SigningParameters signingParameters) throws ServiceException;

    /**
     * Submits a comment for a given SigningItemId.
     * @param signingItemId the item to submit the comment against
     * @param comment comment to submit
     * @param commentParameters parameters to use for the comment
     * @throws ServiceException
     */
    void submitComment(SigningItemId signingItemId, Comment comment,
            CommentParameters commentParameters) throws ServiceException;

    /**
     * Get the corresponding full {@link UserInformation} for each given user.
     *
     * @param userIds Identifies the users being queried
     * @return
     *         If a found user has missing information then the corresponding {@link UserInformation} object will have
     *         null fields.
     *         If a given user cannot be found or if it is raising an exception then it will have a result list that
     *         does not contain an object for that user.
     * @throws ServiceException if one of the given objects could not be found
     */
    List<UserInformation> getUsers(List<String> userIds) throws ServiceException;

    /**
     * Gets the default comment template.
     *
     * @return the default comment template for the current user.
     * @throws ServiceException
     */
    CommentTemplate getCommentTemplate() throws ServiceException;
}
