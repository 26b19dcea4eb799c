package com.syrobex.lib.desktoputilities.editor;

import com.syrobex.lib.desktoputilities.editor.htmleditor.HtmlBasedEditor;
import com.syrobex.lib.guiutilities.rx.swingobservable.FromEventSource;

import java.util.function.Function;

import javax.swing.KeyStroke;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func0;

/**
 * Callbacks raised by an editor. Implementations get each event as it happens.
 */
public interface EditorListener {

	/**
	 * Invoked when a key has been pressed.
	 */
	void keyPressed(KeyStroke keyStroke);

	/**
	 * Invoked when the caret position has moved.
	 */
	void cursorMoved();

	/**
	 * Invoked when an item on the context menu is clicked.
	 *
	 */
	void onContextMenuItemClicked(String selection);

	/**
	 * Invoked after performing a paste into the text area.
	 */
	void onAfterPaste(TextRange range);

	/**
	 * Invoked when the editor content is changed.
	 */
	void onContentChanged();

	/**
	 * Each subscriber gets its own listener through converter. The editor's add and remove methods
	 * are handed to FromEventSource for registration.
	 */
	public static <T> Observable<T> createObservable(HtmlBasedEditor editor, Func0<T> eventReader) {

		Function<Subscriber<? super T>, EditorListener> converter = subscriber -> createEditorListener(eventReader, subscriber);
		Action1<EditorListener> addListener = editor::addEditorListener;
		Action1<EditorListener> removeListener = editor::removeEditorListener;

		return FromEventSource.createObservable(converter, addListener, removeListener);
	}

	/**
	 * Only content changes emit. eventReader is called on each change and its result goes to
	 * onNext. The other callbacks keep the adapter's behavior.
	 */
	public static <T> EditorListener createEditorListener(Func0<T> eventReader, Subscriber<? super T> subscriber) {

		return new EditorListenerAdapter() {

			@Override
			public void onContentChanged() {
				subscriber.onNext(eventReader.call());
			}
		};
	}
}
