/*
 * Builds a scrollable vertical list of study rows for a thumbnail navigator, with a footer below
 * it that holds the view toggle buttons and one action button. The constructor creates the footer,
 * list panel and scroll pane, and createModelListener nests them into the returned container. Then
 * refresh clears and rebuilds every row from the model's displayed studies, recording each row in
 * the shared study-component map. Date and modality columns get one fixed width per refresh, so
 * they line up across rows. In STANDARD mode the action button opens a popup holding a new
 * SHOWMORE view of the same model; in the other modes it hides the view's parent.
 */
package com.syrobex.viewer.thumbnails.navigator;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.LookAndFeel.Theme.ThemeUtils;
import GuiUtilities.Util.GuiUtilities;

import Viewer.Gui.Mainframe.ViewingFrame;

import com.google.common.base.Supplier;
import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.guiutilities.RollOverUtilities;
import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManager;
import com.syrobex.viewer.thumbnails.ToolTipSuppliers;
import com.syrobex.viewer.thumbnails.SeriesSummary;
import com.syrobex.viewer.thumbnails.StudyToolTipGenerator;
import com.syrobex.viewer.thumbnails.ThumbnailLocalization;
import com.syrobex.viewer.thumbnails.TooltipPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

public class ThumbnailNavigatorVerticalView extends ThumbnailNavigatorView {

	/**
	 * The view in the navigator, the view opened to show more studies, or the view in a popup.
	 */
	enum DisplayMode {
		STANDARD,
		SHOWMORE,
		POPUP
	}

	/**
	 * Button texts are localized once, when the class loads; icon names are loaded through the
	 * image cache in createButton.
	 */
	private static final String showMoreText = ThumbnailLocalization
			.localize("ThumbnailNavigatorVerticalView.ShowMore.Button.Text");
	private static final String showMoreIcon = "showmore.png";
	private static final String showLessText = ThumbnailLocalization
			.localize("ThumbnailNavigatorVerticalView.ShowLess.Button.Text");
	private static final String showLessIcon = "showless.png";
	/**
	 * Only the close button goes without an icon, because createActionButton passes null for
	 * POPUP.
	 */
	private static final String closeText = ThumbnailLocalization.localize("ThumbnailNavigatorVerticalView.Close.Button.Text");

	private final JPanel container;

	private final JPanel studyListPanel;
	private final JScrollPane scrollPane;
	/**
	 * Fixed at construction; it picks the action button's text and icon, its click behaviour and
	 * whether it may be disabled.
	 */
	final DisplayMode displayMode;
	private final JButton actionButton;
	/**
	 * Rebuilt by updateFooter on every refresh; its preferred width also sets the container's
	 * minimum width.
	 */
	final JComponent footerPanel;
	/**
	 * Passed on to the SHOWMORE view, so the popup resolves thumbnails the same way as this view.
	 */
	private final AccessionNumberResolver imageResolver;

	public ThumbnailNavigatorVerticalView(ThumbnailNavigatorModel model, ViewingFrame viewingFrame,
			StudyToolTipGenerator viewingArea, StudySelectionListener selectionListener,
			AccessionNumberResolver resolveImage) {
		this(model, viewingFrame, viewingArea, selectionListener, DisplayMode.STANDARD, resolveImage);
	}

	/**
	 * Order matters here: displayMode must be set before createActionButton switches on it. The
	 * button must exist before updateFooter adds it and before createModelListener reads it. The
	 * container must exist before createModelListener adds the scroll pane and footer to it.
	 */
	public ThumbnailNavigatorVerticalView(ThumbnailNavigatorModel model, ViewingFrame viewingFrame,
			StudyToolTipGenerator viewingArea, StudySelectionListener selectionListener,
			DisplayMode displayMode, AccessionNumberResolver resolveImage) {
		super(model, viewingFrame, viewingArea, selectionListener);
		this.displayMode = displayMode;
		this.imageResolver = resolveImage;
		this.actionButton = createActionButton();
		this.footerPanel = new JPanel(new BorderLayout());
		updateFooter();

		this.studyListPanel = new JPanel();
		this.scrollPane = new JScrollPane();
		this.container = createListPanel();

		createModelListener();
		refresh();
	}

