/*
 * Hosts a JavaFX HTML editor inside a Swing panel and implements the Editor interface by handing
 * each call to the FX thread. The constructor must run on the Swing event thread. It queues the FX
 * setup, then blocks for up to 20 seconds until the HTML page loads, and records the editor's
 * stripped body HTML at that point as the empty baseline used by resetContent and isDocumentEmpty.
 * Most commands are queued with Platform.runLater and return at once, while reads block on the FX
 * thread with a 30-second timeout. Incoming content is converted to IMS HTML, and outgoing content
 * is converted to the configured report type.
 */
package com.syrobex.lib.desktoputilities.editor.htmleditor;

import static StringUtilities.StringCheck.isStringEmpty;
import static StringUtilities.StringCheck.stringsEqual;
import static com.google.common.base.Preconditions.checkNotNull;
import static com.syrobex.lib.desktoputilities.editor.EditorLocalization.getString;
import static com.syrobex.lib.desktoputilities.editor.converter.EditorContentConverterUtils.convertEditorContent;
import static com.syrobex.lib.desktoputilities.editor.converter.EditorContentConverterUtils.convertToImsHtmlFormat;
import static com.syrobex.lib.desktoputilities.editor.htmleditor.utils.HtmlEditorLogger.printTraceWithPrefix;
import static com.syrobex.lib.logging.DebugUtilities.printError;
import static com.syrobex.lib.logging.DebugUtilities.printTrace;
import static java.util.Objects.isNull;
import static java.util.Objects.nonNull;
import static javafx.application.Platform.isFxApplicationThread;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.annotations.VisibleForTesting;
import com.syrobex.datamodels.worklistcommon.dictationdata.ReportType;
import com.syrobex.lib.desktoputilities.editor.Editor;
import com.syrobex.lib.desktoputilities.editor.EditorContent;
import com.syrobex.lib.desktoputilities.editor.EditorException;
import com.syrobex.lib.desktoputilities.editor.EditorListener;
import com.syrobex.lib.desktoputilities.editor.EditorLocalization;
import com.syrobex.lib.desktoputilities.editor.TableConfiguration;
import com.syrobex.lib.desktoputilities.editor.TextRange;
import com.syrobex.lib.desktoputilities.editor.TextSize;
import com.syrobex.lib.desktoputilities.editor.dictionaries.DictionaryProvider;
import com.syrobex.lib.desktoputilities.editor.htmleditor.utils.HtmlEditorLogger;
import com.syrobex.lib.desktoputilities.preferences.DesktopUtilitiesPreferenceUtils;
import com.syrobex.lib.desktoputilities.quicktext.ShortcutQuickTextProvider;
import com.syrobex.lib.desktoputilities.util.JavaFxUtils;
import com.syrobex.lib.guiutilities.rx.RxDestroyable;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.logging.DebugUtilities.Instrumentor;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.multimethodreporting.lib.reportconversion.ContentConverterException;
import com.syrobex.multimethodreporting.lib.reportconversion.field.FieldType;
import com.syrobex.tools.lib.Destroyable;

import java.awt.Container;
import java.awt.DefaultKeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.awt.event.MouseWheelEvent;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import javafx.application.Platform;
import javafx.scene.Scene;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.codehaus.jackson.map.ObjectMapper;

import rx.Observable;

public class HtmlBasedEditor implements Editor, RxDestroyable {
	static {
		// Runs once when the class loads and registers processKeyEvent with the global AWT focus
		// manager, so every key event in the application passes through it, not only this
		// editor's.
		printTrace("Installing custom key event dispatcher to workaround JavaFX bug (RT-20887) and BZ40868.");
		DefaultKeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(HtmlBasedEditor::processKeyEvent);
	}

	/**
	 * Timeout for the blocking calls into the FX thread, such as isDirty, the HTML getters,
	 * insertField and the scroll checks; waitForEditorToLoad uses its own 20-second limit instead.
	 */
	private static final int JFX_TIMEOUT_IN_SEC = 30;

