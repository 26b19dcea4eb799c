/*
 * Adds an alternate patient ID, for one patient ID scope, to the worklist's to-do tables, the
 * preview panel and the patient record panel. The create factory builds one extractor for the
 * scope and shares it between the panel builder and every table column extender, so all views read
 * the ID the same way. Each table hook returns a new column extender for its table class. The
 * preview and patient record hooks return panel extenders that add a key-value panel made by the
 * shared builder.
 */
package com.syrobex.rwl.alternatepatientid;

import com.syrobex.datamodels.alternatepatientid.PatientIdScope;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.desktoputilities.util.extractors.AlternatePatientIdExtractor;
import com.syrobex.rwl.feature.AbstractPatientRecordPanelExtender;
import com.syrobex.rwl.feature.AbstractPreviewPanelExtender;
import com.syrobex.rwl.feature.DisplayContainer;
import com.syrobex.rwl.feature.InteleWorklistFeature;
import com.syrobex.rwl.feature.PatientRecordPanelExtender;
import com.syrobex.rwl.feature.PatientRecordPanelSharedState;
import com.syrobex.rwl.feature.PreviewPanelExtender;
import com.syrobex.rwl.feature.TodoPanelExtender;
import com.syrobex.rwl.history.HistoryColumn;
import com.syrobex.rwl.inprogress.InProgressColumn;
import com.syrobex.rwl.toread.ToReadColumn;
import com.syrobex.worklist.workflow.WorkflowPatientRecordControl;

import java.util.Objects;
import java.util.Optional;

public class AlternatePatientIdFeature extends InteleWorklistFeature {
   private static final String FEATURE_NAME = "Alternate Patient ID";
   private final PatientIdScope mAlternatePatientIdScope;
   private final AlternatePatientIdExtractor mAlternatePatientIdExtractor;
   final AlternatePatientIdPanelBuilder mAlternatePatientIdPanelBuilder;

   /**
    * The panel builder uses the scope name as its label unchanged, while table columns append "
    * Number" to it in createTodoPanelExtender.
    */
   public static AlternatePatientIdFeature create(PatientIdScope alternatePatientIdScope) {
      AlternatePatientIdExtractor alternatePatientIdExtractor = new AlternatePatientIdExtractor(alternatePatientIdScope);
      AlternatePatientIdPanelBuilder alternatePatientIdPanelBuilder = new AlternatePatientIdPanelBuilder(alternatePatientIdScope.getName(),
            alternatePatientIdExtractor);

      return new AlternatePatientIdFeature(alternatePatientIdScope, alternatePatientIdExtractor, alternatePatientIdPanelBuilder);
   }

   /**
    * All three arguments are required. A null one throws NullPointerException here rather than
    * later, when a view is built.
    */
   public AlternatePatientIdFeature(PatientIdScope alternatePatientIdScope, AlternatePatientIdExtractor alternatePatientIdExtractor,
         AlternatePatientIdPanelBuilder alternatePatientIdPanelBuilder) {
      super(FEATURE_NAME);
      mAlternatePatientIdScope = Objects.requireNonNull(alternatePatientIdScope);
      mAlternatePatientIdExtractor = Objects.requireNonNull(alternatePatientIdExtractor);
      mAlternatePatientIdPanelBuilder = Objects.requireNonNull(alternatePatientIdPanelBuilder);
   }

   @Override
   public TodoPanelExtender createInProgressPanelExtender() {
      return createTodoPanelExtender(InProgressColumn.class);
   }

   @Override
   public TodoPanelExtender createToReadPanelExtender() {
      return createTodoPanelExtender(ToReadColumn.class);
   }

   @Override
   public TodoPanelExtender createHistoryPanelExtender() {
      return createTodoPanelExtender(HistoryColumn.class);
   }

   /**
    * For a scope named "MRN" the column label is "MRN Number". The table class is handed on to the
    * extender, which pairs it with the column id.
    */
   private AlternatePatientIdTodoPanelExtender createTodoPanelExtender(Class<?> tableClass) {
      final String tableColumnLabel = mAlternatePatientIdScope.getName() + " Number";
      return new AlternatePatientIdTodoPanelExtender(mAlternatePatientIdExtractor, tableClass, tableColumnLabel);
   }

   @Override
   public PreviewPanelExtender createPreviewPanelExtender() {
      return new AbstractPreviewPanelExtender() {
         @Override
         public void extendPatientDemographicsDisplay(Optional<WorklistOrder> worklistOrderOptional, DisplayContainer container) {
            // The preview always passes false, so it shows the extracted ID even where the patient
            // record panel would show the anonymized text.
            container.addComponent(mAlternatePatientIdPanelBuilder.build(worklistOrderOptional, false));
         }
      };
   }

   @Override
   public PatientRecordPanelExtender createPatientRecordPanelExtender(PatientRecordPanelSharedState state,
         WorkflowPatientRecordControl control) {
      return new AbstractPatientRecordPanelExtender() {
         @Override
         public void extendPatientDemographicsDisplay(Optional<WorklistOrder> worklistOrder, DisplayContainer display, boolean isAnonymousedDataShown) {
            // Forwards the panel's anonymized flag, so the builder shows its fixed placeholder
            // instead of the real ID when anonymized data is displayed.
            display.addComponent(mAlternatePatientIdPanelBuilder.build(worklistOrder, isAnonymousedDataShown));
         }
      };
   }

}
