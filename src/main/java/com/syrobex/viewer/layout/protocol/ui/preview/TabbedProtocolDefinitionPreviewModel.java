/*
 * Pairs two preview models built from one optional sequence protocol definition, one from its
 * steps and one from its comparison steps. Without a definition, both models are built from empty
 * lists, so both getters still return a model.
 */
package com.syrobex.viewer.layout.protocol.ui.preview;

import com.syrobex.viewer.layout.protocol.SequenceProtocolDefinition;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

public class TabbedProtocolDefinitionPreviewModel {
   private final ProtocolDefinitionPreviewModel mWithoutPriorModel;
   private final ProtocolDefinitionPreviewModel mComparisonModel;

   public TabbedProtocolDefinitionPreviewModel(ProtocolDefinitionPreviewModelFactory modelFactory) {
      // No definition: both tabs get models over empty step lists.
      this(Optional.empty(), modelFactory);
   }

   public TabbedProtocolDefinitionPreviewModel(Optional<SequenceProtocolDefinition> protocolDefinition,
         ProtocolDefinitionPreviewModelFactory factory) {
      // If the definition is absent, or its getter returns null, map yields an empty Optional and
      // the factory receives an empty list instead.
      List<StepDefinition> withoutPriorSteps = protocolDefinition.map(SequenceProtocolDefinition::getSteps)
            .orElse(Collections.emptyList());
      List<StepDefinition> comparisonSteps = protocolDefinition.map(SequenceProtocolDefinition::getComparisonSteps)
            .orElse(Collections.emptyList());
      mWithoutPriorModel = factory.createModel(withoutPriorSteps);
      mComparisonModel = factory.createModel(comparisonSteps);
   }

   public ProtocolDefinitionPreviewModel getWithoutPriorModel() {
      return mWithoutPriorModel;
   }

   /**
    * Returns the model built from the definition's comparison steps; the with-priors tab is backed
    * by these.
    */
   public ProtocolDefinitionPreviewModel getWithPriorsModel() {
      return mComparisonModel;
   }
}
