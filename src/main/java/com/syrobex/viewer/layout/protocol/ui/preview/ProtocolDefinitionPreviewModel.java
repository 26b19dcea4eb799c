/*
 * Declares a list of step models with at most one selected step, and a listener contract for three
 * events: a changed list, a newly selected step and a cleared selection. Listeners are registered
 * through addModelListener. The nested adapter has empty callbacks, so a listener can extend it
 * and override only the callbacks it needs.
 */
package com.syrobex.viewer.layout.protocol.ui.preview;

import com.syrobex.viewer.layout.protocol.ui.StepDefinitionModel;

import java.util.List;

public interface ProtocolDefinitionPreviewModel {

   List<StepDefinitionModel> getSteps();

   int size();

   void addModelListener(ProtocolDefinitionPreviewModelListener listener);

   void setSelectedStep(StepDefinitionModel stepDefinitionModel);

   void clearSelection();

   StepDefinitionModel getSelectedStep();

   interface ProtocolDefinitionPreviewModelListener {
      void modelChanged(ProtocolDefinitionPreviewModel model);

      void stepSelected(StepDefinitionModel stepDefinitionModel);

      void selectionCleared();
   }

   class ProtocolDefinitionPreviewModelAdapter implements ProtocolDefinitionPreviewModelListener {

      @Override
      public void modelChanged(ProtocolDefinitionPreviewModel model) {

      }

      @Override
      public void stepSelected(StepDefinitionModel stepDefinitionModel) {

      }

      @Override
      public void selectionCleared() {

      }
   }
}
