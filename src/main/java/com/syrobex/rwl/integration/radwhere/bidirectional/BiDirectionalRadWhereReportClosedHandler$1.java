package com.syrobex.rwl.integration.radwhere.bidirectional;

/**
 * Declares no members and no behaviour.
 */
class BiDirectionalRadWhereReportClosedHandler$1 {}
