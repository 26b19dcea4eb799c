/*
 * Transfer form for RecallDictationUnsupportedReportTypeException, with no fields of its own. The
 * public no-argument constructor serves deserialization, the other hands the exception to the base
 * transfer object, and readResolvePrivate supplies the instance to rebuild.
 */
package com.syrobex.worklistservice.lib.exception;

import com.syrobex.lib.serialization.exception.AbstractServiceExceptionTransferObject;

/**
 * Externalized form for exception classes. <br>
 */
@SuppressWarnings("unused")
public class RecallDictationUnsupportedReportTypeExceptionTransferObject1 extends
    AbstractServiceExceptionTransferObject<RecallDictationUnsupportedReportTypeException>
{
    public RecallDictationUnsupportedReportTypeExceptionTransferObject1()
    {
        // Default constructor for deserialization
    }

    public RecallDictationUnsupportedReportTypeExceptionTransferObject1(
        RecallDictationUnsupportedReportTypeException aRecallDictationUnsupportedReportTypeException)
    {
        super(aRecallDictationUnsupportedReportTypeException);
    }

    @Override
    protected RecallDictationUnsupportedReportTypeException readResolvePrivate()
    {
        // Returns this exact subtype, built with the no-argument constructor.
        return new RecallDictationUnsupportedReportTypeException();
    }
}