	private JPanel createListPanel() {
		return new JPanel() {
			@Override
			public Dimension getMinimumSize() {
				// Keep at least the footer's width; the height may shrink to zero.
				return new Dimension(footerPanel.getPreferredSize().width, 0);
			}
		};
	}

	@Override
	public JComponent getView() {
		return container;
	}

	/**
	 * Assembles the layout rather than listening to a model: study rows sit in a Y-axis box
	 * wrapper inside the scroll pane, with the scroll pane in the centre and the footer at the
	 * south. Horizontal scrolling is disabled, so rows must fit the available width.
	 */
	protected void createModelListener() {
		studyListPanel.setBackground(getBlackColor());
		studyListPanel.setLayout(new GridBagLayout());
		JPanel wrapper = new JPanel();
		wrapper.setLayout(new BoxLayout(wrapper, BoxLayout.Y_AXIS));
		wrapper.add(studyListPanel, BorderLayout.NORTH);

		scrollPane.setViewportView(wrapper);
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		// The scroll pane shows or hides its vertical bar as content overflows, so these
		// visibility events keep the action button's enabled state in step with overflow.
		scrollPane.getVerticalScrollBar().addComponentListener(createScrollListener());
		updateButtonState();

		container.setLayout(new BorderLayout());
		container.setBackground(getBlackColor());
		container.add(scrollPane, BorderLayout.CENTER);
		container.add(footerPanel, BorderLayout.SOUTH);
	}

	private ComponentListener createScrollListener() {
		return new ComponentAdapter() {
			@Override
			public void componentShown(ComponentEvent e) {
				updateButtonState();
			}

			@Override
			public void componentHidden(ComponentEvent e) {
				updateButtonState();
			}
		};
	}

	protected void updateButtonState() {
		// In STANDARD mode "show more" is only useful when rows are cut off, i.e. when the
		// vertical bar is visible. In SHOWMORE and POPUP modes the button closes the view, so it
		// stays enabled.
		actionButton.setEnabled((displayMode != DisplayMode.STANDARD) || (scrollPane.getVerticalScrollBar().isVisible()));
	}

	@Override
	protected void layoutButtons(JPanel compoundPanel, JToggleButton firstView, JToggleButton secondView) {
		// Both toggles get the larger height and the larger width, e.g. 60x20 and 80x18 both
		// become 80x20, so the pair at west and east look equal.
		int height = Math.max(firstView.getPreferredSize().height, secondView.getPreferredSize().height);
		int width = Math.max(firstView.getPreferredSize().width, secondView.getPreferredSize().width);
		Dimension maxSize = new Dimension(width, height);
		firstView.setPreferredSize(maxSize);
		secondView.setPreferredSize(maxSize);
		compoundPanel.setLayout(new BorderLayout());
		compoundPanel.add(firstView, BorderLayout.WEST);
		compoundPanel.add(secondView, BorderLayout.EAST);
	}

	@Override
	protected void refresh() {
		clearStudies();
		int dateLabelWidth = computeDateWidth();
		JLabel sampleDescriptionLabel = new ThumbnailNavigatorLabel(this, "");
		sampleDescriptionLabel.setFont(getControlFont().deriveFont(Font.BOLD));
		// The thumbnail square is as tall as one line of the bold control font, so it matches the
		// text height of a row.
		int thumbnailSize = sampleDescriptionLabel.getFontMetrics(sampleDescriptionLabel.getFont()).getHeight();
		// widest description among the displayed studies
		int descriptionLabelWidth = 0;
		// The first pass measures the widest modality text in bold, the style a current study's
		// label gets, so every description label can share that width; the second pass builds the
		// rows.
		for (ThumbnailNavigatorStudyModel studyModel : getModel().getDisplayedStudyModels()) {
			sampleDescriptionLabel.setText(studyModel.getStudy().getPrimaryModality().toString());
			descriptionLabelWidth = Math.max(descriptionLabelWidth, sampleDescriptionLabel.getPreferredSize().width);
		}
		GridBagBuilder constraints = new GridBagBuilder();
		int row = 0;
		for (ThumbnailNavigatorStudyModel studyModel : getModel().getDisplayedStudyModels()) {
			JComponent studyComponent = createStudyRow(studyModel, dateLabelWidth, descriptionLabelWidth,
					thumbnailSize);
			// Each study takes the next grid row in column 0, stretched horizontally and anchored
			// west, with a one-pixel gap below and at the sides.
			studyListPanel.add(studyComponent, constraints.setLocation(0, row++)
					.setFill(GridBagConstraints.HORIZONTAL, 1, 0).setAnchor(GridBagConstraints.WEST)
					.setInsets(0, 1, 1, 1).getConstraints());
			getStudyComponents().put(studyModel.getStudy(), studyComponent);
		}
		// With no displayed studies, scroll increments and glue are skipped and the list is left
		// empty.
		if (studyListPanel.getComponentCount() > 0) {
			JScrollBar vbar = scrollPane.getVerticalScrollBar();
			if (vbar != null) {
				// One scroll step moves exactly one row, e.g. rows of 22 px scroll by 22 px for
				// both unit and block steps.
				int unitIncrement = studyListPanel.getComponent(0).getPreferredSize().height;
				vbar.setUnitIncrement(unitIncrement);
				vbar.setBlockIncrement(unitIncrement);
				ResolutionManager.setScrollbarSize(vbar, getScaleFactor());
			}
			// The glue in the last grid row takes up spare height, so the rows stay packed at the
			// top instead of spreading out.
			studyListPanel.add(Box.createVerticalGlue(), constraints.setLocation(0, row++)
					.setFill(GridBagConstraints.VERTICAL, 0, 1).getConstraints());
			studyListPanel.revalidate();
			studyListPanel.repaint();
		}
		updateFooter();

		container.revalidate();
		container.repaint();
	}