	final DisposableJFXPanel mEditorPanel;
	private final String mEditorName;
	/**
	 * Assigned only inside initFX, which runs on the FX thread, so it stays null until that queued
	 * task has run.
	 */
	CustomHtmlEditor mEditor;
	private final ReportType mOutputFormat;
	/**
	 * Set at the end of initHtml; read on the FX thread by resetContent and on the caller's thread
	 * by isDocumentEmpty.
	 */
	private final AtomicReference<String> mEmptyEditorContent;
	private final PreferenceNodeInterface mRelativeRootPreferenceNode;
	private final RxDestroyable mDestroyer;
	/**
	 * JSON of the last list given to setHl7FieldData(List); null until then, and replayed after
	 * every setContent call so a new document gets the field data again.
	 */
	private String mHl7FieldDataJson;
	/**
	 * Copy of that same list, read by getDocumentFields; it stays empty until a list is serialized
	 * successfully.
	 */
	private List<FieldData> mHl7Fields = Collections.emptyList();

	public HtmlBasedEditor(
			final ShortcutQuickTextProvider shortcutQuickTextProvider,
			final DictionaryProvider dictionaryProvider,
			final PreferenceNodeInterface relativeRootPreferenceNode,
			final ReportType outputFormat,
			final List<EditorCommand> customButtons,
			final String editorName,
			final String htmlTemplate,
			final EditorState editorState) {
		// Must be executed from edt (FX opened from inside init).
		EventQueueUtilities.ensureEventDispatcherThread();

		mOutputFormat = outputFormat;
		mEditorName = editorName;
		mEditorPanel = createSwingScrollCompliantPanel();
		mEmptyEditorContent = new AtomicReference<>();
		mRelativeRootPreferenceNode = relativeRootPreferenceNode;
		// init blocks until the HTML page has loaded or failed, so the constructor either returns
		// with mEditor set or throws a RuntimeException.
		init(shortcutQuickTextProvider, dictionaryProvider, customButtons, editorName, htmlTemplate, editorState);
		// The destroyer is created only after init succeeds, so a constructor that throws leaves
		// nothing to destroy.
		mDestroyer = RxDestroyable.createDestroyer(this::disposeEditor);
	}

	@Override
	public void destroy() {
		mDestroyer.destroy();
	}

	@Override
	public Observable<Boolean> isDestroyed() {
		return mDestroyer.isDestroyed();
	}

	@Override
	public void bindLifetime(Destroyable... observerToDestroyOnDestruction) {
		mDestroyer.bindLifetime(observerToDestroyOnDestruction);
	}

	private DisposableJFXPanel createSwingScrollCompliantPanel() {
		// Swing mouse wheel events do not propagate up to parent components by themselves.
		// When the editor is already scrolled to its top or bottom, the wheel event is
		// dispatched to the parent component instead, so that the parent can scroll.
		return new DisposableJFXPanel() {
			@Override
			protected void processMouseWheelEvent(MouseWheelEvent e) {
				// Before initFX has run there is no editor to ask about its scroll position, so
				// the event is dropped.
				if (mEditor == null) {
					return;
				}

				final Container parentSwingComponent = mEditorPanel.getParent();
				if (parentSwingComponent == null) {
					return;
				}

				// A positive rotation means scrolling down; a rotation of 0 counts as up because
				// mouseWheelMovedUp is simply the negation.
				final boolean mouseWheelMovedDown = e.getWheelRotation() > 0;
				final boolean mouseWheelMovedUp = !mouseWheelMovedDown;

				// isAtBottomOfScrollpane blocks this Swing thread until the FX thread answers, for
				// up to 30 seconds.
				if (mouseWheelMovedDown && isAtBottomOfScrollpane()) {
					fireSwingScrollEvent(e, parentSwingComponent);
				} else if (mouseWheelMovedUp && isAtTopOfScrollpane()) {
					fireSwingScrollEvent(e, parentSwingComponent);
				} else {
					// In any other case the editor still has room to scroll, so it keeps the
					// event.
					super.processMouseWheelEvent(e);
				}
			}

			private void fireSwingScrollEvent(final MouseWheelEvent e, final Container parentSwingComponent) {
				parentSwingComponent.dispatchEvent(e);
			}
		};
	}

