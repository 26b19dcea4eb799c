/*
 * Hosts a WebView that loads an HTML editing page and forwards every editor operation to
 * JavaScript through a JavascriptHandle. The constructor builds the layout and the focus and load
 * listeners, and loadHtmlPage then starts an asynchronous page load. When the load succeeds,
 * handleLoadComplete replaces the no-op handle and spell checker with live ones and wires the
 * content listener, console and text builder into the page. Edits that change content are
 * broadcast through the shared EditorListeners, and isDirty compares the current stripped HTML
 * with a baseline taken by setContent or setHl7FieldData. dispose sets the disposed flag that many
 * public methods check, then runs every teardown action collected in the CompositeDestroyable.
 */
package com.syrobex.lib.desktoputilities.editor.htmleditor;

import StringUtilities.StringCheck;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.syrobex.lib.desktoputilities.editor.EditorException;
import com.syrobex.lib.desktoputilities.editor.EditorListener;
import com.syrobex.lib.desktoputilities.editor.EditorListenerAdapter;
import com.syrobex.lib.desktoputilities.editor.EditorTextRange;
import com.syrobex.lib.desktoputilities.editor.TextSize;
import com.syrobex.lib.desktoputilities.editor.dictionaries.DictionaryProvider;
import com.syrobex.lib.desktoputilities.editor.htmleditor.text.JavascriptEditorTextBuilder;
import com.syrobex.lib.desktoputilities.editor.htmleditor.text.TextType;
import com.syrobex.lib.desktoputilities.editor.htmleditor.utils.Console;
import com.syrobex.lib.desktoputilities.editor.htmleditor.utils.HtmlEditorContentListener;
import com.syrobex.lib.desktoputilities.editor.htmleditor.utils.HtmlEditorLogger;
import com.syrobex.lib.desktoputilities.editor.htmleditor.utils.HtmlEditorUtilities;
import com.syrobex.lib.desktoputilities.quicktext.ShortcutQuickTextProvider;
import com.syrobex.lib.desktoputilities.util.JavaFxUtils;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.logging.DebugUtilities.Instrumentor;
import com.syrobex.multimethodreporting.lib.reportconversion.field.FieldType;
import com.syrobex.tools.lib.CompositeDestroyable;
import com.sun.javafx.webkit.Accessor;
import com.sun.webkit.WebPage;
import com.sun.webkit.event.WCFocusEvent;

import java.net.URL;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Worker;
import javafx.concurrent.Worker.State;
import javafx.scene.control.SkinBase;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.RowConstraints;
import javafx.scene.web.WebView;

import org.w3c.dom.html.HTMLDocument;
import org.w3c.dom.html.HTMLElement;

class CustomHtmlEditorSkin extends SkinBase<CustomHtmlEditor> {

	/**
	 * Passed as the frequency argument when setupSpellChecking creates the spell-check controller.
	 */
	private static final long SPELL_CHECKING_FREQUENCY = 2000;

	private final ShortcutQuickTextProvider mQuickTextShortcutProvider;
	/**
	 * Receives the outcome of the current page load, then is reset to NOOP_LISTENER after
	 * SUCCEEDED, CANCELLED or FAILED, so a listener hears at most one outcome.
	 */
	WebEngineLoadCompleteListener mLoadedListener = WebEngineLoadCompleteListener.NOOP_LISTENER;
	private final EditorListeners mEditorListeners;
	/**
	 * Only the starting on/off state handed to the spell checker when it is created; later changes
	 * go through setSpellCheckingOn.
	 */
	private final boolean mIntialSpellCheckerOn;
	private final DictionaryProvider mDictionaryProvider;
	/**
	 * True when TOGGLE_SECTION is among the enabled commands; when false, mutating commands and
	 * insertions are refused while the cursor is in a section.
	 */
	private final boolean mModifySectionsEnabled;
	private final String mEditorName;
	private final List<EditorCommand> mEnabledCommands;
	private final String mEditorHtmlPage;

