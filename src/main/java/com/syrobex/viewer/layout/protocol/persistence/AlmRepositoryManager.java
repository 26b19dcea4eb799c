/*
 * Sets up protocol repository access for a session and hands out one cached
 * ModalityRepositoryManager per supported modality. The constructor reads a [MelvaVo] control file
 * key. When ALM3 is enabled, it builds a lazy service provider and wraps it in a cached ALM
 * service for the user's layout profile and roaming template. It then creates two factories, one
 * that uses this cache when present and one that always takes the ALM2 path. getRepositoryManager
 * and getRepositoryProvider use the first factory and share the per-modality map, while
 * getAlm2RepositoryManager builds a fresh manager from the second. The public-protocol privilege
 * is fixed at construction.
 */
package com.syrobex.viewer.layout.protocol.persistence;

import Viewer.Preferences.UserPreferences;
import Viewer.Session.ViewerSession;
import Viewer.Util.LogicalModality;

import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.ivservice.protocol.alm.MelvaVoAlmServiceClient;
import com.syrobex.ivservice.protocol.roamingprofiles.melvavo.MelvaVoTemplateConstants;
import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.lib.logging.PrefixLogger;
import com.syrobex.preferences.persistence.DefaultPreferenceItemRepository.UserPreferenceProvider;
import com.syrobex.viewer.layout.alm3.services.ProtocolRepositoryException;
import com.syrobex.viewer.layout.protocol.persistence.migration.Alm3MigrationRepository;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

public class AlmRepositoryManager {

  private static final String ALM3_SERVICE_AVAILABLE = "advancedLayoutManagement3ServiceAvailable";
  private static final boolean DEFAULT_ALM3_SERVICE_AVAILABLE = false;
  /**
   * Holds only supported modalities, filled lazily; it is a plain HashMap with no locking.
   */
  private final Map<LogicalModality, ModalityRepositoryManager> mRepositoryManagerMap = new HashMap<>();
  private final PrefixLogger mLogger = PrefixLogger.createWithSimpleName(this);

  private final ViewerSession mSession;
  private final UserPreferenceProvider mUserPreferences;
  private final AlmProtocolRepositoryFactory mProtocolRepositoryFactory;
  private final AlmProtocolRepositoryFactory mAlm2ProtocolRepositoryFactory;
  private final boolean mUserHasPublicProtocolPrivilege;
  private final Optional<CachedMelvaVoAlmService> mCachedAlmService;

  public AlmRepositoryManager(ViewerSession session) {
    mSession = Objects.requireNonNull(session);
    mUserPreferences = new ViewerSessionUserPreferenceProvider(session);
    String userProfileName =
        UserPreferences.getProfileNameForCategory(session.getUsername(), MelvaVoTemplateConstants.LAYOUT_CATEGORY);
    Optional<AlmProtocolRepositoryFactory.MelvaVoAlmServiceProvider> interViewerAlmServiceProvider =
        createMelvaVoAlmService(session);
    // Must run after mUserPreferences is assigned, because createCachedAlmService reads the
    // roaming template name from it.
    mCachedAlmService = createCachedAlmService(interViewerAlmServiceProvider, session.getControlFile(), userProfileName);
    mProtocolRepositoryFactory =
        new AlmProtocolRepositoryFactory(session, mUserPreferences, userProfileName, mCachedAlmService);
    // An empty optional here makes this factory ignore ALM3 even when the cached service exists.
    mAlm2ProtocolRepositoryFactory =
        new AlmProtocolRepositoryFactory(session, mUserPreferences, userProfileName, Optional.empty());
    // Read once, so privilege changes made later in the session are not seen by
    // getUserHasPublicProtocolPrivilege.
    mUserHasPublicProtocolPrivilege =
        session.getUser().getPrivileges().getPrivilegeList().contains(PrivilegeSet.MANAGE_PROFILE_TEMPLATES);

  }

