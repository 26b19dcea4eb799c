/*
 * Lists the studies or series being retrieved, with a status column, a progress bar and view and
 * cancel buttons. Each refresh queues onProgressUpdate on the event dispatch thread; it repaints
 * the status column, advances the bar, and once no item is active marks retrieval complete,
 * unregisters from the OfflineImageRetriever, selects every row and starts the title blink. View,
 * new-window and add commands from the button, context menu or double click map the selected rows'
 * series to DataModels and hand them to the LoadCallback. Cancel drops pending studies from the
 * retriever and disposes the frame.
 */
package MelvaVo;

import DataStructures.CollectionUtilities;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import com.google.common.base.Function;
import com.syrobex.datamodels.DataModel;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.table.lib.TableColumnProperties;
import com.syrobex.viewer.mainframe.load.LoadRequestType;
import com.syrobex.viewer.patientsearch.client.search.SeriesCollection;

import GuiUtilities.LookAndFeel.Theme.ThemeUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class StudyRetrieveStatusFrame extends JFrame implements Dismissable, ActionListener {
   /**
    * Localized once per class load; shown in the status label and frame title once retrieval
    * completes.
    */
   private static final String TITLE = PatientSearchMessages.localize("StudyRetrieveStatus.ImagesAvailableForVieweing.Message");
   /**
    * Same string the cancel button uses as its action command and actionPerformed checks for.
    */
   public static final String CANCEL_COMMAND = "CANCEL";
   private SearchFieldConfig searchConfig;
   private JButton viewButton;
   private JButton cancelButton;
   private JLabel statusLabel;
   private StudyTable studyTable;
   private JProgressBar progressBar;
   /**
    * Package-visible because StudyTableModel reads its series mode when choosing the default sort
    * order.
    */
   SeriesCollection searchResults;
   /**
    * cancel and completion both call removeSeriesListener on this retriever.
    */
   private OfflineImageRetriever frameListener;
   private LoadCallback loadCallback;
   /**
    * Set only by onProgressUpdate when no item is active; read by StudyWindowListener to choose
    * between hiding and disposing, and it stops updateViewButton from changing the view button.
    */
   boolean retrieveComplete;
   /**
    * Keyed by series instance UID, as loadSelected looks models up.
    */
   final Map<String, DataModel> dataModels;

   public StudyRetrieveStatusFrame(String title, SearchFieldConfig searchConfig, SeriesCollection results, Map<String, DataModel> dataModels, OfflineImageRetriever frameListener, LoadCallback loadCallback) {
      super(title);
      this.searchConfig = searchConfig;
      this.searchResults = results;
      this.dataModels = dataModels;
      this.frameListener = frameListener;
      this.loadCallback = loadCallback;
      // Closing is handled by StudyWindowListener: it hides the frame
      // while retrieving and disposes it once complete.
      setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
      addWindowListener(new StudyWindowListener(this, this));
      JPanel rootPanel = new JPanel(new BorderLayout());
      // The south panel is built first because the center's selection listener calls
      // updateViewButton, which needs viewButton to exist.
      buildSouth(rootPanel);
      buildCenter(rootPanel);
      setContentPane(rootPanel);
      pack();
      // The frame starts minimized.
      setExtendedState(ICONIFIED);
   }

   /**
    * Both branches prepend a Status column, which is why onProgressUpdate refreshes column 0;
    * requires initFileConfig to have run on searchConfig.
    */
   private Map buildColumns(boolean forSeries) {
      return forSeries ? addStatusColumn(searchConfig.getFileConfig().getSeriesDisplayFields()) : addStatusColumnCopy(searchConfig.getFileConfig().getStudyDisplayFields());
   }

   private void buildCenter(JPanel rootPanel) {
      JPanel panel = new JPanel(new BorderLayout());
      statusLabel = new JLabel(PatientSearchMessages.localize("StudyRetrieveStatus.RetrievingImagesFromArchive.Label"));
      Map fields = buildColumns(searchResults.isSeriesMode());
      StudyTableModel studyTableModel = new StudyTableModel(this, searchResults.getItems(), fields);
      studyTable = new StudyTable(this, studyTableModel, createContextMenu(), searchResults.isSeriesMode());
      studyTable.addMouseListener(new StudyTableMouseListener(this, studyTable));
      studyTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
         @Override
         public void valueChanged(ListSelectionEvent e) {
            updateViewButton();
         }
      });
      JScrollPane scrollPane = new JScrollPane(studyTable) {
         @Override
         public void updateUI() {
            super.updateUI();
            // The border is rebuilt from the current theme colours whenever the look and feel is
            // updated, so it follows theme changes.
            TitledBorder titledBorder = new TitledBorder(new EtchedBorder(ThemeUtils.getThemeColor("Group.Border.highlight", Color.ORANGE), ThemeUtils.getThemeColor("Group.Border.shadow", Color.BLACK)), " " + searchResults.getTitle() + " ");
            titledBorder.setTitleFont(new Font("Dialog", Font.BOLD, 14));
            titledBorder.setTitleColor(ThemeUtils.getThemeColor("Group.Font.Color", Color.BLUE));
            setBorder(titledBorder);
         }
      };
      scrollPane.setPreferredSize(new Dimension(600, 200));
      progressBar = new JProgressBar();
      progressBar.setSize(400, 25);
      progressBar.setEnabled(true);
      progressBar.setStringPainted(true);
      progressBar.setBorderPainted(true);
      // The maximum is the active count at construction, so progress is that count minus what is
      // still active: 5 at start and 2 left gives 3.
      progressBar.setMaximum(searchResults.countActive());
      panel.add("North", statusLabel);
      panel.add("Center", scrollPane);
      panel.add("South", progressBar);
      rootPanel.add("Center", panel);
   }

   private JPopupMenu createContextMenu() {
      // Item labels and action commands follow the series mode, matching the commands
      // actionPerformed dispatches on.
      String popupTitle = searchResults.isSeriesMode() ? ResultPaneConstants.seriesMenuTitle : ResultPaneConstants.studyMenuTitle;
      JPopupMenu popup = new JPopupMenu(popupTitle) {
         @Override
         public void show(Component invoker, int x, int y) {
            // Re-applies the current look and feel to the popup before each showing.
            SwingUtilities.updateComponentTreeUI(this);
            super.show(invoker, x, y);
         }
      };
      String viewMenuItemTitle = searchResults.isSeriesMode() ? ResultPaneConstants.viewSelectedSeriesLabel : ResultPaneConstants.viewSelectedStudiesLabel;
      String viewAction = searchResults.isSeriesMode() ? "VIEW_SERIES" : "VIEW_STUDIES";
      JMenuItem viewItem = new JMenuItem(viewMenuItemTitle, IconLoader.loadScaledIcon("view.png", 16, 16));
      viewItem.setActionCommand(viewAction);
      viewItem.addActionListener(this);
      String newWinMenuItemTitle = searchResults.isSeriesMode() ? ResultPaneConstants.viewSelectedSeriesInNewWindowLabel : ResultPaneConstants.viewSelectedStudiesInNewWindowLabel;
      String newWinAction = searchResults.isSeriesMode() ? "VIEW_SERIES_IN_NEW_WINDOW" : "VIEW_STUDIES_IN_NEW_WINDOW";
      JMenuItem newWinItem = new JMenuItem(newWinMenuItemTitle, ResultPaneConstants.nullIcon);
      newWinItem.setActionCommand(newWinAction);
      newWinItem.addActionListener(this);
      String addMenuItemTitle = searchResults.isSeriesMode() ? ResultPaneConstants.addSelectedSeriesLabel : ResultPaneConstants.addSelectedStudiesLabel;
      String addAction = searchResults.isSeriesMode() ? "ADD_SERIES" : "ADD_STUDIES";
      JMenuItem addItem = new JMenuItem(addMenuItemTitle, ResultPaneConstants.nullIcon);
      addItem.setActionCommand(addAction);
      addItem.addActionListener(this);
      popup.add(viewItem);
      popup.add(newWinItem);
      popup.add(addItem);
      return popup;
   }

   /**
    * Before completion the button is enabled only with at least one selected row and every
    * selected row ONLINE; after completion it stays as onProgressUpdate left it, enabled.
    */
   final void updateViewButton() {
      if (!retrieveComplete)
         viewButton.setEnabled(studyTable.getSelectedRowCount() > 0 && studyTable.allSelectedOnline());
   }

   private void buildSouth(JPanel rootPanel) {
      Box southPanel = new Box(BoxLayout.X_AXIS);
      southPanel.setBorder(new EmptyBorder(8, 8, 8, 8));
      southPanel.add(Box.createGlue());

      viewButton = new JButton(PatientSearchMessages.localize("StudyRetrieveStatus.View.Button.Label"));
      viewButton.addActionListener(this);
      viewButton.setActionCommand(searchResults.isSeriesMode() ? "VIEW_SERIES" : "VIEW_STUDIES");
      // Disabled until a selection of online rows or retrieval completion enables it.
      viewButton.setEnabled(false);
      // Enter triggers the view button while it is enabled.
      this.getRootPane().setDefaultButton(viewButton);

      cancelButton = new JButton(PatientSearchMessages.localize("StudyRetrieveStatus.Cancel.Button.Label"));
      cancelButton.setActionCommand("CANCEL");
      cancelButton.addActionListener(this);

      southPanel.add(viewButton);
      southPanel.add(Box.createGlue());
      southPanel.add(cancelButton);
      southPanel.add(Box.createGlue());
      rootPanel.add("South", southPanel);
   }

   /**
    * Selected rows become a SeriesCollection, and its available series are mapped to DataModels by
    * series instance UID before going to the LoadCallback with the requested load type.
    */
   void loadSelected(LoadRequestType type) {
      SeriesCollection searchResult = this.getSelectedSearchResults();
      List selectedItems = searchResult.getAvailableSeries();

      // Nothing available among the selection only shows an information dialog; the frame stays
      // open.
      if (selectedItems.isEmpty()) {
         MultiMonitorOptionDialog.showMessageDialog(this, PatientSearchMessages.localize("StudyRetrieveStatus.NothingToView.Messagedialog.Message"), PatientSearchMessages.localize("StudyRetrieveStatus.NothingToView.Messagedialog.Title"), JOptionPane.INFORMATION_MESSAGE);
      } else {
         loadCallback.load(CollectionUtilities.collect(selectedItems, new Function<SeriesRecord, DataModel>() {
            @Override
            public DataModel apply(SeriesRecord studyItem) {
               return dataModels.get(studyItem.getSeriesInstanceUid());
            }
         }), type);

         // During retrieval the frame stays open after loading; once retrieval is complete a load
         // also disposes it.
         if (retrieveComplete)
            this.dispose();
      }

   }

   /**
    * Each pending study, cast to StudyRecord, is removed from the retriever before the frame stops
    * listening and is disposed.
    */
   private void cancel() {
      Iterator iterator = searchResults.getPendingStudies().iterator();

      while(iterator.hasNext()) {
         StudyRecord item = (StudyRecord) iterator.next();
         frameListener.removeSeries(item);
      }

      frameListener.removeSeriesListener(this);
      this.dispose();
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      // VIEW_STUDIES and VIEW_SERIES give LOAD_IN_CURRENT, the _IN_NEW_WINDOW commands give
      // LOAD_IN_NEW, ADD_STUDIES or ADD_SERIES give ADD_TO_CURRENT; CANCEL cancels and anything
      // else is only logged.
      String cmd = e.getActionCommand();

      if (cmd.equals("CANCEL")) {
         cancel();
      } else if (!cmd.equals("VIEW_STUDIES") && !cmd.equals("VIEW_SERIES")) {
         if (!cmd.equals("VIEW_STUDIES_IN_NEW_WINDOW") && !cmd.equals("VIEW_SERIES_IN_NEW_WINDOW")) {
            if (!cmd.equals("ADD_STUDIES") && !cmd.equals("ADD_SERIES")) {
               DebugUtilities.printError("Unsupported action [" + cmd + "] in StudyRetrieveStatus.actionPerformed");
            } else {
               loadSelected(LoadRequestType.ADD_TO_CURRENT);
            }
         } else {
            loadSelected(LoadRequestType.LOAD_IN_NEW);
         }
      } else {
         loadSelected(LoadRequestType.LOAD_IN_CURRENT);
      }

   }

   @Override
   public boolean isDismissable() {
      return true;
   }

   @Override
   public void refresh() {
      // Swing components must be changed on the event dispatch thread, so the update is queued
      // there whatever thread calls refresh.
      EventQueue.invokeLater(new Runnable() {
         @Override
         public void run() {
            onProgressUpdate();
         }
      });
   }

   /**
    * Column 0 is the Status column added by buildColumns, so each call repaints every row's status
    * cell before the progress bar is advanced.
    */
   final void onProgressUpdate() {
      ((StudyTableModel) studyTable.getModel()).fireColumnUpdated(0);
      int count = searchResults.countActive();
      progressBar.setValue(progressBar.getMaximum() - count);
      // Zero active items ends retrieval: the frame stops listening, shows the completion title,
      // selects every row, enables viewing and starts a TitleBlinkTimer.
      if (count == 0) {
         retrieveComplete = true;
         frameListener.removeSeriesListener(this);
         statusLabel.setText(TITLE);
         this.setTitle(TITLE);
         // Selects rows 0 through the last index, so the view button loads the whole result by
         // default.
         int rowCount = studyTable.getModel().getRowCount() - 1;
         studyTable.getSelectionModel().addSelectionInterval(0, rowCount);
         // Enabled regardless of online status; updateViewButton no longer changes it after
         // completion.
         viewButton.setEnabled(true);
         // A frame hidden by closing during retrieval is shown again, minimized.
         if (!this.isVisible()) {
            this.setVisible(true);
            this.setExtendedState(ICONIFIED);
         }

         (new TitleBlinkTimer(this, this)).start();
      }

   }

   /**
    * Series mode takes each selected row as a SeriesRecord; study mode expands each selected
    * StudyRecord into all series of its series map.
    */
   private List<SeriesRecord> getSelectedItems() {
      StudyTableModel model = (StudyTableModel) studyTable.getModel();
      List items = new ArrayList();
      int[] selectedRows;
      if (searchResults.isSeriesMode()) {
         selectedRows = studyTable.getSelectedRows();

         for (int i = 0; i < selectedRows.length; ++i) {
            items.add((SeriesRecord) model.getRowObject(selectedRows[i]));
         }
      } else {
         selectedRows = studyTable.getSelectedRows();

         for (int i = 0; i < selectedRows.length; ++i) {
            StudyRecord attributes = (StudyRecord) model.getRowObject(selectedRows[i]);
            items.addAll(attributes.getSeriesMap().values());
         }
      }

      return items;
   }

   /**
    * In study mode the selected StudyRecord are gathered, and a collection is rebuilt from all
    * their series.
    */
   private SeriesCollection getSelectedSearchResults() {
      // Series mode uses the selected SeriesRecord rows as they are.
      if (searchResults.isSeriesMode()) {
         return new SeriesCollection(this.getSelectedItems());
      } else {
         StudyTableModel model = (StudyTableModel) studyTable.getModel();
         List selectedItems = new ArrayList();
         int[] selectedRows = studyTable.getSelectedRows();

         for (int i = 0; i < selectedRows.length; ++i) {
            selectedItems.add((StudyRecord) model.getRowObject(selectedRows[i]));
         }

         SeriesCollection searchResults1 = new SeriesCollection(selectedItems);
         return new SeriesCollection(searchResults1.getAllSeries());
      }
   }

   /**
    * Returns a new LinkedHashMap with a Status column of width 50 first, followed by the given
    * entries in their iteration order; a given Status entry replaces the default but keeps the
    * first position, as LinkedHashMap keeps insertion order on re-put.
    */
   public static Map addStatusColumn(Map fieldDisplaySpecMap) {
      Map result = new LinkedHashMap();
      result.put("Status", new TableColumnProperties("Status", 50, "Online"));
      result.putAll(fieldDisplaySpecMap);
      return result;
   }

   /**
    * Builds the same map as addStatusColumn; buildColumns uses it for study columns.
    */
   public static Map addStatusColumnCopy(Map fieldDisplaySpecMap) {
      Map result = new LinkedHashMap();
      result.put("Status", new TableColumnProperties("Status", 50, "Online"));
      result.putAll(fieldDisplaySpecMap);
      return result;
   }
}
