/*
 * Declares one audit call, made when dictation for an accession number completes.
 */
package com.syrobex.worklist.integration;

/**
 * Sends the worklist's audit messages to the server.
 */
public interface WorklistAuditSender {

    void auditDictationCompleted(String accessionNumber);
}
