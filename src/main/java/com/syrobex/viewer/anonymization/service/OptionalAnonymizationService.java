/*
 * Models an anonymization service that may be absent. NONE always reports unsupported and yields
 * no service, while forProvider wraps a negotiated ClientProvider.
 */
package com.syrobex.viewer.anonymization.service;

import com.syrobex.ivservice.protocol.anonymization.IvAnonymizationService1;

import java.util.Optional;

public interface OptionalAnonymizationService {
  /**
   * Shared placeholder for callers with no provider, so they avoid null checks.
   */
  OptionalAnonymizationService NONE = new OptionalAnonymizationService() {
    @Override
    public boolean isSupported() {
      return false;
    }

    @Override
    public Optional<IvAnonymizationService1> findService() {
      return Optional.empty();
    }
  };

  boolean isSupported();

  Optional<IvAnonymizationService1> findService();

  /**
   * Support is decided by the provider's negotiated versions, not by this factory.
   */
  static OptionalAnonymizationService forProvider(ClientProvider provider) {
    return new ProviderOptionalService(provider);
  }
}
