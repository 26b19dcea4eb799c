/*
 * Bundles one viewer session with the collaborators a data source exposes: archive and report
 * retrievers, user store, anonymization service, an optional workflow resolver and a settable
 * backing worklist source. It is built by `IntelePacsFactory`, which hands it a search service and
 * organization filters for the superclass. Equality and hashing depend only on the session, so two
 * instances over equal sessions count as the same data source.
 */
package com.syrobex.viewer.intelepacs;

import Viewer.Session.ViewerSession;

import com.syrobex.viewer.anonymization.service.OptionalAnonymizationService;
import com.syrobex.viewer.datasource.AbstractDataSource;
import com.syrobex.viewer.datasource.ArchiveRetriever;
import com.syrobex.viewer.datasource.ReportRetriever;
import com.syrobex.viewer.datasource.WorkflowItemResolver;
import com.syrobex.viewer.datasource.WorklistOrderSource;
import com.syrobex.viewer.userstore.UserObjectStoreAccessor;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

public class IntelePacsDataSource extends AbstractDataSource
{
   final ViewerSession session;
   private final ArchiveRetriever archiveRetriever;
   private final ReportRetriever reportFetcher;
   private final UserObjectStoreAccessor userStore;
   private final OptionalAnonymizationService anonymizationService;
   /**
    * Stays null until `setBackingSource` is called, and `getPreferences` returns it as is.
    */
   private WorklistOrderSource backingSource;
   /**
    * Starts empty and is filled only through `setOptionalReport`.
    */
   private Optional<WorkflowItemResolver> optionalReport;

   IntelePacsDataSource(
           String name,
           String description,
           IntelePacsSearchService searchService,
           List<OrganizationFilter> organizations,
           UserObjectStoreAccessor userStore,
           OptionalAnonymizationService anonymizationService,
           ViewerSession session)
   {
      super(
              IntelePacsFactory.dataSourceType,
              name,
              description,
              searchService,
              organizations
      );
      this.userStore = userStore;
      this.anonymizationService = anonymizationService;
      this.session = session;
      // The retriever keeps a reference to this instance, which is still being constructed. Later
      // it reads this instance's search view during `retrieveCancellable`.
      this.archiveRetriever = new IntelePacsArchiveRetriever(session, this);
      this.reportFetcher = new ReportFetcher(session);
      this.optionalReport = Optional.empty();
   }

   @Override
   public ArchiveRetriever getArchiveRetriever()
   {
      return archiveRetriever;
   }

   @Override
   public ReportRetriever getSettings()
   {
      return reportFetcher;
   }

   public void setBackingSource(WorklistOrderSource backingSource)
   {
      this.backingSource = backingSource;
   }

   @Override
   public WorklistOrderSource getPreferences()
   {
      return backingSource;
   }

   @Override
   public Optional<WorkflowItemResolver> getWorkflowItemResolver()
   {
      return optionalReport;
   }

   @Override
   public UserObjectStoreAccessor getUserStore()
   {
      return userStore;
   }

   @Override
   public OptionalAnonymizationService getAnonymizationService()
   {
      return anonymizationService;
   }

   ViewerSession getSession()
   {
      return session;
   }

   /**
    * Compares only sessions, matching `hashCode`, so the instance can serve as a map key per
    * session.
    */
   @Override public boolean equals(Object o)
   {
      if (! (o instanceof IntelePacsDataSource)) return false;
      IntelePacsDataSource other = (IntelePacsDataSource) o;
      return this.session.equals(other.session);
   }

   @Override public int hashCode()
   {
      return this.session.hashCode();
   }

   public void setOptionalReport(WorkflowItemResolver workflowItemResolver)
   {
      // A null resolver throws NullPointerException here rather than producing an empty Optional.
      Objects.requireNonNull(workflowItemResolver);
      this.optionalReport = Optional.of(workflowItemResolver);
   }
}
