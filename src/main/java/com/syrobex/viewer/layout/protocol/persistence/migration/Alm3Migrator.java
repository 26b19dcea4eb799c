/*
 * Migrates a profile's ALM2 sequence protocols into ALM3 storage, once per viewer version unless
 * earlier attempts left failures to retry. attemptProtocolMigration gets a migration repository
 * and checks its stored status. It then runs migrateAllModalities inside a progress dialog. That
 * method gathers private ALM2 protocols and private copies of public ones, skips those already
 * done, and migrates each protocol. It then activates and adds them to the profile group and saves
 * a new status, and this order matters because the status is written only after every earlier step
 * succeeds. Known per-protocol failures and unexpected errors are reported to the user through
 * error dialogs shown on the Swing event thread.
 */
package com.syrobex.viewer.layout.protocol.persistence.migration;

import static com.syrobex.viewer.layout.protocol.ui.LayoutProtocolLocalization.getString;

import MelvaVo.BuildFlags;

import Viewer.Util.LogicalModality;

import com.google.common.annotations.VisibleForTesting;
import com.syrobex.lib.desktoputilities.util.ui.SwingUserPromptInterface;
import com.syrobex.lib.desktoputilities.util.ui.UserPromptInterface;
import com.syrobex.lib.guiutilities.progress.ProgressDialogInterface;
import com.syrobex.lib.guiutilities.progress.ProgressMeter;
import com.syrobex.lib.logging.Log;
import com.syrobex.lib.logging.PrefixLogger;
import com.syrobex.viewer.layout.alm3.model.SequenceProtocolDefinitionId;
import com.syrobex.viewer.layout.alm3.model.SequenceProtocolDefinitionWrapper;
import com.syrobex.viewer.layout.alm3.model.SequenceProtocolDefinitionWrapperBuilder;
import com.syrobex.viewer.layout.alm3.services.ProtocolRepositoryException;
import com.syrobex.viewer.layout.protocol.SequenceProtocolDefinition;
import com.syrobex.viewer.layout.protocol.SequenceProtocolDefinitionBuilder;
import com.syrobex.viewer.layout.protocol.persistence.Alm3ProtocolRepositoryUtils;
import com.syrobex.viewer.layout.protocol.persistence.AlmProtocolRepository;
import com.syrobex.viewer.layout.protocol.persistence.AlmRepositoryManager;
import com.syrobex.viewer.layout.protocol.persistence.converter.Alm3ProtocolConverter.Alm3ProtocolRepositoryDataConverterException;

import java.lang.reflect.InvocationTargetException;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.swing.SwingUtilities;

/**
 * Holds the repository manager and the modalities to migrate; each migration run builds its own
 * Alm3MigrationData, so no per-run state lives in fields.
 */
public class Alm3Migrator {

  /**
   * Same key for startTimer and printElapsedTime so the logged elapsed time spans the whole
   * dialog-driven migration.
   */
  private static final String ALM_PROTOCOL_MIGRATION_TIMER = "alm-protocol-migration-timer";

  private final PrefixLogger mLogger = PrefixLogger.createWithSimpleName(this);

  private final AlmRepositoryManager mRepositoryManager;

  /**
   * Every modality in this set is scanned both for existing ALM3 private protocols and for ALM2
   * protocols to migrate.
   */
  private Set<LogicalModality> mSupportedModalities;

  /**
   * Both arguments are required; a null fails here with NullPointerException rather than later
   * during migration.
   */
  public Alm3Migrator(AlmRepositoryManager repositoryManager, Set<LogicalModality> supportedModalities) {
    mRepositoryManager = Objects.requireNonNull(repositoryManager);
    mSupportedModalities = Objects.requireNonNull(supportedModalities);
  }

  /**
   * Entry point: any Throwable, including Errors, is logged and turned into an error dialog, so a
   * failed migration never reaches the caller. When the manager offers no migration repository it
   * returns without prompting.
   */
  public void attemptProtocolMigration() {
    String viewerVersion = BuildFlags.getFullVersion();
    UserPromptInterface upi = new SwingUserPromptInterface();
    try {
      Optional<Alm3MigrationRepository> migrationRepo = mRepositoryManager.createMigrationRepository();
      if (!migrationRepo.isPresent()) {
        mLogger.printTrace("No migration repository available, migration will not proceed.");
        return;
      }
      executeProtocolMigration(upi, migrationRepo.get(), viewerVersion);
    } catch (Throwable t) { // NOSONAR we want to catch all throwable
      mLogger.printException("Failed to migrate ALM2 protocols", t);
      showErrorDialog(upi, getString("Alm3Migrator.UnexpectedMigrationError.Title"),
          getString("Alm3Migrator.UnexpectedMigrationError.Message"));
    }
  }

