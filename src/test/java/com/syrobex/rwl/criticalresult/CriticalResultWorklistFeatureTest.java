/*
 * Builds a CriticalResultWorklistFeature against a service that offers only the first critical
 * results protocol. It checks that the feature then returns the shared null worklist tab and
 * history panel extenders. The control file text supplies the site configuration, and the protocol
 * proxy fails on any call. So creating the feature and asking for both extenders must make no call
 * into that protocol.
 */
package com.syrobex.rwl.criticalresult;

import static org.junit.jupiter.api.Assertions.assertSame;

import com.syrobex.criticalresultservice.lib.CriticalResultServices1;
import com.syrobex.criticalresultservice.lib.CriticalResultServices2;
import com.syrobex.criticalresultservice.lib.CriticalResultServices3;
import com.syrobex.criticalresultservice.lib.CriticalResultServices4;
import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences;
import com.syrobex.lib.preferences.GenericKeyValuePreferenceNode;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.dataservice.CriticalResultService;
import com.syrobex.rwl.feature.TodoPanelExtender;
import com.syrobex.rwl.util.DefaultSiteConfiguration;
import com.syrobex.rwl.feature.WorklistTabExtender;

import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Optional;

import org.junit.jupiter.api.Test;

class CriticalResultWorklistFeatureTest {
    /**
     * Minimal control file: the dictation system, priority and modality sections, the order status
     * codes with their descriptions, and the status transition order, from which
     * DefaultSiteConfiguration is built.
     */
    private static final String CONTROL_FILE = "[InteleWorklistSettings]\ncurrentDictationSystem = None\n"
            + "[InteleWorklistPriorityCodes]\n[InteleWorklistModalityList]\nCT = Computed Tomography\n"
            + "[ORDER_STATUS_CODES]\nORDER_PATIENT_ARRIVED_STATUS = PA\nORDER_COMPLETED_STATUS = CM\n"
            + "ORDER_DICTATED_STATUS = DI\nORDER_TRANSCRIBED_STATUS = TR\nREPORT_AVAILABLE_STATUS = RA\n"
            + "[ORDER_STATUS_CODES_DESCRIPTION]\nORDER_PATIENT_ARRIVED_STATUS = Arrived\nORDER_COMPLETED_STATUS = Completed\n"
            + "ORDER_DICTATED_STATUS = Dictated\nORDER_TRANSCRIBED_STATUS = Transcribed\nREPORT_AVAILABLE_STATUS = Available\n"
            + "[Hl7GatewayServer]\nSTATE_TRANSITION_MAP = PA,CM,DI,TR,RA\n";

    /**
     * A server that offers only the first critical results protocol: no findings, levels or
     * history status to fetch.
     */
    @Test
    void aServerWithOnlyTheFirstProtocolGetsTheSimpleForm() throws Exception {
        // Dynamic proxy whose every method throws an AssertionError named after the method, so any
        // call into the first protocol fails the test.
        CriticalResultServices1 services1 = (CriticalResultServices1) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {CriticalResultServices1.class}, (proxy, method, args) -> {
                    throw new AssertionError(method.getName());
                });
        // Versions four to two are empty and only version one is present, which is the case under
        // test.
        CriticalResultService service = new CriticalResultService() {
            @Override public Optional<CriticalResultServices4> getCriticalResultServices4() { return Optional.empty(); }
            @Override public Optional<CriticalResultServices3> getCriticalResultServices3() { return Optional.empty(); }
            @Override public Optional<CriticalResultServices2> getCriticalResultServices2() { return Optional.empty(); }
            @Override public Optional<CriticalResultServices1> getCriticalResultServices1() { return Optional.of(services1); }
        };
        PreferenceNodeInterface preferences = GenericKeyValuePreferenceNode.buildPreferenceNodeInterface(new HashMap<>());

        ControlFile controlFile = new ControlFile(new StringReader(CONTROL_FILE), "InteleWorklist.cfg");
        controlFile.Read();

        CriticalResultWorklistFeature feature = CriticalResultWorklistFeature.create(service,
                new DefaultSiteConfiguration(controlFile),
                "drsmith", preferences, DateTimePreferences.createDateTimeFormater(preferences));

        // assertSame instead of assertEquals: the feature must hand back the shared NULL_INSTANCE
        // objects, not equal copies.
        assertSame(WorklistTabExtender.NULL_INSTANCE, feature.createWorklistTabExtender());
        assertSame(TodoPanelExtender.NULL_INSTANCE, feature.createHistoryPanelExtender());
    }
}
