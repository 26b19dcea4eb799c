/*
 * Wraps a Swing Document's DocumentListener in an Observable built by
 * FromEventSource.createEdtObservable and supplies functions to map and filter its events.
 * DOCUMENT_EXTRACTOR gives an event's document, and DEFAULT_TEXT_EXTRACTOR turns a document into
 * its full text. The two compose in map steps, while Predicate selects events by edit type.
 */
package com.syrobex.lib.guiutilities.rx.swingobservable;

import com.syrobex.lib.logging.DebugUtilities;

import java.util.function.Function;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;

public enum DocumentEventSource {
	;

	public static Func1<DocumentEvent, Document> DOCUMENT_EXTRACTOR = DocumentEvent::getDocument;

	/**
	 * Reads from offset 0 for getLength characters, which is the whole content. On
	 * BadLocationException it logs and returns null, so downstream stages must accept null.
	 */
	public static Func1<Document, String> DEFAULT_TEXT_EXTRACTOR = document -> {
		try {
			return document.getText(0, document.getLength());
		} catch (BadLocationException e) {
			DebugUtilities.printException("Failed to extract the text for document: " + document, e);
		}
		return null;
	};

	/**
	 * Creates an {@link Observable} from {@link Document#addDocumentListener}.
	 *
	 * @param textComponent
	 *            TextComponent to observe.
	 * @return Direct observable of the DocumentListener.
	 */
	public static Observable<DocumentEvent> fromDocumentEvents(JTextComponent textComponent) {
		// The document is fetched once here; if the component later gets a new document, this
		// Observable keeps watching the old one.
		return fromDocumentEvents(textComponent.getDocument());
	}

	/**
	 * Creates an {@link Observable} directly from {@link Document#addDocumentListener}.
	 *
	 * @param document
	 *            Document to observe.
	 * @return Direct observable of the DocumentListener.
	 */
	public static Observable<DocumentEvent> fromDocumentEvents(Document document) {
		Function<Subscriber<? super DocumentEvent>, DocumentListener> subscriberToListener = subscriber ->
			createDocumentListener(subscriber);
		Action1<DocumentListener> addFunc = documentListener -> document.addDocumentListener(documentListener);
		Action1<DocumentListener> removeFunc = documentListener -> document.removeDocumentListener(documentListener);
		return FromEventSource.createEdtObservable(subscriberToListener, addFunc, removeFunc);
	}

	/**
	 * Insert, remove and attribute-change callbacks all feed one stream, and getType tells them
	 * apart.
	 */
	private static DocumentListener createDocumentListener(final Subscriber<? super DocumentEvent> subscriber) {
		return new DocumentListener() {
			@Override
			public void removeUpdate(DocumentEvent documentEvent) {
				subscriber.onNext(documentEvent);
			}

			@Override
			public void insertUpdate(DocumentEvent documentEvent) {
				subscriber.onNext(documentEvent);
			}

			@Override
			public void changedUpdate(DocumentEvent documentEvent) {
				subscriber.onNext(documentEvent);
			}
		};
	}

	/**
	 * Matches by identity against the event's type, e.g. INSERT accepts only events from
	 * insertUpdate.
	 */
	public enum Predicate implements Func1<DocumentEvent, Boolean> {
		INSERT(DocumentEvent.EventType.INSERT),
		REMOVE(DocumentEvent.EventType.REMOVE),
		CHANGE(DocumentEvent.EventType.CHANGE);

		private final DocumentEvent.EventType mEventType;

		private Predicate(DocumentEvent.EventType eventType) {
			mEventType = eventType;
		}

		@Override
		public Boolean call(DocumentEvent documentEvent) {
			return mEventType == documentEvent.getType();
		}
	}
}
