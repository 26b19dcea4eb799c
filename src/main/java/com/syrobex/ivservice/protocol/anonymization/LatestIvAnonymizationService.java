/*
 * Extends IvAnonymizationService1 without adding any methods, so the two interfaces share one API.
 */
package com.syrobex.ivservice.protocol.anonymization;

public interface LatestIvAnonymizationService extends IvAnonymizationService1 {
}