  /**
   * Rethrows whatever the progress dialog captured from its callable so attemptProtocolMigration
   * reports it as an unexpected error; known per-protocol failures instead arrive in the returned
   * status.
   */
  private void executeProtocolMigration(UserPromptInterface upi, Alm3MigrationRepository migrationRepo,
      String viewerVersion) throws Throwable { // NOSONAR progress dialog throws Throwable
    mLogger.printTrace("Checking ALM2 protocol migration status...");
    Optional<Alm3MigrationStatus> migrationStatus = migrationRepo.getMigrationStatus();
    // A stored status can still mean work remains (failed migrations, or conversion failures from
    // another viewer version); see isMigrationDone.
    if (isMigrationDone(migrationStatus, viewerVersion, mLogger)) {
      mLogger.printTrace("ALM2 protocols have already been migrated for the current profile.");
      return;
    }
    mLogger.startTimer(ALM_PROTOCOL_MIGRATION_TIMER, "Started ALM2 protocol migration");

    ProgressDialogInterface<Alm3MigrationStatus> progressDialog = upi
        .buildProgressDialog(getString("Alm3Migrator.ProgressTitle"),
            getString("Alm3Migrator.ProgressMessage"), 2000, false);
    // The callable must be set before show, which runs it; getThrowable and getResult are only
    // read after show returns.
    progressDialog.setCallable(() -> migrateAllModalities(mSupportedModalities, migrationRepo, migrationStatus,
        viewerVersion, progressDialog));
    progressDialog.show();
    Throwable dialogException = progressDialog.getThrowable();
    if (dialogException != null) {
      throw dialogException;
    }

    Alm3MigrationStatus status = progressDialog.getResult();
    // Counts every successful UUID in the saved status, which also includes ones recorded by
    // earlier runs and pre-existing ALM3 protocols.
    int amountMigrated = status.getSuccessfullyMigratedProtocolUuids().size();
    mLogger.printElapsedTime(ALM_PROTOCOL_MIGRATION_TIMER, "Finished migrating " + amountMigrated + " protocols.");
    displayKnownErrors(upi, status);
  }

  /**
   * Conversion failures and other migration failures get separate dialogs, each showing only the
   * number of affected protocols; with no failures nothing is shown.
   */
  private void displayKnownErrors(UserPromptInterface upi, Alm3MigrationStatus status) {
    if (!status.getConversionFailedProtocolUuids().isEmpty()) {
      showErrorDialog(upi, getString("Alm3Migrator.ConversionFailures.Title"),
          getString("Alm3Migrator.ConversionFailures.Message", status.getConversionFailedProtocolUuids().size()));
    }
    if (!status.getMigrationFailedProtocolUuids().isEmpty()) {
      showErrorDialog(upi, getString("Alm3Migrator.RecoverableFailures.Title"),
          getString("Alm3Migrator.RecoverableFailures.Message", status.getMigrationFailedProtocolUuids().size()));
    }
  }

  /**
   * invokeAndWait blocks until the dialog is handled on the event thread, so this must not be
   * called from that thread. A failure to show the dialog is only logged.
   */
  private void showErrorDialog(UserPromptInterface upi, String title, String message) {
    try {
      SwingUtilities.invokeAndWait(() -> upi.showErrorDialog(title, message));
    } catch (InvocationTargetException | InterruptedException e) {
      mLogger.printError("Failed to show error dialog: " + message);
    }
  }

