/*
 * Launcher that sends the module, the user name and the accession number as its launch parameters.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Launch3rdParty.LaunchParameter;

import com.google.common.collect.ImmutableList;

public class QiVueLauncher extends VendorIntegrationLauncher
{

   public QiVueLauncher(PeerVueSessionState ss, ViewingFrame vf) 
   {
      super(ss, vf);
   }


   @Override
   protected ImmutableList<LaunchParameter> buildParams(ImageDataset dataset)
   {
      // Runs after the base getParameters has rejected a blank accession number, so the accession
      // value here is never blank.
      return ImmutableList.<LaunchParameter>builder()
            .add(new LaunchParameter(MODULE_PARAM, VENDOR_MODULE))
            .add(new LaunchParameter(USERNAME_PARAM, userName))
            .add(new LaunchParameter(ACCESSION_PARAM, dataset.getStudySeries().getStudy().getAccessionNumber()))
            .build();
   }
   

}