	private void init(
			final ShortcutQuickTextProvider provider,
			final DictionaryProvider dictionaryProvider,
			final List<EditorCommand> customButtons,
			final String editorName,
			final String htmlTemplate,
			final EditorState editorState) {

		final Instrumentor instrumentor = new Instrumentor();

		// Wraps the provider so that each word-list fetch logs how long it took.
		final DictionaryProvider loggingDictionaryProvider = enhanceProviderWithLogging(dictionaryProvider, editorName);

		// Read here on the Swing thread and passed into the FX task as a plain value.
		boolean spellCheck = DesktopUtilitiesPreferenceUtils.getSpellCheckEnabledPreference(mRelativeRootPreferenceNode);

		// Queued before initHtml queues loadHtmlPage; the FX thread runs runLater tasks in the
		// order posted, so mEditor exists when the page load starts.
		Platform.runLater(() -> {
			initFX(provider, loggingDictionaryProvider, spellCheck, customButtons, editorName, htmlTemplate, editorState);
		});

		try {
			initHtml();
		} catch (EditorException e) {
			// The checked load failure becomes unchecked here, which makes the constructor fail.
			throw new RuntimeException("Unable to load base editor content", e);
		} finally {
			// Runs in finally, so the total time is logged even when initialization fails.
			instrumentor.printTimingDebug(generateEditorTimingLogMessage("TOTAL INITIALIZATION TIME"));
		}
	}

	private DictionaryProvider enhanceProviderWithLogging(final DictionaryProvider provider,
			final String editorName) {

		// Delegates to the given provider and logs the elapsed fetch time before returning the
		// same list.
		return () -> {
			final Instrumentor instrumentor = new Instrumentor();

			List<String> dictionaryEntries = provider.getWordList();

			instrumentor.printTimingTraceAndReset(generateEditorTimingLogMessage("fetch dictionary took"));

			return dictionaryEntries;
		};
	}

	private String generateEditorTimingLogMessage(final String log) {
		// For example, the name "Findings" and "fetch dictionary took" give "Editor [Findings] -
		// fetch dictionary took".
		return "Editor [" + mEditorName + "] - " + log;
	}

	private void initFX(
			final ShortcutQuickTextProvider provider,
			final DictionaryProvider dictionaryProvider,
			final boolean spellCheck,
			final List<EditorCommand> customButtons,
			final String editorName,
			final String htmlTemplate,
			final EditorState editorState) {

		final Instrumentor instrumentor = new Instrumentor();

		// Runs on the FX thread; the CustomHtmlEditor becomes the root of a new Scene, and that
		// scene is shown in the Swing panel.
		mEditor = new CustomHtmlEditor(provider, dictionaryProvider, spellCheck, customButtons, editorName, htmlTemplate, editorState);
		final Scene scene = new Scene(mEditor);
		mEditorPanel.setScene(scene);

		instrumentor.printTimingTraceAndReset(generateEditorTimingLogMessage("initializing fx components took"));
	}

	@Override
	public void addEditorListener(final EditorListener listener) {
		// Runs on the caller's thread without going to the FX thread; mEditor is set once the
		// constructor has returned, because initHtml waits for the page load.
		mEditor.addEditorListener(listener);
	}

	@Override
	public void removeEditorListener(final EditorListener listener) {
		mEditor.removeEditorListener(listener);
	}

	@Override
	public JComponent getComponent() {
		return mEditorPanel;
	}

	@Override
	public void resetContent(final Runnable callback) throws EditorException {
		// Returns before the reset happens; the content goes back to the baseline captured in
		// initHtml, and the callback runs only after that.
		Platform.runLater(() -> {
			mEditor.setContent(mEmptyEditorContent.get());
			// The callback is run on the FX thread.
			callback.run();
		});
	}

	@Override
	public void resetContent() throws EditorException {
		resetContent(NOOP);
	}