  /**
   * Runs on the progress dialog's callable. The order matters: activation and profile updates use
   * the definition ids returned by migration, and the status is saved last, so an exception in any
   * earlier step leaves the stored status unchanged and the next start retries.
   */
  private Alm3MigrationStatus migrateAllModalities(Set<LogicalModality> modalities,
      Alm3MigrationRepository migrationRepo, Optional<Alm3MigrationStatus> migrationStatus,
      String viewerVersion, ProgressDialogInterface<Alm3MigrationStatus> progressDialog)
      throws ProtocolRepositoryException {
    String modalityList = modalities.stream().map(LogicalModality::getDisplayName).collect(Collectors.joining(","));
    mLogger.printTrace("Migrating " + modalityList + " modalities.");

    progressDialog.setStatus(getString("Alm3Migrator.PreparingMigration"));
    Alm3MigrationData migrationData = prepareMigrationData(migrationStatus, viewerVersion, modalities);

    migrateProtocols(migrationRepo, migrationData, progressDialog);

    progressDialog.setStatus(getString("Alm3Migrator.ActivatingProtocols"));
    activateProtocols(migrationRepo, migrationData.getProtocolsToActivate());

    progressDialog.setStatus(getString("Alm3Migrator.UpdatingProfile"));
    addProtocolsToProfile(migrationRepo, migrationData.getMigratedProtocols());

    progressDialog.setStatus(getString("Alm3Migrator.FinalizingMigration"));
    return saveMigrationStatus(migrationRepo, migrationData);
  }

  /**
   * Builds the migration plan: existing ALM3 private protocols count as migrated, then per
   * modality private ALM2 protocols plus private copies of public ones are gathered, filtered
   * against the status, and the active set is remapped to the copies' UUIDs.
   */
  private Alm3MigrationData prepareMigrationData(Optional<Alm3MigrationStatus> migrationStatus,
      String viewerVersion, Set<LogicalModality> modalities) {
    mLogger.printTrace("Preparing ALM2 protocol migration data...");
    var providerAlm3 = mRepositoryManager.getRepositoryProvider();
    Set<SequenceProtocolDefinitionWrapper> alm3Protocols = retrieveExistingAlm3PrivateProtocols(providerAlm3,
        modalities);

    // With no stored status a fresh one is built whose successful UUIDs are the existing ALM3
    // private protocols, e.g. ALM3 ids {A,B} and ALM2 private {A,C} leaves only C to migrate.
    Alm3MigrationStatus status =
        migrationStatus.orElse(createNewMigrationStatus(viewerVersion, alm3Protocols));
    Alm3MigrationData migrationData = new Alm3MigrationData(status, viewerVersion);
    // Pre-existing ALM3 protocols are added as migrated too, so they are included when the profile
    // group is updated.
    migrationData.addMigratedProtocols(alm3Protocols);

    // Read once for all modalities; it decides whether every public protocol or only the active
    // ones are copied.
    boolean userHasPublicProtocolPrivilege = mRepositoryManager.getUserHasPublicProtocolPrivilege();

    Set<SequenceProtocolDefinitionWrapper> alm2Protocols = new HashSet<>();
    Set<UUID> updatedActiveAlm2ProtocolUuids = new HashSet<>();
    for (LogicalModality modality : modalities) {
      mLogger.printTrace("Preparing " + modality.getDisplayName() + " protocols.");
      AlmProtocolRepository almRepo =
          mRepositoryManager.getAlm2RepositoryManager(modality).getProtocolRepository();

      Set<SequenceProtocolDefinitionWrapper> activeAlm2Protocols = almRepo.getActiveProtocols();
      Set<SequenceProtocolDefinitionWrapper> privateAlm2Protocols = almRepo.getPrivateProtocols();
      alm2Protocols.addAll(privateAlm2Protocols);

      Set<SequenceProtocolDefinitionWrapper> publicAlm2Protocols = almRepo.getPublicProtocols();
      // Keyed by the original public UUID, while each value is a private copy with a fresh UUID,
      // so the map links old and new identities.
      Map<UUID, SequenceProtocolDefinitionWrapper> publicAlm3Protocols = collectPublicProtocols(publicAlm2Protocols,
          activeAlm2Protocols, userHasPublicProtocolPrivilege);
      alm2Protocols.addAll(publicAlm3Protocols.values());

      // Active public protocols are replaced by their copies' UUIDs here so activation later
      // points at the migrated copies.
      updatedActiveAlm2ProtocolUuids.addAll(extractUpdatedActiveUuids(publicAlm3Protocols, activeAlm2Protocols));

      int migratedProtocolsCount = privateAlm2Protocols.size() + publicAlm3Protocols.size();
      mLogger.printTrace("Marking " + migratedProtocolsCount + " " + modality.getDisplayName()
          + " protocols for migration.");
    }

    // Copies always carry fresh random UUIDs, so the status filter only removes private ALM2
    // protocols and pre-existing ALM3 ones.
    Set<SequenceProtocolDefinitionWrapper> protocolsToMigrate =
        cleanProtocolsToMigrate(alm2Protocols, status, viewerVersion);
    migrationData.addProtocolsToMigrate(protocolsToMigrate);
    migrationData.addActiveAlm2Protocols(updatedActiveAlm2ProtocolUuids);

    return migrationData;
  }

