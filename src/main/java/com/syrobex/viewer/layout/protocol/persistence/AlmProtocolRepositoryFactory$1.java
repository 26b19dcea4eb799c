package com.syrobex.viewer.layout.protocol.persistence;

import com.google.common.base.Predicate;
import com.syrobex.viewer.layout.protocol.SequenceProtocolDefinition;
import com.syrobex.viewer.layout.protocol.definition.StepDefinitionUtils;

/**
 * Guava predicate that keeps only the definitions StepDefinitionUtils.isSupported accepts.
 */
final class AlmProtocolRepositoryFactory$1 implements Predicate<SequenceProtocolDefinition> {
  @Override
  public boolean apply(SequenceProtocolDefinition protocolDefinition) {
    return StepDefinitionUtils.isSupported(protocolDefinition);
  }
}
