/*
 * Turns a ResultInstruction into id, label and default-selection fields for serialization;
 * readResolve passes those three values, in that order, to the ResultInstruction constructor to
 * rebuild it.
 */
package com.syrobex.datamodels.reportworkflow.transferobject;

import com.syrobex.datamodels.reportworkflow.ResultInstruction;

public class ResultInstructionTransferObject1
{
    private Long mId;
    private String mLabel;
    private Boolean mDefaultSelection;

    public ResultInstructionTransferObject1()
    {
        // default since this object will be serialized and deserialized
    }

    public ResultInstructionTransferObject1(ResultInstruction resultInstruction)
    {
        mId = resultInstruction.getId();
        mLabel = resultInstruction.getLabel();
        mDefaultSelection = resultInstruction.isDefaultSelection();
    }

    public ResultInstruction readResolve()
    {
        return new ResultInstruction(mId, mLabel, mDefaultSelection);
    }
}
