/*
 * Builds the report editor panel and connects its parts. It creates an HTML editor wrapper with
 * quick text, dictionary and preference settings, and maps four multi-method navigation actions
 * onto the editor's section and field navigation. A presenter receives the template selector,
 * reviewer selection, editor and quick text control. Template selection requests from the combo
 * box go to the presenter through an intercepting model, and item events also notify it. The view
 * uses a GridBag layout: the template dropdown and reviewer panel on the first row, the toolbar
 * and text size slider on the second, and the editor below them, all wrapped in a quick text side
 * panel.
 */
package com.syrobex.rwl.multimethodreporting.ui;

import GuiUtilities.Layouts.GridBagBuilder;

import com.syrobex.datamodels.worklistcommon.dictationdata.ReportType;
import com.syrobex.lib.desktoputilities.editor.DefaultEditorPanelFactory;
import com.syrobex.lib.desktoputilities.editor.EditorActionDescriptor;
import com.syrobex.lib.desktoputilities.editor.EditorActions.DefaultEditorActionDescriptor;
import com.syrobex.lib.desktoputilities.editor.EditorException;
import com.syrobex.lib.desktoputilities.editor.EditorToolbarUtils;
import com.syrobex.lib.desktoputilities.editor.EditorWrapper;
import com.syrobex.lib.desktoputilities.editor.EditorWrapperFactory;
import com.syrobex.lib.desktoputilities.editor.HtmlBasedEditorWrapper;
import com.syrobex.lib.desktoputilities.editor.ToolBar;
import com.syrobex.lib.desktoputilities.editor.dictionaries.DictionaryProvider;
import com.syrobex.lib.desktoputilities.editor.htmleditor.EditorCommand;
import com.syrobex.lib.desktoputilities.editor.htmleditor.HtmlBasedEditor;
import com.syrobex.lib.desktoputilities.editor.htmleditor.HtmlBasedEditorWrapperFactory.Builder;
import com.syrobex.lib.desktoputilities.preferences.DesktopUtilitiesPreferenceUtils;
import com.syrobex.lib.desktoputilities.quicktext.QuickTextHandler.DefaultQuickTextHandler;
import com.syrobex.lib.desktoputilities.quicktext.ShortcutQuickTextProvider;
import com.syrobex.lib.desktoputilities.quicktext.gui.QuickTextComponentsFactory;
import com.syrobex.lib.desktoputilities.quicktext.gui.control.QuickTextControlModel;
import com.syrobex.lib.desktoputilities.quicktext.gui.control.QuickTextControlView;
import com.syrobex.lib.guiutilities.rx.component.RxComponent;
import com.syrobex.lib.guiutilities.rx.view.extender.SidePanelViewExtender;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.integration.multimethodreporting.external.MultiMethodReportingUtils.MultiMethodAction;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationTemplate;
import com.syrobex.rwl.multimethodreporting.MultiMethodReportingLocalization;
import com.syrobex.rwl.multimethodreporting.MultiMethodSpeechMikeMessageHandler.MultiMethodActionStream;
import com.syrobex.rwl.multimethodreporting.MutableSupplier;
import com.syrobex.rwl.residentworkflow.ui.ReviewerSelectionModel;
import com.syrobex.rwl.residentworkflow.ui.ReviewerSelectionPanelBuilder;
import com.syrobex.rwl.residentworkflow.ui.ReviewerSelectionViewModel;
import com.syrobex.rwl.residentworkflow.ui.ReviewerWarningModel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.annotation.Nonnull;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.ListCellRenderer;

