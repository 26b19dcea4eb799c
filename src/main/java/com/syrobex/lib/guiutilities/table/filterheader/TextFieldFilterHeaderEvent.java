/*
 * Carries a column's filter values together with what caused the change: a key code, TIMER_CAUSE
 * or CANCEL_CAUSE.
 */
package com.syrobex.lib.guiutilities.table.filterheader;

import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;

import java.util.List;

public class TextFieldFilterHeaderEvent extends FilterHeaderEvent
{
    /**
     * Sentinel objects compared by identity, and the cause is null when the two-argument
     * constructor is used.
     */
    public static final Object TIMER_CAUSE = new Object();
    public static final Object CANCEL_CAUSE = new Object();

    private Object mCause;

    public TextFieldFilterHeaderEvent(GenericTableColumn column, List<?> filterValues)
    {
        super(column, filterValues);
    }

    public TextFieldFilterHeaderEvent(GenericTableColumn column, List<?> filterValues, Object cause)
    {
        this(column, filterValues);
        mCause = cause;
    }

    public Object getCause()
    {
        return mCause;
    }
}
