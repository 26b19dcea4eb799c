/*
 * Checks that WorklistOrderUtils reports insurance type support from the insurance property, with
 * the patient-age property set to false beside it. Three chained dynamic proxies stand in for the
 * data service, the worklist service and the services object. Each proxy answers every method call
 * with one fixed object, so the utility reaches the properties map without a running service.
 */
package com.syrobex.rwl.util;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dataservice.WorklistService;
import com.syrobex.worklistservice.lib.WorklistServices5;

import java.lang.reflect.Proxy;
import java.util.Map;

import org.junit.jupiter.api.Test;

class WorklistOrderUtilsTest {

    @Test
    void insuranceTypeSupportFollowsItsOwnServiceProperty() {
        // The age property is false, so a lookup that read that key instead of the insurance key
        // would see false and fail the test.
        Map<String, Object> properties = Map.of("Computed Patient Age Query Support Property", Boolean.FALSE,
                "Patient Insurance Type Property Support", Boolean.TRUE);
        WorklistServices5 services = proxy(WorklistServices5.class, properties);
        WorklistService worklistService = proxy(WorklistService.class, services);
        WorklistDataService dataService = proxy(WorklistDataService.class, worklistService);

        assertTrue(WorklistOrderUtils.isPatientInsuranceTypeSupported(dataService));
    }

    /** Every method of the proxy answers the given value. */
    private static <T> T proxy(Class<T> type, Object answer) {
        // The proxy throws a ClassCastException when a called method's return type cannot hold the
        // answer, so the chain works only for calls that expect these types.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, m, a) -> answer));
    }
}
