/*
 * Adapts a Swing text component into a TextView. It builds a generic RxView over the component
 * and, separately, a string property bound to its text. The component, the enabled property and
 * the mouse events come from the RxView. One destroyer tears down both the RxView and the text
 * property.
 */
package com.syrobex.lib.guiutilities.rx.component.text;

import static com.syrobex.lib.guiutilities.rx.RxDestroyable.createDestroyer;

import com.syrobex.lib.guiutilities.rx.RxDestroyable;
import com.syrobex.lib.guiutilities.rx.ViewProperties;
import com.syrobex.lib.guiutilities.rx.property.RxProperty;
import com.syrobex.lib.guiutilities.rx.view.RxView;
import com.syrobex.tools.lib.Destroyable;

import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

import rx.Observable;

public class TextViewImpl implements TextView {
	/**
	 * Assigned only in the JTextComponent constructor, which every other constructor reaches.
	 */
	private RxView mView;
	private RxProperty<String> mTextProperty;
	private RxDestroyable mDestroyer;

	public TextViewImpl() {
		this(new JTextField());
	}

	public TextViewImpl(int columnNumber) {
		// Backs the field with a new, empty PlainDocument.
		this(columnNumber, new PlainDocument());
	}

	public TextViewImpl(int columnNumber, Document document) {
		// The field starts with empty text and the given column width.
		this(new JTextField(document, "", columnNumber));
	}

	public TextViewImpl(JTextComponent textComponent) {
		// RX_VIEW_BUILDER is not declared in this class, so it is inherited through the TextView
		// interface hierarchy.
		mView = RX_VIEW_BUILDER.buildView(textComponent);
		mTextProperty = ViewProperties.toStringProperty(textComponent);
		// Destroying this view destroys both the RxView and the text property.
		mDestroyer = createDestroyer(mView, mTextProperty);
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
	public void bindLifetime(Destroyable... destroyables) {
		mDestroyer.bindLifetime(destroyables);
	}

	@Override
	public JComponent getComponent() {
		return mView.getComponent();
	}

	@Override
	public RxProperty<Boolean> getEnabledProperty() {
		return mView.getEnabledProperty();
	}

	@Override
	public RxProperty<String> getTextProperty() {
		return mTextProperty;
	}

	@Override
	public Observable<MouseEvent> getMouseEvents() {
		return mView.getMouseEvents();
	}
}
