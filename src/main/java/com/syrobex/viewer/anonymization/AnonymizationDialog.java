/*
 * Builds the application-modal Swing dialog that lists the studies to anonymize and lets the user
 * untick series before confirming. Construction shows one numbered row per study with patient and
 * study fields only, and leaves the anonymize button disabled. populate then rebuilds the rows
 * with a ticked check box per series and enables the button. All check boxes edit one shared set
 * of series UIDs, and the button sends the request filtered by that set to the actor. Cancel and
 * the window close control both send a CancelEvent. The enabled button marks the dialog as
 * populated, so populate works once per dialog.
 */
package com.syrobex.viewer.anonymization;

import static com.syrobex.lib.logging.DebugUtilities.printTrace;
import static java.util.Objects.requireNonNull;
import static org.apache.commons.lang3.StringUtils.defaultString;

import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;
import GuiUtilities.Util.CloseHandlingDialog;
import GuiUtilities.Util.GuiUtilities;

import MelvaVo.CancelEvent;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;
import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.dicomtools.uid.SeriesInstanceUidIms;
import com.syrobex.tools.lib.concurrent.actor.ActorRef;

import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.util.Optional;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

class AnonymizationDialog {

  /**
   * Loaded once at class initialisation and shared as the window icon of every dialog.
   */
  private static final Image appIcon = DesktopUtilitiesGuiCache.loadImage("logo32.png").getImage();
  private static final Cursor handCursor = new Cursor(Cursor.HAND_CURSOR);
  /**
   * Pixels scrolled per arrow click or wheel step in the study list.
   */
  private static final int scrollUnitIncrement = 16;
  /**
   * Fixed-width font, so the right-aligned image counts in the series labels line up in a column.
   */
  private static final Font monoFont = new Font("monospaced", Font.PLAIN, 12);

  private final JDialog dialog;
  private final JPanel itemsPanel;
  private final JButton anonymizeButton;
  /**
   * Receives every user decision as a message: a CancelEvent, or the request filtered to the
   * ticked series.
   */
  private final ActorRef actor;

  AnonymizationDialog(Window owner, ActorRef actor, ImmutableSet<StudyKey> studies) {
    this.actor = requireNonNull(actor);
    // The cast on the next line relies on this assignment creating a CloseHandlingDialog. Its
    // close handler sends the same CancelEvent as the Cancel button, because configureDialog sets
    // DO_NOTHING_ON_CLOSE and Swing will not hide the window itself.
    this.dialog = new CloseHandlingDialog(requireNonNull(owner), Dialog.ModalityType.APPLICATION_MODAL);
    ((CloseHandlingDialog) dialog).setCloseActionHandler(event -> actor.tell(new CancelEvent()));
    this.itemsPanel = createListPanel();
    // The button must exist before configureDialog, because buildButtonBar disables it and places
    // it in the bar.
    this.anonymizeButton = createButton("AnonymizationFeature.Label");

    configureDialog(studies);
    // Rows go into itemsPanel after the scroller that holds it is built, so they appear in the
    // laid-out dialog.
    addStudyRows(studies);
  }

  public JDialog getDialog() {
    return dialog;
  }

  /**
   * For an application-modal dialog, setVisible(true) does not return until the dialog is hidden
   * or disposed.
   */
  void show() {
    dialog.setVisible(true);
  }

  /**
   * Numbers the rows from 1 in the set's iteration order and puts a 30-pixel strut after each one.
   * The trailing glue takes up leftover height so the rows stay packed at the top.
   */
  private void addStudyRows(ImmutableSet<StudyKey> studies) {
    var itemCount = 0;
    for (var study : studies.asList()) {
      itemsPanel.add(buildStudyRow(++itemCount, study));
      itemsPanel.add(Box.createVerticalStrut(30));
    }
    itemsPanel.add(Box.createVerticalGlue());
  }

