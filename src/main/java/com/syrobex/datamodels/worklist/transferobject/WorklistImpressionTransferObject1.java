/*
 * Copies seven WorklistImpression properties into fields: the text, author, last update, host
 * name, two telephone numbers and alert flag. readResolve writes the non-null ones back onto a new
 * impression. The copying constructor casts each property value to its field type. Going through
 * setNonNullProperty means missing values are skipped rather than set to null.
 */
package com.syrobex.datamodels.worklist.transferobject;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.worklist.WorklistImpression;
import com.syrobex.datamodels.worklist.WorklistUser;

import java.util.Date;

/**
 * Transfer form of a WorklistImpression; readResolve rebuilds the impression from its fields.
 */
public class WorklistImpressionTransferObject1 {

    private String mImpressionText;
    private WorklistUser mAuthor;
    private Date mLastUpdated;
    private String mHostname;
    private String mTelephone1;
    private String mTelephone2;
    /**
     * A Boolean, so an unset alert stays null and is skipped rather than turned into false.
     */
    private Boolean mIsAlert;

    public WorklistImpressionTransferObject1() {
    }

    public WorklistImpressionTransferObject1(WorklistImpression source) {
        // Each value is cast explicitly; a stored value of another type throws ClassCastException
        // here, while a null passes the cast.
        mImpressionText = (String) source.getProperty(WorklistImpression.ImpressionText);
        mAuthor = (WorklistUser) source.getProperty(WorklistImpression.Author);
        mLastUpdated = (Date) source.getProperty(WorklistImpression.LastUpdated);
        mHostname = (String) source.getProperty(WorklistImpression.Hostname);
        mTelephone1 = (String) source.getProperty(WorklistImpression.Telephone1);
        mTelephone2 = (String) source.getProperty(WorklistImpression.Telephone2);
        mIsAlert = (Boolean) source.getProperty(WorklistImpression.IsAlert);
    }

    /**
     * Only the properties copied in here are restored; any other WorklistImpression property keeps
     * the new instance's default.
     */
    public WorklistImpression readResolve() {
        WorklistImpression result = new WorklistImpression();
        setNonNullProperty(result, WorklistImpression.ImpressionText, mImpressionText);
        setNonNullProperty(result, WorklistImpression.Author, mAuthor);
        setNonNullProperty(result, WorklistImpression.LastUpdated, mLastUpdated);
        setNonNullProperty(result, WorklistImpression.Hostname, mHostname);
        setNonNullProperty(result, WorklistImpression.Telephone1, mTelephone1);
        setNonNullProperty(result, WorklistImpression.Telephone2, mTelephone2);
        setNonNullProperty(result, WorklistImpression.IsAlert, mIsAlert);
        return result;
    }

    /**
     * A null field leaves the property as the new model has it.
     */
    private static <P extends ModelProperty> void setNonNullProperty(DataModel<P> model, P property, Object value) {
        if (value != null) {
            model.setProperty(property, value);
        }
    }
}
