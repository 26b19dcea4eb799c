/*
 * Builds an AlmProtocolRepository for one modality: an Alm3ProtocolRepository when a cached ALM3
 * service was given, otherwise an Alm2ProtocolRepository over a preference-based item repository.
 * The same optional service decides whether a modality is supported and whether a migration
 * repository can be made. A migration repository also needs version 2 of the user object store. On
 * the ALM2 path, mammography gets a repository built with a mammography comparator, other
 * modalities go through the generic protocol item repository, and both paths filter protocols with
 * a predicate over StepDefinitionUtils.isSupported.
 */
package com.syrobex.viewer.layout.protocol.persistence;

import Viewer.Session.ViewerSession;
import Viewer.Util.LogicalModality;

import com.google.common.base.Predicate;
import com.syrobex.ivservice.protocol.userobjectstore.UserObjectStoreService2;
import com.syrobex.lib.logging.PrefixLogger;
import com.syrobex.preferences.persistence.ActiveItemRepository;
import com.syrobex.preferences.persistence.DefaultPreferenceItemRepository.UserPreferenceProvider;
import com.syrobex.viewer.layout.protocol.SequenceProtocolDefinition;
import com.syrobex.viewer.layout.protocol.definition.StepDefinitionUtils;
import com.syrobex.viewer.layout.protocol.mammography.persistence.MammograpghySequenceProtocolDefinitionComparator;
import com.syrobex.viewer.layout.protocol.mammography.persistence.MammographySequenceProtocolDefinitionRepository;
import com.syrobex.viewer.layout.protocol.persistence.migration.Alm3MigrationRepository;
import com.syrobex.viewer.layout.protocol.serialization.SequenceProtocolApplicationProfile2;
import com.syrobex.viewer.userstore.UserObjectStoreAccessor;

import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Supplier;
import com.syrobex.ivservice.protocol.alm.MelvaVoAlmService1;
import com.syrobex.lib.serialization.exception.ServiceException;

public class AlmProtocolRepositoryFactory {
  private final PrefixLogger mLogger;
  private final UserPreferenceProvider mUserPreferences;
  private final Set<LogicalModality> mSupportedModalities;
  private final Optional<CachedMelvaVoAlmService> mCachedAlm3Service;
  private final UserObjectStoreAccessor mUserObjectStoreService;
  private final String mUserProfileName;

  /**
   * The preferences, profile name and optional must be non-null; an empty optional selects the
   * ALM2 path everywhere. The supported modalities and the user store are read from the session
   * once, here.
   */
  public AlmProtocolRepositoryFactory(ViewerSession session,
      UserPreferenceProvider userPreferences,
      String userProfileName, Optional<CachedMelvaVoAlmService> cachedMelvaVoAlmService) {
    mLogger = PrefixLogger.createWithSimpleName(this);
    mUserPreferences = Objects.requireNonNull(userPreferences);
    mUserProfileName = Objects.requireNonNull(userProfileName);
    mSupportedModalities = ModalityRepositoryManager.getSupportedModalities(session);
    mUserObjectStoreService = session.getDataSource().getUserStore();
    mCachedAlm3Service = Objects.requireNonNull(cachedMelvaVoAlmService);
  }

  public AlmProtocolRepository createRepository(
      LogicalModality logicalModality,
      Supplier<ModalityRepositoryManager.ProtocolItemResolver> itemResolver) {
    // The resolver supplier is only invoked on the ALM2 path, so no resolver is produced when ALM3
    // is present.
    return mCachedAlm3Service.isPresent() ? new Alm3ProtocolRepository(mCachedAlm3Service.get(), logicalModality)
        : createAlm2ProtocolRepository(mLogger, logicalModality, itemResolver.get());
  }

