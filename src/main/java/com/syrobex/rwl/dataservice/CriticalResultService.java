/*
 * Gives access to four optional critical result clients, each through its own getter that returns
 * an Optional rather than null.
 */
package com.syrobex.rwl.dataservice;

import com.syrobex.criticalresultservice.lib.CriticalResultServices1;
import com.syrobex.criticalresultservice.lib.CriticalResultServices2;
import com.syrobex.criticalresultservice.lib.CriticalResultServices3;
import com.syrobex.criticalresultservice.lib.CriticalResultServices4;

import java.util.Optional;

public interface CriticalResultService {
    /**
     * Shared instance for when no critical result service exists: all four getters return
     * Optional.empty(), so callers can test isPresent() on each client instead of checking the
     * service itself for null.
     */
    CriticalResultService NULL_INSTANCE = new CriticalResultService() {
        @Override
        public Optional<CriticalResultServices2> getCriticalResultServices2() {
            return Optional.empty();
        }

        @Override
        public Optional<CriticalResultServices1> getCriticalResultServices1() {
            return Optional.empty();
        }

        @Override
        public Optional<CriticalResultServices3> getCriticalResultServices3() {
            return Optional.empty();
        }

        @Override
        public Optional<CriticalResultServices4> getCriticalResultServices4() {
            return Optional.empty();
        }
    };

    Optional<CriticalResultServices4> getCriticalResultServices4();

    Optional<CriticalResultServices3> getCriticalResultServices3();

    Optional<CriticalResultServices2> getCriticalResultServices2();

    Optional<CriticalResultServices1> getCriticalResultServices1();
}
