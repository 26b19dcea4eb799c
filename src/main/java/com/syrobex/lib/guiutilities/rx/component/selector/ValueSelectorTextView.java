/*
 * Combines a text view and a chooser button into one panel that acts as a single TextView. Mouse
 * events and the enabled state of both parts are merged into one stream and one property. The text
 * property is forwarded from the inner text view, and every text change also sets a word-wrapped
 * tooltip. A single destroyer owns the tooltip subscription, the merged enabled property and both
 * inner views.
 */
package com.syrobex.lib.guiutilities.rx.component.selector;

import StringUtilities.StringCheck;

import com.google.common.base.Splitter;
import com.syrobex.lib.guiutilities.TooltipUtilities;
import com.syrobex.lib.guiutilities.rx.RxDestroyable;
import com.syrobex.lib.guiutilities.rx.SwingRxUtilities;
import com.syrobex.lib.guiutilities.rx.component.text.TextView;
import com.syrobex.lib.guiutilities.rx.component.text.TextViewImpl;
import com.syrobex.lib.guiutilities.rx.property.RxProperty;
import com.syrobex.lib.guiutilities.rx.view.RxView;
import com.syrobex.lib.guiutilities.rx.view.RxViewImpl;
import com.syrobex.lib.guiutilities.table.filterheader.ValueChooserUtils;
import com.syrobex.tools.lib.Destroyable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.JComponent;
import javax.swing.JPanel;

import rx.Observable;
import rx.Subscription;

/**
 * View for the "value selector" text component.
 * <p>
 * The default implementation, {@link #ValueSelectorTextView()}, should ALWAYS be prefered.  But alternative
 * implementations can be provided if the default implementation is inadequate.  See
 * {@link #ValueSelectorTextView(int)}.
 *
 */
public class ValueSelectorTextView implements TextView {

	/**
	 * Target pixel width for each tooltip line when the text is wrapped.
	 */
	private static final int DESIRED_MAXIMUM_TOOTLTIP_PIXEL_WIDTH = 300;
	private static final int DEFAULT_SELECTOR_TEXT_FIELD_COLUMNS = 20;
	/**
	 * Supplies the text property and is the component whose mouse listeners are stripped.
	 */
	private final TextView mTextView;
	private final RxView mButtonView;
	private final JComponent mPanel;
	private final Observable<MouseEvent> mMouseEvents;
	private final RxProperty<Boolean> mEnabledProperty;
	private final RxDestroyable mDestroyer;

	/**
	 * Create the View representing the value selector using the default number of text columns,
	 * {@value #DEFAULT_SELECTOR_TEXT_FIELD_COLUMNS}.
	 */
	public ValueSelectorTextView() {

		this(DEFAULT_SELECTOR_TEXT_FIELD_COLUMNS);
	}

	/**
	 * Create the View representing the value selector using the definitions and delivery methods of
	 * {@link #createTextView(int)} and {@link #createButtonView(Color)}.
	 */
	public ValueSelectorTextView(final int textColumns) {

		mTextView = createTextView(textColumns);
		// The button takes the text field's foreground color, so it must be created after the text
		// view.
		mButtonView = createButtonView(mTextView.getComponent().getForeground());
		mPanel = createPanel(mTextView, mButtonView);
		// Subscribers receive mouse events from both the text field and the button, not from the
		// panel itself.
		mMouseEvents = SwingRxUtilities.mergeMouseEventObservables(mTextView, mButtonView);
		mEnabledProperty = SwingRxUtilities.mergeEnabledProperties(mTextView, mButtonView);

		// The tooltip subscription is handed to the destroyer, which unsubscribes it on destroy.
		final Subscription subscription = setupTooltip(mTextView);
		mDestroyer = RxDestroyable.createDestroyer(subscription::unsubscribe, mEnabledProperty, mButtonView,
			mTextView);
	}

	private static Subscription setupTooltip(final TextView textView) {

		// Calculate component metrics
		final JComponent component = textView.getComponent();
		// Font metrics are read once, at setup, so a later font change does not affect wrapping.
		final FontMetrics fontMetrics = component.getFontMetrics(component.getFont());

		// Create map for text to tooltip conversion
		final Observable<String> map = textView
			.getTextProperty()
			.getObservable()
			.map(text -> wrapTooltip(text, fontMetrics, DESIRED_MAXIMUM_TOOTLTIP_PIXEL_WIDTH));

		final JComponent tooltipComponent = textView.getComponent();
		return map.subscribe(tooltipComponent::setToolTipText);
	}

	private static String wrapTooltip(final String text, final FontMetrics fontMetrics, final int maxTooltipWidth) {

		// Check for blank string
		if ( StringCheck.isStringBlank(text)) {
			// Returns a blank text unchanged instead of building a tooltip from it.
			return text;
		}

		// Otherwise wrap the tooltip
		final Iterable<String> sources = Splitter.on(" ").omitEmptyStrings().split(text);
		return TooltipUtilities.buildMultiLineTooltip(sources, fontMetrics, maxTooltipWidth);
	}

	@Override
	public RxProperty<String> getTextProperty() {

		return mTextView.getTextProperty();
	}

	@Override
	public RxProperty<Boolean> getEnabledProperty() {

		return mEnabledProperty;
	}

	@Override
	public JComponent getComponent() {

		return mPanel;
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
	public void bindLifetime(final Destroyable... destroyables) {

		mDestroyer.bindLifetime(destroyables);
	}

	@Override
	public Observable<MouseEvent> getMouseEvents() {

		return mMouseEvents;
	}

	private static JComponent createPanel(final RxView textView, final RxView buttonView) {

		final JPanel panel = new JPanel(new BorderLayout());
		panel.add(textView.getComponent(), BorderLayout.CENTER);
		panel.add(buttonView.getComponent(), BorderLayout.EAST);
		return panel;
	}

	private static RxView createButtonView(final Color foreground) {

		return new RxViewImpl(ValueChooserUtils.createValueChooserButton(foreground));
	}

	private static TextView createTextView(final int textColumns) {

		final TextView textView = new TextViewImpl(textColumns);
		final JComponent component = textView.getComponent();
		// Removes every mouse listener already on the text field, so clicks reach only the merged
		// mouse event stream.
		Arrays.stream(component.getMouseListeners()).forEach(component::removeMouseListener);
		return textView;
	}
}