	/**
	 * Stays NOOP_HANDLE until handleLoadComplete succeeds, so every delegating method before that
	 * talks to the no-op handle.
	 */
	private JavascriptHandle mJavaScriptHandle  = JavascriptHandle.NOOP_HANDLE;
	/**
	 * Replaced by a real controller in setupSpellChecking; until then spell-check calls reach the
	 * no-op controller.
	 */
	private SpellCheckController mEditorSpellChecker = SpellCheckController.NOOP_SPELL_CHECK_CONTROLLER;
	/**
	 * Baseline for isDirty; null until setContent or setHl7FieldData records the stripped HTML.
	 */
	private String mInitialEditorContent;
	/**
	 * Set only after a successful load, and used to reject a second loadHtmlPage call.
	 */
	private boolean mIsInitialized = false;
	/**
	 * Set at the start of dispose; methods guarded by Preconditions.checkState throw
	 * IllegalStateException once it is true.
	 */
	private boolean mIsDisposed = false;
	@SuppressWarnings("deprecation")
	final WebPage mWebPage;
	final WebView mWebView;
	/**
	 * Collects teardown actions from the constructor, initialize, setupChangeListeners and
	 * handleLoadComplete; all are run by dispose.
	 */
	private final CompositeDestroyable mDestroyer = CompositeDestroyable.create();
	private final EditorState mEditorState;

	@SuppressWarnings("deprecation")
	public CustomHtmlEditorSkin(CustomHtmlEditor control, ShortcutQuickTextProvider quickTextShortcutProvider, DictionaryProvider dictionaryProvider,
	                            boolean spellCheckingOn, List<EditorCommand> enabledCommands, String editorName,
	                            String htmlPageUrl, EditorState editorState) {

		super(control);
		// The key-listener teardown is pushed first, so dispose removes it along with everything
		// registered later.
		mDestroyer.push(CustomHtmlEditorBehavior.setupKeyEventListeners(control, enabledCommands));

		mDictionaryProvider = dictionaryProvider;
		mEnabledCommands = enabledCommands;
		mEditorHtmlPage = htmlPageUrl;
		mWebView = new WebView();
		mWebView.setContextMenuEnabled(true);
		// Accessor.getPageFor exposes the WebKit page of this engine, which the public WebEngine
		// API does not provide.
		mWebPage = Accessor.getPageFor(mWebView.getEngine());
		mWebPage.setEncoding("UTF-8");
		mInitialEditorContent = null;

		mQuickTextShortcutProvider = quickTextShortcutProvider;
		mEditorListeners = new EditorListeners();
		mModifySectionsEnabled = mEnabledCommands.contains(EditorCommand.TOGGLE_SECTION);

		mIntialSpellCheckerOn = spellCheckingOn;

		mEditorName = editorName;

		mEditorState = editorState;

		// Runs last because layout and listener setup need mWebView and the skinnable control set
		// above.
		initialize();
	}

	public final String getStrippedHtmlFromBody() {

		return mJavaScriptHandle.getStrippedHtmlFromBody();
	}

	public String getRawHtmlFromBody() {

		return mJavaScriptHandle.getRawHtmlFromBody();
	}

	public String getCleanedHtmlFromBody() {

		return mJavaScriptHandle.getCleanedHtmlFromBody();
	}

	@SuppressWarnings("deprecation")
	final void loadHtmlPage(WebEngineLoadCompleteListener loadedListener) {

		Preconditions.checkState(!mIsDisposed);

		if (mIsInitialized) {
			loadedListener.failed("Cannot re-load the html once it has been loaded. Please use HtmlBasedEditor.resetContent() " +
			                      "instead.", null);
			return;
		}
		mLoadedListener = loadedListener;
		URL url = getClass().getResource(mEditorHtmlPage);
		if (url == null) {
			throw new RuntimeException(mEditorHtmlPage + " could not be loaded from class: " + getClass().getName());
		}
		mWebView.getEngine().load(url.toExternalForm());
	}

	/**
	 * Treats each command as a toggle: it reads the current query state and runs the command with
	 * the negated value, so a command whose state is true is executed with "false". Returns false
	 * if the command is not enabled or is blocked at a section.
	 */
	public boolean handleCommand(EditorCommand command) {

		Preconditions.checkState(!mIsDisposed);

		if (!mEnabledCommands.contains(command)) {
			return false;
		}

		if (!canHandleCommand(command)) {
			mJavaScriptHandle.displayWarningNextToCurrentSection(HtmlEditorUtilities.SECTION_CANNOT_BE_EDITED_MESSAGE);
			return false;
		}

		String commandName = command.getCommandName();
		boolean commandState = getCommandState(commandName);

		return executeCommand(commandName, Boolean.toString(!commandState));
	}

