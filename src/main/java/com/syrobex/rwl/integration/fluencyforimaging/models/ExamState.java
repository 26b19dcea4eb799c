/*
 * States an exam job can be in; FluencyEvent returns them for the job, previous and new state.
 */
package com.syrobex.rwl.integration.fluencyforimaging.models;

public enum ExamState {
    Unknown,
    CREATED,
    RECORDING,
    RECORDED,
    EDITED,
    DICTATED,
    ASSIGNED_TO_MT,
    ASSIGNED_TO_MTQA,
    ASSIGNED,
    OVERREAD,
    CORRECTED,
    SIGNED,
    CANCELLED,
}
