/*
 * Base for launchers that open /peervue/vendorintegration.aspx through a WebLauncherIE32 from an
 * icon action. The base supplies the action key, icon, display name, page path and browser.
 * Subclasses supply only the launch parameters, through buildParams, which getParameters calls
 * after checking the study's accession number. The user name is read from the session once, at
 * construction.
 */
package MelvaVo;

import StringUtilities.StringCheck;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Launch3rdParty.ImageIconLauncher;
import Viewer.Launch3rdParty.LaunchParameter;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.webbrowser.WebLauncher;
import com.syrobex.lib.webbrowser.ie32.DefaultBrowserListener;
import com.syrobex.lib.webbrowser.ie32.WebLauncherIE32;

public abstract class VendorIntegrationLauncher extends ImageIconLauncher
{
   private static final String LAUNCH_COMMAND = "LAUNCH-EXTERNAL-VIEWER-qiVue";
   private static final String iconPath = "peervue-48.png";
   public static final String VENDOR_NAME = "qiVue";
   private static final String integrationPath = "/" + "peervue" + "/" + "vendorintegration.aspx";
   
   protected static final String ACCESSION_PARAM = "accession";
   protected static final String MODULE_PARAM = "module";
   protected static final String USERNAME_PARAM = "username";
   protected static final String VENDOR_MODULE = "qiVue";

   protected final String userName;

   public VendorIntegrationLauncher(PeerVueSessionState ss, ViewingFrame vf)
   {
      super(ss, vf);
      userName = vf.getSession().getUsername();
   }

   @Override
   protected String getActionKey() 
   {
      return LAUNCH_COMMAND;
   } 

   @Override
   protected String getIconName()
   {
      return iconPath;
   }
   
   /**
    * Final so every subclass gets the accession check; a study with a blank accession number makes
    * this throw IllegalArgumentException before buildParams runs.
    */
   @Override
   protected final ImmutableList<LaunchParameter> getParameters(ImageDataset dataset)
   {
      buildFailureMessage(dataset.getStudySeries().getStudy().getAccessionNumber());
      // The subclass's list is copied into a new ImmutableList through the builder.
      return ImmutableList.<LaunchParameter>builder()
            .addAll(buildParams(dataset)).build();
   }
   
   protected abstract ImmutableList<LaunchParameter> buildParams(ImageDataset dataset);

   @Override
   protected String getPath()
   {
      return integrationPath;
   }

   @Override
   protected String getDisplayName()
   {
      return VENDOR_NAME;
   }

   @Override
   protected WebLauncher createWebLauncher(ImageDataset dataset)
   {
      // A new browser launcher is created for each launch, with a DefaultBrowserListener attached
      // to it.
      WebLauncherIE32 launcher = new WebLauncherIE32(false);
      launcher.setBrowserListener(new DefaultBrowserListener(launcher));
      return launcher;
   }
   
   /**
    * Builds no message; it only throws when the accession number is blank.
    */
   private static void buildFailureMessage(String accession)
   {
      if ( StringCheck.isStringBlank(accession) )
      {
         throw new IllegalArgumentException("The study does not have an accession number");
      }
   }
}
