/*
 * Copies the fields of a worklist order into a new OrderInfo. Simple values are read straight off
 * the order, and the modalities, description, date and patient sex come from dedicated extractor
 * classes. The other public methods can also be called on their own to get a single value.
 */
package com.syrobex.rwl.workflowquality;

import com.syrobex.datamodels.workflowquality.OrderInfo;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistReport;
import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep;
import com.syrobex.datamodels.worklist.util.WorklistOrderUtils;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.rwl.util.extractors.OldestDateTimeOrderExtractor;
import com.syrobex.rwl.util.extractors.PatientSexExtractor;
import com.syrobex.rwl.util.extractors.WorklistOrderDescriptionExtractor;
import com.syrobex.rwl.util.extractors.WorklistOrderModalityExtractor;

import java.util.Date;

public class OrderInfoExtractor {

  /**
   * A single instance is reused by extractPatientSex, while the other extractors are created anew
   * on each call.
   */
  private static final PatientSexExtractor PATIENT_SEX_EXTRACTOR = new PatientSexExtractor();

  public static OrderInfo extractOrderInfo(WorklistOrder worklistOrder) {
    OrderInfo orderInfo = new OrderInfo();
    orderInfo.setAccessionNumber(worklistOrder.getAccessionNumber());
    orderInfo.setModalities(extractWorklistOrderModalities(worklistOrder));
    // The organization is a raw property cast to String; a null property passes through as null.
    orderInfo.setOrganization(((String) worklistOrder.getProperty(WorklistOrder.OrganizationCode)));
    orderInfo.setReferringPhysicianName(extractReferringPhysicianName(worklistOrder));
    orderInfo.setOrderDescription(extractWorklistOrderDescription(worklistOrder));
    orderInfo.setOrderDate(extractWorklistOrderDate(worklistOrder));
    // The order must have a patient, since getPatient() is dereferenced without a check.
    orderInfo.setPatientId(worklistOrder.getPatient().getPatientId());
    orderInfo.setPatientName(worklistOrder.getPatient().getFullName());
    orderInfo.setPatientDateOfBirth(WorklistOrderUtils.extractPatientDateOfBirth(worklistOrder));
    return orderInfo;
  }

  public static String extractReferringPhysicianName(WorklistOrder worklistOrder) {
    WorklistPersonName personName = (WorklistPersonName) worklistOrder.getProperty(WorklistOrder.ReferringDoctor);
    // Returns an empty string rather than null when there is no referring doctor, unlike
    // extractReport.
    return personName != null ? personName.getFullName() : "";
  }

  public static Date extractWorklistOrderDate(WorklistOrder worklistOrder) {
    // The extractor is configured to read the scheduled procedure step's ObservationDateTime
    // property.
    OldestDateTimeOrderExtractor orderExtractor = OldestDateTimeOrderExtractor
        .extractorFromScheduledStep(WorklistScheduledProcedureStep.ObservationDateTime);
    return orderExtractor.extractValue(worklistOrder);
  }

  public static String extractWorklistOrderModalities(WorklistOrder worklistOrder) {
    WorklistOrderModalityExtractor modalityExtractor = new WorklistOrderModalityExtractor();
    return modalityExtractor.extractValue(worklistOrder);
  }

  public static String extractWorklistOrderDescription(WorklistOrder worklistOrder) {
    WorklistOrderDescriptionExtractor orderDescriptionExtractor = new WorklistOrderDescriptionExtractor();
    return orderDescriptionExtractor.extractValue(worklistOrder);
  }

  public static String extractPatientSex(WorklistOrder worklistOrder) {
    return PATIENT_SEX_EXTRACTOR.extractValue(worklistOrder);
  }

  public static String extractReport(WorklistOrder worklistOrder) {
    WorklistReport report = (WorklistReport) worklistOrder.getProperty(WorklistOrder.Report);
    // Returns null when the order has no report.
    return report == null ? null : report.getReportText();
  }
}
