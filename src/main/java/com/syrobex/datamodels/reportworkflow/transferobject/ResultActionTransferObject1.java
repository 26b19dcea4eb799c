/*
 * Flattens a ResultAction into five boxed fields for serialization and rebuilds it on the way
 * back. The constructor copies id, label, active flag, position and default flag, and readResolve
 * passes the same five values, in that order, to the ResultAction constructor.
 */
package com.syrobex.datamodels.reportworkflow.transferobject;

import com.syrobex.datamodels.reportworkflow.ResultAction;

public class ResultActionTransferObject1
{
    private Long mId;
    private String mLabel;
    private Boolean mActive;
    private Integer mPosition;
    private Boolean mDefaultSelection;

    public ResultActionTransferObject1()
    {
        // default since this object will be serialized and deserialized
    }

    public ResultActionTransferObject1(ResultAction resultAction)
    {
        mId = resultAction.getId();
        mLabel = resultAction.getLabel();
        mActive = resultAction.isActive();
        mPosition = resultAction.getPosition();
        mDefaultSelection = resultAction.isDefaultSelection();
    }

    public ResultAction readResolve()
    {
        return new ResultAction(mId, mLabel, mActive, mPosition, mDefaultSelection);
    }
}