	private void initHtml() throws EditorException {
		// Released by whichever listener outcome comes first: loaded, cancelled or failed.
		final CountDownLatch latch = new CountDownLatch(1);
		final AtomicBoolean isLoaded = new AtomicBoolean(false);
		final AtomicReference<String> listenerResult = new AtomicReference<>("");
		final WebEngineLoadCompleteListener listener = new WebEngineLoadCompleteListener() {

			@Override
			public void loaded() {
				listenerResult.set("Content successfully loaded.");

				// A single empty paragraph is set before the load is flagged; the stripped form of
				// this content becomes the empty baseline at the end of initHtml.
				mEditor.setContent("<P><BR/></P>");

				isLoaded.set(true);
				latch.countDown();
			}

			@Override
			public void cancelled() {
				listenerResult.set("Content load cancelled during initialization.");
				latch.countDown();
			}

			@Override
			public void failed(final String status, final Exception reason) {
				// When no status is given, a generic message is used, and the exception's message
				// is appended if there is one.
				String failureCause = isNull(status) ? "Content failed to load during initialization." : status;

				if (nonNull(reason)) {
					failureCause += " Exception reason: " + reason.getMessage();
				}

				listenerResult.set(failureCause);
				latch.countDown();
			}
		};

		final AtomicReference<Thread> threadReference = new AtomicReference<>();
		// Runs an empty task on the FX thread only to capture that Thread object, so its stack can
		// be dumped if loading times out.
		JavaFxUtils.invokeAndWaitNoThrow(() -> threadReference.set(Thread.currentThread()), 50);

		// This is not blocking
		Platform.runLater(() -> {
			DebugUtilities.printTrace(generateEditorTimingLogMessage("Loading HTML Page."));
			mEditor.loadHtmlPage(listener);
			DebugUtilities.printTrace(generateEditorTimingLogMessage("Loading HTML done."));
		});

		// This is blocking
		waitForEditorToLoad(latch, threadReference.get());

		HtmlEditorLogger.printTraceWithPrefix(listenerResult.get(), mEditorName);
		// Cancellation and failure both leave isLoaded false, and the recorded listener message
		// goes into the exception.
		if (!isLoaded.get()) {
			throw new EditorException("Can't reset base editor content: Reason: " + listenerResult.get());
		}

		// Read back through the editor, so the baseline is whatever form the editor gives the
		// empty paragraph, not the literal string.
		final String emptyContent = getStrippedHtmlFromBody();
		mEmptyEditorContent.set(emptyContent);
	}

	@Override
	public EditorContent getReport() throws EditorException {
		// Same result as getContent: the current body converted to the output format.
		return getContent();
	}

	@Override
	public void setTemplate(final EditorContent template) throws ReportConversionEditorException {
		setContent(template, EditingMode.NORMAL);
	}

	/**
	 * Same as setContent but in TEMPLATE mode; a conversion failure shows the error dialog and
	 * then ends in an IllegalStateException.
	 */
	public void setTemplateEditing(final EditorContent template) {
		try {
			setContent(template, EditingMode.TEMPLATE);
		} catch (ReportConversionEditorException e) {
			handleReportConversionException(e);
		}
	}

	public void setHl7FieldData(final String json) {
		// Queued for the FX thread; unlike the list overload, it does not store the JSON, so it is
		// not replayed after a later setContent.
		Platform.runLater(() -> mEditor.setHl7FieldData(json));
	}

	@Override
	public void setContent(final EditorContent template) throws ReportConversionEditorException {
		setContent(template, EditingMode.NORMAL);
	}

	/**
	 * A conversion failure still leaves this method, as an unchecked IllegalStateException after
	 * the error dialog is queued.
	 */
	public void setContentNoThrows(final EditorContent template) {
		try {
			setContent(template);
		} catch (ReportConversionEditorException e) {
			handleReportConversionException(e);
		}
	}

	private void handleReportConversionException(final ReportConversionEditorException e) {
		// The dialog is queued on the Swing thread, so it usually appears after the exception
		// below has already been thrown; its text is two localized messages joined together.
		showErrorMessage(getString("HtmlBasedEditor.EditorError1.Message") + getString("HtmlBasedEditor.EditorError2.Message"));
		throw new IllegalStateException(e);
	}

	@Override
	public EditorContent getContent() throws EditorException {
		try {
			// Reads the cleaned body HTML (blocking on the FX thread if needed), wraps it as IMS
			// HTML, then converts it to mOutputFormat.
			return convertEditorContent(EditorContent.newImsHtmlContent(getCleanedHtmlFromBody()), mOutputFormat);
		} catch (ContentConverterException e) {
			throw new EditorException("Error while converting raw content.", e);
		}
	}

	@Override
	public EditorContent getContent(final TextRange range) {
		return null;
	}

	@Override
	public void replaceContent(final TextRange range, final EditorContent content) {
	}

	@Override
	public TextRange insertContent(final EditorContent content, final boolean raw) {
		final EditorContent contentToInsert = content;

		Platform.runLater(() -> {
			mEditor.insertContent(contentToInsert.getContent());
		});

		return null;
	}

	@Override
	public void insertText(final String text) {
		Platform.runLater(() -> {
			mEditor.insertText(text);
		});
	}

	@Override
	public void setTextSize(final TextSize size) {
		// Applies the size first, then stores its percentage as the zoom preference, both on the
		// FX thread.
		Platform.runLater(() -> {
			mEditor.setTextSize(size);
			DesktopUtilitiesPreferenceUtils.setEditorZoomLevelPreference(mRelativeRootPreferenceNode, size.getPercentage());

		});
	}

