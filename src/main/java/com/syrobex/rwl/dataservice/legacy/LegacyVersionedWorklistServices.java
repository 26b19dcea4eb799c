package com.syrobex.rwl.dataservice.legacy;

import com.syrobex.rwl.dataservice.VersionedService;
import com.syrobex.worklistservice.lib.WorklistServices3;

/**
 * Legacy worklist services that tell which protocol versions the server offers.
 */
public interface LegacyVersionedWorklistServices extends WorklistServices3, VersionedService {}
