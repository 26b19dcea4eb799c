/*
 * Static helpers for screens, windows, components, text, icons and mouse events. Screen geometry
 * comes from one cached ScreenConfiguration, built from the monitor count, the split-monitor
 * indices and an optional resolution provider. Each setter clears the cache, so the next
 * getScreenConfiguration builds a fresh one. The centring and sizing methods all find their screen
 * through that configuration.
 */
package GuiUtilities.Util;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PointerInfo;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.StringSelection;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.image.RGBImageFilter;
import java.awt.image.FilteredImageSource;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.ToolTipManager;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Static helpers for windows, screens, icons, text drawing and mouse events.
 */
public final class GuiUtilities
{
	/** Moves the mouse pointer. */
	public interface BaseRobot
	{
		void mouseMove(int x, int y);
	}

	/** A BaseRobot that moves the real pointer through java.awt.Robot. */
	public static class SwingRobot implements BaseRobot
	{
		private final Robot mRobot;

		public SwingRobot() throws AWTException
		{
			// new Robot throws AWTException when the platform does not allow control of the
			// pointer.
			mRobot = new Robot();
		}

		@Override
		public void mouseMove(int x, int y)
		{
			mRobot.mouseMove(x, y);
		}
	}

	/**
	 * One screen until setNumberOfMonitors is called.
	 */
	private static int sNumberOfMonitors = 1;
	private static List<Integer> sSplitMonitorIndices = Collections.emptyList();
	private static ScreenConfiguration.ScreenResolutionProvider sResolutionProvider;
	/**
	 * The cached configuration. Null means the next getScreenConfiguration rebuilds it from the
	 * fields above.
	 */
	private static ScreenConfiguration sScreenConfiguration;
	/**
	 * Created on first use and reused after that.
	 */
	private static Cursor sBlankCursor;

	private GuiUtilities()
	{
	}

	// ---- screens

	/** The number of virtual screens asked for; a single physical screen is split into that many. */
	public static synchronized void setNumberOfMonitors(int numberOfMonitors)
	{
		sNumberOfMonitors = numberOfMonitors;
		// Clearing the cache makes the new count take effect on the next lookup.
		sScreenConfiguration = null;
	}

	/** Indices of the physical devices that are each split into a left and a right screen. */
	public static synchronized void setSplitMonitorIndices(List<Integer> indices)
	{
		// A copy is kept, so later changes to the caller's list do not reach the configuration.
		// Null means no splits.
		sSplitMonitorIndices = indices == null ? Collections.<Integer>emptyList() : new ArrayList<Integer>(indices);
		sScreenConfiguration = null;
	}

	public static synchronized void setResolutionProvider(ScreenConfiguration.ScreenResolutionProvider provider)
	{
		sResolutionProvider = provider;
		sScreenConfiguration = null;
	}

	public static synchronized ScreenConfiguration getScreenConfiguration()
	{
		if (sScreenConfiguration == null)
		{
			// The three-argument constructor is used only when a provider has been set.
			sScreenConfiguration = sResolutionProvider == null
					? new ScreenConfiguration(sNumberOfMonitors, sSplitMonitorIndices)
					: new ScreenConfiguration(sNumberOfMonitors, sSplitMonitorIndices, sResolutionProvider);
		}
		return sScreenConfiguration;
	}

	public static int getNumberOfMonitors()
	{
		// Counts the configuration's screens, which may include split halves. getNumberOfDevices
		// counts physical devices.
		return getScreenConfiguration().getScreenCount();
	}

	/** The number of physical display devices. */
	public static int getNumberOfDevices()
	{
		return ScreenConfiguration.getPhysicalScreenDevices().length;
	}

	public static List<Rectangle> getMonitorLayout()
	{
		return getScreenConfiguration().getScreenBounds();
	}

	public static Dimension getMaximumDimensionAcrossScreens()
	{
		return getScreenConfiguration().getMaximumDimension();
	}

	public static GraphicsConfiguration getBestGraphicsConfiguration()
	{
		return getScreenConfiguration().getBestGraphicsConfiguration();
	}

	/** The size of the whole desktop, all screens together. */
	public static Dimension getScreenSize()
	{
		Rectangle union = null;
		for (Rectangle bounds : getScreenConfiguration().getScreenBounds())
		{
			// Two 1920x1080 screens side by side give 3840x1080.
			union = union == null ? bounds : union.union(bounds);
		}
		// With no screen bounds, falls back to the toolkit's screen size.
		return union == null ? Toolkit.getDefaultToolkit().getScreenSize() : union.getSize();
	}

