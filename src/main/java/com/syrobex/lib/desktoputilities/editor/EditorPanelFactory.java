/*
 * Builds an editor panel around a wrapped editor. The shared default colour scheme takes its
 * background and border colours from the theme's preview pane.
 */
package com.syrobex.lib.desktoputilities.editor;

import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;

import com.syrobex.lib.guiutilities.color.UiColorScheme;
import com.syrobex.lib.guiutilities.color.UiColorSchemeFactory;

public interface EditorPanelFactory {

	UiColorScheme DEFAULT_BOX_SCHEME = UiColorSchemeFactory.createScheme(null, SyrobexTheme.getPreviewPaneBackgroundColor(), SyrobexTheme.getPreviewPaneBorderColor());

	EditorPanel buildEditorPanel(EditorWrapper<? extends Editor> editor);
}
