/*
 * Checked exception for a failed report content conversion, with or without an underlying cause.
 */
package com.syrobex.multimethodreporting.lib.reportconversion;

public class ContentConverterException extends Exception{

    public ContentConverterException(String msg, Throwable cause){
        super(msg, cause);
    }

    public ContentConverterException(String msg){
        super(msg);
    }
}
