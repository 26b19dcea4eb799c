/*
 * Wraps a text component in a TextViewImpl and shows a placeholder in it. The component starts
 * with the placeholder as both text and tooltip, drawn in an italic form of its own font. The
 * first mouse click clears the text and restores the original font, and after that the
 * subscription completes. Every other TextView call is delegated to the wrapped view. Destroying
 * the wrapper unsubscribes the click handling along with the wrapped view.
 */
package com.syrobex.lib.guiutilities.rx.component.text;

import static com.syrobex.lib.guiutilities.rx.RxDestroyable.createDestroyer;

import com.syrobex.lib.guiutilities.rx.RxDestroyable;
import com.syrobex.lib.guiutilities.rx.property.RxProperty;
import com.syrobex.lib.guiutilities.rx.swingobservable.MouseEventSource.Predicate;
import com.syrobex.tools.lib.Destroyable;

import java.awt.Font;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import rx.Observable;
import rx.Subscription;

public class FilterTextView implements TextView {
	private final TextView mTextView;
	/**
	 * Captured before the component is made italic, so the first click can restore the original
	 * face.
	 */
	private final Font mOriginalFont;
	private final RxDestroyable mDestroyer;

	public FilterTextView(String placeholderText, JTextComponent textComponent) {
		// Must be set before prepareTextComponent runs, since that method derives the italic font
		// from this field.
		mOriginalFont = textComponent.getFont();
		mTextView = new TextViewImpl(prepareTextComponent(textComponent, placeholderText));
		// Called only after mTextView is assigned, because setupInteraction reads its mouse
		// events.
		Subscription interactionsSubscription = this.setupInteraction();
		mDestroyer = createDestroyer(mTextView, interactionsSubscription::unsubscribe);
	}

	public FilterTextView(String placeholderText) {
		// Uses a default-constructed JTextField.
		this(placeholderText, new JTextField());
	}

	@Override
	public RxProperty<Boolean> getEnabledProperty() {
		return mTextView.getEnabledProperty();
	}

	@Override
	public Observable<MouseEvent> getMouseEvents() {
		return mTextView.getMouseEvents();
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
		return mTextView.getComponent();
	}

	@Override
	public RxProperty<String> getTextProperty() {
		return mTextView.getTextProperty();
	}

	private JTextComponent prepareTextComponent(JTextComponent textComponent, String placeholder) {
		textComponent.setText(placeholder);
		textComponent.setFont(mOriginalFont.deriveFont(Font.ITALIC));
		// The tooltip still shows the placeholder after the first click has cleared the text.
		textComponent.setToolTipText(placeholder);
		return textComponent;
	}

	// Clears the placeholder and restores the font on the first click
	private Subscription setupInteraction() {
		// take(1) completes after one click, so text typed later is never cleared again by this
		// handler.
		return this.getMouseEvents()
				.filter(Predicate.MOUSE_CLICKED)
				.take(1)
				.subscribe((MouseEvent) -> {
					getTextProperty().setValue("");
					getComponent().setFont(mOriginalFont);
				});
	}
}
