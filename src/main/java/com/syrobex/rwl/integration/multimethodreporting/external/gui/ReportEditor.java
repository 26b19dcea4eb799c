/*
 * Builds and drives a report editing panel around a multimodal editor, with a template selection
 * row, reviewer selection, an optional diagnostic coding component, a toolbar with a text size
 * slider, the editor itself, and a side panel that hosts a quick text control. The Swing layout is
 * built lazily on the first getComponent call and cached. That call also registers context menu
 * items and the editor listener, and creates the toolbar. Content changes and side panel expansion
 * hide the editor component first and show it again afterwards through a shared toggler. Quick
 * texts are converted to CDS when needed, filled with attributes from the model, and inserted into
 * the editor. A nested container connects the quick text control's insert events to a handler once
 * both have been supplied.
 */
package com.syrobex.rwl.integration.multimethodreporting.external.gui;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.collect.Lists.newArrayList;

import GuiUtilities.Layouts.GridBagBuilder;

import StringUtilities.StringCheck;

import com.google.common.annotations.VisibleForTesting;
import com.syrobex.datamodels.worklistcommon.mmr.ContentType;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.lib.desktoputilities.editor.DefaultEditorPanelFactory;
import com.syrobex.lib.desktoputilities.editor.Editor;
import com.syrobex.lib.desktoputilities.editor.EditorActions;
import com.syrobex.lib.desktoputilities.editor.EditorContent;
import com.syrobex.lib.desktoputilities.editor.EditorException;
import com.syrobex.lib.desktoputilities.editor.ToolBar;
import com.syrobex.lib.desktoputilities.preferences.DesktopUtilitiesPreferenceUtils;
import com.syrobex.lib.desktoputilities.quicktext.QuickTextHandler;
import com.syrobex.lib.desktoputilities.quicktext.gui.control.QuickTextControlModel;
import com.syrobex.lib.desktoputilities.quicktext.gui.control.QuickTextControlView;
import com.syrobex.lib.guiutilities.DecoratedJSplitPane.ExpansionEvent.EventType;
import com.syrobex.lib.guiutilities.rx.component.RxComponent;
import com.syrobex.lib.guiutilities.rx.view.extender.SidePanelViewExtender;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.NullPreferenceNodeInterface;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.multimethodreporting.lib.reportconversion.ContentConverterException;
import com.syrobex.multimethodreporting.lib.reportconversion.ConvertibleReportContent;
import com.syrobex.multimethodreporting.lib.reportconversion.ImsHtmlToCdaConverter;
import com.syrobex.multimethodreporting.lib.reportconversion.TypedReportContentConverter;
import com.syrobex.multimethodreporting.lib.reportconversion.field.cda.AttributeProvider;
import com.syrobex.rwl.dictation.ReportContent;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.editor.DictationEditor.MultiModalEditor;
import com.syrobex.rwl.integration.multimethodreporting.multimodal.MultiModalEditorWrapper;
import com.syrobex.rwl.integration.multimethodreporting.template.CdaFillerUtilities;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationTemplate;
import com.syrobex.tools.lib.Destroyable;
import com.syrobex.tools.lib.concurrent.rx.subscription.RollingSubscription;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.util.List;
import java.util.Optional;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class ReportEditor {

  /**
   * Passed to the editor as extra context menu items when the listener supports them, and reused
   * in the trace and failure messages.
   */
  public static final String CREATE_QUICK_TEXT_MENU_ITEM_LABEL = "Create Quick Text From Selection";
  public static final String CONFIGURE_WORD_MENU_ITEM_LABEL = "Manage Word...";

  private final ReportEditorModel mReportEditorModel;
  final MultiModalEditorWrapper mEditorWrapper;
  private final JComponent mReviewerSelectionPanel;
  private final TemplateSelectionPanel mTemplateSelectionPanel;
  private final MultiModalEditorToggler mMultiModalEditorToggler;
  private final Optional<JComponent> mDiagnosticCodingComponent;
  /**
   * Assigned only in getComponent, so it stays null until the panel has been built.
   */
  private ToolBar mReportEditorToolbar;
  private final PreferenceNodeInterface mPreferences;
  private final TypedReportContentConverter<ConvertibleReportContent> mHtmlToCdaContentConverter;
  private final MultiModalEditorListener mEditorListener;
  /**
   * Caches the built panel; null until the first getComponent call.
   */
  private JComponent mMainPanel;
  private final QuickTextControlContainer mQuickTextControlContainer;

  public ReportEditor(ReportEditorModel reportEditorModel,
      MultiModalEditorWrapper multiModalEditorWrapper,
      JComponent reviewerSelectionPanel,
      Optional<JComponent> diagnosticCodingComponent,
      PreferenceNodeInterface preferences,
      MultiModalEditorListener listener) {
    mReportEditorModel = reportEditorModel;
    mEditorWrapper = multiModalEditorWrapper;
    mDiagnosticCodingComponent = diagnosticCodingComponent;
    mPreferences = preferences;
    // Only the listener is checked here, because addContextualMenuItems calls it later during
    // getComponent.
    mEditorListener = checkNotNull(listener);
    // Created before the template selection model because that model is given the toggler.
    mMultiModalEditorToggler = createMultiModalEditorToggler();

    TemplateSelectionModel templateSelectionModel = new TemplateSelectionModel(mReportEditorModel, mEditorWrapper, mMultiModalEditorToggler);
    mTemplateSelectionPanel = new TemplateSelectionPanel(templateSelectionModel, mEditorWrapper.getEditor().getComponent());
    mReviewerSelectionPanel = reviewerSelectionPanel;

    // Built once and reused for every quick text inserted through insertQuickTextIntoEditor.
    mHtmlToCdaContentConverter = ImsHtmlToCdaConverter.buildImsHtmlToCdaQuickTextConverter();
    mQuickTextControlContainer = new QuickTextControlContainer();
  }

  public JComponent getComponent() {
    // TODO: Why is this code here and not in the construction?
    if (mMainPanel != null) {
      // Later calls return the cached panel, so menu items, the listener and the toolbar are set
      // up only on the first call.
      return mMainPanel;
    }

    // A failure here is logged rather than thrown, so the panel is still built without the extra
    // menu items.
    addContextualMenuItems();

    // Uses a NullPreferenceNodeInterface for the toolbar rather than mPreferences.
    mReportEditorToolbar = MultiModalEditorWrapper
        .createMModalConfiguredToolBar(mEditorWrapper, new NullPreferenceNodeInterface(), true, false, false);

    JPanel reportPanel = new JPanel(new GridBagLayout());
    reportPanel.setOpaque(false);

    // The grid has three rows. Row 0 holds the template panel, a filler and the reviewer panel,
    // plus the diagnostic coding component in column 3 when present. Row 1 holds the toolbar, the
    // text size slider and a filler. Row 2 holds the editor across four columns.
    int row = 0;
    final GridBagBuilder builder = new GridBagBuilder();

    reportPanel.add(mTemplateSelectionPanel.getComponent(),
        builder.setLocation(0, row).setSize(2, 1).setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.HORIZONTAL, 0.9, 0)
            .setInsets(0, 0, 5, 0).getConstraints());

    // Filler used to ensure that the reviewer selection panel does not excessively grow if the window is too wide
    addHorizontalFiller(reportPanel, builder, 1, row);

    // Spans rows 0 and 1, so the reviewer panel sits beside both the template row and the toolbar
    // row.
    reportPanel.add(mReviewerSelectionPanel, builder.setLocation(2, row).setSize(1,2).setAnchor(GridBagConstraints.NORTHEAST).getConstraints());
    if (mDiagnosticCodingComponent.isPresent()) {
      reportPanel.add(mDiagnosticCodingComponent.get(), builder.setLocation(3, row).setSize(1, 2).setInsets(0, 5, 0, 0).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0)
          .setAnchor(GridBagConstraints.NORTHWEST).getConstraints());
    }

    ++row; // Newline 2
    reportPanel.add(mReportEditorToolbar.getToolbar(), builder.setLocation(0, row).setAnchor(GridBagConstraints.WEST).setSize(1, 1).getConstraints());

    // The slider starts at the zoom level stored under the editor's own relative root preference
    // node.
    final int editorZoomLevelPreference = DesktopUtilitiesPreferenceUtils.getEditorZoomLevelPreference(
        mEditorWrapper.getEditor().getRelativeRootPreferenceNode());
    reportPanel.add(DefaultEditorPanelFactory.createTextSizeSlider(mEditorWrapper.getAction(EditorActions.DefaultEditorActionDescriptor.TEXT_SIZE), editorZoomLevelPreference),
        builder.setLocation(1, row).setAnchor(GridBagConstraints.EAST).setFill(GridBagConstraints.NONE, 1.0, 0).setSize(1, 1).getConstraints());
    addHorizontalFiller(reportPanel, builder, 2, row);

    ++row; // Newline 3 (editor)
    reportPanel.add(mEditorWrapper.getEditor().getComponent(),
        builder.setLocation(0, row).setSize(4, 1).setFill(GridBagConstraints.BOTH, 1.0, 1.0).getConstraints());

    // Wraps the whole report panel with a side panel holding the quick text container. The
    // container exists from construction, so its control component can be set before or after this
    // call.
    SidePanelViewExtender extender = QuickTextControlView.extendEditorWithQuickTextControl(reportPanel,
        mQuickTextControlContainer.getComponent(), mPreferences);

    Subscription subscription = setupExpansionEvents(extender, mMultiModalEditorToggler);

    // Ties both expansion subscriptions to the extender's lifetime, so they are released together
    // with it.
    extender.bindLifetime(subscription::unsubscribe);

    mMainPanel = extender.getComponent();
    return mMainPanel;
  }

  /**
   * Hides the editor when the side panel is about to expand and shows it again once expansion has
   * finished. The subscriptions are returned as one composite, so a single unsubscribe cancels
   * both.
   */
  private static Subscription setupExpansionEvents(SidePanelViewExtender extender,
      MultiModalEditorToggler multiModalEditorToggler) {
    CompositeSubscription subscriptions = new CompositeSubscription();

    Subscription willExpandSub = extender.getExpansionEvents()
        .filter(e -> e.getEventType() == EventType.WILL_EXPAND)
        .subscribe(e -> multiModalEditorToggler.hideMultiModalEditor());
    Subscription hasExpandedSub = extender.getExpansionEvents()
        .filter(e -> e.getEventType() == EventType.HAS_EXPANDED)
        .subscribe(e -> multiModalEditorToggler.showMultiModalEditor());

    subscriptions.add(willExpandSub);
    subscriptions.add(hasExpandedSub);

    return subscriptions;
  }

  /**
   * An empty report text resets the editor instead of loading content. A null argument fails at
   * checkNotNull. The editor component is hidden while its content changes and shown again
   * afterwards.
   */
  public void setDictationData(ReportContent initialContent) throws EditorException {
    checkNotNull(initialContent);

    mMultiModalEditorToggler.hideMultiModalEditor();
    Editor editor = mEditorWrapper.getEditor();
    if (StringCheck.isStringEmpty(initialContent.getReportText())) {
      editor.resetContent();
    } else {
      editor.setContent(createEditorContent(initialContent));
    }
    mMultiModalEditorToggler.showMultiModalEditor();
  }

  /**
   * Wraps the plain report text and report type, with no conversion.
   */
  private static EditorContent createEditorContent(ReportContent initialContent) {
    return new EditorContent(initialContent.getReportText(), initialContent.getReportType());
  }

  public void resetEditor() throws EditorException {
    mMultiModalEditorToggler.hideMultiModalEditor();
    mEditorWrapper.getEditor().resetContent();
    mMultiModalEditorToggler.showMultiModalEditor();
  }

  /**
   * An empty document yields "" without asking the editor for its report.
   */
  public String getReportText() throws EditorException {
    Editor editor = mEditorWrapper.getEditor();
    return editor.isDocumentEmpty() ? "" : editor.getReport().getContent();
  }

  /**
   * Does nothing until a quick text control component has been set, because the model is empty
   * before then.
   */
  public void setQuickTextEnabled(boolean enabled) {
    mQuickTextControlContainer.getQuickTextControlModel().ifPresent(model -> {
      model.isEnabled().setValue(enabled);
    });
  }

  public void setQuickTextControlComponent(RxComponent<QuickTextControlModel> quickTextControlModel) {
    mQuickTextControlContainer.setQuickTextControlComponent(quickTextControlModel);
  }

  /**
   * Enables or disables the editor and the quick text control together.
   */
  public void setEditorEnabled(boolean enabled) throws EditorException {
    mEditorWrapper.setEnabled(enabled);
    setQuickTextEnabled(enabled);
  }

  public void requestEditorFocus() {
    mEditorWrapper.getEditor().requestEditorFocus();
  }

  public void setTemplates(List<MultiMethodDictationTemplate> templates, boolean containsPriorsTemplate) throws EditorException {
    mTemplateSelectionPanel.setTemplates(templates, containsPriorsTemplate);
  }

  public void setTemplateEnabled(boolean templateEnabled) {
    mTemplateSelectionPanel.setTemplateEnabled(templateEnabled);
  }

  /**
   * Returns the result reported by the template selection panel.
   */
  public boolean setSelectedTemplate(MultiMethodDictationTemplate template, boolean insertTemplate, boolean liveSkipEnabled) {
    return mTemplateSelectionPanel.setSelectedTemplate(template, insertTemplate, liveSkipEnabled);
  }

  public boolean isReportTemplatesInitialized() {
    return mTemplateSelectionPanel.isReportTemplatesInitialized();
  }

  public void setQuickTextHandler(QuickTextHandler quickTextHandler) {
    mQuickTextControlContainer.setQuickTextHandler(quickTextHandler);
  }

  /**
   * Converts the quick text to CDS if needed, fills it with the model's attributes, and inserts it
   * into the editor. Editor failures propagate unchanged, while converter failures are wrapped in
   * an EditorException. An unsupported content type surfaces as an IllegalArgumentException.
   */
  void insertQuickTextIntoEditor(MultiMethodQuickText selectedQuickText) throws EditorException {
    try {
      MultiMethodQuickText cdsQuickText = ReportEditorUtils.getCdaQuickText(mHtmlToCdaContentConverter, selectedQuickText);
      EditorContent quickTextContent = createEditorContent(cdsQuickText);
      mEditorWrapper.getEditor().insertContent(quickTextContent,  true);
    } catch(EditorException ee) {
      throw ee;
    } catch (ContentConverterException cce) {
      throw new EditorException("Unable to convert the quick text", cce);
    }
  }

  /**
   * Null until getComponent has run.
   */
  ToolBar getToolbar() {
    return mReportEditorToolbar;
  }

  boolean isCursorInField() throws EditorException {
    return mEditorWrapper.getEditor().isCursorInField();
  }

  /**
   * Takes its attributes from the model's provider for the currently selected template.
   */
  private EditorContent createEditorContent(MultiMethodQuickText cdsQuickText) {
    return createEditorContent(cdsQuickText, mReportEditorModel.getAttributeProvider());
  }

  @VisibleForTesting
  static EditorContent createEditorContent(MultiMethodQuickText cdsQuickText, AttributeProvider attributeProvider) {
    // Accepts only CDS content, so HTML must go through ReportEditorUtils.getCdaQuickText first.
    // Anything else throws IllegalArgumentException, with the full quick text in the message.
    checkArgument(cdsQuickText.getContentType().equals(ContentType.CDS),
        "Unsupported quick text format. Got quick text %s", cdsQuickText.toCompleteString());
    return EditorContent.newCdaContent(CdaFillerUtilities.fillCdsContentWithOrderInfo(cdsQuickText.getContent(),
        "quick text " + cdsQuickText.getName(), attributeProvider));
  }

  /**
   * Hiding only makes the editor component invisible. Showing also revalidates its parent (when it
   * is a JComponent) and validates its window (when it is already in one), so the layout is
   * recomputed around the restored component.
   */
  private MultiModalEditorToggler createMultiModalEditorToggler() {
    return new MultiModalEditorToggler() {
      @Override
      public void hideMultiModalEditor() {
        MultiModalEditor editor = mEditorWrapper.getEditor();
        editor.getComponent().setVisible(false);
      }

      @Override
      public void showMultiModalEditor() {
        MultiModalEditor multiModalEditor = mEditorWrapper.getEditor();
        Component multiModalEditorComponent = multiModalEditor.getComponent();
        multiModalEditorComponent.setVisible(true);
        Container multiModalEditorsParentComponent = multiModalEditorComponent.getParent();
        if (multiModalEditorsParentComponent instanceof JComponent) {
          ((JComponent) multiModalEditorsParentComponent).revalidate();
        }
        Window window = SwingUtilities.getWindowAncestor(multiModalEditorComponent);
        if (window != null) {
          window.validate();
        }
      }
    };
  }

  /**
   * Each label is added only if the listener supports that action. The list is passed to the
   * editor only when it is non-empty. The listener is then registered either way, unless an
   * earlier editor call has thrown. The logged failure message names both labels, whichever of
   * them were requested.
   */
  private void addContextualMenuItems() {
    try {
      List<String> contextMenuItems = newArrayList();

      if (mEditorListener.supportsAddingQuickTexts()) {
        // Allow user to create a new quick text from selected text in the editor
        DebugUtilities.printTrace("Adding contextual menu item to editor: \"" + CREATE_QUICK_TEXT_MENU_ITEM_LABEL + "\"");
        contextMenuItems.add(CREATE_QUICK_TEXT_MENU_ITEM_LABEL);
      }
      if (mEditorListener.supportsAddWord()) {
        // Allow user to manage the selected word
        DebugUtilities.printTrace("Adding contextual menu item to editor: \"" + CONFIGURE_WORD_MENU_ITEM_LABEL + "\"");
        contextMenuItems.add(CONFIGURE_WORD_MENU_ITEM_LABEL);
      }
      if (!contextMenuItems.isEmpty()) {
        mEditorWrapper.getEditor().setAdditionalContextMenuItems(contextMenuItems);
      }
      mEditorWrapper.getEditor().addEditorListener(mEditorListener);
    } catch(EditorException inEx) {
      DebugUtilities.printException(
          "Unable to configure the editor contextual menu. Contextual menu will not show " + CREATE_QUICK_TEXT_MENU_ITEM_LABEL + " and " + CONFIGURE_WORD_MENU_ITEM_LABEL + ".", inEx);
    }
  }

  /**
   * An invisible panel with horizontal weight 1 that absorbs extra width in its cell.
   */
  private static void addHorizontalFiller(JPanel reportPanel, GridBagBuilder builder, int column, int row) {
    final JPanel filler = new JPanel();
    filler.setOpaque(false);
    reportPanel.add(filler, builder.setLocation(column, row)
        .setFill(GridBagConstraints.HORIZONTAL, 1, 0)
        .getConstraints());
  }

  interface MultiModalEditorToggler {
    void showMultiModalEditor();
    void hideMultiModalEditor();
  }

  /**
   * Holds the handler and the control component, each optional. The insert-event subscription is
   * created only once both are present. Each new subscription is handed to mRollingSubscription,
   * and destroy unsubscribes it.
   */
  static class QuickTextControlContainer implements Destroyable {
    private Optional<QuickTextHandler> mQuickTextHandler;
    private Optional<RxComponent<QuickTextControlModel>> mQuickTextControlComponent;
    private final JComponent mQuickTextControlContainer;
    private final RollingSubscription mRollingSubscription;

    public QuickTextControlContainer() {
      mQuickTextHandler = Optional.empty();
      mQuickTextControlContainer = new JPanel(new BorderLayout());
      mRollingSubscription = new RollingSubscription();
      mQuickTextControlComponent = Optional.empty();
    }

    /**
     * Replaces any previous view in the container's centre, then revalidates and repaints so the
     * new view is laid out and shown.
     */
    public void setQuickTextControlComponent(RxComponent<QuickTextControlModel> quickTextControlComponent) {
      mQuickTextControlComponent = Optional.of(quickTextControlComponent);

      Optional<Subscription> maybeQuickTextControlSubscription = setQuickTextContolComponentSubscription(mQuickTextControlComponent, mQuickTextHandler);
      maybeQuickTextControlSubscription.ifPresent(mRollingSubscription::set);

      mQuickTextControlContainer.removeAll();
      mQuickTextControlContainer.add(quickTextControlComponent.getView(), BorderLayout.CENTER);
      mQuickTextControlContainer.revalidate();
      mQuickTextControlContainer.repaint();
    }

    /**
     * The handler may arrive before or after the control component; whichever setter runs second
     * creates the subscription.
     */
    public void setQuickTextHandler(QuickTextHandler quickTextHandler) {
      mQuickTextHandler = Optional.of(quickTextHandler);

      Optional<Subscription> maybeQuickTextControlSubscription = setQuickTextContolComponentSubscription(mQuickTextControlComponent, mQuickTextHandler);
      maybeQuickTextControlSubscription.ifPresent(mRollingSubscription::set);
    }

    /**
     * Returns empty when either side is missing; otherwise subscribes so that each insert event is
     * forwarded to the handler.
     */
    private static Optional<Subscription> setQuickTextContolComponentSubscription(Optional<RxComponent<QuickTextControlModel>> quickTextControlComponent, Optional<QuickTextHandler> quickTextHandler) {
      if (quickTextHandler.isPresent() && quickTextControlComponent.isPresent()) {
        Subscription subscription = quickTextControlComponent.get().getModel().getInsertQuickTextEvents()
            .subscribe((MultiMethodQuickText quickText) -> quickTextHandler.get().insertQuickText(quickText));
        return Optional.of(subscription);
      }
      return Optional.empty();
    }

    /**
     * Empty until a control component has been set.
     */
    public Optional<QuickTextControlModel> getQuickTextControlModel() {
      return mQuickTextControlComponent.map(RxComponent::getModel);
    }

    public JComponent getComponent() {
      return mQuickTextControlContainer;
    }

    @Override
    public void destroy() {
      mRollingSubscription.unsubscribe();
    }
  }
}
