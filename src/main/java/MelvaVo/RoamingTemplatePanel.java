/*
 * Swing panel that lists one category's roaming templates in a table beside a column of action
 * buttons; subclasses supply the table, its model and the button panel. Button handlers read the
 * selected row, then run server calls through the TemplateTaskRunner. Loads go through
 * TemplateLoadTask and a TemplateLoadCallback, and writes go through runInBackground with an
 * AttributesCallback whose result reaches refresh. Create, edit and clone first load the data,
 * then pass it to the service's share methods, whose listener from createSaveCallback saves the
 * returned entry. Errors clear the table and show a status message painted over the viewport.
 */
package MelvaVo;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.Layouts.GridBagBuilder;

import com.syrobex.datamodels.userprofile.Category;
import com.syrobex.datamodels.userprofile.RoamingTemplate;
import com.syrobex.datamodels.userprofile.RoamingTemplateAttributes;
import com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier;
import com.syrobex.lib.desktoputilities.template.gui.manager.TemplateManagerUtils;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Panel for editing roaming templates.
 */
abstract class RoamingTemplatePanel extends JPanel {
  /**
   * Status text shown in the viewport after showError clears the table.
   */
  static final String templateListUnavailable = "Template list not available";

  final RoamingTemplateService templateService;
  final Category category;
  final TemplateTable templateTable;
  final CategoryOptions tableModel;

  private final TemplateButtonPanel buttonPanel;
  private final TemplateTaskRunner taskRunner;
  /**
   * Draws the status message centred over the table's viewport, using the panel font read at
   * construction.
   */
  final CenteredTextPainter thumbnailRenderer;
  /**
   * Null means no message; non-null text is painted over the table until refresh or clear replaces
   * it.
   */
  private String statusMessage;
  /**
   * Raw map passed unchanged to every share call; it stays null until setAttributeMap is called.
   */
  Map attributeMap;

  /**
   * When true, selection changes and setControlsEnabled pass a null row, so the buttons act as if
   * nothing is selected.
   */
  boolean readOnly;
  /**
   * Told true when a share step starts and false when its listener fires, so the owner can mark
   * the panel busy.
   */
  EnabledStateListener busyHandler;

