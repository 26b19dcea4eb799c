/*
 * Offers a toolbar item that opens the current study in an external viewer application. It
 * supplies the icon, action key and display name, and decides when the item is available. The item
 * is available for a series view only when the dataset is not empty, its study has a non-blank
 * study instance UID, and the launch session reports a valid application path. On launch, the
 * task's command line is the split application path followed by the study UID flag and its value.
 */
package MelvaVo;

import StringUtilities.SplitQuoted;
import StringUtilities.StringCheck;

import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ImageDataset;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.Lists;

import java.io.IOException;
import java.util.List;

import javax.swing.ImageIcon;

/**
 * Defines custom behaviour for a button that launches MIM Vista.
 */
public class MimVistaLaunchItem extends Viewer.Launch3rdParty.SessionLauncher
{
   /**
    * Built from the launcher's IDENTIFIER, so the action key matches the feature that creates this
    * item.
    */
   private static final String EXTERNAL_VIEWER_KEY = "LAUNCH-EXTERNAL-VIEWER-" + MimVistaLauncher.IDENTIFIER;
   private static final String ICON_FILE = "mim_vista.png";


   public MimVistaLaunchItem(Viewer.Gui.Mainframe.ViewingFrame mainFrame,
      Viewer.Launch3rdParty.ApplicationPathPreference preferences)
   {
      super(mainFrame, preferences);
   }


   @Override
   protected ImageIcon getIcon()
   {
      return Icons.getIcon(ICON_FILE);
   }


   @Override
   protected String getActionKey()
   {
      return EXTERNAL_VIEWER_KEY;
   }


   @Override
   protected boolean isShownInToolBar()
   {
      return true;
   }


   @Override
   protected boolean isAvailableFor(SeriesView seriesView)
   {
      ImageDataset dataset = seriesView.getDataset();
      // Empty datasets are rejected first, because the UID lookup below goes through the dataset's
      // study series.
      if (dataset.isEmpty())
      {
         return false;
      }

      // A blank UID would leave the --studyuids argument with no usable value, so the item is not
      // offered.
      if (StringCheck.isStringBlank(dataset.getStudySeries().getStudy().getStudyInstanceUid()))
      {
         return false;
      }

      return shouldBeVisible();
   }


   @Override
   protected boolean shouldBeVisible()
   {
      return getLaunchSession().hasValidApplicationPath();
   }


   @Override
   protected String getDisplayName()
   {
      return MimVistaLauncher.DISPLAY_NAME;
   }


   @Override
   protected Viewer.Launch3rdParty.LaunchTask createLaunchTask(final ImageDataset imageDataset)
   {
      final Viewer.Gui.Mainframe.ViewingFrame mainFrame = getMainFrame();
      return new Viewer.Launch3rdParty.LaunchActionBase(this, mainFrame)
      {
         @Override
         protected String[] getCommandParameters() throws IOException
         {
            // The path is read when the command is built, not when the task is created, so a path
            // changed in between is used.
            List<String> args = buildArguments(MimVistaLaunchItem.this.getLaunchSession().getApplicationPath(),
               imageDataset.getStudySeries().getStudy().getStudyInstanceUid());
            showStatus("Launching" + getCommandPath());
            return args.toArray(new String[args.size()]);
         }
      };
   }


   /**
    * Returns a new list. For example, if the split of the path gives [app, -x] and the UID is
    * 1.2.3, the result is [app, -x, --studyuids, 1.2.3].
    */
   @VisibleForTesting
   static List<String> buildArguments(String applicationPath, String studyInstanceUID)
   {
      List<String> args = Lists.newArrayList();
      args.addAll(new SplitQuoted('"').split(applicationPath));

      args.add("--studyuids");
      args.add(studyInstanceUID);

      return args;
   }
}
