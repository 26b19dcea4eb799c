/*
 * Logging helpers that put a fixed prefix on each message and forward it to the default
 * DebugManager at the matching level, plus the close-action enum and an order-id extractor
 * factory.
 */
package com.syrobex.rwl.integration.radwhere.bidirectional;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.rwl.integration.ThirdPartyDictation;
import com.syrobex.rwl.orderlinking.LinkedOrdersCache.OrderIdsExtractor;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.worklist.integration.OrderId;

import java.util.List;

public class BiDirectionalRadWhereUtilities {
    private static final String LOG_PREFIX = "BiDirectionalRadWhere: ";

    /**
     * SIGN, DISCARD and NOTHING select signing, closing without signing or leaving the report as
     * is in closeReportInRadWhere, and NOT_SPECIFIED makes it throw.
     */
    enum UserCloseDictationAction {
        NOT_SPECIFIED, SIGN, DISCARD, NOTHING;
    }

    public static void printException(String message, Throwable throwable) {
        DebugManager.getDefault().printException(LOG_PREFIX + message, throwable);
    }

    public static void printError(String message) {
        DebugManager.getDefault().printError(LOG_PREFIX + message);
    }

    public static void printWarning(String message) {
        DebugManager.getDefault().printWarning(LOG_PREFIX + message);
    }

    public static void printDebug(String message) {
        DebugManager.getDefault().printDebug(LOG_PREFIX + message);
    }

    public static void printTrace(String message) {
        DebugManager.getDefault().printTrace(LOG_PREFIX + message);
    }

    /**
     * Maps a dictation's item ids to order ids through WorklistOrderUtils.
     */
    static OrderIdsExtractor<ThirdPartyDictation> createOrderIdsExtractor() {
        return new OrderIdsExtractor<ThirdPartyDictation>() {

            @Override
            public List<OrderId> extractOrderIds(ThirdPartyDictation thirdPartyDictation) {
                return WorklistOrderUtils.extractOrderIds(thirdPartyDictation.getItemIds());
            }
        };
    }
}
