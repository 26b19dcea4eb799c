/*
 * An immutable bundle for a viewing area: its title, Swing component, icon provider, floating flag
 * and a listener exposed as the content type. Each value is stored as given, with no null checks.
 */
package Viewer.Gui.ViewingArea;

import javax.swing.JComponent;

public class ViewingAreaDescriptor {
	private final JComponent component;
	private final String title;
	private final ViewingAreaListener contentType;
	private final boolean floating;
	private final IconProvider iconProvider;

	public ViewingAreaDescriptor(String title, JComponent component, IconProvider iconProvider, boolean floating,
			ViewingAreaListener contentType) {
		super();
		this.title = title;
		this.component = component;
		this.iconProvider = iconProvider;
		this.floating = floating;
		this.contentType = contentType;
	}

	public IconProvider getIconProvider() {
		return iconProvider;
	}

	public JComponent getComponent() {
		return component;
	}

	public String getTitle() {
		return title;
	}

	public ViewingAreaListener getContentType() {
		return contentType;
	}

	public boolean isFloating() {
		return floating;
	}
}
