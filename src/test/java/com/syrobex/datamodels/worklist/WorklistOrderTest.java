/*
 * Checks that replicating a worklist order gives a deep copy: new Date, report and procedure
 * objects whose values equal the originals, with the procedures pointing back at the copy. Also
 * checks that a report passes through its serialization transfer object and reads back equal.
 */
package com.syrobex.datamodels.worklist;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.syrobex.datamodels.worklist.transferobject.WorklistReportTransferObject1;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;

import java.util.Date;

import org.junit.jupiter.api.Test;

class WorklistOrderTest
{
    @Test
    void replicaSharesNoMutableValueAndOwnsItsProcedures()
    {
        WorklistOrder order = new WorklistOrder();
        order.setProperty(WorklistOrder.AccessionNumber, "A1");
        // A Date is mutable, so the replica must hold its own instance, and assertNotSame below
        // checks exactly that.
        order.setProperty(WorklistOrder.PreliminaryDueInDate, new Date(1000));
        WorklistReport report = new WorklistReport();
        report.setProperty(WorklistReport.ReportText, "No acute findings.");
        order.setProperty(WorklistOrder.Report, report);
        WorklistRequestedProcedure procedure = new WorklistRequestedProcedure();
        procedure.setProperty(WorklistRequestedProcedure.RequestedProcedureId, "P1");
        order.addRequestedProcedure(procedure);

        WorklistOrder replica = order.replicate();

        assertEquals("A1", replica.getAccessionNumber());
        Date replicaDate = replica.getProperty(WorklistOrder.PreliminaryDueInDate);
        assertEquals(new Date(1000), replicaDate);
        assertNotSame(order.getProperty(WorklistOrder.PreliminaryDueInDate), replicaDate);
        WorklistReport replicaReport = replica.getProperty(WorklistOrder.Report);
        assertNotSame(report, replicaReport);
        assertEquals("No acute findings.", replicaReport.getReportText());
        WorklistRequestedProcedure replicaProcedure = replica.getRequestedProcedure("P1");
        assertNotSame(procedure, replicaProcedure);
        // The copied procedure's back-reference must be the replica, not the original order it was
        // copied from.
        assertSame(replica, replicaProcedure.getWorklistOrder());
    }

    @Test
    void reportSurvivesItsTransferObject()
    {
        WorklistReport report = new WorklistReport();
        report.setProperty(WorklistReport.ReportText, "Impression: normal.");
        report.setProperty(WorklistReport.ReportingDoctor,
            new WorklistUser("drlee", new WorklistPersonName("Ann", "Lee")));
        report.setProperty(WorklistReport.ReportDate, new Date(5000));

        // readResolve is the hook Java serialization calls to turn the transfer object back into a
        // report; calling it directly checks the round trip without writing bytes.
        WorklistReport resolved = new WorklistReportTransferObject1(report).readResolve();

        assertEquals(report, resolved);
    }
}