	@Override
	public void setEnabled(final boolean enabled) {
		// Enabling restores spell check from the stored preference rather than from its previous
		// state; disabling turns it off without changing the preference.
		Platform.runLater(() -> {
			if (enabled) {
				boolean spellCheckEnabled = DesktopUtilitiesPreferenceUtils.getSpellCheckEnabledPreference(mRelativeRootPreferenceNode);
				mEditor.setAutomaticSpellCheck(spellCheckEnabled);
			} else {
				mEditor.setAutomaticSpellCheck(false);
			}
			mEditor.setDisable(!enabled);
		});
	}

	/*
	 * Command implementations.
	 */
	@Override
	public void toggleBold() {
		// The bound method reference reads mEditor now, on the caller's thread; only the toggle
		// itself runs later on the FX thread. The same holds for the other command methods below.
		Platform.runLater(mEditor::toggleBold);
	}

	@Override
	public void toggleUnderline() {
		Platform.runLater(mEditor::toggleUnderline);
	}

	@Override
	public void toggleSubSection() {
		// implement later.
	}

	@Override
	public void toggleItalic() {
		Platform.runLater(mEditor::toggleItalic);
	}

	@Override
	public void toggleUnorderedList() {
		Platform.runLater(mEditor::toggleUnorderedList);
	}

	@Override
	public void toggleOrderedList() {
		Platform.runLater(mEditor::toggleOrderedList);
	}

	@Override
	public void toggleSection() {
		Platform.runLater(mEditor::toggleSection);
	}

	public void toggleAutomaticSpellCheck() {
		// Reads the current state and flips it, then saves the new value as the spell-check
		// preference.
		Platform.runLater(() -> {
			boolean spellCheck = !mEditor.isAutomaticSpellCheck();
			mEditor.setAutomaticSpellCheck(spellCheck);
			DesktopUtilitiesPreferenceUtils.setSpellCheckEnabledPreference(mRelativeRootPreferenceNode, spellCheck);
		});
	}

	@Override
	public void insertTable(TableConfiguration config) {
		//Not Implemented
	}

	@Override
	public void redo() {
		Platform.runLater(mEditor::redo);
	}

	@Override
	public void undo() {
		Platform.runLater(mEditor::undo);
	}

	@Override
	public void navigateToNextSection() {
		Platform.runLater(mEditor::nextSection);
	}

	@Override
	public void navigateToPreviousSection() {
		Platform.runLater(mEditor::previousSection);
	}

	@Override
	public void navigateToNextField() {
		Platform.runLater(mEditor::nextField);
	}

	@Override
	public void navigateToPreviousField() {
		Platform.runLater(mEditor::previousField);
	}

	@Override
	public boolean isCursorInField() {
		// implement later
		return false;
	}

	@Override
	public TextRange getCurrentRange() {
		// implement later
		return null;
	}

	@Override
	public TextRange getCurrentFieldRange() {
		// implement later
		return null;
	}

	@Override
	public TextRange getContentRange() {
		// implement later
		return null;
	}

	@Override
	public void selectRange(TextRange textRange) {
		// implement later
	}

	@Override
	public void setAdditionalContextMenuItems(final List<String> menuItems) {
		// Implement later.
	}

	@Override
	public boolean isDocumentEmpty() {
		// Despite its name, this variable holds the empty baseline captured in initHtml.
		final String fieldName = mEmptyEditorContent.get();
		final String editorContent = getStrippedHtmlFromBody();
		// The document counts as empty only when its current stripped body matches that baseline
		// according to stringsEqual.
		return stringsEqual(fieldName, editorContent);
	}

	@Override
	public boolean isSelectionAtStartOfDocument() {
		// implement later
		return false;
	}

	@Override
	public boolean isStartOfDocument(TextRange range) {
		// implement later
		return false;
	}

	@Override
	public boolean isEndOfDocument(TextRange range) {
		// implement later
		return false;
	}

	@Override
	public boolean isDirty() {
		// Blocks until the FX thread answers, for up to 30 seconds, and unboxes the result to a
		// boolean.
		return (boolean)JavaFxUtils.invokeAndWaitNoThrow(mEditor::isDirty, JFX_TIMEOUT_IN_SEC, TimeUnit.SECONDS);
	}