	/** The index of the screen that holds the centre of the component. */
	public static int getScreenIndex(Component component)
	{
		Rectangle bounds = getBoundsOnScreen(component);
		// The screen is chosen by the component's centre point.
		return getScreenConfiguration().getScreenIndex(bounds.getCenterX(), bounds.getCenterY());
	}

	public static Rectangle getScreenBoundsUnderMouse()
	{
		PointerInfo pointer = MouseInfo.getPointerInfo();
		// Without pointer information, the origin is used.
		Point location = pointer == null ? new Point() : pointer.getLocation();
		return getScreenConfiguration().getScreenBounds(location);
	}

	private static Rectangle getBoundsOnScreen(Component component)
	{
		if (component.isShowing())
		{
			return new Rectangle(component.getLocationOnScreen(), component.getSize());
		}
		// A component that is not showing gives bounds in its parent's coordinates, not screen
		// coordinates.
		return component.getBounds();
	}

	// ---- windows

	/** Centres the window on the screen that it stands on most. */
	public static void centerWindow(Window window)
	{
		// The screen is found from the window's centre.
		Rectangle screen = getScreenConfiguration().getScreenBounds(getScreenIndex(window));
		window.setLocation(getScreenConfiguration().getCentreOrigin(screen, window.getSize()));
	}

	public static void centerWindowOnPrimaryScreen(Window window)
	{
		Rectangle screen = getScreenConfiguration().getScreenBounds(0);
		window.setLocation(getScreenConfiguration().getCentreOrigin(screen, window.getSize()));
	}

	public static void centerWindowOnMouseScreen(Window window)
	{
		window.setLocation(getScreenConfiguration().getCentreOrigin(getScreenBoundsUnderMouse(), window.getSize()));
	}

	/** Centres the window on its parent; without a showing parent, on the screen under the mouse. */
	public static void centerWindowOnParent(Component parent, Window window)
	{
		Window parentWindow = getWindowForComponent(parent);
		if (parentWindow == null || !parentWindow.isShowing())
		{
			// A parent window that is missing or not showing has no useful bounds on screen.
			centerWindowOnMouseScreen(window);
			return;
		}
		window.setLocation(getScreenConfiguration().getCentreOrigin(parentWindow.getBounds(), window.getSize()));
	}

	/** The centre, on screen, of the window that holds the component (or of the screen under the mouse). */
	public static Point computeCenterOnParentWindow(Component component)
	{
		Window window = getWindowForComponent(component);
		Rectangle bounds = window != null && window.isShowing() ? window.getBounds() : getScreenBoundsUnderMouse();
		return new Point((int) bounds.getCenterX(), (int) bounds.getCenterY());
	}

	public static Window getWindowForComponent(Component component)
	{
		if (component == null)
		{
			return null;
		}
		// Checked first, so a window gives itself rather than a window above it.
		if (component instanceof Window)
		{
			return (Window) component;
		}
		return SwingUtilities.getWindowAncestor(component);
	}

	/** Sizes the frame to the given percentage of the screen it stands on, and centres it there. */
	public static void setRelativeSize(Window window, int percent)
	{
		Rectangle screen = getScreenConfiguration().getScreenBounds(getScreenIndex(window));
		// For 75 percent on 1920x1080, the size is 1440x810 (integer division). The size is set
		// before the location so that centring uses the new size.
		window.setSize(screen.width * percent / 100, screen.height * percent / 100);
		window.setLocation(getScreenConfiguration().getCentreOrigin(screen, window.getSize()));
	}

	/** Keeps the component's preferred size within the screen under the mouse. */
	public static void fitToScreen(Component component)
	{
		Rectangle screen = getScreenBoundsUnderMouse();
		Dimension size = component.getPreferredSize();
		// Only too-large sides shrink. A preferred 2500x900 on a 1920x1080 screen becomes
		// 1920x900.
		component.setPreferredSize(new Dimension(Math.min(size.width, screen.width), Math.min(size.height, screen.height)));
	}

	public static boolean isMaximized(Frame frame)
	{
		return (frame.getExtendedState() & Frame.MAXIMIZED_BOTH) == Frame.MAXIMIZED_BOTH;
	}

	public static void maximize(Frame frame)
	{
		// OR keeps other state bits such as ICONIFIED.
		frame.setExtendedState(frame.getExtendedState() | Frame.MAXIMIZED_BOTH);
	}

