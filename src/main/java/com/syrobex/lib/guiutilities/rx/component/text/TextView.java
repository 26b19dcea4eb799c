/*
 * Defines a view that exposes its text as a property, with a default builder that creates a
 * TextViewImpl from a column count.
 */
package com.syrobex.lib.guiutilities.rx.component.text;

import com.syrobex.lib.guiutilities.rx.property.RxProperty;
import com.syrobex.lib.guiutilities.rx.view.RxView;
import com.syrobex.lib.guiutilities.rx.view.RxViewBuilder1;

public interface TextView extends RxView {
	RxViewBuilder1<TextView, Integer> DEFAULT_TEXT_VIEW_BUILDER = TextViewImpl::new;

	RxProperty<String> getTextProperty();
}
