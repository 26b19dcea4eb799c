/*
 * Names of the events a FluencyEvent can report, covering launch, login, reports, accessions,
 * token requests and errors.
 */
package com.syrobex.rwl.integration.fluencyforimaging.models;

public enum EventName {
    FluencyLaunched,
    Login,
    Logout,
    ReportOpened,
    ReportOpening,
    ReportClosed,
    ReportSaved,
    AccessionAdded,
    AccessionRemoved,
    ReportStateChanged,
    TokenValueRequested,
    OnError,
}