  /**
   * The button's enabled state serves as the used flag. buildButtonBar disables it and only the
   * end of this method enables it, so a second call throws before anything is changed. The
   * study-only rows from construction are removed and replaced by rows with series check boxes.
   */
  void populate(AnonymizationRequest request) {
    if (anonymizeButton.isEnabled()) {
      throw new IllegalStateException(
          "This method can be called only once. Please create a new dialog for each anonymization request. ");
    }
    itemsPanel.removeAll();
    var itemCount = 0;
    // Kept up to date by the series check boxes
    final var selectedSeries = Sets.newHashSet(request.getSeriesUids());

    // Every row shares the one selectedSeries set. It starts as all series UIDs in the request, so
    // if nothing is unticked the filtered request keeps every series.
    for (var item : request.getStudies()) {
      itemsPanel.add(buildStudyRowWithSeries(++itemCount,
          item,
          Optional.of(request.getSeriesOf(item)),
          Optional.of(selectedSeries)));
      itemsPanel.add(Box.createVerticalStrut(30));
    }
    itemsPanel.add(Box.createVerticalGlue());
    // The set is read at click time, not now, so every tick change made before the click is
    // included.
    anonymizeButton.addActionListener(event -> actor.tell(request.filterSeries(selectedSeries)));
    anonymizeButton.setEnabled(true);
    // Revalidating makes the layout pick up the replaced rows now, without waiting for a later
    // layout pass.
    dialog.getContentPane().revalidate();
  }

  void dispose() {
    dialog.dispose();
  }

  /**
   * pack resizes the dialog to its preferred 800 by 580. It cannot shrink below 800 by 330.
   */
  private void configureDialog(ImmutableSet<StudyKey> studies) {
    dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    dialog.setMinimumSize(new Dimension(800, 330));
    dialog.setPreferredSize(new Dimension(800, 580));
    dialog.setSize(new Dimension(800, 580));
    dialog.setLocationRelativeTo(dialog.getParent());
    var title = getCountTitle(studies);
    dialog.setTitle(title);
    dialog.setContentPane(buildContentPanel(title, studies));
    dialog.setIconImage(appIcon);
    dialog.pack();
    // Centering again after pack places the window using its final size rather than the size it
    // had before pack.
    GuiUtilities.centerWindowOnParent(dialog.getParent(), dialog);
  }