	/**
	 * Non-mutating commands are always allowed; mutating ones are refused only when section
	 * modification is off and the cursor's text type is Section.
	 */
	private boolean canHandleCommand(EditorCommand command) {

		if (mModifySectionsEnabled) {
			return true;
		}

		if (!command.isMutatingCommand()) {
			return true;
		}

		boolean atSection = mJavaScriptHandle.getCurrentTextType() == TextType.Section;

		return !atSection;
	}

	public void debugDom() {

		Preconditions.checkState(!mIsDisposed);

		String rawHtml = mJavaScriptHandle.getRawHtmlFromBody();
		String formattedRawHtml = HtmlEditorUtilities.formatHtmlForLogging(rawHtml);
		HtmlEditorLogger.printTraceWithPrefix(formattedRawHtml, mEditorName);
	}

	public void debugCleanedDom() {

		Preconditions.checkState(!mIsDisposed);

		String cleanedHtml = mJavaScriptHandle.getCleanedHtmlFromBody();
		String formattedCleanedHtml = HtmlEditorUtilities.formatHtmlForLogging(cleanedHtml);
		HtmlEditorLogger.printTraceWithPrefix(formattedCleanedHtml, mEditorName);
	}

	@Override
	public void dispose() {

		mIsDisposed = true;
		mEditorSpellChecker.cancel();

		mEditorListeners.clearListeners();
		mEditorState.destroy();
		mJavaScriptHandle.dispose();
		mDestroyer.destroy();

		// super.dispose runs only while a control is still attached.
		if (getSkinnable() != null) {
			super.dispose();
		}
	}

	public void printDomTree() {

		Preconditions.checkState(!mIsDisposed);
		mJavaScriptHandle.printDomTree();
	}

	/**
	 * An empty clipboard does nothing and fires no event; otherwise listeners get the text range
	 * the handle reports for the pasted content.
	 */
	public void paste() {

		Preconditions.checkState(!mIsDisposed);

		String clipboardContent = EditorClipboard.getClipboardContents();
		if (StringCheck.isStringEmpty(clipboardContent)) {
			return;
		}
		EditorTextRange range = mJavaScriptHandle.paste(clipboardContent);
		mEditorListeners.onAfterPaste(range);
	}

	/**
	 * Returns whether any text was copied, which lets cut skip deleting when the selection is
	 * empty.
	 */
	public boolean copyInternal() {

		Preconditions.checkState(!mIsDisposed);

		String selectedText = mJavaScriptHandle.getSelectedText();
		if (StringCheck.isStringEmpty(selectedText)) {
			return false;
		}

		EditorClipboard.setClipboardContents(selectedText);
		return true;
	}

	public void copy() {

		copyInternal();
	}

	/**
	 * Has no disposed check of its own; copyInternal performs it before anything is deleted.
	 */
	public void cut() {

		boolean isTextSelected = copyInternal();

		if (!isTextSelected) {
			return;
		}
		mJavaScriptHandle.deleteSelection();
		// Fires onContentChanged directly because deleteSelection reports no result.
		mEditorListeners.onContentChanged();
	}

	public void selectNextSection() {

		Preconditions.checkState(!mIsDisposed);

		mJavaScriptHandle.selectNextSection();
	}

	public void selectPreviousSection() {

		Preconditions.checkState(!mIsDisposed);

		mJavaScriptHandle.selectPreviousSection();
	}

	public void toggleSection() {

		Preconditions.checkState(!mIsDisposed);

		if (!mModifySectionsEnabled) {
			return;
		}
		// Sections are not toggled while the cursor is inside a list
		if (getCommandState("insertUnorderedList") || getCommandState("insertOrderedList")) {
			return;
		}
		mJavaScriptHandle.toggleSection();
		fireContentChanged();
	}

