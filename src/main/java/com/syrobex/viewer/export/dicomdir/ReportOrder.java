/*
 * Read-only view of one order within a report viewer document, paired with the document's patient,
 * the matching order header and the IHE mode flag. find locates the order and its header by exact
 * accession match. It returns empty when the document is null or no order matches. The header is
 * kept whether it was found or is null, and the header-based getters need it to be non-null.
 */
package com.syrobex.viewer.export.dicomdir;

import ReportViewerXml.Order;
import ReportViewerXml.OrderHeader;
import ReportViewerXml.Patient;
import ReportViewerXml.ReportViewer;
import ReportViewerXml.ReportViewerHeader;

import java.util.Date;
import java.util.Optional;

public class ReportOrder {

    private final Patient patient;
    private final Order order;
    private final OrderHeader orderHeader;
    private final boolean iheMode;

    private ReportOrder(Patient patient, Order order, OrderHeader orderHeader, boolean iheMode) {
        this.patient = patient;
        this.order = order;
        this.orderHeader = orderHeader;
        this.iheMode = iheMode;
    }

    public Patient getPatient() {
        return patient;
    }

    public String getAccession() {
        return order.getAccession();
    }

    public String getPacsKey() {
        return order.getPacsKey();
    }

    /**
     * In IHE mode the study key is the PACS key; otherwise it is the accession number.
     */
    public String getStudyKey() {
        return isIheMode() ? getPacsKey() : getAccession();
    }

    public Order getOrder() {
        return order;
    }

    public OrderHeader getOrderHeader() {
        return orderHeader;
    }

    public String getModality() {
        return orderHeader.getModality();
    }

    public String getDescription() {
        return orderHeader.getDescription();
    }

    /**
     * Unwraps the header's study date value into a Date through getTime.
     */
    public Date getStudyDate() {
        return orderHeader.getStudyDate().getTime();
    }

    public boolean isIheMode() {
        return iheMode;
    }

    /**
     * The first order whose accession equals the argument wins. The comparison uses equals, so
     * case and whitespace matter, and a null accession argument matches nothing.
     */
    public static Optional<ReportOrder> find(String accession, ReportViewer reportDoc) {
        if (reportDoc == null) {
            return Optional.empty();
        }
        Order order = findOrder(accession, reportDoc);
        if (order == null) {
            return Optional.empty();
        }
        ReportViewerHeader reportViewerHeader = reportDoc.getReportViewerHeader();
        // The header is looked up separately in the header list. If none matches, orderHeader
        // stays null and a ReportOrder is still returned.
        OrderHeader orderHeader = findOrderHeader(accession, reportViewerHeader);
        return Optional.of(
            new ReportOrder(reportViewerHeader.getPatient(), order, orderHeader, reportViewerHeader.isIheMode()));
    }

    private static Order findOrder(String accession, ReportViewer reportDoc) {
        for (Order o : reportDoc.getOrderList().getOrderList()) {
            if (o.getAccession().equals(accession)) {
                return o;
            }
        }
        return null;
    }

    private static OrderHeader findOrderHeader(String accession, ReportViewerHeader rvh) {
        for (OrderHeader orderHeader : rvh.getOrderHeaderList().getOrderHeaderList()) {
            if (orderHeader.getAccession().equals(accession)) {
                return orderHeader;
            }
        }
        return null;
    }
}