	/**
	 * Discards and rebuilds the footer: the base class's button panel goes west and the existing
	 * action button goes east, rescaled to the current scale factor.
	 */
	private void updateFooter() {
		footerPanel.removeAll();
		JPanel compoundPanel = new JPanel(new BorderLayout());
		compoundPanel.add(createButtonPanel(), BorderLayout.WEST);
		ResolutionManager.setFontAndIconSize(actionButton, getScaleFactor());
		compoundPanel.add(actionButton, BorderLayout.EAST);
		compoundPanel.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
		footerPanel.add(compoundPanel, BorderLayout.CENTER);
		footerPanel.revalidate();
		footerPanel.repaint();
	}

	private JButton createActionButton() {
		String buttonText;
		String buttonIcon;
		// Anything other than POPUP or SHOWMORE, i.e. STANDARD, falls to the default "show more"
		// text and icon.
		switch (displayMode) {
			case POPUP:
				buttonText = closeText;
				buttonIcon = null;
				break;
			case SHOWMORE:
				buttonText = showLessText;
				buttonIcon = showLessIcon;
				break;
			default:
				buttonText = showMoreText;
				buttonIcon = showMoreIcon;
		}
		return createButton(buttonText, buttonIcon);
	}

	private JButton createButton(String text, String icon) {
		JButton button = new JButton(text, icon == null ? null : DesktopUtilitiesGuiCache.loadImage(icon)) {
			// updateUI runs while JButton is being constructed and again on each look-and-feel
			// change. So the empty border is reapplied and the icon is re-tinted to the current
			// foreground colour each time. The null check covers the icon-less close button.
			@Override
			public void updateUI() {
				super.updateUI();
				this.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
				if (getIcon() == null) {
					return;
				}
				setIcon(GuiUtilities.getColoredImageIcon((ImageIcon) getIcon(), getForeground()));
			}
		};
		// Places the text left of the icon.
		button.setHorizontalTextPosition(SwingConstants.LEFT);
		RollOverUtilities.enableRollOverEffect(button);
		button.setFocusPainted(false);
		button.addActionListener(createButtonListener());
		ResolutionManager.setFontAndIconSize(button, getScaleFactor());
		return button;
	}

