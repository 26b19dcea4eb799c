/*
 * Builds a StudyOpen message from a hand-filled order and checks that the XML carries the order's
 * accession number and its entering organization.
 */
package com.syrobex.rwl.integration.Voice2Dox;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistPatient;
import com.syrobex.worklist.integration.WorklistDataServiceUser;

import java.lang.reflect.Proxy;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;

/**
 * The StudyOpen file Voice2Dox reads names the order, its patient and its entering organization.
 */
class Voice2DoxXmlWriterTest {
    @Test
    void theStudyOpenMessageNamesTheOrdersOrganization() throws Exception {
        // The user is a dynamic proxy whose every method returns the same string. A writer call
        // that expects a String gets that value, and a call whose method has another non-void
        // return type would throw ClassCastException.
        WorklistDataServiceUser user = (WorklistDataServiceUser) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {WorklistDataServiceUser.class}, (proxy, method, args) -> "drteal");
        WorklistPatient patient = new WorklistPatient();
        patient.setProperty(WorklistPatient.PatientId, "PID001");
        WorklistOrder order = new WorklistOrder();
        order.setProperty(WorklistOrder.AccessionNumber, "ACC1001");
        order.setProperty(WorklistOrder.EnteringOrganization, "MAIN");
        order.setProperty(WorklistOrder.Patient, patient);
        // The requested procedure list is set but empty, so the message is built for an order
        // without procedures.
        order.setProperty(WorklistOrder.RequestedProcedureList, new ArrayList<>());

        String xml = new Voice2DoxXmlWriter(user, new Voice2DoxSecurity("MDEyMzQ1Njc4OWFiY2RlZg=="), "session")
                .buildMessage("StudyOpen", order, false);

        // Each assertion passes the whole XML as its failure message, so a mismatch shows exactly
        // what was built.
        assertTrue(xml.contains("<AccessionNumber>ACC1001</AccessionNumber>"), xml);
        assertTrue(xml.contains("<Organization>MAIN</Organization>"), xml);
    }
}
