/*
 * A request for one PACS user's quick texts, plus its reply type. The constructor gives each
 * request a fresh random id. createResult builds a QueryQuickTextResult that copies the request's
 * id and takes the quick texts from the supplied data, so the sender can match the reply to its
 * request.
 */
package com.syrobex.rwl.integration.multimethodreporting.external.communication.events;

import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.lib.desktoputilities.quicktext.QuickTextData;

import java.io.Serializable;
import java.util.UUID;

public class QueryQuickTextRequest extends ExternalApplicationEvent implements Serializable {
    private final String mPacsUsername;

    /**
     * The username is stored as given with no null check; only the generated id is checked, by the
     * base constructor.
     */
    public QueryQuickTextRequest(String pacsUsername) {
        super(UUID.randomUUID());
        mPacsUsername = pacsUsername;
    }

    public String getPacsUsername() {
        return mPacsUsername;
    }

    @Override
    public String toString() {
        return "QueryQuickTextRequest [mPacsUsername="
            + mPacsUsername
            + ", InstanceId="
            + getInstanceId()
            + "]";
    }

    /**
     * quickTextData must not be null, because getQuickTexts is called on it directly. The result
     * shares this request's instance id.
     */
    public ExternalApplicationEvent createResult(QuickTextData quickTextData) {
        return new QueryQuickTextResult(getInstanceId(), quickTextData.getQuickTexts());
    }

    public static class QueryQuickTextResult extends ExternalApplicationEvent implements Serializable {
        private final ImmutableSet<MultiMethodQuickText> mResult;

        /**
         * The result set is stored exactly as passed, with no null check.
         */
        public QueryQuickTextResult(UUID instanceId, ImmutableSet<MultiMethodQuickText> result) {
            super(instanceId);
            mResult = result;
        }

        public ImmutableSet<MultiMethodQuickText> getResult() {
            return mResult;
        }

        @Override
        public String toString() {
            return "QueryQuickTextResult [mResult=" + mResult + ", InstanceId=" + getInstanceId() + "]";
        }
    }
}