	private void disposeEditor() {
		printTraceWithPrefix("About to dispose HtmlBasedEditor.", mEditorName);

		// The Swing panel is disposed on the event thread first; then the FX editor is disposed on
		// the FX thread. Each call waits, whatever thread it comes from.
		EventQueueUtilities.invokeAndWaitFromAnyThreadNoThrows(mEditorPanel::dispose);

		JavaFxUtils.invokeAndWaitFromAnyThreadNoThrows(mEditor::dispose, JFX_TIMEOUT_IN_SEC);
		printTraceWithPrefix("Disposed of the HtmlBasedEditor java FX HTML editor.", mEditorName);
	}

	@VisibleForTesting
	CustomHtmlEditor getEditor() {
		return mEditor;
	}

	public String getStrippedHtmlFromBody() {
		// When already on the FX thread it calls directly, instead of queuing a task this same
		// thread would have to wait for; otherwise it blocks for up to 30 seconds. The raw and
		// cleaned getters below follow the same pattern.
		return Platform.isFxApplicationThread()
				? mEditor.getStrippedHtmlFromBody()
				: JavaFxUtils.invokeAndWaitNoThrow(mEditor::getStrippedHtmlFromBody, JFX_TIMEOUT_IN_SEC, TimeUnit.SECONDS);
	}

	public String getRawHtmlFromBody() {
		return Platform.isFxApplicationThread()
				? mEditor.getRawHtmlFromBody()
				: JavaFxUtils.invokeAndWaitNoThrow(mEditor::getRawHtmlFromBody, JFX_TIMEOUT_IN_SEC, TimeUnit.SECONDS);
	}

	public String getCleanedHtmlFromBody() {
		return Platform.isFxApplicationThread()
				? mEditor.getCleanedHtmlFromBody()
				: JavaFxUtils.invokeAndWaitNoThrow(mEditor::getCleanedHtmlFromBody, JFX_TIMEOUT_IN_SEC, TimeUnit.SECONDS);
	}

	@Override
	public void insertField(final FieldType type, final String tag, final String data) {
		// Inserts immediately on the FX thread; from other threads it waits for the insertion
		// before returning.
		if (isFxApplicationThread()) {
			mEditor.insertField(type, tag, data);
			return;
		}

		JavaFxUtils.invokeAndWaitNoThrow(() -> mEditor.insertField(type, tag, data), JFX_TIMEOUT_IN_SEC);
	}

	/**
	 * The fields last given through the list overload of setHl7FieldData, each as a map from its
	 * value to its id.
	 */
	@Override
	public List<HashMap<String, String>> getDocumentFields() {
		final List<HashMap<String, String>> documentFields = new ArrayList<>();
		for (final FieldData field : mHl7Fields) {
			final HashMap<String, String> documentField = new HashMap<>();
			// Each map holds one entry, keyed by the field's value; a new list is built on every
			// call.
			documentField.put(field.value, field.id);
			documentFields.add(documentField);
		}
		return documentFields;
	}

	@Override
	public PreferenceNodeInterface getRelativeRootPreferenceNode() {
		return mRelativeRootPreferenceNode;
	}

	private void setContent(final EditorContent content, final EditingMode mode) throws ReportConversionEditorException {
		// A null template fails at once, before any conversion.
		checkNotNull(content);

		try {
			// Conversion happens on the caller's thread, so conversion errors are thrown here
			// rather than on the FX thread.
			final EditorContent editorFriendlyContent = createEditorFiendlyContent(content);
			Platform.runLater(() -> {
				mEditor.setContent(editorFriendlyContent.getContent());
				// The mode goes to the editor as the enum's toString value, for example NORMAL or
				// TEMPLATE.
				mEditor.setMode(mode.toString());
			});

			// This is queued after the content task, and FX runs tasks in the order posted, so the
			// field data is applied to the new document.
			if (mHl7FieldDataJson != null) {
				setHl7FieldData(mHl7FieldDataJson);
			}
		} catch (ContentConverterException e) {
			throw new ReportConversionEditorException("Error while trying to convert the editor content.", e);
		}
	}

