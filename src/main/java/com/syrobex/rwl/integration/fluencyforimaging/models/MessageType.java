package com.syrobex.rwl.integration.fluencyforimaging.models;

/**
 * Actions a FluencyEvent carries through getAction, such as opening or closing reports and adding
 * or removing accessions.
 */
public enum MessageType {
    Unknown,
    Login,
    Logout,
    OpenReport,
    CloseReportByAccession,
    CloseCurrentReport,
    Exit,
    Show,
    Hide,
    AddAccession,
    RemoveAccession,
}