  public RoamingTemplatePanel(RoamingTemplateService templateService,
                        Category category,
                        TemplateTaskRunner taskRunner, final EnabledStateListener busyHandler) {
    this.busyHandler = busyHandler;
    this.templateService = templateService;
    this.category = category;
    this.taskRunner = taskRunner;
    // The model is created before the table because createTable implementations read it through
    // getTableModel; swapping these lines would give them a null model.
    tableModel = this.createTableModel(category);
    templateTable = this.createTable(category);
    thumbnailRenderer = new CenteredTextPainter(getFont());

    ListSelectionListener selectionListener = new ListSelectionListener() {
      @Override
      public void valueChanged(ListSelectionEvent listSelectionEvent) {
        // Skips intermediate events while a selection is being dragged, so the buttons update once
        // per settled selection.
        if (listSelectionEvent.getValueIsAdjusting()) {
          return;
        }
        updateButtons(RoamingTemplatePanel.this.readOnly ? null : getSelectedItem());
      }
    };
    templateTable.getSelectionModel().addListSelectionListener(selectionListener);

    JButton editButton = new JButton("Edit");
    JButton cloneButton= new JButton("Clone");
    JButton newButton = new JButton("New");
    JButton deleteButton = new JButton("Delete");
    JButton setFallbackButton = new JButton("Set as Fallback");

    // The subclass decides the layout and enablement of these five buttons; listeners are attached
    // afterwards to the same button objects.
    buttonPanel = this.createButtonPanel(editButton, cloneButton, newButton, deleteButton, setFallbackButton);

    deleteButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent actionEvent) {
        if (getSelectedItem() == null) {
          return;
        }
        // The selection is read again after the modal dialog. The result is compared with
        // OK_OPTION, which is 0, the index of Delete in the options.
        if (confirmDelete(getSelectedItem()) == JOptionPane.OK_OPTION) {
          deleteTemplate(getSelectedItem().getIdentifier());
        }
      }
    });

    setFallbackButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent actionEvent) {
        if (getSelectedItem() == null) {
          return;
        }
        setFallbackTemplate(getSelectedItem().getIdentifier());
      }
    });

    editButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent actionEvent) {
        if (getSelectedItem() == null) {
          return;
        }
        cloneTemplate(getSelectedItem().getIdentifier());
      }
    });

    cloneButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent actionEvent) {
        if (getSelectedItem() == null) {
          return;
        }
        editTemplate(getSelectedItem().getIdentifier());
      }
    });

    newButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent actionEvent) {
        // Needs no selection, because a new template starts from the category's attributes only.
        createTemplate();
      }
    });

    // A custom viewport lets the status text be drawn on top of the table rows after normal
    // painting.
    JScrollPane viewScrollPane = new JScrollPane(templateTable) {
      @Override
      protected JViewport createViewport() {
        return new JViewport() {
          @Override
          public void paintComponent(Graphics g) {
            super.paintComponent(g);
            if (getStatusMessage() != null) {
              paintStatusMessage(g);
            }
          }

          private void paintStatusMessage(Graphics g) {
            if (getStatusMessage() != null) {
              thumbnailRenderer.drawCenteredText(getStatusMessage(), g, getWidth(),
                                                 getHeight(), Color.black);
            }
          }
        };
      }
    };

    setLayout(new GridBagLayout());
    // The table cell takes all extra width and height (weights 1.0) with 10-pixel margins.
    add(viewScrollPane, new GridBagBuilder().setLocation(0, 0).setAnchor(GridBagConstraints.NORTHWEST).setFill(
      GridBagConstraints.BOTH, 1.0, 1.0).setInsets(10, 10, 10, 10).setSize(1, 1).getConstraints());
    // The button column gets no extra width (weight 0), stretches only vertically and sits at the
    // top right.
    add(buttonPanel, new GridBagBuilder().setLocation(1, 0).setAnchor(GridBagConstraints.NORTHEAST).setFill(
      GridBagConstraints.VERTICAL, 0, 1.0).setInsets(10, 5, 10, 10).setSize(1, 1).getConstraints());
  }

  protected abstract TemplateButtonPanel createButtonPanel(JButton button1,
                                                           JButton button2,
                                                           JButton button3,
                                                           JButton button,
                                                           JButton jButton);

  protected abstract CategoryOptions createTableModel(Category category);

  protected abstract TemplateTable createTable(Category category);

  /**
   * Runs its body on the event dispatch thread through invokeNowOrLater, so callbacks from worker
   * threads are handled. Loading the new attributes into the model also drops any status message.
   */
  public void refresh(final RoamingTemplateAttributes roamingTemplateAttributes) {
    EventQueueUtilities.invokeNowOrLater(new Runnable() {
      @Override
      public void run() {
        tableModel.setAttributes(roamingTemplateAttributes);
        setStatusMessage(null);
        repaint();
      }
    });
  }

  /**
   * The flag is stored first because setControlsEnabled ANDs its argument with readOnly.
   */
  public void setReadOnly(boolean readOnly) {
    this.readOnly = readOnly;
    setControlsEnabled(!readOnly);
  }

  public void clear() {
    clearWithStatus(null);
  }

  /**
   * Empties the table rows and sets the overlay text; null leaves an empty table with no message.
   */
  public void clearWithStatus(String status) {
    templateTable.clearRows();
    setStatusMessage(status);
  }

  public void setControlsEnabled(boolean enabled) {
    // readOnly always wins, so enabling a read-only panel still leaves the table and buttons
    // disabled.
    enabled = enabled && !readOnly;
    templateTable.setEnabled(enabled);
    buttonPanel.updateButtons(enabled ? getSelectedItem() : null);
  }

  public void setAttributeMap(Map attributeMap) {
    this.attributeMap = attributeMap;
  }

  public void selectRow(int i) {
    templateTable.selectRow(i);
  }

  /**
   * Runs the service's deleteTemplateAttributes for this identifier as a background task, then
   * reselects the same template in handleFinally.
   */
  private void setFallbackTemplate(final RoamingTemplateIdentifier roamingTemplateIdentifier) {
    runInBackground(
      "Setting fallback template...",
      new ProfileCallable() {
        @Override
        public Object call() throws Exception {
          templateService.deleteTemplateAttributes(roamingTemplateIdentifier);
          return null;
        }
      },
      new AttributesCallback(this) {
        @Override
        public void handleException(Exception e) {
          showError("Cannot set fallback template: " + ErrorFormatter.getErrorMessage(e), e);
        }

        @Override
        public void handleFinally() {
          templateTable.selectTemplate(roamingTemplateIdentifier);
        }
      }
    );
  }

  private void deleteTemplate(final RoamingTemplateIdentifier roamingTemplateIdentifier) {
    final int i = tableModel.indexOf(roamingTemplateIdentifier);
    // The target row is chosen before deletion because the model changes afterwards. Deleting the
    // last row selects the one above; otherwise the same index is selected, which the following
    // row fills once it shifts up. With 5 rows, deleting index 4 selects 3 and deleting index 2
    // selects 2; with 1 row the target is -1.
    final int selectRow = (i >= tableModel.getRowCount() - 1) ? tableModel.getRowCount()-2 : tableModel.indexOf(roamingTemplateIdentifier);
    runInBackground(
      "Deleting template...",
      new ProfileCallable() {
        @Override
        public Object call() throws Exception {
          templateService.deleteTemplate(roamingTemplateIdentifier);
          return null;
        }
      },
      new AttributesCallback(this) {
        @Override
        public void handleException(Exception e) {
          showError("Cannot delete template: " + ErrorFormatter.getErrorMessage(e), e);
        }

        @Override
        public void handleFinally() {
          templateTable.selectRow(selectRow);
        }
      }
    );
  }

  /**
   * Loads only the category's attributes (null identifier), then lets the service share a new
   * template for the application context. The listener from createSaveCallback saves whatever
   * entry comes back.
   */
  final void createTemplate() {
    TaskCallback saveCallback = new TemplateLoadCallback(this) {
      @Override
      public void handleTemplate(RoamingTemplate roamingTemplate, RoamingTemplateAttributes roamingTemplateAttributes) {
        // Marks the owner busy while the share step is open; createSaveCallback's listener clears
        // it.
        busyHandler.onEnabledChanged(true);
        templateService.shareTemplatesForContext(
          Viewer.Preferences.PreferenceKeys.applicationContext,
          category,
          roamingTemplateAttributes,
          attributeMap,
          createSaveCallback());
      }
    };
    ProfileCallable getTemplateTask = new TemplateLoadTask(this, null);
    taskRunner.execute(getTemplateTask, saveCallback);
  }

  final void editTemplate(final RoamingTemplateIdentifier roamingTemplateIdentifier) {
    TemplateLoadCallback taskCallback = new TemplateLoadCallback(this) {
      @Override
      public void handleTemplate(RoamingTemplate roamingTemplate, RoamingTemplateAttributes roamingTemplateAttributes) {
        String templateName = roamingTemplate.getRoamingTemplateIdentifier().getTemplateName();
        // Passes the table's current names so the shared copy gets a name not already listed.
        templateName = TemplateManagerUtils.createUniqueName(tableModel.getNames(), templateName);
        busyHandler.onEnabledChanged(true);
        templateService.shareTemplateWithName(roamingTemplate, roamingTemplateAttributes, attributeMap, templateName, createSaveCallback());
      }
    };
    ProfileCallable getTemplateTask = new TemplateLoadTask(this, roamingTemplateIdentifier);
    taskRunner.execute(getTemplateTask, taskCallback);
  }

  /**
   * Same load-then-share sequence as editTemplate, but keeps the loaded template's own name.
   */
  final void cloneTemplate(final RoamingTemplateIdentifier roamingTemplateIdentifier) {
    TemplateLoadCallback taskCallback = new TemplateLoadCallback(this) {
      @Override
      public void handleTemplate(RoamingTemplate roamingTemplate, RoamingTemplateAttributes roamingTemplateAttributes) {
        busyHandler.onEnabledChanged(true);
        templateService.shareTemplate(roamingTemplate, roamingTemplateAttributes, attributeMap, createSaveCallback());
      }
    };
    ProfileCallable getTemplateTask = new TemplateLoadTask(this, roamingTemplateIdentifier);
    taskRunner.execute(getTemplateTask, taskCallback);
  }

  /**
   * A fresh listener is made for each share call. It clears the busy state first, so a null entry,
   * which saves nothing, still re-enables the owner.
   */
  private TemplateSelectionListener createSaveCallback() {
    return new TemplateSelectionListener() {
      @Override
      public void onTemplateSelected(TemplateEntry TemplateEntry) {
        busyHandler.onEnabledChanged(false);
        if (TemplateEntry == null) {
          return;
        }
        saveTemplate(TemplateEntry.getTemplate(), TemplateEntry.getAttributes());
      }
    };
  }

  /**
   * Writes the template before its attributes on one background task, reporting progress 10 and
   * then 60; if the first save throws, the attributes are not written. handleFinally then selects
   * the saved template by identifier.
   */
  private void saveTemplate(final RoamingTemplate roamingTemplate, final RoamingTemplateAttributes roamingTemplateAttributes) {
    runInBackground(
      "Saving template on server...",
      new ProfileCallable() {
        @Override
        public Object call() throws Exception {
          Viewer.Util.Log.trace("Saving template <" + roamingTemplate.getRoamingTemplateIdentifier().getTemplateName() + ">");
          getReporter().setProgress(10);
          templateService.saveTemplate(roamingTemplate);
          getReporter().setProgress(60);
          templateService.saveTemplateAttributes(roamingTemplateAttributes);
          return null;
        }
      },
      new AttributesCallback(this) {
        @Override
        public void handleException(Exception e) {
          showError("Cannot save template on server: " + ErrorFormatter.getErrorMessage(e), e);
        }

        @Override
        public void handleFinally() {
          templateTable.selectTemplate(roamingTemplate.getRoamingTemplateIdentifier());
        }
      }

    );
  }

  /**
   * Logs the error and shows a modal dialog, then empties the table under the unavailable-list
   * message and refreshes the buttons from whatever selection remains.
   */
  void showError(String errorDetail, Exception e) {
    Viewer.Util.Log.logException(errorDetail, e);
    MultiMonitorOptionDialog.showMessageDialog(
      SwingUtilities.windowForComponent(this),
      errorDetail,
      "Roaming Template Error", JOptionPane.ERROR_MESSAGE);
    clearWithStatus(templateListUnavailable);
    updateButtons(getSelectedItem());
  }

  /**
   * Every background write and its progress display are scoped to this panel's category.
   */
  protected void runInBackground(String message, ProfileCallable task, TaskCallbackWithProgress callback) {
    taskRunner.runWithProgress(message, task, callback, category);
  }

  /**
   * Returns the index of the clicked option, with Delete listed first and preselected.
   */
  private int confirmDelete(TemplateRow TemplateRow) {
    Object[] options = new Object[] { "Delete", "Cancel" };
    String templateName = TemplateRow.getName();
    int selection = MultiMonitorOptionDialog.showOptionDialog(
      SwingUtilities.getWindowAncestor(this),
      "Are you sure you want to delete the \"" + templateName + "\" template ?",
      "Delete template \"" + templateName + "\" ?",
      JOptionPane.YES_NO_OPTION,
      JOptionPane.QUESTION_MESSAGE,
      null, options, options[0]);

    return selection;
  }

  /**
   * Callers treat null as no selection, and each row action checks for it before acting.
   */
  protected TemplateRow getSelectedItem() {
    return templateTable.getRowAt(templateTable.getSelectedRow());
  }

  final String getStatusMessage() {
    return statusMessage;
  }

  /**
   * Repaints at once so the viewport overlay appears or disappears without waiting for another
   * change.
   */
  private void setStatusMessage(String statusMessage) {
    this.statusMessage = statusMessage;
    repaint();
  }

  final void updateButtons(TemplateRow TemplateRow) {
    buttonPanel.updateButtons(TemplateRow);
  }

  protected TemplateButtonPanel getButtonPanel() {
    return buttonPanel;
  }

  protected TemplateTable getTable() {
    return templateTable;
  }

  protected RoamingTemplateService getTemplateService() {
    return templateService;
  }

  protected CategoryOptions getTableModel() {
    return tableModel;
  }
}
