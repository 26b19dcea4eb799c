/*
 * Exposes an HTML editor's emptiness, dirty flag and content as Rx observables. Each is derived
 * through EditorListener.createObservable from a query run against the editor.
 */
package com.syrobex.lib.desktoputilities.quicktext.gui;

import com.syrobex.lib.desktoputilities.editor.EditorContent;
import com.syrobex.lib.desktoputilities.editor.EditorListener;
import com.syrobex.lib.desktoputilities.editor.htmleditor.HtmlBasedEditor;
import com.syrobex.lib.guiutilities.rx.model.AbstractRxModel;
import com.syrobex.tools.lib.concurrent.rx.RxUtils;

import java.util.concurrent.Callable;

import rx.Observable;

public class EditorModel extends AbstractRxModel {
	private final Observable<Boolean> mIsEmptyObservable;
	private final Observable<Boolean> mIsDirtyObservable;
	private final Observable<EditorContent> mContent;
	
	public EditorModel(HtmlBasedEditor editor) {
		// distinctUntilChanged drops repeated values, so subscribers see only changes between
		// empty and non-empty. The dirty stream below is filtered the same way.
		mIsEmptyObservable = EditorListener.createObservable(editor, editor::isDocumentEmpty)
				.distinctUntilChanged();
		mIsDirtyObservable = EditorListener.createObservable(editor, editor::isDirty)
				.distinctUntilChanged();
		// getContent is wrapped as an Rx function whose Notification results dematerialize
		// unwraps. A failure from getContent therefore ends this stream with onError instead of
		// arriving as an item. Content values are not deduplicated.
		mContent = EditorListener.createObservable(editor,
				RxUtils.asRxFunction((Callable<EditorContent>) editor::getContent)).dematerialize();
	}
	
	public Observable<Boolean> getIsDirty() {
		return mIsDirtyObservable;
	}
	
	public Observable<Boolean> getIsEmpty() {
		return mIsEmptyObservable;
	}
	
	public Observable<Boolean> getIsNotEmpty() {
		return getIsEmpty().map(isEmpty -> !isEmpty);
	}
	
	public Observable<EditorContent> getContent() {
		return mContent;
	}
}
