/*
 * Extends ClairvoyanceDashboardService1 without adding any method, so it offers exactly the login
 * call.
 */
package com.syrobex.ivservice.protocol.clairvoyancedashboard;

public interface LatestClairvoyanceDashboardService extends ClairvoyanceDashboardService1 {

}
