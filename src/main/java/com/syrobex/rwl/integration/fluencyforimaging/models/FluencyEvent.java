/*
 * Read-only view of one Fluency notification: its EventName and action, the accessions involved,
 * error details, job type and state transitions, server location and user. The Integer return
 * types leave room for a null error code or port.
 */
package com.syrobex.rwl.integration.fluencyforimaging.models;

import java.util.List;

public interface FluencyEvent {
    EventName getName();
    List<String> getAccessionNumbers();
    String getAccessionNumber();
    MessageType getAction();
    String getDateFormatString();
    String getTimeFormatString();
    Integer getErrorCode();
    String getErrorString();
    String getIssuerGuid();
    JobType getJobType();
    ExamState getJobState();
    LaunchedFrom getLaunchedFrom();
    String getMedicalRecordNumber();
    ExamState getNewState();
    ExamState getPreviousState();
    String getServerName();
    Integer getPort();
    String getTokenName();
    String getUserFullName();
}