  public Optional<Alm3MigrationRepository> createMigrationRepository() {
    if (!mCachedAlm3Service.isPresent()) {
      return Optional.empty();
    }
    // The ALM3 check comes first, so without ALM3 nothing is logged; the error is reported only
    // when ALM3 is on but the store lacks version 2. The get on getVersion2Service below relies on
    // this check.
    if (!mUserObjectStoreService.isVersion2Supported()) {
      mLogger.printError(
          "Cannot instantiate ALM3 migration repository, the prerequisite UserObjectStoreService2 is not available on the PACS.");
      return Optional.empty();
    }
    return Optional.of(
        new Alm3MigrationRepository(mCachedAlm3Service.get(),
            mUserObjectStoreService.getVersion2Service().get(),
            mUserProfileName));
  }

  private AlmProtocolRepository createAlm2ProtocolRepository(PrefixLogger logger, LogicalModality logicalModality,
      ModalityRepositoryManager.ProtocolItemResolver itemResolver) {
    AsyncProtocolItemRepository protocolItemRepository;
    // Mammography is compared by identity against the enum constant; every other modality takes
    // the generic branch.
    if (logicalModality == LogicalModality.MAMMOGRAPHY) {
      protocolItemRepository = asynchMammoProtocolRepository(mUserPreferences, itemResolver);
    } else {
      protocolItemRepository =
          ModalityRepositoryManager.asynchItemRepository(
              ProtocolRepositoryFactory.createProtocolItemRepository(mUserPreferences, logicalModality, itemResolver,
                  SequenceProtocolApplicationProfile2.getInstance()),
              itemResolver, getIsSupportedProtocolDefinitionPredicate(), Function.identity());
    }
    // The trace is written for both branches, after the item repository has been built.
    logger.printTrace("Creating Alm2ProtocolRepository for modality: " + logicalModality);
    return new Alm2ProtocolRepository(protocolItemRepository);
  }

  private static AsyncProtocolItemRepository<SequenceProtocolDefinition> asynchMammoProtocolRepository(
      UserPreferenceProvider userPreferences,
      ModalityRepositoryManager.ProtocolItemResolver itemResolver) {
    // The active-item repository takes the mammography comparator. It is then wrapped with the
    // same resolver and support predicate as the generic path, and finally made asynchronous.
    ActiveItemRepository<SequenceProtocolDefinition> activeItemRepository =
        ProtocolRepositoryFactory.createMammographyProtocolRepository(userPreferences, itemResolver,
            new MammograpghySequenceProtocolDefinitionComparator());
    ProtocolItemRepository<SequenceProtocolDefinition> mammoProtoRepository =
        new ProtocolItemRepository<>(new MammographySequenceProtocolDefinitionRepository(activeItemRepository),
            itemResolver, getIsSupportedProtocolDefinitionPredicate());
    return new AsyncProtocolItemRepository<SequenceProtocolDefinition>(mammoProtoRepository);

  }

  /**
   * With ALM3 every modality is accepted, including ones absent from the session's supported set.
   */
  public boolean isSupported(LogicalModality logicalModality) {
    if (mCachedAlm3Service.isPresent()) {
      return true;
    }
    return mSupportedModalities.contains(logicalModality);
  }

  /**
   * Returns a new, stateless predicate on each call.
   */
  private static Predicate<SequenceProtocolDefinition> getIsSupportedProtocolDefinitionPredicate() {
    return new SupportedProtocolDefinitionPredicate();
  }

    /**
     * Defers creating the ALM service until get is called; get may throw ServiceException, which
     * the caller has to handle.
     */
    public interface MelvaVoAlmServiceProvider {
      MelvaVoAlmService1 get() throws ServiceException;
    }

  /**
   * A Guava Predicate, so the test runs through apply and simply delegates to
   * StepDefinitionUtils.isSupported.
   */
  static final class SupportedProtocolDefinitionPredicate implements Predicate<SequenceProtocolDefinition> {
    @Override
    public boolean apply(SequenceProtocolDefinition protocolDefinition) {
      return StepDefinitionUtils.isSupported(protocolDefinition);
    }
  }
}