	/**
	 * Only KEY_TYPED events are handled; Shift selects the shift-enter path. A content-changed
	 * event fires only when JavaScript reports that it handled the key.
	 */
	public boolean handleEnterEvent(KeyEvent keyEvent) {

		if (!KeyEvent.KEY_TYPED.equals(keyEvent.getEventType())) {
			return false;
		}

		boolean handledEvent = false;
		if (keyEvent.isShiftDown()) {
			handledEvent = mJavaScriptHandle.handleShiftEnterPressed();
		} else {
			handledEvent = mJavaScriptHandle.handleEnterPressed();
		}
		if (handledEvent) {
			fireContentChanged();
		}
		return handledEvent;
	}

	/**
	 * The event fires only if the handle reports the field was inserted.
	 */
	public void insertField(FieldType fieldType, String fieldValue, String fieldId) {

		if (mJavaScriptHandle.insertField(fieldType, fieldValue, fieldId)) {
			fireContentChanged();
		}
	}

	public void selectNextField() {

		mJavaScriptHandle.selectNextField();

	}

	public void selectPreviousField() {

		mJavaScriptHandle.selectPreviousField();
	}

	public void toggleOrderedList() {

		if (mJavaScriptHandle.toggleOrderedList()) {
			fireContentChanged();
		}
	}

	public void toggleUnorderedList() {

		if (mJavaScriptHandle.toggleUnorderedList()) {
			fireContentChanged();
		}
	}

	public void insertTextAtCursor(String text) {

		Preconditions.checkState(!mIsDisposed);

		// Blank text, including whitespace-only text, is ignored without a warning.
		if (StringCheck.isStringBlank(text)) {
			return;
		}
		if (!canInsertConent()) {
			mJavaScriptHandle.displayWarningNextToCurrentSection(HtmlEditorUtilities.SECTION_CANNOT_BE_EDITED_MESSAGE);
			return;
		}
		mJavaScriptHandle.insertTextAtCursor(text);
		fireContentChanged();
	}

	public void insertHtmlAtCursor(String html) {

		Preconditions.checkState(!mIsDisposed);

		if (StringCheck.isStringBlank(html)) {
			return;
		}
		if (canInsertConent()) {
			mJavaScriptHandle.insertHtmlAtCursor(html);
			fireContentChanged();
		} else {
			mJavaScriptHandle.displayWarningNextToCurrentSection(HtmlEditorUtilities.SECTION_CANNOT_BE_EDITED_MESSAGE);
		}
	}

	/**
	 * Same section rule as canHandleCommand, but applied to every insertion rather than only
	 * mutating commands.
	 */
	private boolean canInsertConent() {

		if (mModifySectionsEnabled) {
			return true;
		}

		boolean atSection = mJavaScriptHandle.getCurrentTextType() == TextType.Section;
		return !atSection;
	}

	public void setContent(String content) {

		Preconditions.checkState(!mIsDisposed);

		mJavaScriptHandle.setBodyContent(content);
		// The baseline is reset right after the body is replaced, so isDirty is false immediately
		// after setContent even though listeners still get a content change.
		resetInitialEditorContent();
		fireContentChanged();
	}

	public void setTextSize(TextSize textSize) {

		Preconditions.checkState(!mIsDisposed);
		mJavaScriptHandle.setTextSize(textSize);
	}

	public void setSpellCheckingOn(boolean isOn) {

		Preconditions.checkState(!mIsDisposed);
		mEditorSpellChecker.setOn(isOn);
	}

	public boolean isSpellCheckingOn() {

		Preconditions.checkState(!mIsDisposed);
		return mEditorSpellChecker.isOn();
	}

	public void setMode(String mode) {

		mJavaScriptHandle.setMode(mode);
	}

	public void setHl7FieldData(String fieldData) {

		mJavaScriptHandle.setHl7FieldData(fieldData);
		// Resets the dirty baseline but, unlike setContent, fires no content-changed event.
		resetInitialEditorContent();
	}

	public boolean isDirty() {

		Preconditions.checkState(!mIsDisposed);

		// Dirty whenever the current stripped HTML differs from the baseline recorded by
		// setContent or setHl7FieldData.
		return !StringCheck.stringsEqual(mInitialEditorContent, getStrippedHtmlFromBody());
	}