  private static Alm3MigrationStatus createNewMigrationStatus(String viewerVersion,
      Set<SequenceProtocolDefinitionWrapper> alm3Protocols) {
    return Alm3MigrationStatusBuilder.builder()
        .setMigratorClientVersion(viewerVersion)
        .setSuccessfullyMigratedProtocolUuids(Alm3ProtocolRepositoryUtils.getUniqueIds(alm3Protocols))
        .build();
  }

  /**
   * A modality whose ALM3 repository cannot be obtained is logged and skipped; its existing
   * protocols are then not treated as migrated.
   */
  private Set<SequenceProtocolDefinitionWrapper> retrieveExistingAlm3PrivateProtocols(
      AlmRepositoryManager.AlmProtocolRepositoryProvider providerAlm3, Set<LogicalModality> modalities) {
    Set<SequenceProtocolDefinitionWrapper> alm3Protocols = new HashSet<>();
    for (LogicalModality modality : modalities) {
      Optional<AlmProtocolRepository> alm3Repo = providerAlm3.get(modality);
      if (!alm3Repo.isPresent()) {
        mLogger.printError("Unable to create ALM3 Protocol Repository for modality: " + modality.getDisplayName());
        mLogger.printError("The ALM3 protocol migration may create duplicate protocols.");
        continue;
      }
      alm3Protocols.addAll(alm3Repo.get().getPrivateProtocols());
    }
    return alm3Protocols;
  }

  /**
   * ProgressMeter receives increments but the dialog expects a running total, so the fraction is
   * accumulated: with 4 protocols the dialog sees 0.25, 0.5, 0.75, 1.0.
   */
  private static ProgressMeter createMigrationProgressMeter(
      ProgressDialogInterface<Alm3MigrationStatus> progressDialog) {
    return new ProgressMeter() {
      private double mFractionDone = 0;

      public void advanceMeter(double incrementFraction) {
        mFractionDone += incrementFraction;
        progressDialog.advanceMeter(mFractionDone);
      }
    };
  }

  /**
   * Persists the status built from the run's data and returns that same object, which becomes the
   * progress dialog's result.
   */
  private Alm3MigrationStatus saveMigrationStatus(Alm3MigrationRepository migrationRepo, Alm3MigrationData migrationData)
      throws ProtocolRepositoryException {
    String protocolNames = migrationData.getMigratedProtocols().stream()
        .map(w -> w.getProtocolDefinition().getName())
        .collect(Collectors.joining(", "));
    mLogger.printTrace("Marking the following ALM2 protocols as migrated: " + protocolNames);

    Alm3MigrationStatus status = migrationData.toMigrationStatus();
    migrationRepo.saveMigrationStatus(status);
    return status;
  }

