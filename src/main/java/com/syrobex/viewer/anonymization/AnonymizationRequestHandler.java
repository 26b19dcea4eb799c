/*
 * A single callback that receives a set of study keys to anonymize.
 */
package com.syrobex.viewer.anonymization;

interface AnonymizationRequestHandler {
    void handleAnonymizationRequest(StudyKeySet results);
}
