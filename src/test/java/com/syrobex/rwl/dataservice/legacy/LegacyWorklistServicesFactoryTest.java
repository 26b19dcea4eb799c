/*
 * Checks how LegacyWorklistServicesFactory wraps a client supplier. The resulting services report
 * which legacy versions are supported and refuse a call that needs a missing version; a supplier
 * that throws stops start-up. The stub clients return null from every method, so the version
 * answers the test expects depend on which interfaces each stub implements, not on any server
 * reply.
 */
package com.syrobex.rwl.dataservice.legacy;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.MatchResult;

import com.syrobex.lib.desktoputilities.FatalInitializationException;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.worklistservice.lib.WorklistQueryResult;
import com.syrobex.worklistservice.lib.WorklistServices1;
import com.syrobex.worklistservice.lib.WorklistServices3;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class LegacyWorklistServicesFactoryTest {

    @Test
    void theProbedClientTellsWhichLegacyVersionsTheServerOffers() throws Exception {
        // Version3Client also inherits the WorklistServices1 methods, so version 1 is expected to
        // be supported as well.
        LegacyVersionedWorklistServices version3 = LegacyWorklistServicesFactory.createWorklistServices(() -> new Version3Client());
        assertTrue(version3.isVersionSupported(1));
        assertTrue(version3.isVersionSupported(3));
        // Version 4 is not implemented by any stub.
        assertFalse(version3.isVersionSupported(4));

        LegacyVersionedWorklistServices version1 = LegacyWorklistServicesFactory.createWorklistServices(() -> new Version1Client());
        assertTrue(version1.isVersionSupported(1));
        assertFalse(version1.isVersionSupported(2));
        // Without version 3 the orders cannot be fetched without their reports.
        assertThrows(IllegalStateException.class, () -> version1.queryWithoutReports(new Match()));
    }

    @Test
    void aServerThatCannotBeReachedStopsTheStart() {
        // The supplier's ServiceException is expected to surface as FatalInitializationException,
        // not as itself.
        assertThrows(FatalInitializationException.class, () -> LegacyWorklistServicesFactory.createWorklistServices(() -> {
            throw new ServiceException("unreachable");
        }));
    }

    /**
     * Implements only WorklistServices1, so neither getServiceProperties nor queryWithoutReports
     * exist on it.
     */
    private static class Version1Client implements WorklistServices1 {
        @Override
        public MatchResult<WorklistQueryResult> query(Match match) {
            return null;
        }

        @Override
        public List<MatchResult<Integer>> getOrderCount(List<Match> orderCountMatches) {
            return null;
        }
    }

    /**
     * Extends Version1Client rather than reimplementing it, so one object answers both interfaces.
     */
    private static class Version3Client extends Version1Client implements WorklistServices3 {
        @Override
        public Map<String, Object> getServiceProperties() {
            return null;
        }

        @Override
        public MatchResult<WorklistQueryResult> queryWithoutReports(Match query) {
            return null;
        }
    }
}