	public static void unmaximize(Frame frame)
	{
		// Clears only the maximize bits.
		frame.setExtendedState(frame.getExtendedState() & ~Frame.MAXIMIZED_BOTH);
	}

	public static boolean isIconified(Frame frame)
	{
		return (frame.getExtendedState() & Frame.ICONIFIED) != 0;
	}

	public static void iconify(Frame frame)
	{
		frame.setExtendedState(frame.getExtendedState() | Frame.ICONIFIED);
	}

	public static void deiconify(Frame frame)
	{
		frame.setExtendedState(frame.getExtendedState() & ~Frame.ICONIFIED);
	}

	// ---- components

	/**
	 * The component itself when it is of the class, else its nearest ancestor of the class. A popup
	 * menu leads on to the component that invoked it, as it has no parent before it is first shown.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getAncestorOfClass(Component component, Class<T> ancestorClass)
	{
		// Walks up until a match, and returns null when none is found.
		for (Component c = component; c != null; c = c instanceof JPopupMenu ? ((JPopupMenu) c).getInvoker() : c.getParent())
		{
			if (ancestorClass.isInstance(c))
			{
				return (T) c;
			}
		}
		return null;
	}

	/** The deepest component of the given class at the point (in the container's coordinates). */
	public static <T extends Component> Optional<T> getSpecificDeepestComponentAt(Class<T> componentClass,
			Container container, Point point)
	{
		// The point is in the container's coordinates. The walk upward stops at the container, so
		// nothing outside it is returned. A point outside every component gives an empty result.
		Component deepest = SwingUtilities.getDeepestComponentAt(container, point.x, point.y);
		while (deepest != null && !componentClass.isInstance(deepest))
		{
			if (deepest == container)
			{
				return Optional.empty();
			}
			deepest = deepest.getParent();
		}
		return Optional.ofNullable(componentClass.cast(deepest));
	}

	public static Point convertPointFromScreen(Component component, Point screenPoint)
	{
		// The point is copied because SwingUtilities converts it in place, so the caller's point
		// stays unchanged.
		Point point = new Point(screenPoint);
		SwingUtilities.convertPointFromScreen(point, component);
		return point;
	}

	public static Point convertPointToScreen(Component component, Point point)
	{
		Point screenPoint = new Point(point);
		SwingUtilities.convertPointToScreen(screenPoint, component);
		return screenPoint;
	}

	public static void setEnabledRecursive(Component component, boolean enabled)
	{
		// A component whose setEnabled calls this method has already taken the value.
		if (component.isEnabled() != enabled)
			component.setEnabled(enabled);
		// Children are visited even when the component already had the value, so the whole subtree
		// ends up the same.
		if (component instanceof Container)
		{
			for (Component child : ((Container) component).getComponents())
			{
				setEnabledRecursive(child, enabled);
			}
		}
	}

	/** Wraps the component in a panel with empty margins of the given sizes. */
	public static JComponent addInsets(JComponent component, int top, int left, int bottom, int right)
	{
		JPanel panel = new JPanel(new java.awt.BorderLayout());
		// Not opaque, so the parent's background shows in the margins.
		panel.setOpaque(false);
		panel.setBorder(BorderFactory.createEmptyBorder(top, left, bottom, right));
		panel.add(component, java.awt.BorderLayout.CENTER);
		return panel;
	}

	public static void addTab(JTabbedPane tabbedPane, String title, Component component)
	{
		tabbedPane.addTab(title, component);
	}

	public static void selectTabByName(JTabbedPane tabbedPane, String title)
	{
		int index = tabbedPane.indexOfTab(title);
		// indexOfTab gives -1 for an unknown title, and the selection then stays as it was.
		if (index >= 0)
		{
			tabbedPane.setSelectedIndex(index);
		}
	}

	public static void forceFocus(Component component)
	{
		if (component != null)
		{
			// A null component is ignored.
			component.requestFocusInWindow();
		}
	}

