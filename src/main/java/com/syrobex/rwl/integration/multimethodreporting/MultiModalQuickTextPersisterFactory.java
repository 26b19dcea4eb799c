package com.syrobex.rwl.integration.multimethodreporting;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.lib.desktoputilities.persistence.CachingPersister;
import com.syrobex.lib.desktoputilities.persistence.QuickTextCachingPersister;
import com.syrobex.lib.desktoputilities.persistence.QuickTextCachingPersister.QuickTextCachingPersisterConfiguration;
import com.syrobex.lib.desktoputilities.persistence.QuickTextPolicy;
import com.syrobex.lib.desktoputilities.persistence.Repository;
import com.syrobex.lib.desktoputilities.quicktext.QuickTextData;
import com.syrobex.lib.desktoputilities.quicktext.QuickTextPersisterUtils;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.integration.multimethodreporting.postinitialization.PostInitializationConfigurationData;
import com.syrobex.rwl.integration.multimethodreporting.template.MultiModalQuickTextPersister;
import com.syrobex.tools.lib.concurrent.rx.AsyncFunction1;
import com.syrobex.tools.lib.concurrent.task.Task;

import rx.schedulers.Schedulers;

/**
 * Responsible for creating the Quick Text persister for Syrobex Viewer operating against M*Modal / MModal.
 *
 */
class MultiModalQuickTextPersisterFactory implements QuickTextPersisterFactory {

  private final WorklistDataService mDataService;

  MultiModalQuickTextPersisterFactory(WorklistDataService dataService) {
    mDataService = dataService;
  }

  @Override
  public QuickTextCachingPersister create(PostInitializationConfigurationData configurationData,
      QuickTextCachingPersisterConfiguration configuration) {
    // The author ID is supplied by the external application. If it is absent, checkState throws
    // IllegalStateException before any persister is created.
    Optional<Object> authorId = configurationData.getConfigurationValue("AUTHOR_ID");
    Preconditions.checkState(authorId.isPresent(),
        "The author ID should have been set by the external application");

    final String currentUser = (String) authorId.get();

    /*
     * The M*Modal quick text persister is backed by the template provider of the data service and is bound to the
     * M*Modal author, which is not necessarily the Syrobex Viewer username.
     */
    final MultiModalQuickTextPersister rawPersister = new MultiModalQuickTextPersister(
        MultiModalReportDocumentPersisterFactory.supplyTemplateProvider3(mDataService),
        currentUser);

    final CachingPersister<MultiMethodQuickText> cachingPersister =
        QuickTextPersisterUtils.createCachingQuickTextPersister(rawPersister, rawPersister);

    // Queries run on the io scheduler. They are validated against the Syrobex Viewer username,
    // whereas the ownership policy below uses the author ID.
    final AsyncFunction1<String, QuickTextData> quickTextDataQuery =
        AsyncFunction1.from(validatedQueryQuickTextDataForUser(cachingPersister,
            mDataService.getUser().getUsername()), Schedulers.io());

    // The list of quick texts under M*Modal is always the list of quick texts for the current author.
    configuration.setQuickTextPolicy(QuickTextPolicy.createOwnerBasedPolicy(currentUser));
    return new QuickTextCachingPersister(cachingPersister, configuration, quickTextDataQuery);
  }

  /**
   * Only queries for the given user are answered; queries for any other user are rejected.
   */
  private static Task<String, QuickTextData> validatedQueryQuickTextDataForUser(final
      Repository<MultiMethodQuickText> cachingPersister,
      final String currentUser) {
    // Any user other than currentUser gets an IllegalStateException instead of an empty result.
    return requestedUser -> {
      if (requestedUser.equals(currentUser)) {
        // The returned set is a copy of the cached content taken when the query runs.
        return new QuickTextData(requestedUser, ImmutableSet.copyOf(cachingPersister.getContent()));
      }

      throw new IllegalStateException("Programmer error: M*Modal query for other users is not yet supported by IV. " +
          "Expected current user ["
          + currentUser + "], but got user [" + requestedUser + "]");
    };
  }

}