	public boolean handleBackSpaceEvent(boolean isPreviousCharacterManaged) {

		boolean handledEvent = mJavaScriptHandle.handleBackSpace(isPreviousCharacterManaged);
		if (handledEvent) {
			fireContentChanged();
		}
		return handledEvent;
	}

	public boolean handleDeleteEvent(boolean isCurrentNodeFoundWithDelete) {

		boolean editorContentChanged = mJavaScriptHandle.handleDelete(isCurrentNodeFoundWithDelete);
		if (editorContentChanged) {
			fireContentChanged();
		}

		return editorContentChanged;
	}

	public boolean handleCtrlLeftEvent() {

		return mJavaScriptHandle.handleCtrlLeft();
	}

	public boolean handlePrintableKeyPressed() {

		Preconditions.checkState(!mIsDisposed);
		return mJavaScriptHandle.handlePrintableKeyPressed();
	}

	public boolean handleNavigationKeyPressed(String keyEventType) {

		Preconditions.checkState(!mIsDisposed);
		return mJavaScriptHandle.handleNavigationKeyPressed(keyEventType);
	}

	@VisibleForTesting
	EditorListener getEditorListeners() {

		return mEditorListeners;
	}

	/**
	 * A single-cell grid whose column and row grow ALWAYS, so the WebView fills the whole skin.
	 */
	private void initialize() {

		GridPane gridPane = new GridPane();
		gridPane.getStyleClass().add("custom-html-editor");
		getChildren().add(gridPane);

		gridPane.add(mWebView, 0, 0);
		ColumnConstraints columnConstraint = new ColumnConstraints();
		columnConstraint.setHgrow(Priority.ALWAYS);
		RowConstraints rowConstraint = new RowConstraints();
		rowConstraint.setVgrow(Priority.ALWAYS);
		gridPane.getColumnConstraints().add(columnConstraint);
		gridPane.getRowConstraints().add(rowConstraint);

		setupChangeListeners();

		mWebView.setFocusTraversable(true);

		// Removes the WebView from the grid when the skin is disposed.
		mDestroyer.push(() -> gridPane.getChildren().remove(mWebView));
	}

	@SuppressWarnings("deprecation")
	private void setupChangeListeners() {

		ChangeListener<Boolean> editorFocusListener = createEditorFocusListener();
		ReadOnlyBooleanProperty editorFocusedProperty = getSkinnable().focusedProperty();
		editorFocusedProperty.addListener(editorFocusListener);

		ChangeListener<Boolean> webViewFocusListener = createWebViewFocusListener();
		ReadOnlyBooleanProperty webViewFocusedProperty = mWebView.focusedProperty();
		webViewFocusedProperty.addListener(webViewFocusListener);

		ChangeListener<Worker.State> loadListener = createWebEngineLoadListener();
		ReadOnlyObjectProperty<Worker.State> stateProperty = mWebView.getEngine().getLoadWorker().stateProperty();
		stateProperty.addListener(loadListener);

		// Each listener added above is removed on dispose, so a disposed skin no longer reacts to
		// focus or load events.
		mDestroyer.push(() -> {
			editorFocusedProperty.removeListener(editorFocusListener);
			webViewFocusedProperty.removeListener(webViewFocusListener);
			stateProperty.removeListener(loadListener);
		});
	}

	private ChangeListener<State> createWebEngineLoadListener() {

		return new ChangeListener<Worker.State>() {

			@Override
			public void changed(ObservableValue<? extends State> ov, Worker.State oldState, Worker.State newState) {

				// Only terminal states matter. SUCCEEDED resets the load listener inside
				// handleLoadComplete's finally block; the other two reset it here.
				switch (newState) {
					case SUCCEEDED:
						handleLoadComplete();
						break;
					case CANCELLED:
						handleLoadCancelled();
						mLoadedListener = WebEngineLoadCompleteListener.NOOP_LISTENER;
						break;
					case FAILED:
						handleLoadFailed();
						mLoadedListener = WebEngineLoadCompleteListener.NOOP_LISTENER;
						break;
					default:
						break;
				}
			}
		};
	}