	/** Makes a click on the component take the focus even where the component would not ask for it. */
	public static void forceFocusOnMouseClick(final Component component)
	{
		component.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mousePressed(MouseEvent e)
			{
				component.requestFocusInWindow();
			}
		});
	}

	/** Puts the action under its accelerator key in the maps. */
	public static void installAccelerator(Action action, ActionMap actionMap, InputMap inputMap)
	{
		KeyStroke keyStroke = (KeyStroke) action.getValue(Action.ACCELERATOR_KEY);
		if (keyStroke == null)
		{
			return;
		}
		// The action's name is the key, or the action itself when it has no name. Two actions with
		// the same name share one action-map entry, and the later one wins.
		Object key = action.getValue(Action.NAME);
		if (key == null)
		{
			key = action;
		}
		inputMap.put(keyStroke, key);
		actionMap.put(key, action);
	}

	/** Scrolls the table so that the row stands in the middle of its view. */
	public static void centerRow(JTable table, int row)
	{
		Rectangle visible = table.getVisibleRect();
		Rectangle cell = table.getCellRect(row, 0, true);
		// With a view 400 high and a 20-high cell at y 1000, y becomes 1000 - 190 = 810, which
		// puts the cell in the middle. Rows near the top are clamped to 0.
		int y = cell.y - (visible.height - cell.height) / 2;
		table.scrollRectToVisible(new Rectangle(visible.x, Math.max(y, 0), visible.width, visible.height));
	}

	/** Gives a renderer component the table's colours for a selected or unselected cell. */
	public static void setCellColors(JComponent component, JTable table, boolean selected)
	{
		component.setBackground(selected ? table.getSelectionBackground() : table.getBackground());
		component.setForeground(selected ? table.getSelectionForeground() : table.getForeground());
	}

	public static Dimension getWidestMinimumSize(Collection<? extends Component> components)
	{
		Dimension widest = new Dimension();
		for (Component component : components)
		{
			Dimension size = component.getMinimumSize();
			// Only width decides, and ties keep the first. An empty collection gives 0x0.
			if (size.width > widest.width)
			{
				widest = size;
			}
		}
		return widest;
	}

	public static void updatePreferredSizes(Collection<? extends JComponent> components, Dimension size)
	{
		for (JComponent component : components)
		{
			// Each component gets its own copy, so changing one size later does not resize the
			// others.
			component.setPreferredSize(new Dimension(size));
		}
	}

	/**
	 * Shows the component with the border for the given time, then runs the action that puts the usual border
	 * back. A timer still running from an earlier call is stopped; the new timer is returned.
	 */
	public static Timer setTemporaryBorder(JComponent component, Timer previousTimer, Border border, int milliseconds,
			final Runnable onEnd)
	{
		if (previousTimer != null)
		{
			// A stopped earlier timer never runs its onEnd, so the caller must put the usual
			// border back through the new one.
			previousTimer.stop();
		}
		component.setBorder(border);
		Timer timer = new Timer(milliseconds, e -> onEnd.run());
		// Fires once, on the Swing event thread.
		timer.setRepeats(false);
		timer.start();
		return timer;
	}

	public static void setTooltipWithSpecificDismissDelay(final JComponent component, String text,
			final int dismissDelay)
	{
		component.setToolTipText(text);
		component.addMouseListener(new MouseAdapter()
		{
			// Refreshed on each entry, so leaving restores the delay that was in effect when the
			// pointer came in. The delay belongs to the shared ToolTipManager, so it holds for
			// every tooltip while the pointer is inside.
			private int mDefaultDismissDelay = ToolTipManager.sharedInstance().getDismissDelay();

			@Override
			public void mouseEntered(MouseEvent e)
			{
				mDefaultDismissDelay = ToolTipManager.sharedInstance().getDismissDelay();
				ToolTipManager.sharedInstance().setDismissDelay(dismissDelay);
			}

			@Override
			public void mouseExited(MouseEvent e)
			{
				ToolTipManager.sharedInstance().setDismissDelay(mDefaultDismissDelay);
			}
		});
	}

	public static void copyToClipboard(String text)
	{
		StringSelection selection = new StringSelection(text);
		// The selection is also the owner that is told when the clipboard content changes.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
	}

	public static synchronized Cursor getBlankCursor()
	{
		if (sBlankCursor == null)
		{
			// A new ARGB image has all pixels transparent, so the cursor shows nothing. Its hot
			// spot is the top-left corner.
			BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
			sBlankCursor = Toolkit.getDefaultToolkit().createCustomCursor(image, new Point(0, 0), "blank");
		}
		return sBlankCursor;
	}

	// ---- borders, labels and text

	public static Border getTitledBorder(String title, int margin)
	{
		// The empty border goes inside the titled one, which puts the margin between the title
		// line and the content.
		return BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(title),
				BorderFactory.createEmptyBorder(margin, margin, margin, margin));
	}

	public static Border getTitledBorder(String title, Color highlight, Color shadow, int margin)
	{
		TitledBorder titled = BorderFactory.createTitledBorder(
				BorderFactory.createEtchedBorder(EtchedBorder.LOWERED, highlight, shadow), title);
		return BorderFactory.createCompoundBorder(titled, BorderFactory.createEmptyBorder(margin, margin, margin, margin));
	}

	/** An HTML tooltip with the title in bold over the message. */
	public static String getToolTip(String title, String message)
	{
		// Title and message go in unchanged, so any HTML in them takes effect.
		return "<html><b>" + title + "</b><br>" + message + "</html>";
	}

	/** HTML text with the icon (a resource path) before it. */
	public static String getHtmlLabel(String text, String iconPath)
	{
		return getHtmlLabel(text, iconPath, false);
	}

	/** HTML text with the icon (a resource path) before it, or above it when iconOnTop. */
	public static String getHtmlLabel(String text, String iconPath, boolean iconOnTop)
	{
		// Class.getResource looks up the path relative to this class's package unless it starts
		// with '/'. A missing resource leaves only the text.
		URL url = GuiUtilities.class.getResource(iconPath);
		String image = url == null ? "" : "<img src=\"" + url + "\">";
		return "<html>" + image + (iconOnTop ? "<br>" : "&nbsp;") + text + "</html>";
	}

	/** The text with a line break after every so many words. */
	public static String getStringWithBr(String text, int wordsPerLine)
	{
		if (text == null)
		{
			return "";
		}
		StringBuilder builder = new StringBuilder();
		// Words are split on runs of whitespace. With two words per line, "a b c d e" becomes "a
		// b<br>c d<br>e". wordsPerLine must be positive, because 0 throws ArithmeticException in
		// the modulo.
		String[] words = text.trim().split("\\s+");
		for (int i = 0; i < words.length; i++)
		{
			if (i > 0)
			{
				builder.append(i % wordsPerLine == 0 ? "<br>" : " ");
			}
			builder.append(words[i]);
		}
		return builder.toString();
	}

	public static int computeMaximumStringWidth(Collection<String> strings, FontMetrics metrics)
	{
		// Gives 0 for an empty collection.
		int width = 0;
		for (String string : strings)
		{
			width = Math.max(width, metrics.stringWidth(string));
		}
		return width;
	}

	/** Draws the text centred in an area of the given size. */
	public static void drawCenteredText(String text, Font font, Color color, int width, int height, Graphics g)
	{
		g.setFont(font);
		g.setColor(color);
		FontMetrics metrics = g.getFontMetrics();
		int x = (width - metrics.stringWidth(text)) / 2;
		// In an area of 100x20 with text 40 wide, font height 14 and ascent 11, x = 30 and the
		// baseline y = 3 + 11 = 14. The coordinates are relative to the graphics origin.
		int y = (height - metrics.getHeight()) / 2 + metrics.getAscent();
		g.drawString(text, x, y);
	}

	/** Draws the text at the left inset, centred vertically in an area of the given size. */
	public static void drawText(String text, Font font, Color color, int width, int height, Graphics g, int leftInset)
	{
		g.setFont(font);
		g.setColor(color);
		FontMetrics metrics = g.getFontMetrics();
		int y = (height - metrics.getHeight()) / 2 + metrics.getAscent();
		g.drawString(text, leftInset, y);
	}

	public static void drawShadowedText(String text, Graphics g, int x, int y)
	{
		// Uses the colour the graphics already has.
		drawShadowedText(text, g, g.getColor(), x, y);
	}

	/** Draws the text with a black shadow one pixel down and right. */
	public static void drawShadowedText(String text, Graphics g, Color color, int x, int y)
	{
		drawShadowedText(text, g, color, Color.BLACK, x, y);
	}

	public static void drawShadowedText(String text, Graphics g, Color color, Color shadow, int x, int y)
	{
		g.setColor(shadow);
		// The shadow is drawn first, so the text lies on top of it.
		g.drawString(text, x + 1, y + 1);
		g.setColor(color);
		g.drawString(text, x, y);
	}

	/** The key stroke as menus show it, e.g. "Ctrl+B"; empty for no stroke. */
	public static String getAcceleratorText(KeyStroke stroke)
	{
		if (stroke == null)
		{
			return "";
		}
		// These texts come from AWT and follow the platform and locale.
		String modifiers = InputEvent.getModifiersExText(stroke.getModifiers());
		String key = KeyEvent.getKeyText(stroke.getKeyCode());
		return modifiers.isEmpty() ? key : modifiers + "+" + key;
	}

	// ---- icons

	/** The icon with every visible pixel painted in the colour, keeping its transparency. */
	public static ImageIcon getColoredImageIcon(ImageIcon icon, Color color)
	{
		// The colour's alpha is dropped, and each pixel keeps its own alpha. For example, pixel
		// 0x80FF0000 painted blue becomes 0x800000FF.
		final int rgb = color.getRGB() & 0xFFFFFF;
		RGBImageFilter filter = new RGBImageFilter()
		{
			@Override
			public int filterRGB(int x, int y, int argb)
			{
				return (argb & 0xFF000000) | rgb;
			}
		};
		Image image = Toolkit.getDefaultToolkit().createImage(new FilteredImageSource(icon.getImage().getSource(), filter));
		return new ImageIcon(image);
	}

	/** The icon scaled to the given height, keeping its aspect ratio. */
	public static Icon scaleIcon(Icon icon, int height)
	{
		// Null icons, icons without height and icons already at the height are returned as they
		// are.
		if (icon == null || icon.getIconHeight() <= 0 || icon.getIconHeight() == height)
		{
			return icon;
		}
		// A 32x16 icon scaled to 24 high gets width 48. The width is at least 1.
		int width = Math.max(1, icon.getIconWidth() * height / icon.getIconHeight());
		Image image;
		if (icon instanceof ImageIcon)
		{
			image = ((ImageIcon) icon).getImage();
		}
		else
		{
			// An icon that is not an ImageIcon is first painted into an image of its own size.
			BufferedImage buffered = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
			Graphics g = buffered.getGraphics();
			icon.paintIcon(null, g, 0, 0);
			g.dispose();
			image = buffered;
		}
		return new ImageIcon(image.getScaledInstance(width, height, Image.SCALE_SMOOTH));
	}

	public static void resizeButtonIcons(AbstractButton button, int height)
	{
		// State icons that are null stay null, because scaleIcon returns null unchanged.
		button.setIcon(scaleIcon(button.getIcon(), height));
		button.setPressedIcon(scaleIcon(button.getPressedIcon(), height));
		button.setSelectedIcon(scaleIcon(button.getSelectedIcon(), height));
		button.setRolloverIcon(scaleIcon(button.getRolloverIcon(), height));
		button.setRolloverSelectedIcon(scaleIcon(button.getRolloverSelectedIcon(), height));
		button.setDisabledIcon(scaleIcon(button.getDisabledIcon(), height));
	}

	public static void resizeLabelIcon(JLabel label, int height)
	{
		label.setIcon(scaleIcon(label.getIcon(), height));
	}

	/** Scales the icon that the action holds under the key. */
	public static void resizeActionIcon(Action action, String key, int height)
	{
		// Only a value that is an Icon is replaced.
		if (action != null && action.getValue(key) instanceof Icon)
		{
			action.putValue(key, scaleIcon((Icon) action.getValue(key), height));
		}
	}

	// ---- mouse

	public static boolean isControlModifierDown(int modifiers)
	{
		// Both the old and the extended masks are tested, so either kind of modifiers can be
		// passed.
		return (modifiers & (InputEvent.CTRL_MASK | InputEvent.CTRL_DOWN_MASK)) != 0;
	}

	public static boolean isShiftModifierDown(int modifiers)
	{
		return (modifiers & (InputEvent.SHIFT_MASK | InputEvent.SHIFT_DOWN_MASK)) != 0;
	}

	/** The event's button; for a drag, which has none, the button held down. */
	public static int getButton(MouseEvent event)
	{
		if (event.getButton() != MouseEvent.NOBUTTON)
		{
			return event.getButton();
		}
		int modifiers = event.getModifiersEx();
		// When several buttons are held, button 1 is checked first, then 2, then 3.
		if ((modifiers & InputEvent.BUTTON1_DOWN_MASK) != 0)
		{
			return MouseEvent.BUTTON1;
		}
		if ((modifiers & InputEvent.BUTTON2_DOWN_MASK) != 0)
		{
			return MouseEvent.BUTTON2;
		}
		if ((modifiers & InputEvent.BUTTON3_DOWN_MASK) != 0)
		{
			return MouseEvent.BUTTON3;
		}
		return MouseEvent.NOBUTTON;
	}

	/** True when no mouse button is held down during the event. */
	public static boolean noButtonDownSetInModifiersEx(MouseEvent event)
	{
		// Only the first three buttons are checked.
		int buttons = InputEvent.BUTTON1_DOWN_MASK | InputEvent.BUTTON2_DOWN_MASK | InputEvent.BUTTON3_DOWN_MASK;
		return (event.getModifiersEx() & buttons) == 0;
	}
}