  /**
   * Migrates protocols one by one; a ProtocolRepositoryException only marks that protocol as
   * failed and the loop continues, so one bad protocol does not stop the rest.
   */
  private void migrateProtocols(Alm3MigrationRepository migrationRepo, Alm3MigrationData migrationData,
      ProgressDialogInterface<Alm3MigrationStatus> progressDialog) {
    Set<SequenceProtocolDefinitionWrapper> toMigrate = migrationData.getProtocolsToMigrate();
    mLogger.printTrace("Starting migration of " + toMigrate.size() + " protocols.");

    // Each successful protocol advances the meter by an equal share, e.g. 8 protocols give 0.125
    // each; failed ones do not advance it, so the meter ends below 1 after failures.
    double fractionDone = 1. / migrationData.getProtocolsToMigrate().size();
    ProgressMeter progressMeter = createMigrationProgressMeter(progressDialog);

    int protocolCount = 1;
    for (SequenceProtocolDefinitionWrapper protocol : toMigrate) {
      try {
        // protocolCount is bumped after both success and failure, so the status text counts
        // attempts, e.g. "3 of 8".
        progressDialog.setStatus(getString("Alm3Migrator.MigrationInProgress", protocolCount, toMigrate.size()));
        SequenceProtocolDefinitionWrapper migratedProtocol = migrateProtocol(migrationRepo, protocol);
        migrationData.addMigratedProtocol(migratedProtocol);
        progressMeter.advanceMeter(fractionDone);
      } catch (ProtocolRepositoryException e) {
        // A converter exception as cause marks a conversion failure, retried only by a different
        // viewer version. Any other cause is a migration failure, retried on every start.
        if (e.getCause() instanceof Alm3ProtocolRepositoryDataConverterException) {
          mLogger.printException("Failed to convert protocol: " + protocol, e);
          migrationData.addConversionFailedProtocol(protocol.getProtocolDefinition().getUniqueId());
        } else {
          mLogger.printException("Failed to migrate protocol: " + protocol, e);
          migrationData.addMigrationFailedProtocol(protocol.getProtocolDefinition().getUniqueId());
        }
      }
      protocolCount++;
    }
  }

  /**
   * Returns the wrapper produced by the migration repository rather than the input, so later steps
   * use its ALM3 definition id.
   */
  private SequenceProtocolDefinitionWrapper migrateProtocol(Alm3MigrationRepository migrationRepo,
      SequenceProtocolDefinitionWrapper protocol) throws ProtocolRepositoryException {
    SequenceProtocolDefinitionWrapper migratedProtocol = migrationRepo.setProtocolForMigrationSync(protocol);
    SequenceProtocolDefinition migratedDefinition = migratedProtocol.getProtocolDefinition();
    mLogger.printTrace("Migrated " + migratedDefinition.getModality().getDisplayName() + " protocol: "
        + migratedDefinition.getName());
    return migratedProtocol;
  }

  /**
   * Skips the repository call when nothing is active. A failure becomes an IllegalStateException,
   * which ends the callable before the status is saved.
   */
  private void activateProtocols(Alm3MigrationRepository migrationRepo,
      Set<SequenceProtocolDefinitionWrapper> protocolsToActivate) {
    if (protocolsToActivate.isEmpty()) {
      return;
    }

    Set<SequenceProtocolDefinitionId> protocolIdsToActivate = protocolsToActivate.stream()
        .map(protocol -> protocol.getProtocolDefinitionId().get()) // NOSONAR Protocol definition id guaranteed to exist
        .collect(Collectors.toSet());
    try {
      mLogger.printTrace("Activating protocols: " + protocolIdsToActivate);
      migrationRepo.updateActiveProtocolGroup(protocolIdsToActivate);
    } catch (ProtocolRepositoryException e) {
      mLogger.printException("Failed to activate protocols: " + protocolIdsToActivate, e);
      throw new IllegalStateException("Failed to activate protocols: " + protocolIdsToActivate, e);
    }
  }

  /**
   * Adds every migrated protocol, including pre-existing ALM3 ones, to the profile group. Empty
   * input makes no call, and a failure aborts the run as in activateProtocols.
   */
  private void addProtocolsToProfile(Alm3MigrationRepository migrationRepo,
      Set<SequenceProtocolDefinitionWrapper> protocolsToAddToProfile) {
    if (protocolsToAddToProfile.isEmpty()) {
      return;
    }

    Set<SequenceProtocolDefinitionId> protocolIdsToAdd = protocolsToAddToProfile.stream()
        .map(protocol -> protocol.getProtocolDefinitionId().get()) // NOSONAR ALM3 protocol has a definition id
        .collect(Collectors.toSet());
    try {
      mLogger.printTrace("Adding protocols to profile: " + protocolIdsToAdd);
      migrationRepo.updateProfileProtocolGroup(protocolIdsToAdd);
    } catch (ProtocolRepositoryException e) {
      mLogger.printException("Failed to add protocols to profile group: " + protocolIdsToAdd, e);
      throw new IllegalStateException("Failed to add protocols to profile group: " + protocolIdsToAdd, e);
    }
  }

