/*
 * A plain enum whose constants, in declaration order, stand for M, MC, U and UC.
 */
package com.syrobex.datamodels.dicom.sr.template;

/**
 * Whether a template row must be present (the Req Type column of a DICOM SR template): M, MC, U
 * or UC.
 */
public enum RequirementType {
    Mandatory,
    MandatoryConditional,
    UserOption,
    UserOptionConditional
}