	private ActionListener createButtonListener() {
		return new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (displayMode == DisplayMode.STANDARD) {
					showPopup();
				} else {
					// Outside STANDARD mode the button hides this view's direct parent container.
					getView().getParent().setVisible(false);
				}
			}
		};
	}

	/**
	 * Builds a fresh SHOWMORE view over the same model and shows it in a popup placed relative to
	 * this view at offset 0,0.
	 */
	final void showPopup() {
		ThumbnailNavigatorPopup popup = new ThumbnailNavigatorPopup(createShowMoreView().getView(), getModel());
		popup.show(getView(), 0, 0);
	}

	private ThumbnailNavigatorVerticalView createShowMoreView() {
		ThumbnailNavigatorVerticalView view = new ThumbnailNavigatorVerticalView(getModel(), getViewer(),
				getViewingArea(), getSelectionListener(), ThumbnailNavigatorVerticalView.DisplayMode.SHOWMORE,
				imageResolver);
		matchPreferredWidth(view);
		return view;
	}

	private void matchPreferredWidth(ThumbnailNavigatorVerticalView view) {
		// The popup view takes the larger of this view's current width and its own preferred
		// width, keeping its preferred height. For example, widths of 240 and 200 give 240, so the
		// popup is never narrower than the navigator.
		int maxWidth = Math.max(getView().getWidth(), view.getView().getPreferredSize().width);
		Dimension showMoreSize = new Dimension(maxWidth, view.getView().getPreferredSize().height);
		view.getView().setPreferredSize(showMoreSize);
	}

	/**
	 * Clearing both together keeps the study-component map from pointing at rows that were
	 * removed.
	 */
	private void clearStudies() {
		studyListPanel.removeAll();
		getStudyComponents().clear();
	}

	private JComponent createStudyRow(final ThumbnailNavigatorStudyModel studyModel, final int dateWidth,
			final int descriptionWidth, final int thumbnailSize) {
		// createStudyComponent comes from the base class and may return null; createRowPanel then
		// skips that column.
		return createRowPanel(studyModel, createStudyComponent(studyModel),
				createThumbnailPanel(studyModel, thumbnailSize), createDateLabel(studyModel, dateWidth),
				createDescriptionLabel(studyModel, descriptionWidth), createNameLabel(studyModel));
	}

	/**
	 * Columns run left to right: optional study box, thumbnail, date, modality and identifier.
	 * Only the identifier column fills the remaining width. Expanded rows are opaque with the
	 * theme colour (dark gray fallback); other rows are transparent, so the list background shows
	 * through.
	 */
	private JPanel createRowPanel(ThumbnailNavigatorStudyModel model, JComponent studyBoxPanel, JComponent thumbnail,
			JComponent dateLabel, JComponent descriptionLabel, JComponent nameLabel) {
		JPanel rowPanel = createStudyPanel(model.getStudy(), getViewingArea());
		rowPanel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		rowPanel.setBorder(BorderFactory.createEmptyBorder(2, 3, 2, 3));
		rowPanel.setLayout(new GridBagLayout());
		GridBagBuilder constraints = new GridBagBuilder();

		int column = 0;
		// Padding is scaled so spacing grows with the display scale factor.
		int pad = getScaleFactor().scale(3);
		if (studyBoxPanel != null) {
			rowPanel.add(studyBoxPanel, constraints.setFill(GridBagConstraints.NONE, 0, 0).setLocation(column++, 0)
					.setInsets(0, pad, 0, pad).getConstraints());
		}
		rowPanel.add(thumbnail,
				constraints.setFill(GridBagConstraints.NONE, 0, 0).setLocation(column++, 0).setInsets(0, pad, 0, pad)
				.getConstraints());
		rowPanel.add(dateLabel,
				constraints.setFill(GridBagConstraints.NONE, 0, 0).setLocation(column++, 0).setInsets(0, pad, 0, pad)
				.getConstraints());
		rowPanel.add(descriptionLabel,
				constraints.setFill(GridBagConstraints.NONE, 0, 0).setLocation(column++, 0).setInsets(0, pad, 0, pad)
				.getConstraints());
		rowPanel.add(nameLabel,
				constraints.setFill(GridBagConstraints.HORIZONTAL, 1, 0).setLocation(column++, 0).setInsets(0, pad, 0, pad)
				.getConstraints());
		if (model.isExpanded()) {
			rowPanel.setOpaque(true);
			rowPanel.setBackground(
					ThemeUtils.getThemeColor("Thumbnails.StudyDescription.Background", Color.DARK_GRAY));
		} else {
			rowPanel.setOpaque(false);
		}
		rowPanel.addMouseListener(createRowMouseListener(rowPanel, model));
		return rowPanel;
	}

	/**
	 * The row is a TooltipPanel whose tooltip text is produced on demand by a supplier built from
	 * the study and the tooltip generator.
	 */
	private static JPanel createStudyPanel(SeriesSummary studyComponent, StudyToolTipGenerator viewingArea) {
		Supplier<String> labelSupplier = ToolTipSuppliers.labelSupplier(studyComponent, viewingArea);
		return new TooltipPanel(labelSupplier);
	}

	private JComponent createThumbnailPanel(ThumbnailNavigatorStudyModel model, int size) {
		JPanel panel = new JPanel();
		SeriesSummary study = model.getStudy();
		// round up to an even size
		int evenSize = ((size + 1) / 2) * 2;
		// The panel is 2 px wider than tall, e.g. a size of 15 rounds to 16, giving an 18x16 panel
		// with a 14x14 image or status label.
		panel.setPreferredSize(new Dimension(evenSize + 2, evenSize));
		// When the resolver finds an accession number for the study layout, the image cached under
		// that key is shown; when it returns null, a status label is shown instead.
		String accessionNumber = imageResolver.getAccessionNumber(study.getLayout());
		if (accessionNumber != null) {
			panel.setLayout(new BorderLayout());
			panel.add(new JLabel(DesktopUtilitiesGuiCache.loadImage(accessionNumber, evenSize - 2, evenSize - 2)),
					BorderLayout.CENTER);
		} else {
			panel.setLayout(new BorderLayout());
			panel.add(createStatusLabel(model, evenSize - 2), BorderLayout.CENTER);
		}
		// Prior studies get an opaque background in their prior colour and a near-black line
		// border; other studies stay transparent.
		if (isPrior(study)) {
			panel.setOpaque(true);
			panel.setBackground(getPriorColor(study));
			panel.setBorder(BorderFactory.createLineBorder(Color.darkGray.darker().darker()));
		} else {
			panel.setOpaque(false);
		}
		return panel;
	}

	/**
	 * The current study's label is bold. The selected viewport study uses a darker selection
	 * colour; other studies are coloured by their expanded and relevant flags.
	 */
	private void styleLabel(JComponent descriptionLabel, ThumbnailNavigatorStudyModel model) {
		SeriesSummary study = model.getStudy();
		if (study.equals(getModel().getCurrentStudy())) {
			descriptionLabel.setFont(descriptionLabel.getFont().deriveFont(Font.BOLD));
		}
		if (study.equals(getModel().getSelectedViewportStudy())) {
			descriptionLabel.setForeground(getSelectionColor().darker());
		} else {
			descriptionLabel.setForeground(getDescriptionColor(model.isExpanded(), model.isRelevant()));
		}
	}

	private JComponent createDateLabel(ThumbnailNavigatorStudyModel model, int size) {
		SeriesSummary series = model.getStudy();
		JLabel dateLabel = createLabel(formatDate(getModel().getDateFormatStyle(), series.getDate()),
				series.equals(getModel().getSelectedViewportStudy()), model);
		// The width comes from computeDateWidth in refresh, so date columns line up; the label's
		// own height is kept.
		dateLabel.setPreferredSize(new Dimension(size, dateLabel.getPreferredSize().height));
		return dateLabel;
	}

	private JLabel createLabel(String text, boolean selectedLabel, ThumbnailNavigatorStudyModel model) {
		// Labels of the selected viewport study use ThumbnailNavigatorLabel bound to this view;
		// all others are plain JLabels with the same font and styling.
		JLabel dateLabel = selectedLabel ? new ThumbnailNavigatorLabel(this, text) : new JLabel(text);
		dateLabel.setFont(getControlFont());
		styleLabel(dateLabel, model);
		return dateLabel;
	}

	private JComponent createDescriptionLabel(ThumbnailNavigatorStudyModel model, int size) {
		SeriesSummary series = model.getStudy();
		JLabel descriptionLabel = createLabel(series.getPrimaryModality().toString(),
				series.equals(getModel().getSelectedViewportStudy()), model);
		// The width is the widest modality measured in refresh, which keeps the identifier column
		// aligned.
		descriptionLabel.setPreferredSize(new Dimension(size, descriptionLabel.getPreferredSize().height));
		return descriptionLabel;
	}

	private JComponent createNameLabel(ThumbnailNavigatorStudyModel model) {
		SeriesSummary series = model.getStudy();
		// The identifier label gets no fixed width, because its column is the one that stretches.
		return createLabel(series.getUid(), series.equals(getModel().getSelectedViewportStudy()), model);
	}

}
