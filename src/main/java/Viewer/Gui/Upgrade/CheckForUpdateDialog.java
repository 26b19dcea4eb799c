/*
 * Modal dialog that lets the user pick an upgrade track and then starts an update check on it.
 * Available tracks come from a comma-separated value in the session's control file. When there is
 * at most one track, showIfUpdatesAvailable skips the dialog and checks at once. Each change of
 * the selected track in the dialog's Model is written straight to the preferences, and
 * checkForUpdates reads the track back from the preferences, so OK checks whatever was last
 * chosen. Layout is built once in the constructor and sized with pack.
 */
package Viewer.Gui.Upgrade;

import GuiUtilities.DataModels.DataModelComponentFactory;
import GuiUtilities.Util.EnhancedDialog;
import GuiUtilities.Util.GuiUtilities;

import MelvaVo.Messages;

import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Preferences.PreferencesManager;

import com.syrobex.datamodels.MapDataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.lib.controlfile.ControlFile;

import java.awt.BorderLayout;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class CheckForUpdateDialog extends EnhancedDialog {

   private static final String LEGACY_SECTION_NAME = "CLINICAL_VIEWER";
   private static final String SECTION_NAME = "MelvaVo";
   private static final String UPGRADE_TRACKS_KEY = "upgradeTracks";

   public static final String TITLE =
      Messages.getString("CheckForUpdateDialog.CheckForUpdate.Dialog.Title");
   private static final String MESSAGE =
      Messages.getString("CheckForUpdateDialog.SelectUpdateTrack.Dialog.Message");
   static final ModelProperty currentTrackProperty =
      new ModelProperty(String.class, "CurrentTrack",
                        Messages.getString("CheckForUpdateDialog.UpgradeTrack.Option.Label"));
   static final ModelProperty availableTracksProperty =
      new ModelProperty(List.class, "AvailableTracks",
                        Messages.getString("CheckForUpdateDialog.UpgradeTracks.Option.Labels"));

   private static final int VERTICAL_GAP = 10;
   private static final int HORIZONTAL_GAP = 5;

   private final AbstractMainframe mainFrame;
   private final Model model;

   public CheckForUpdateDialog(AbstractMainframe mainFrame) {
      super(mainFrame, TITLE, true);
      this.mainFrame = mainFrame;
      // The initial choice is the track stored in the preferences; the tracks are read from the
      // control file now and again in showIfUpdatesAvailable.
      model = new Model(this, PreferencesManager.getInstance().getUpgradeTrack(),
                                            getAvailableTracks());
      buildLayout();
   }

   public void showIfUpdatesAvailable() {
      // With zero or one track there is nothing to choose, so the check runs on the stored track
      // without showing the dialog.
      if (getAvailableTracks().size() <= 1) {
         checkForUpdates();
         return;
      }
      GuiUtilities.centerWindowOnParent(getParent(), this);
      //noinspection deprecation
      show();
   }

   @Override
   public void ok() {
      // Reads the track from the preferences, which Model has already updated with the selection.
      checkForUpdates();
      dispose();
   }

   @Override
   public void cancel() {
      dispose();
   }

   private void checkForUpdates() {
      // The status message clears itself after the timed delay, independent of when the check
      // finishes.
      mainFrame.getStatusbar().showTimedMessage(Messages.getString("CheckForUpdateDialog.CheckingForUpdate.Status.Message"));
      UpgradePanel.startUpgradeCheck(mainFrame, PreferencesManager.getInstance().getUpgradeTrack());
   }

   final void saveSelectedTrack() {
      PreferencesManager.getInstance().setUpgradeTrack((String) model.getProperty(currentTrackProperty));
   }

   /**
    * @return a list of upgrade tracks that can be displayed in the dialog box and selected
    */
   public List getAvailableTracks() {
      // Without a control file, or with neither the current nor the legacy section holding the
      // key, an empty list is returned.
      ControlFile controlFile = mainFrame.getSession().getControlFile();
      if (controlFile == null) {
         return Collections.emptyList();
      }
      List tracks = controlFile.GetValueArray(SECTION_NAME, UPGRADE_TRACKS_KEY, ",");
      if (tracks == null) {
         // The legacy section is read only when the current section has no value.
         tracks = controlFile.GetValueArray(LEGACY_SECTION_NAME, UPGRADE_TRACKS_KEY, ",");
      }
      if (tracks == null) {
         return Collections.emptyList();
      }
      return tracks;
   }

   private void buildLayout() {
      // Stacks message, gap, track selector, gap and buttons; the trailing glue takes any extra
      // height.
      Box box = Box.createVerticalBox();
      box.add(createMessagePanel());
      box.add(Box.createVerticalStrut(VERTICAL_GAP));
      box.add(createTrackSelector());
      box.add(Box.createVerticalStrut(VERTICAL_GAP));
      box.add(createButtonPanel());
      box.add(Box.createVerticalGlue());

      JPanel contentPane = new JPanel(new BorderLayout());
      Border paddingBorder = new EmptyBorder(8, 8, 8, 8);
      contentPane.setBorder(paddingBorder);
      contentPane.add(box, BorderLayout.CENTER);

      getContentPane().add(contentPane);
      pack();
   }

   private JComponent createMessagePanel() {
      JTextArea message = new JTextArea(MESSAGE);
      message.setEditable(false);
      message.setLineWrap(false);
      message.setOpaque(false);
      message.setBorder(new EmptyBorder(0, 0, 0, 0));

      Box trackBox = Box.createHorizontalBox();
      // Glue on both sides centres the message horizontally.
      trackBox.add(Box.createHorizontalGlue());
      trackBox.add(message);
      trackBox.add(Box.createHorizontalGlue());
      return trackBox;
   }

   private JComponent createTrackSelector() {
      DataModelComponentFactory componentFactory = new DataModelComponentFactory();
      Box trackBox = Box.createHorizontalBox();
      trackBox.add(Box.createHorizontalGlue());
      trackBox.add(componentFactory.createLabel(currentTrackProperty));
      trackBox.add(Box.createHorizontalStrut(HORIZONTAL_GAP));
      // The combo box edits currentTrackProperty in model and takes its options from
      // availableTracksProperty in the same model.
      trackBox.add(componentFactory.createComboBox(model, currentTrackProperty,
                                                   model, availableTracksProperty));
      trackBox.add(Box.createHorizontalGlue());
      return trackBox;
   }

   private JComponent createButtonPanel() {
      Box buttonBox = Box.createHorizontalBox();
      buttonBox.add(Box.createGlue());
      buttonBox.add(new JButton(new OkAction(this)));
      buttonBox.add(Box.createHorizontalStrut(HORIZONTAL_GAP));
      buttonBox.add(new JButton(new CancelAction(this)));
      return buttonBox;
   }

   /**
    * The track choice of a CheckForUpdateDialog. Every change of the current track is saved to the
    * preferences at once, so the check started from the dialog uses the chosen track.
    */
   static class Model extends MapDataModel {

      /**
       * Both properties the dialog shows, in a fixed unmodifiable list returned by getProperties.
       */
      private static final List PROPERTIES = Collections.unmodifiableList(Arrays.asList(
         CheckForUpdateDialog.currentTrackProperty, CheckForUpdateDialog.availableTracksProperty));

      final CheckForUpdateDialog dialog;

      Model(CheckForUpdateDialog dialog, String currentTrack, List availableTracks) {
         this.dialog = dialog;
         // Uses the superclass directly so these initial values are not saved; the dialog's model
         // field is not yet assigned at this point, so saveSelectedTrack could not read it.
         super.setProperty(CheckForUpdateDialog.availableTracksProperty, availableTracks);
         super.setProperty(CheckForUpdateDialog.currentTrackProperty, currentTrack);
      }

      @Override
      public Collection getProperties() {
         return PROPERTIES;
      }

      @Override
      public void setProperty(ModelProperty prop, Object value) {
         super.setProperty(prop, value);
         // Only a change of the current track is saved; setting the available tracks is not.
         if (prop == CheckForUpdateDialog.currentTrackProperty) {
            dialog.saveSelectedTrack();
         }
      }
   }
}
