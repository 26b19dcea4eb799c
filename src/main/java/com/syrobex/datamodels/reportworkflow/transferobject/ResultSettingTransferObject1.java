/*
 * Holds a ResultSetting as a key/value pair of strings for serialization; readResolve builds a new
 * ResultSetting from the same key and value.
 */
package com.syrobex.datamodels.reportworkflow.transferobject;

import com.syrobex.datamodels.reportworkflow.ResultSetting;

public class ResultSettingTransferObject1
{
    private String mKey;
    private String mValue;

    public ResultSettingTransferObject1()
    {
        // default since this object will be serialized and deserialized
    }

    public ResultSettingTransferObject1(ResultSetting resultSetting)
    {
        mKey = resultSetting.getKey();
        mValue = resultSetting.getValue();
    }

    public ResultSetting readResolve()
    {
        return new ResultSetting(mKey, mValue);
    }
}
