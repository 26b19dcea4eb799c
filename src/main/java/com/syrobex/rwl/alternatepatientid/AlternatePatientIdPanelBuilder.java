/*
 * Builds the key-value Swing component that shows one alternate patient ID under a fixed label. It
 * picks the displayed value from the anonymization flag and the optional order.
 */
package com.syrobex.rwl.alternatepatientid;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.desktoputilities.util.extractors.AlternatePatientIdExtractor;
import com.syrobex.lib.guiutilities.KeyValuePanelFactory;

import java.util.Objects;
import java.util.Optional;

import javax.swing.JComponent;

public class AlternatePatientIdPanelBuilder {
   private static final boolean NO_WRAPPING = false;
   private final String mAlternatePatientIdLabel;
   private final AlternatePatientIdExtractor mAlternatePatientIdExtractor;

   public AlternatePatientIdPanelBuilder(String alternatePatientIdLabel, AlternatePatientIdExtractor alternatePatientIdExtractor) {
      mAlternatePatientIdLabel = Objects.requireNonNull(alternatePatientIdLabel);
      mAlternatePatientIdExtractor = Objects.requireNonNull(alternatePatientIdExtractor);
   }

   public JComponent build(Optional<WorklistOrder> worklistOrder, boolean isAnonymousedDataShown) {
      String extractedAlternatePatientId;

      // The anonymized flag takes precedence over the order. When it is set, the text is
      // "anonymized" even if an order with an ID is present.
      if (isAnonymousedDataShown) {
         extractedAlternatePatientId = "anonymized";
      } else {
         extractedAlternatePatientId = extractAlternatePatientId(worklistOrder);
      }

      return KeyValuePanelFactory.buildKeyValuePanel(mAlternatePatientIdLabel, extractedAlternatePatientId, NO_WRAPPING);
   }

   /**
    * Returns an empty string both when no order is present and when the extractor finds no ID. In
    * either case the panel shows the label with a blank value.
    */
   private String extractAlternatePatientId(Optional<WorklistOrder> worklistOrder) {
      if (!worklistOrder.isPresent()) {
         return "";
      }
      return mAlternatePatientIdExtractor.extract(worklistOrder.get()).orElse("");
   }

}