	private void waitForEditorToLoad(final CountDownLatch latch, final Thread fxThread) throws EditorException {
		try {
			final Instrumentor instrumentor = new Instrumentor();
			// Waits at most 20 seconds for one of the load listener outcomes.
			if (latch.await(20, TimeUnit.SECONDS)) {
				instrumentor.printTimingTrace("Waiting for editor to load " + mEditorName + " took");
				return;
			}
		} catch (InterruptedException e) {
			// Clears the thread's interrupt flag, then reports the interruption as an unchecked
			// exception.
			Thread.interrupted();
			throw new IllegalStateException("Unexpected InterruptedException.");
		}

		// Reached only on timeout; dumps what the FX thread is doing before failing.
		printThreadStack(fxThread);

		throw new EditorException("Timed out while waiting for editor initialization (failed to process javascript?)");
	}

	private static void printThreadStack(final Thread fxThread) {
		final StringBuilder builder = new StringBuilder();
		// Looks up the captured FX thread in the snapshot of all thread stacks and writes one
		// tab-indented "at" line per frame.
		for (final StackTraceElement ste : Thread.getAllStackTraces().get(fxThread)) {
			builder.append("\tat " + ste + "\n");
		}
		printError("FX Thread dump:\n" + builder.toString());
	}

	@VisibleForTesting
	static boolean processKeyEvent(KeyEvent event) {
		// Typed newline characters are delivered as carriage returns.
		if (event.getID() == KeyEvent.KEY_TYPED && event.getKeyChar() == '\n') {
			event.setKeyChar('\r');
		}
		// REMEMBER TO RETURN FALSE, so that above change is propagated forward to the event listener
		// of whatever element was in focus. If TRUE is returned here, the event will never
		// propagate further.
		return false;
	}

	/**
	 * Empty content maps to the shared empty IMS HTML constant without conversion; anything else
	 * goes through convertToImsHtmlFormat.
	 */
	private static EditorContent createEditorFiendlyContent(final EditorContent content) throws ContentConverterException {
		if (content != null && isStringEmpty(content.getContent())) {
			return EditorContent.EMPTY_IMS_HTML_CONTENT;
		}
		return convertToImsHtmlFormat(content);
	}

	private void showErrorMessage(final String errorMessage) {
		// Queued on the Swing thread and placed relative to the editor panel.
		SwingUtilities.invokeLater(() -> MultiMonitorOptionDialog.showMessageDialog(
				mEditorPanel, errorMessage, EditorLocalization.getString("HtmlBasedEditor.EditorError.Title"),
				JOptionPane.ERROR_MESSAGE));
	}

	public void setHl7FieldData(final List<FieldData> fields) {
		// Serializes the whole list with a Jackson ObjectMapper; on failure it logs the error and
		// returns, leaving the earlier JSON and list in place.
		final ObjectMapper mapper = new ObjectMapper();
		final StringWriter sw = new StringWriter();
		try {
			mapper.writeValue(sw, fields);
		} catch (Exception exc) {
			HtmlEditorLogger.printException("Failed to create JSON", exc);
			return;
		}
		mHl7FieldDataJson = sw.toString();
		// Copies the list, so later changes to the caller's list do not reach getDocumentFields.
		mHl7Fields = new ArrayList<>(fields);
		DebugUtilities.printTrace("setHl7FieldData, JSON: " + mHl7FieldDataJson);
		setHl7FieldData(sw.toString());
	}

	public boolean isAtBottomOfScrollpane() {
		// Called from the Swing wheel handler; blocks until the FX thread answers.
		// isAtTopOfScrollpane below does the same.
		return JavaFxUtils.invokeAndWaitNoThrow(mEditor::isAtBottomOfScrollpane, JFX_TIMEOUT_IN_SEC, TimeUnit.SECONDS);
	}

	public boolean isAtTopOfScrollpane() {
		return JavaFxUtils.invokeAndWaitNoThrow(mEditor::isAtTopOfScrollpane, JFX_TIMEOUT_IN_SEC, TimeUnit.SECONDS);
	}

	@Override
	public void requestEditorFocus() {
		// Focuses the Swing host first and then the FX editor inside it, waiting for the FX
		// request to run.
		mEditorPanel.requestFocusInWindow();
		JavaFxUtils.invokeAndWaitNoThrow(mEditor::requestFocus, JFX_TIMEOUT_IN_SEC);
	}

	/**
	 * A non-static inner class, so each instance is tied to an enclosing HtmlBasedEditor.
	 */
	public class ReportConversionEditorException extends EditorException {

		public ReportConversionEditorException(final String message) {
			super(message);
		}

		public ReportConversionEditorException(final String message, final ContentConverterException e) {
			super(message, e);
		}

	}

}
