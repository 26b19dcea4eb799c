/*
 * Registers a second external application as an application-path launch feature whose handler is a
 * MiradaXdExportLauncher. When the feature's session state is created, and only if the stored path
 * is valid, two predicates are added to the session's DICOM search. One is that handler's
 * modalityFilter; the other accepts result lists that mix PT with at least one other modality.
 * Site preference updates copy only the ApplicationPath entry into the feature's preference node.
 */
package MelvaVo;

import Viewer.Feature.FeatureSessionState;
import Viewer.Launch3rdParty.ApplicationPathPreference;
import Viewer.Launch3rdParty.Launch3rdPartyHandler;
import Viewer.Launch3rdParty.ApplicationPathLaunchFeature;
import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.Series;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Predicate;
import com.google.common.collect.Sets;
import com.syrobex.lib.dicomtools.Modality;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class MiradaXdLauncher extends ApplicationPathLaunchFeature
{
   static final String IDENTIFIER = "MiradaXD";
   static final String DISPLAY_NAME = "Mirada XD";


   public MiradaXdLauncher()
   {
      super(IDENTIFIER);
   }


   @Override
   public String getName()
   {
      return DISPLAY_NAME;
   }

   
   @Override
   public FeatureSessionState createFeatureSessionState(Viewer.Session.ViewerSession session)
   {
      // The cast assumes the superclass builds an ApplicationPathPreference for this feature. The
      // same object is returned after the filters are registered.
      ApplicationPathPreference preferences = (ApplicationPathPreference) super.createFeatureSessionState(session);
      registerSeriesFilter(session, preferences);

      return preferences;
   }


   @Override
   protected Launch3rdPartyHandler createHandler(Viewer.Launch3rdParty.ApplicationPathPreference preferences,
      Viewer.Gui.Mainframe.ViewingFrame mainFrame)
   {
      return new MiradaXdExportLauncher(preferences, mainFrame);
   }


   @Override
   public void updateSitePreferences(PreferencesWrapper preferences, Map<String, String> changedMap)
   {
      // The key has the form "<featureName>-ApplicationPath". If it is absent from changedMap,
      // null is passed, which is not written.
      String appPathPreference =
         changedMap.get(getFeatureName() + "-" + "ApplicationPath");
      putIfPresent(preferences.child(getFeaturePath()), "ApplicationPath",
         appPathPreference);
   }


   private void registerSeriesFilter(ViewerSession session,
      Viewer.Launch3rdParty.ApplicationPathPreference preferences)
   {
      // Filters are added only when a valid path exists; otherwise the session's search is left
      // unchanged.
      if (!preferences.hasValidApplicationPath())
      {
         return;
      }

      session.getDicomSearch().addPredicates(MiradaXdExportLauncher.modalityFilter, createSeriesFilter());
   }


   @VisibleForTesting
   private static Predicate<List<Series>> createSeriesFilter()
   {
      return new Predicate<List<Series>>()
      {
         @Override
         public boolean apply(List<Series> seriesList)
         {
            // Example: series with modalities CT, PT, PT give {CT, PT}, size 2 and containing PT,
            // so the list is accepted. A PT-only list gives {PT}, size 1, so it is rejected, and
            // an empty list is rejected too.
            Set<Modality> modalitySet = Sets.newHashSet();
            for (Series series : seriesList)
            {
               modalitySet.add(series.getModality());
            }

            // Prefetch only when PT is present together with at least one other modality.
            return modalitySet.size() > 1 && modalitySet.contains(Modality.PT);
         }
      };
   }
}