  /**
   * Stacks three cells in one column: the info header, the scrolling study list and the button
   * bar. Only the list cell has weighty, so it alone grows or shrinks with the window height.
   */
  private JPanel buildContentPanel(String title, ImmutableSet<StudyKey> studies) {

    var contentPanel = new JPanel();
    contentPanel.setLayout(new GridBagLayout());

    var corners = new GridBagConstraints();
    corners.gridx = 0;
    corners.gridy = 0;
    corners.gridwidth = 1;
    corners.gridheight = 1;
    corners.insets.bottom = 10;
    corners.insets.top = 20;
    corners.insets.left = 20;
    corners.insets.right = 20;
    corners.fill = GridBagConstraints.HORIZONTAL;
    corners.weightx = 1.0;
    corners.anchor = GridBagConstraints.FIRST_LINE_START;
    contentPanel.add(buildInfoPanel(title, studies), corners);

    corners.gridy = 1;
    // The scroller is the next-to-last cell in its column, and
    // the button bar fills the last.
    corners.gridheight = GridBagConstraints.RELATIVE;
    corners.fill = GridBagConstraints.BOTH;
    corners.weighty = 1.0;
    corners.anchor = GridBagConstraints.CENTER;
    // The horizontal scrollbar is never shown, so rows are fitted to the viewport width and only
    // scroll vertically.
    var scroller = new JScrollPane(itemsPanel,
        ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
        ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    scroller.getVerticalScrollBar().setUnitIncrement(scrollUnitIncrement);
    scroller.setBorder(null);
    contentPanel.add(scroller, corners);

    corners.gridy = 2;
    corners.gridheight = 1;
    corners.insets.bottom = 20;
    corners.insets.top = 10;
    corners.fill = GridBagConstraints.HORIZONTAL;
    corners.weightx = 1.0;
    corners.weighty = 0.0;
    corners.anchor = GridBagConstraints.FIRST_LINE_START;
    contentPanel.add(buildButtonBar(), corners);

    return contentPanel;
  }

  /**
   * Stacks a bold title, the wrapping explanation text and the count line. The text area is
   * read-only and transparent so it looks like a wrapping label, and it is the only cell given
   * extra height.
   */
  private JPanel buildInfoPanel(String title, ImmutableSet<StudyKey> studies) {
    JPanel infoPanel = new JPanel();
    infoPanel.setMaximumSize(new Dimension(Integer.MAX_VALUE, 100));
    infoPanel.setLayout(new GridBagLayout());

    // The test is fewer than two, so an empty set also gets the single-study texts.
    var isSingle = studies.size() < 2;

    var infoTextArea = new JTextArea(getInfoText(isSingle));
    infoTextArea.setEditable(false);
    infoTextArea.setOpaque(false);
    infoTextArea.setWrapStyleWord(true);
    infoTextArea.setLineWrap(true);
    infoTextArea.setAlignmentX(0);

    var infoTitle = createLabel(getInfoTitle(isSingle), SwingConstants.LEFT);
    var infoCount = createLabel(title, SwingConstants.CENTER);

    var corners = new GridBagConstraints();
    corners.gridx = 0;
    corners.gridy = 0;
    corners.fill = GridBagConstraints.HORIZONTAL;
    corners.weightx = 1.0;
    corners.weighty = 0.0;
    corners.insets.bottom = 5;
    infoPanel.add(infoTitle, corners);

    corners.gridy = 1;
    corners.fill = GridBagConstraints.BOTH;
    corners.weighty = 1.0;
    corners.insets.bottom = 20;
    infoPanel.add(infoTextArea, corners);

    corners.gridy = 2;
    corners.fill = GridBagConstraints.HORIZONTAL;
    corners.weighty = 0.0;
    corners.insets.bottom = 10;
    infoPanel.add(infoCount, corners);

    return infoPanel;
  }

  private String getInfoTitle(boolean isSingle) {
    return isSingle ?
        AnonymizationStrings.getString("AnonymizationFeature.Dialog.Info.Title.Single") :
        AnonymizationStrings.getString("AnonymizationFeature.Dialog.Info.Title.Multiple");
  }

  private String getInfoText(boolean isSingle) {
    return isSingle ?
        AnonymizationStrings.getString("AnonymizationFeature.Dialog.Info.Text.Single") :
        AnonymizationStrings.getString("AnonymizationFeature.Dialog.Info.Text.Multiple");
  }

  /**
   * With three studies the title is "3 " followed by the Multiple string. With one or zero studies
   * it is the Single string, with no number.
   */
  private static String getCountTitle(ImmutableSet<StudyKey> studies) {
    return studies.size() < 2 ?
        AnonymizationStrings.getString("AnonymizationFeature.Dialog.Info.Count.Single") :
        studies.size() + " " + AnonymizationStrings.getString("AnonymizationFeature.Dialog.Info.Count.Multiple");
  }

  /**
   * A preferred width of Integer.MAX_VALUE lets the label stretch to the full panel width. Setting
   * the maximum to the preferred size fixes the height at 20 pixels.
   */
  private JLabel createLabel(String text, int alignment) {
    var infoLabel = new JLabel(text);
    infoLabel.setVerticalAlignment(SwingConstants.TOP);
    infoLabel.setMinimumSize(new Dimension(200, 20));
    infoLabel.setPreferredSize(new Dimension(Integer.MAX_VALUE, 20));
    infoLabel.setMaximumSize(infoLabel.getPreferredSize());
    infoLabel.setFont(infoLabel.getFont().deriveFont(Font.BOLD, 12));
    infoLabel.setAlignmentX(0);
    infoLabel.setHorizontalAlignment(alignment);
    return infoLabel;
  }

  private JPanel createListPanel() {
    JPanel listPanel = new JPanel();
    listPanel.setMinimumSize(new Dimension(550, 570));
    listPanel.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
    listPanel.setBorder(BorderFactory.createEmptyBorder());
    listPanel.setLayout(new BoxLayout(listPanel, BoxLayout.Y_AXIS));
    return listPanel;
  }

  private JPanel buildStudyRow(int index, StudyKey study) {
    return buildStudyRowWithSeries(index, study, Optional.empty(), Optional.empty());
  }

  /**
   * Puts the index badge in column 0 and the study details across the remaining columns, with a
   * 25-pixel strut below spanning both. series and config must be both present or both empty,
   * since a series list without a selection set throws in buildStudyDetails.
   */
  private JPanel buildStudyRowWithSeries(int index,
      StudyKey study,
      Optional<ImmutableSet<SeriesDetails>> series,
      Optional<Set<SeriesInstanceUidIms>> config) {
    JPanel rowPanel = new JPanel();
    rowPanel.setLayout(new GridBagLayout());

    GridBagConstraints rowCorners = new GridBagConstraints();
    rowCorners.gridx = 0;
    rowCorners.gridy = 0;
    rowCorners.gridwidth = 1;
    rowCorners.gridheight = 1;
    rowCorners.fill = GridBagConstraints.NONE;
    rowCorners.weightx = 0.0;
    rowCorners.weighty = 0.0;
    rowCorners.anchor = GridBagConstraints.FIRST_LINE_START;
    rowPanel.add(createIndexLabel(index), rowCorners);

    rowCorners.gridx = 1;
    rowCorners.gridwidth = GridBagConstraints.REMAINDER;
    rowCorners.fill = GridBagConstraints.BOTH;
    rowCorners.weightx = 1.0;
    rowCorners.weighty = 1.0;
    rowPanel.add(buildStudyDetails(study, series, config), rowCorners);

    rowCorners.gridx = 0;
    rowCorners.gridy = 1;
    rowCorners.gridwidth = 2;
    rowCorners.weightx = 0.0;
    rowCorners.weighty = 0.0;
    rowCorners.anchor = GridBagConstraints.CENTER;
    rowPanel.add(Box.createVerticalStrut(25), rowCorners);

    rowPanel.setMinimumSize(new Dimension(100, 100));
    // Capping the maximum height at the height measured now stops the list's BoxLayout from
    // stretching rows, so extra height goes to the trailing glue instead.
    rowPanel.setMaximumSize(new Dimension(Integer.MAX_VALUE, rowPanel.getPreferredSize().height));
    rowPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, SyrobexTheme.getWorklistAreaBorderColor()));
    return rowPanel;
  }

  /**
   * A 20-by-20 number badge in theme colours. It is opaque so its background colour is painted.
   */
  private JLabel createIndexLabel(int index) {
    var label = new JLabel(String.valueOf(index));
    label.setHorizontalAlignment(SwingConstants.CENTER);
    label.setVerticalAlignment(SwingConstants.CENTER);
    label.setHorizontalTextPosition(SwingConstants.CENTER);
    label.setVerticalTextPosition(SwingConstants.CENTER);
    label.setMinimumSize(new Dimension(20, 20));
    label.setPreferredSize(label.getMinimumSize());
    label.setOpaque(true);
    label.setBackground(SyrobexTheme.getWorklistAreaBorderColor());
    label.setForeground(SyrobexTheme.getModernButtonTextColor());
    return label;
  }

  /**
   * Lays out two rows of label and value pairs in four columns: patient name and description, then
   * accession number and study date. The two value columns share extra width equally at .5 each.
   * When series are given, a third row holds the series label and a list spanning the other three
   * columns.
   */
  private JPanel buildStudyDetails(StudyKey study,
      Optional<ImmutableSet<SeriesDetails>> seriesOption,
      Optional<Set<SeriesInstanceUidIms>> configOption) {
    JPanel studyPanel = new JPanel();
    studyPanel.setLayout(new GridBagLayout());

    var studyCorners = new GridBagConstraints();
    studyPanel.setLayout(new GridBagLayout());

    studyCorners.gridx = 0;
    studyCorners.gridy = 0;
    studyCorners.weightx = 0.0;
    studyCorners.weighty = 0.0;
    studyCorners.fill = GridBagConstraints.HORIZONTAL;
    studyCorners.anchor = GridBagConstraints.FIRST_LINE_START;
    studyCorners.insets.left = 5;
    studyPanel.add(createFieldLabel("AnonymizationFeature.Dialog.Patient.Name", 110), studyCorners);

    studyCorners.gridx = 1;
    studyCorners.weightx = .5;
    studyPanel.add(createValueField(study.patientName), studyCorners);

    studyCorners.gridx = 2;
    studyCorners.weightx = 0.0;
    studyPanel.add(createFieldLabel("AnonymizationFeature.Dialog.Study.Description", 145), studyCorners);

    studyCorners.gridx = 3;
    studyCorners.weightx = .5;
    studyPanel.add(createValueField(study.description), studyCorners);

    studyCorners.gridx = 0;
    studyCorners.gridy = 1;
    studyCorners.weightx = 0;
    studyPanel.add(createFieldLabel("AnonymizationFeature.Dialog.Accession.Number", 110), studyCorners);

    studyCorners.gridx = 1;
    studyCorners.weightx = .5;
    studyPanel.add(createValueField(study.accessionNumber.getValue()), studyCorners);

    studyCorners.gridx = 2;
    studyCorners.weightx = 0.0;
    studyPanel.add(createFieldLabel("AnonymizationFeature.Dialog.Study.DateLabel", 145), studyCorners);

    studyCorners.gridx = 3;
    studyCorners.weightx = .5;
    studyPanel.add(createValueField(study.studyDate), studyCorners);

    seriesOption.ifPresent(series -> {
      studyCorners.gridx = 0;
      studyCorners.gridy = 2;
      studyCorners.weightx = 0.0;
      studyCorners.weighty = 0.0;
      studyPanel.add(createFieldLabel("AnonymizationFeature.Dialog.SeriesLabel", 100), studyCorners);

      studyCorners.gridx = 1;
      studyCorners.weightx = 1.0;
      studyCorners.weighty = 1.0;
      studyCorners.gridwidth = 3;
      studyCorners.fill = GridBagConstraints.BOTH;
      // populate always passes both options, so this throws only if a series list is requested
      // without a selection set.
      studyPanel.add(buildSeriesList(series, configOption.orElseThrow(RuntimeException::new)), studyCorners);

    });
    return studyPanel;
  }

  /**
   * Adds one check box per series between 5- and 10-pixel struts. A series with more than one
   * image gets the Multiple string. One or zero images gets the Single string, which carries a
   * trailing space.
   */
  private JPanel buildSeriesList(ImmutableSet<SeriesDetails> items, Set<SeriesInstanceUidIms> config) {
    JPanel listPanel = new JPanel();
    listPanel.setLayout(new BoxLayout(listPanel, BoxLayout.Y_AXIS));
    listPanel.add(Box.createVerticalStrut(5));

    final var single = AnonymizationStrings.getString("AnonymizationFeature.Dialog.Image.Single") + " ";
    final var multiple = AnonymizationStrings.getString("AnonymizationFeature.Dialog.Image.Multiple");

    for (var seriesInfo : items) {
      listPanel.add(createSeriesCheckBox(seriesInfo, config, seriesInfo.imageCount > 1 ? multiple : single));
    }

    listPanel.add(Box.createVerticalStrut(10));
    return listPanel;
  }

  /**
   * setSelected(true) runs before the listener is attached, so the initial tick sends no change to
   * the set. Afterwards ticking adds the series UID and unticking removes it. Because the set is a
   * hash set, adding a UID already present changes nothing.
   */
  private JCheckBox createSeriesCheckBox(SeriesDetails series,
      Set<SeriesInstanceUidIms> selectedSeries,
      String imageLabel) {
    // %3s pads the count on the left to three characters. For example, 7 images becomes "  7",
    // followed by the image label, modality and description separated by bars, so counts up to 999
    // align in the monospaced font.
    var checkBox = new JCheckBox(String.format("%3s %s | %s | %s",
        series.imageCount,
        imageLabel,
        series.modality,
        series.description));
    checkBox.setFont(monoFont);
    checkBox.setCursor(handCursor);
    checkBox.setSelected(true);

    checkBox.addItemListener(event -> {
      if (ItemEvent.SELECTED == event.getStateChange()) {
        printTrace("Adding [%s] to series to be anonymized.", series.uid);
        selectedSeries.add(series.uid);
      } else if (ItemEvent.DESELECTED == event.getStateChange()) {
        printTrace("Removing [%s] from series to be anonymized.", series.uid);
        selectedSeries.remove(series.uid);
      }
    });

    // The tooltip shows the same four values as an HTML bulleted list with bold captions.
    checkBox.setToolTipText(String.format(
        "<html><ul><li><b>%s %s</b></li><li><b>Modality:</b> %s</li><li><b>Series description:</b> %s</li></ul></html>",
        series.imageCount,
        imageLabel,
        series.modality,
        series.description));

    return checkBox;
  }

  /**
   * The label text comes from the localization bundle. The minimum width keeps labels in a column
   * aligned: the callers pass 110 for the first column and 145 for the third.
   */
  private JComponent createFieldLabel(String messageBundleKey, int minWidth) {

    JLabel labelComponent = new JLabel(AnonymizationStrings.getString(messageBundleKey));
    labelComponent.setMinimumSize(new Dimension(minWidth, 25));
    labelComponent.setPreferredSize(labelComponent.getMinimumSize());
    labelComponent.setFont(labelComponent.getFont().deriveFont(Font.PLAIN));

    return labelComponent;
  }

  /**
   * A borderless, read-only text field, so the value looks like bold text but can still be
   * selected. defaultString turns null into an empty string for the field, while the tooltip gets
   * the raw text.
   */
  private JComponent createValueField(String text) {
    JTextField valueComponent = new JTextField(defaultString(text));
    valueComponent.setFont(valueComponent.getFont().deriveFont(Font.BOLD));
    valueComponent.setBorder(null);
    valueComponent.setToolTipText(text);
    valueComponent.setEditable(false);
    valueComponent.setHorizontalAlignment(SwingConstants.LEFT);
    valueComponent.setMinimumSize(new Dimension(100, 25));
    valueComponent.setPreferredSize(valueComponent.getMinimumSize());
    return valueComponent;
  }

  /**
   * Glue on the left pushes Cancel and Anonymize to the right edge, with 10 pixels between them.
   * Cancel sends the same CancelEvent as closing the window.
   */
  private JPanel buildButtonBar() {

    JPanel actionBar = new JPanel();
    actionBar.setLayout(new BoxLayout(actionBar, BoxLayout.X_AXIS));
    actionBar.setMinimumSize(new Dimension(1000, 30));
    actionBar.setMaximumSize(new Dimension(Integer.MAX_VALUE, 30));
    // Stays disabled until populate enables it, which also serves as populate's once-only check.
    anonymizeButton.setEnabled(false);
    var cancel = createButton("AnonymizationFeature.Cancel");
    cancel.addActionListener(event -> actor.tell(new CancelEvent()));

    actionBar.add(Box.createHorizontalGlue());
    actionBar.add(cancel);
    actionBar.add(Box.createHorizontalStrut(10));
    actionBar.add(anonymizeButton);

    return actionBar;
  }

  /**
   * The text comes from the localization bundle. The minimum size is 100 by 30 pixels.
   */
  private JButton createButton(String messageKey) {
    var button = new JButton();
    button.setText(AnonymizationStrings.getString(messageKey));
    button.setMinimumSize(new Dimension(100, 30));
    return button;
  }
}