import rx.Observable;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class ReportEditorPanelBuilder {

	/**
	 * Label text is read from the localization bundle once, when the class loads.
	 */
	private static final String DROP_DOWN_LABEL = MultiMethodReportingLocalization.getString("TemplateDropDown.DropDownLabel");
	/**
	 * Pixel width that fixSize pins for the template label.
	 */
	private static final int TEMPLATE_LABEL_WIDTH = 75;
	/**
	 * Pixel width that fixSize pins for the template combo box, in every template panel.
	 */
	private static final int TEMPLATE_DROPDOWN_WIDTH = 240;

	/**
	 * The order of steps matters here. The presenter has to exist before the selection request
	 * handler is made from it. The view is built after the presenter because its item listener
	 * calls the presenter. The template change approver is set only once the view component
	 * exists, because it is constructed from that component.
	 */
	public static ReportEditorPanel buildPanel(QuickTextComponentsFactory quickTextComponentsFactory,
			PreferenceNodeInterface preferenceNode, DictionaryProvider dictionaryProvider, ReviewerWarningModel reviewerWarningModel,
			ReviewerSelectionModel reviewerSelectionModel, boolean useQuickTextShortcuts, MultiMethodActionStream multiMethodActionStream) {
		DefaultComboBoxModel templateModel = new DefaultComboBoxModel();
		EditorWrapper<HtmlBasedEditor> editorWrapper =
				createEditorWrapper(preferenceNode,
									quickTextComponentsFactory.getShortcutQuickTextProvider(),
									dictionaryProvider,
									useQuickTextShortcuts);
		// The returned composite is released through the presenter's lifetime binding below, so
		// all four navigation subscriptions end together with the presenter.
		CompositeSubscription multiMethodActionSubscription = subscribeToMultiMethodActions(multiMethodActionStream, editorWrapper);
		// This one selector model is handed both to the presenter and to the view; the view later
		// attaches the combo box to it in createTemplatePanel.
		TemplateSelectorModelImpl templateChangeRequestSubject = new TemplateSelectorModelImpl(templateModel);
		JComponent reviewerSelectionPanel = ReviewerSelectionPanelBuilder.buildPanel(reviewerSelectionModel, reviewerWarningModel);
		DefaultQuickTextHandler quickTextHandler = new DefaultQuickTextHandler(editorWrapper.getEditor());
		RxComponent<QuickTextControlModel> quickTextControlComponent = quickTextComponentsFactory.buildQuickTextControlComponent();
		// Each insert event from the quick text control is written into the editor through the
		// handler, which is bound to this editor.
		quickTextControlComponent.getModel().getInsertQuickTextEvents().subscribe(quickTextHandler::insertQuickText);

		ReportEditorPresenter presenter = new ReportEditorPresenter(templateChangeRequestSubject,
				reviewerSelectionModel,
				createReviewerSelectionViewModel(reviewerSelectionModel, reviewerSelectionPanel),
				editorWrapper,
				quickTextControlComponent);
		presenter.bindLifetime(multiMethodActionSubscription::unsubscribe);
		// The combo box is given this wrapper rather than the plain model, so that selection
		// requests reach the presenter's template change handling.
		InterceptingComboBoxModel interceptingComboBoxModel = new InterceptingComboBoxModel(templateModel);
		interceptingComboBoxModel.setRequestHandler(createTemplateSelectionRequestHandler(presenter));
		MutableSupplier<JComponent> componentSupplier = new MutableSupplier<>();
		JComponent viewComponent = buildView(presenter,
											 interceptingComboBoxModel,
											 templateChangeRequestSubject,
											 quickTextControlComponent,
											 editorWrapper,
											 preferenceNode,
											 reviewerSelectionPanel);
		presenter.setTemplateChangeApprover(new TemplateChangeApprover(viewComponent));
		componentSupplier.set(viewComponent);

		return new ReportEditorPanel(presenter, viewComponent);
	}

	/**
	 * Each subscription filters the shared stream for one action value and ignores every other
	 * value. Only the four navigation actions are mapped. Collecting them in one
	 * CompositeSubscription lets a single unsubscribe release all four.
	 */
	private static CompositeSubscription subscribeToMultiMethodActions(MultiMethodActionStream multiMethodActionStream,
			EditorWrapper<HtmlBasedEditor> editorWrapper) {
		Observable<MultiMethodAction> multiMethodActionStreamObservable = multiMethodActionStream.getObservable();
		Subscription navigateToNextSectionSubscription = multiMethodActionStreamObservable
				.filter(MultiMethodAction.NAVIGATE_TO_NEXT_SECTION::equals)
				.subscribe(multiMethodAction -> executeEditorAction(DefaultEditorActionDescriptor.NAVIGATE_TO_NEXT_SECTION, editorWrapper));
		Subscription navigateToPrevioushSectionSubscription = multiMethodActionStreamObservable
				.filter(MultiMethodAction.NAVIGATE_TO_PREVIOUS_SECTION::equals)
				.subscribe(multiMethodAction -> executeEditorAction(DefaultEditorActionDescriptor.NAVIGATE_TO_PREVIOUS_SECTION, editorWrapper));
		Subscription navigateToNextFieldSubscription = multiMethodActionStreamObservable
				.filter(MultiMethodAction.NAVIGATE_TO_NEXT_FIELD::equals)
				.subscribe(multiMethodAction -> executeEditorAction(DefaultEditorActionDescriptor.NAVIGATE_TO_NEXT_FIELD, editorWrapper));
		Subscription navigateToPreviousFieldSubscription = multiMethodActionStreamObservable
				.filter(MultiMethodAction.NAVIGATE_TO_PREVIOUS_FIELD::equals)
				.subscribe(multiMethodAction -> executeEditorAction(DefaultEditorActionDescriptor.NAVIGATE_TO_PREVIOUS_FIELD, editorWrapper));
		return new CompositeSubscription(navigateToNextSectionSubscription,
										 navigateToPrevioushSectionSubscription,
										 navigateToNextFieldSubscription,
										 navigateToPreviousFieldSubscription);
	}

	/**
	 * If the wrapper has no action for the descriptor, the call does nothing. The action is fired
	 * with a null event, so actions reached this way must not rely on event details.
	 */
	private static void executeEditorAction(EditorActionDescriptor actionDescriptor, EditorWrapper<HtmlBasedEditor> editorWrapper) {
		editorWrapper.getAction(actionDescriptor).ifPresent(a -> a.actionPerformed(null));
	}

	/**
	 * The adapter only forwards the enabled state to the reviewer panel; it keeps no state of its
	 * own.
	 */
	private static ReviewerSelectionViewModel createReviewerSelectionViewModel(ReviewerSelectionModel reviewerSelectionModel,
			JComponent reviewerSelectionPanel) {
		return new ReviewerSelectionViewModel() {
			@Override
			public void setEnabled(boolean enabled) {
				reviewerSelectionPanel.setEnabled(enabled);
			}
		};
	}

	/**
	 * Create an EditorWrapperFactory to build EditorWrappers.
	 *
	 * @return An EditorWrapperFactory
	 */
	private static EditorWrapperFactory<HtmlBasedEditorWrapper> createEditorWrapperFactory(PreferenceNodeInterface preferenceNode,
			ShortcutQuickTextProvider quickTextShortcutProvider, DictionaryProvider spellchecker, boolean useQuickTextShortcuts) {
		// The editor produces IMS_HTML output. Its set of enabled commands depends on whether
		// quick text shortcuts are in use.
		return new Builder("Report Editor").setQuickTextProvider(quickTextShortcutProvider)
										   .setDictionaryProvider(spellchecker)
										   .setPreferences(preferenceNode)
										   .setEditorOutputContentType(ReportType.IMS_HTML)
										   .setEnabledCommands(EditorCommand.determineEnabledEditorCommands(useQuickTextShortcuts))
										   .build();
	}

	/**
	 * Create an EditorWrapper using the specified arguments to configure it.
	 *
	 * @return An EditorWrapper
	 */
	private static EditorWrapper<HtmlBasedEditor> createEditorWrapper(PreferenceNodeInterface preferenceNode,
			ShortcutQuickTextProvider quickTextShortcutProvider, DictionaryProvider spellchecker, boolean useQuickTextShortcuts) {
		try {
			return createEditorWrapperFactory(preferenceNode, quickTextShortcutProvider, spellchecker, useQuickTextShortcuts).createEditorWrapper();
		} catch (EditorException e) {
			// The checked EditorException is rethrown unchecked, so buildPanel fails outright
			// rather than returning a panel without an editor.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Every selection request the intercepting model receives is passed unchanged to the handler's
	 * template change request.
	 */
	private static InterceptingComboBoxModel.ComboBoxModelRequestHandler<MultiMethodDictationTemplate> createTemplateSelectionRequestHandler(
			ReportEditorViewEventHandler handler) {
		return new InterceptingComboBoxModel.ComboBoxModelRequestHandler<MultiMethodDictationTemplate>() {
			@Override
			public void handleSelectionRequest(MultiMethodDictationTemplate t) {
				handler.handleRequestTemplateChange(t);
			}
		};
	}

	/**
	 * Grid trace: on row 0, the dropdown spans columns 0 and 1 and column ends at 1; the extra
	 * increment moves to 2, the filler takes column 2, and the reviewer panel sits at column 3,
	 * spanning rows 0 and 1. On row 1 the toolbar is at column 0, the slider at 1 and a filler at
	 * 2. Row 2 holds the editor across four columns.
	 */
	private static JComponent buildView(ReportEditorViewEventHandler handler, ComboBoxModel templateComboBoxModel,
			TemplateSelectorModelImpl templateChangeRequestSubject,
			RxComponent<QuickTextControlModel> quickTextControlComponent, EditorWrapper<HtmlBasedEditor> wrapper,
			PreferenceNodeInterface preferenceNode, JComponent reviewerSelectionPanel) {
		JPanel editorPanel = new JPanel(new GridBagLayout());
		ToolBar toolbar = EditorToolbarUtils.createConfiguredToolBar(wrapper, preferenceNode, true, true, false);
		editorPanel.setOpaque(false);

		int row = 0;
		int column = 0;
		GridBagBuilder builder = new GridBagBuilder();
		JComponent dropDownComponent = createTemplatePanel(templateComboBoxModel,
				templateChangeRequestSubject,
				createTemplateItemListener(handler));
		editorPanel.add(dropDownComponent,
				builder.setAnchor(GridBagConstraints.NORTHWEST).setSize(2, 1).setLocation(column++, row)
						.setFill(GridBagConstraints.HORIZONTAL, 0.9, 0).getConstraints());
		column++;
		addHorizontalFiller(editorPanel, builder, column++, row);
		editorPanel.add(reviewerSelectionPanel,
				builder.setLocation(column, row).setSize(1, 2).setFill(GridBagConstraints.VERTICAL, 0, 0).setAnchor(GridBagConstraints.NORTHEAST).getConstraints());

		// Pre-increment makes toolbarRow equal 1, directly below the dropdown row.
		int toolbarRow = ++row;
		int toolbarColumn = 0;
		editorPanel.add(toolbar.getToolbar(), builder.setLocation(toolbarColumn++, toolbarRow).setAnchor(GridBagConstraints.WEST).setSize(1, 1).getConstraints());

		HtmlBasedEditor htmlBasedEditor = wrapper.getEditor();
		// The slider starts at the zoom level stored under the editor's preference node.
		int zoomLevel = DesktopUtilitiesPreferenceUtils.getEditorZoomLevelPreference(htmlBasedEditor.getRelativeRootPreferenceNode());
		JComponent textSizeSlider = DefaultEditorPanelFactory.createTextSizeSlider(wrapper.getAction(DefaultEditorActionDescriptor.TEXT_SIZE), zoomLevel);
		editorPanel.add(textSizeSlider,
						builder.setLocation(toolbarColumn++, toolbarRow).setAnchor(GridBagConstraints.EAST).setSize(1, 1).getConstraints());

		addHorizontalFiller(editorPanel, builder, toolbarColumn++, toolbarRow);

		// Pre-increment makes editorRow equal 2, below the toolbar row.
		int editorRow = ++row;
		editorPanel.add(htmlBasedEditor.getComponent(), builder.setLocation(0, editorRow).setSize(4, 1).setFill(GridBagConstraints.BOTH, 1, 1).getConstraints());

		// editorPanel is wrapped by the side panel extender, so the component returned is the
		// extender's and not editorPanel itself.
		SidePanelViewExtender viewExtender = QuickTextControlView.extendEditorWithQuickTextControl(editorPanel, quickTextControlComponent.getView(), preferenceNode);
		// The extender's lifetime follows the quick text control component.
		quickTextControlComponent.bindLifetime(viewExtender);
		return viewExtender.getComponent();
	}

	/**
	 * The filler has horizontal weight 1 and no content. It takes up spare width, which holds its
	 * neighbours toward the edges of its row.
	 */
	private static void addHorizontalFiller(JPanel editorPanel, GridBagBuilder builder, int column, int row) {
		JPanel fillerPanel = new JPanel();
		fillerPanel.setOpaque(false);
		editorPanel.add(fillerPanel, builder.setLocation(column, row).setFill(GridBagConstraints.HORIZONTAL, 1, 0).getConstraints());
	}

	private static JPanel createTemplatePanel(ComboBoxModel comboBoxModel,
			TemplateSelectorModelImpl templateChangeRequestSubject, ItemListener itemListener) {
		JComboBox templateComboBox = createTemplateComboBox(comboBoxModel, itemListener);
		// The selector model gets the combo box here, before the panel is returned.
		templateChangeRequestSubject.setJComboBox(templateComboBox);
		JPanel dropDownPanel = new JPanel(new GridBagLayout());
		dropDownPanel.setOpaque(false);
		addDropDown(dropDownPanel,
				new GridBagBuilder().setAnchor(GridBagConstraints.WEST),
				0,
				DROP_DOWN_LABEL + " ",
				templateComboBox,
				TEMPLATE_LABEL_WIDTH);
		return dropDownPanel;
	}

	private static JComboBox createTemplateComboBox(ComboBoxModel comboBoxModel,
			ItemListener itemListener) {
		JComboBox dropDown = new JComboBox(comboBoxModel);
		dropDown.addItemListener(itemListener);
		dropDown.setRenderer(createTemplateListRenderer());
		// With the lightweight popup disabled, the drop-down list opens in a heavyweight window,
		// so it can show above heavyweight content.
		dropDown.setLightWeightPopupEnabled(false);

		return dropDown;
	}

	/**
	 * Swing fires an item event for both deselection and selection. The handler is therefore
	 * called for each event, usually twice for one change of template.
	 */
	private static ItemListener createTemplateItemListener(ReportEditorViewEventHandler handler) {
		return new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				handler.handleTemplateChanged();
			}
		};
	}

	/**
	 * The label is placed at the given column and the combo box at the next one, filling
	 * horizontally; both then get fixed widths.
	 */
	private static void addDropDown(JPanel panel, GridBagBuilder builder, int column, String labelText,
			JComboBox dropDown, int labelWidth) {
		JLabel label = new JLabel(labelText);
		panel.add(label, builder.setLocation(column, 0).getConstraints());
		panel.add(dropDown, builder.setLocation(column + 1, 0).setFill(GridBagConstraints.HORIZONTAL, 1, 0).getConstraints());
		fixSize(label, labelWidth);
		fixSize(dropDown, TEMPLATE_DROPDOWN_WIDTH);
	}

	/**
	 * Minimum, preferred and maximum widths are all set to the same value, while each height keeps
	 * its current value.
	 */
	private static void fixSize(JComponent component, int width) {
		component.setMinimumSize(new Dimension(width, component.getMinimumSize().height));
		component.setPreferredSize(new Dimension(width, component.getPreferredSize().height));
		component.setMaximumSize(new Dimension(width, component.getMaximumSize().height));
	}

	/**
	 * Group entries show as headers: group name plus " -", transparent, not indented. A group
	 * named "CT" renders as "CT -". Other items are indented one level and use the base label. No
	 * item has a separator below it.
	 */
	private static ListCellRenderer createTemplateListRenderer() {
		return new ListItemLabelRenderer() {
			@Override
			protected String getValueDisplayLabel(JList list, Object value) {
				if (value instanceof TemplateGroup) {
					return ((TemplateGroup) value).getGroup() + " -";
				} else {
					return super.getValueDisplayLabel(list, value);
				}
			}

			@Override
			protected boolean isTransparent(JList list, Object item) {
				return item instanceof TemplateGroup;
			}

			@Override
			protected int getIndent(JList list, Object item) {
				return item instanceof TemplateGroup ? 0 : 1;
			}

			@Override
			protected boolean hasSeparatorBelow(JList list, Object aObjectToRender) {
				return false;
			}
		};
	}

	/**
	 * Holds the built panel. The private constructor means only buildPanel creates instances, each
	 * pairing the presenter with the component it controls.
	 */
	public static class ReportEditorPanel {
		private final ReportEditorPresenter reportEditorPresenter;
		private final JComponent component;

		private ReportEditorPanel(ReportEditorPresenter reportEditorPresenter, JComponent component) {
			this.reportEditorPresenter = reportEditorPresenter;
			this.component = component;
		}

		@Nonnull
		public JComponent getComponent() {
			return component;
		}

		public ReportEditorPresenter getReportEditorPresenter() {
			return reportEditorPresenter;
		}
	}
}