	@SuppressWarnings("deprecation")
	private ChangeListener<Boolean> createWebViewFocusListener() {

		return new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
				changed(newValue);
			}

			private void changed(Boolean focus) {
				// Mirrors the WebView's JavaFX focus into the WebKit page as a focus-gained or
				// focus-lost event.
				int type = focus.booleanValue() ? WCFocusEvent.FOCUS_GAINED : WCFocusEvent.FOCUS_LOST;
				mWebPage.dispatchFocusEvent(new WCFocusEvent(type, 0));
			}
		};
	}

	private ChangeListener<Boolean> createEditorFocusListener() {

		return new ChangeListener<Boolean>() {

			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {

				changed(newValue);
			}

			private void changed(Boolean focus) {

				// The nested runLater defers the focus request by two passes of the FX event
				// queue, so it runs after work already queued; losing focus does nothing.
				Platform.runLater(new Runnable() {

					@Override
					public void run() {

						Platform.runLater(() -> {
							if (focus) {
								mWebView.requestFocus();
							}
						});
					}
				});
			}
		};
	}

	/**
	 * Must run after the handle is created because the controller is built around it; it replaces
	 * the no-op controller.
	 */
	private void setupSpellChecking(HtmlEditorContentListener contentListener) {

		mEditorSpellChecker = EditorSpellCheckController.createSpellCheckController(mIntialSpellCheckerOn, mJavaScriptHandle, mEditorListeners,
		                                                                            contentListener, mDictionaryProvider, SPELL_CHECKING_FREQUENCY);

	}

	void addEditorListener(EditorListener listener) {

		mEditorListeners.addListener(listener);
	}

	void removeEditorListener(EditorListener listener) {

		mEditorListeners.removeListener(listener);
	}

	@SuppressWarnings("deprecation")
	@VisibleForTesting
	WebView getWebView() {

		return mWebView;
	}

	@SuppressWarnings("deprecation")
	final void handleLoadComplete() {
		Instrumentor instrumentor = new Instrumentor();
		// A load can finish after dispose; in that case nothing is wired up and the listener is
		// not notified.
		if (mIsDisposed) {
			HtmlEditorLogger.printTraceWithPrefix("Ignored a load complete event because editor has alreday " + "been disposed", mEditorName);
			return;
		}
		String debugPrefix = "Editor [" + mEditorName + "]";
		DebugUtilities.printTrace(debugPrefix + " - setting content editable.");
		setContentEditable(true);
		try {
			DebugUtilities.printTrace(debugPrefix + " - creating Javascript Handle.");
			mJavaScriptHandle = SyrobexJavascriptHandle.createHandle(mWebView.getEngine());
			DebugUtilities.printTrace(debugPrefix + " - setting javascript console.");
			mJavaScriptHandle.setJavascriptMember("console", new Console(mEditorName));
			DebugUtilities.printTrace(debugPrefix + " - setting snapshot capturing content changed listener.");
			// Every content-changed event from now on captures a content snapshot in JavaScript.
			mEditorListeners.addListener(createCaptureContentSnapshotListener(mJavaScriptHandle));

			DebugUtilities.printTrace(debugPrefix + " - creating HtmlEditorContentListener.");
			// Registered with the destroyer so dispose tears it down; it serves both as the
			// JavaScript key listener and as the editor state.
			final HtmlEditorContentListener contentListener = new HtmlEditorContentListener(mQuickTextShortcutProvider,
			                                                                                mJavaScriptHandle, mEditorListeners, mEditorState);
			mDestroyer.push(contentListener);

			DebugUtilities.printTrace(debugPrefix + " - setting javascript EditorKeyListener.");
			mJavaScriptHandle.setEditorKeyListener(contentListener);
			DebugUtilities.printTrace(debugPrefix + " - setting javascript EditorState.");
			mJavaScriptHandle.setEditorState(contentListener);
			DebugUtilities.printTrace(debugPrefix + " - setting up spell checking.");
			setupSpellChecking(contentListener);
			DebugUtilities.printTrace(debugPrefix + " - setting javascript JavascriptEditorTextBuilder.");
			setupEditorTextBuilder();
			DebugUtilities.printTrace(debugPrefix + " - setting section modification enabled = " + mModifySectionsEnabled);
			mJavaScriptHandle.setSectionModificationEnabled(mModifySectionsEnabled);

			DebugUtilities.printTrace(debugPrefix + " - signalling loaded.");
			mLoadedListener.loaded();
			mIsInitialized = true;

		} catch (EditorException exception) {
			mLoadedListener.failed("Failed to construct JavascriptHandle for the Syrobex JS object.", exception);
		} finally {
			instrumentor.printTimingTrace("Editor [" + mEditorName + "] handle load complete took: ");
			mLoadedListener = WebEngineLoadCompleteListener.NOOP_LISTENER;
		}
	}

	/**
	 * Static and given the handle explicitly, so it captures the handle created for this load; the
	 * capture runs through JavaFxUtils.invokeNowOrLater.
	 */
	private static EditorListener createCaptureContentSnapshotListener(final JavascriptHandle javaScriptHandle) {

		return new EditorListenerAdapter() {

			@SuppressWarnings("deprecation")
			@Override
			public void onContentChanged() {

				JavaFxUtils.invokeNowOrLater(javaScriptHandle::captureContentSnapshot);
			}
		};
	}

	private void setupEditorTextBuilder() {

		JavascriptEditorTextBuilder editorTextBuilder = new JavascriptEditorTextBuilder(mJavaScriptHandle);
		mJavaScriptHandle.setJavascriptMember("textBuilder", editorTextBuilder);
	}

	public void undo() {

		mJavaScriptHandle.undo();
	}

	public void redo() {

		mJavaScriptHandle.redo();
	}

	final void handleLoadCancelled() {

		mLoadedListener.cancelled();
	}

	final void handleLoadFailed() {

		mLoadedListener.failed(null, null);
	}

	/**
	 * Compares the stripped HTML before and after the command, so listeners hear of a change only
	 * when the content actually differs; if the command leaves the stripped HTML identical, no
	 * event fires.
	 */
	private boolean executeCommand(String command, String parameter) {

		String oldHtml = getStrippedHtmlFromBody();
		boolean executeSuccess = mJavaScriptHandle.executeCommand(command, parameter);
		if (executeSuccess) {
			fireContentChangedIfNecessary(oldHtml);
		}
		return executeSuccess;
	}

	private void fireContentChangedIfNecessary(String oldHtml) {

		if (!getStrippedHtmlFromBody().equals(oldHtml)) {
			fireContentChanged();
		}
	}

	private void fireContentChanged() {

		mEditorListeners.onContentChanged();
	}

	private boolean getCommandState(String command) {

		return mJavaScriptHandle.queryCommandState(command);
	}

	/**
	 * Marks the first body element contenteditable, which lets the user type into the page.
	 */
	private void setContentEditable(boolean isEditable) {

		HTMLDocument doc = (HTMLDocument) mWebPage.getDocument(mWebPage.getMainFrame());
		HTMLElement htmlElement = (HTMLElement) doc.getDocumentElement();
		HTMLElement body = (HTMLElement) htmlElement.getElementsByTagName("body").item(0);
		body.setAttribute("contenteditable", Boolean.toString(isEditable));
	}

	private void resetInitialEditorContent() {

		mInitialEditorContent = getStrippedHtmlFromBody();
	}

	public boolean isAtBottomOfScrollpane() {

		// Bottom means scrollHeight minus scrollTop exactly equals clientHeight; with scrollHeight
		// 1000 and clientHeight 400 that holds only at scrollTop 600.
		final String heightScript = "document.body.scrollHeight - document.body.scrollTop === document.body.clientHeight;";
		// The script result is turned into a string and parsed, so anything other than "true"
		// counts as false.
		String atBottomResult = mWebView.getEngine().executeScript(heightScript).toString();
		return Boolean.parseBoolean(atBottomResult);
	}

	public boolean isAtTopOfScrollpane() {

		// True only when the body has not been scrolled at all.
		final String heightScript = "document.body.scrollTop === 0;";
		String atTopResult = mWebView.getEngine().executeScript(heightScript).toString();
		return Boolean.parseBoolean(atTopResult);
	}
}