  public Optional<ModalityRepositoryManager> getRepositoryManager(LogicalModality logicalModality) {
    if (!mProtocolRepositoryFactory.isSupported(logicalModality)) {
      return Optional.empty();
    }
    // A manager is created on the first request for a modality and reused afterwards, so repeated
    // calls for one modality return the same instance.
    if (!mRepositoryManagerMap.containsKey(logicalModality)) {
      ModalityRepositoryManager repositoryManager = new ModalityRepositoryManager(mSession, mUserPreferences,
          mProtocolRepositoryFactory, logicalModality);
      mRepositoryManagerMap.put(logicalModality, repositoryManager);
    }
    return Optional.of(mRepositoryManagerMap.get(logicalModality));
  }

  /**
   * Unlike getRepositoryManager, this neither checks support nor caches: each call builds a new
   * manager with the ALM2-only factory.
   */
  public ModalityRepositoryManager getAlm2RepositoryManager(LogicalModality logicalModality) {
    return new ModalityRepositoryManager(mSession, mUserPreferences, mAlm2ProtocolRepositoryFactory, logicalModality);
  }

  public Optional<Alm3MigrationRepository> createMigrationRepository() {
    return mProtocolRepositoryFactory.createMigrationRepository();
  }

  public AlmProtocolRepositoryProvider getRepositoryProvider() {
    // The provider calls getRepositoryManager on each get, so it shares the cache and returns
    // empty for unsupported modalities.
    return logicalModality -> getRepositoryManager(logicalModality).map(ModalityRepositoryManager::getProtocolRepository);
  }

  public boolean getUserHasPublicProtocolPrivilege() {
    return mUserHasPublicProtocolPrivilege;
  }

  /**
   * Does nothing when ALM3 is disabled; otherwise any ProtocolRepositoryException from reloadCache
   * propagates to the caller.
   */
  public void reloadProtocolCache() throws ProtocolRepositoryException {
    if (mCachedAlmService.isPresent()) {
      mCachedAlmService.get().reloadCache();
    }
  }

  private Optional<AlmProtocolRepositoryFactory.MelvaVoAlmServiceProvider> createMelvaVoAlmService(
      ViewerSession session) {
    if (!isAlm3ServiceAvailable(session.getControlFile())) {
      mLogger.printTrace(
          "ALM3 is disabled. See the " + ALM3_SERVICE_AVAILABLE + " configuration key in [MelvaVo]");
      return Optional.empty();
    }
    mLogger.printTrace("Creating IV ALM 3 service");
    // Only the session is captured; a new service client is created each time get is called, not
    // here.
    return Optional.of((AlmProtocolRepositoryFactory.MelvaVoAlmServiceProvider) () -> {
      return MelvaVoAlmServiceClient.createService(session.getBaseUrl(), session.getUsername(),
          session.getSessionId());
    });
  }

  private static boolean isAlm3ServiceAvailable(ControlFile controlFile) {
    // A missing key defaults to false, so ALM3 stays off unless the [MelvaVo] section turns
    // it on.
    return controlFile.getBoolean("MelvaVo", ALM3_SERVICE_AVAILABLE, DEFAULT_ALM3_SERVICE_AVAILABLE);
  }

  private Optional<CachedMelvaVoAlmService> createCachedAlmService(
      Optional<AlmProtocolRepositoryFactory.MelvaVoAlmServiceProvider> interViewerAlmServiceProvider,
      ControlFile controlFile,
      String userProfileName) {
    if (!interViewerAlmServiceProvider.isPresent()) {
      return Optional.empty();
    }
    // The template name is looked up only when ALM3 is enabled, since the method returns earlier
    // otherwise.
    String templateName =
        mUserPreferences.getRoamingTemplateIdentifier(MelvaVoTemplateConstants.LAYOUT_CATEGORY).getTemplateName();
    AlmProtocolRepositoryFactory.MelvaVoAlmServiceProvider service = interViewerAlmServiceProvider.get();
    return Optional
        .of(new CachedMelvaVoAlmServiceFactory(service, controlFile).createService(userProfileName, templateName));
  }

    public interface AlmProtocolRepositoryProvider {
      Optional<AlmProtocolRepository> get(LogicalModality logicalModality);

      default boolean supportsViewAttributeLibrary(LogicalModality modality) {
        Optional<AlmProtocolRepository> repo = get(modality);
        // A modality without a repository yields false instead of failing.
        return !repo.isPresent() ? false : repo.get().getViewAttributeLibraryRepository().isPresent();
      }
    }
}
