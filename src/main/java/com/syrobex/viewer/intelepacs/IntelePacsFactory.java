/*
 * Builds and inspects data sources backed by a viewer session. `createDataSource` wires a search
 * service and the data source to each other, builds organization filters from the session's search
 * source, and negotiates a user store and an anonymization service against the session's base URL.
 * The static helpers downcast a generic `DataSource` to the concrete type, so they work only on
 * instances this factory produced.
 */
package com.syrobex.viewer.intelepacs;

import DataModels.PatientModels.Series;
import DataModels.PatientModels.Study;

import MelvaVo.ServerSearchSource;

import Viewer.Session.ViewerSession;

import com.google.common.collect.Lists;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.viewer.anonymization.service.ClientProvider.Version;
import com.syrobex.viewer.anonymization.service.OptionalAnonymizationService;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.datasource.DataSourceType;
import com.syrobex.viewer.userstore.ClientProvider;
import com.syrobex.viewer.userstore.UserObjectStoreAccessor;

import java.net.URL;
import java.util.List;

public class IntelePacsFactory
{
   /**
    * Model keys under which data models expose their underlying study and series records.
    * `PatientStudyDataModel` and `StudySeriesLoader` read them.
    */
   public static final ModelProperty studyProperty = new ModelProperty(Study.class, "Underlying Study", "Underlying Study");
   public static final ModelProperty seriesProperty = new ModelProperty(Series.class, "Underlying Series","Underlying Series");

   public static final DataSourceType dataSourceType = new DataSourceType("IntelePACS");

   public static DataSource createDataSource(ViewerSession session)
   {
      IntelePacsSearchService searchService = new IntelePacsSearchService(session);
      
      List<String> organizationNames = ((ServerSearchSource)session.getSearchSession()).getOrganizationNames();
      List<OrganizationFilter> filters = Lists.newArrayList();
      // Filters are added only when there are at least two organizations. For ["A","B"] the list
      // is [ALL, A, B]; with zero or one name it stays empty.
      if(organizationNames.size() > 1)
      {
         filters.add(OrganizationFilter.ALL);
         for (String name : organizationNames)
         {
            filters.add(new OrganizationFilter(name));
         }
      }

      String name = session.getApplicationName();
      IntelePacsDataSource dataSource = new IntelePacsDataSource(
            name, name, searchService, filters,
            createUserStore(session),
            createAnonymizationService(session),
            session);
      // The search service needs the data source and the data source needs the search service, so
      // this link is set after both exist. Until then the service's data source is null.
      searchService.setDataSource(dataSource);
      return dataSource;
   }

   public static DataSource findDataSource(ViewerSession session, List<IntelePacsDataSource> dataSources)
   {
      for (IntelePacsDataSource dataSource : dataSources)
      {
         // Matches by reference identity with the session, not by `equals`. Returns null when no
         // entry matches.
         if (session == dataSource.getSession())
         {
            return dataSource;
         }
      }
      return null;
   }

   public static URL getServerUrl(DataSource dataSource)
   {
      IntelePacsDataSource intelePacsDataSource = (IntelePacsDataSource)dataSource;
      return intelePacsDataSource.session.getBaseUrl();
   }

   public static String getSiteName(DataSource dataSource)
   {
      IntelePacsDataSource intelePacsDataSource = (IntelePacsDataSource)dataSource;
      // Returns the session's username.
      return intelePacsDataSource.session.getUsername();
   }

   private static UserObjectStoreAccessor createUserStore(ViewerSession session)
   {
      // When the session disables the user store, `UserObjectStoreAccessor.NONE` is returned and
      // no client is negotiated.
      if (!session.isUserStoreEnabled()) return UserObjectStoreAccessor.NONE;
      return UserObjectStoreAccessor.create(
              ClientProvider.negotiate(session.getBaseUrl(), session.getUsername(), session.getSessionIdProvider())
      );
   }

   private static OptionalAnonymizationService createAnonymizationService(ViewerSession session)
   {
      com.syrobex.viewer.anonymization.service.ClientProvider provider = com.syrobex.viewer.anonymization.service.ClientProvider.negotiate(
              session.getBaseUrl(), session.getUsername(), session.getSessionIdProvider());

      // The negotiated provider is used only if it supports VERSION_1; otherwise the result is
      // `OptionalAnonymizationService.NONE`.
      if (provider.supportsVersion(Version.VERSION_1))
      {
         return OptionalAnonymizationService.forProvider(provider);
      }
      return OptionalAnonymizationService.NONE;
   }
}
