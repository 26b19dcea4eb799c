/*
 * Declares the comments editor contract: callers register CommentsEditorEventListener instances,
 * load comments for a signing item and an order, and send them, with sendComments failing as
 * CommentServiceException. Shared constants give the send action its icon and its text. The nested
 * interfaces describe one possible recipient and a listener told when a recipient is selected or
 * deselected.
 */
package com.syrobex.rwl.tosign.comments;

import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.syrobex.datamodels.signing.SigningItem;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.datamodels.worklistcommon.residentworkflow.SigningLevel;
import com.syrobex.rwl.tosign.Editor;
import com.syrobex.rwl.util.ui.GuiCache;

import javax.swing.Icon;

public interface CommentsEditor extends Editor {
    /**
     * Interface fields are static, so this image is loaded once, when the interface is first
     * initialized.
     */
    Icon SEND_FEEDBACK_ICON = GuiCache.loadImage("envelope-Send.png");
    String SEND_FEEDBACK_UI_STRING = "Send Feedback";

    void addEventListener(CommentsEditorEventListener eventListener);

    void removeListener(CommentsEditorEventListener eventListener);

    void updateComments(final SigningItem signingItem, final WorklistOrder wlo);

    void sendComments() throws CommentServiceException;

    boolean hasUnsendValidComments();

    void setShowCommentsFeature(boolean showCommentsFeature);

    interface RecipientInfo {
        String getPacsUsername();

        WorklistPersonName getWorklistPersonName();

        Optional<SigningLevel> getSigningLevel();

        Optional<String> getEmailAddress();

        boolean haveErrorFetchingEmail();

        Function<RecipientInfo, String> getUiStringFunction();
    }

    interface RecipientSelectionListener {
        void selectionChanged(final RecipientInfo recipientInfo, final boolean isSelected);
    }
}