  /**
   * Migration is done only when a status exists and has no migration failures. Conversion failures
   * count only if recorded by another viewer version: status version "1" with a conversion failure
   * is done for viewer "1" but not for viewer "2".
   */
  @VisibleForTesting
  static boolean isMigrationDone(Optional<Alm3MigrationStatus> migrationStatus, String viewerVersion, Log logger) {
    if (!migrationStatus.isPresent()) {
      return false;
    }

    Alm3MigrationStatus status = migrationStatus.get();
    if (!status.getMigrationFailedProtocolUuids().isEmpty()) {
      logger.printTrace("Found protocols which need a migration retry: " + status.getMigrationFailedProtocolUuids());
      return false;
    }
    if (!viewerVersion.equals(status.getMigratorClientVersion())
        && !status.getConversionFailedProtocolUuids().isEmpty()) {
      logger.printTrace("Found protocols which failed to convert with MelvaVo: "
          + status.getMigratorClientVersion());
      return false;
    }

    return true;
  }

  /**
   * Drops protocols already migrated successfully, and also drops conversion failures when the
   * viewer version equals the recorded one. Failures recorded by another version are retried.
   */
  @VisibleForTesting
  static Set<SequenceProtocolDefinitionWrapper> cleanProtocolsToMigrate(Set<SequenceProtocolDefinitionWrapper> protocols,
      Alm3MigrationStatus migrationStatus, String viewerVersion) {
    Set<UUID> migratedProtocolUuids = migrationStatus.getSuccessfullyMigratedProtocolUuids();
    var toMigrateStream = protocols.stream()
        .filter(p -> !migratedProtocolUuids.contains(p.getUniqueId()));

    if (viewerVersion.equals(migrationStatus.getMigratorClientVersion())) {
      Set<UUID> conversionFailedProtocolUuids = migrationStatus.getConversionFailedProtocolUuids();
      toMigrateStream = toMigrateStream.filter(
          p -> !conversionFailedProtocolUuids.contains(p.getUniqueId()));
    }
    return toMigrateStream.collect(Collectors.toSet());
  }

  /**
   * Maps each active ALM2 protocol to the UUID of its private copy when one was made; otherwise
   * the active protocol keeps its own UUID, e.g. active public P with copy P' yields P'.
   */
  @VisibleForTesting
  static Set<UUID> extractUpdatedActiveUuids(Map<UUID, SequenceProtocolDefinitionWrapper> publicAlm3Protocols,
      Set<SequenceProtocolDefinitionWrapper> activeAlm2Protocols) {
    return activeAlm2Protocols.stream()
        .map(p -> publicAlm3Protocols.getOrDefault(p.getUniqueId(), p))
        .map(SequenceProtocolDefinitionWrapper::getUniqueId)
        .collect(Collectors.toSet());
  }

  /**
   * Without the privilege only public protocols that are also active are copied. Collectors.toMap
   * throws IllegalStateException if two wrappers share a unique id.
   */
  @VisibleForTesting
  static Map<UUID, SequenceProtocolDefinitionWrapper> collectPublicProtocols(
      Set<SequenceProtocolDefinitionWrapper> protocolsToTransform,
      Set<SequenceProtocolDefinitionWrapper> activeAlm2Protocols, boolean userHasPublicProtocolPrivilege) {
    var toTransformStream = protocolsToTransform.stream();
    if (!userHasPublicProtocolPrivilege) {
      toTransformStream = toTransformStream.filter(activeAlm2Protocols::contains);
    }
    return toTransformStream
        .collect(Collectors.toMap(SequenceProtocolDefinitionWrapper::getUniqueId,
            Alm3Migrator::copyAsPrivate));
  }

  /**
   * Copies the definition through its builder with a new random UUID and wraps it as private; each
   * call yields a different UUID, so the same protocol copied twice gives two distinct protocols.
   */
  private static SequenceProtocolDefinitionWrapper copyAsPrivate(SequenceProtocolDefinitionWrapper protocol) {
    SequenceProtocolDefinition protocolDefinition = protocol.getProtocolDefinition();
    SequenceProtocolDefinition privateAlm3Protocol = SequenceProtocolDefinitionBuilder
        .builder(protocolDefinition).setUniqueId(UUID.randomUUID()).build();

    return SequenceProtocolDefinitionWrapperBuilder.builder(privateAlm3Protocol).setIsPrivate(true).build();
  }
}
