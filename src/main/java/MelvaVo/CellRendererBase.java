/*
 * Base for renderers of LoginTable rows. It holds one GradientPanel that is reused for every row,
 * so a subclass must clear and refill it on each call to getRendererComponent. applyColors takes
 * colours and font from the owning table. createPanel builds the row's label, using the server URL
 * as its tooltip.
 */
package MelvaVo;

import GuiUtilities.Util.AutoFillWidget.AutoFillBox;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public abstract class CellRendererBase
{

	private static final Border EMPTY_BORDER = new EmptyBorder(5, 5, 5, 5);

	private final LoginTable owner;

	private final GradientPanel panel = new GradientPanel();

	public CellRendererBase(LoginTable owner)
	{
		this.owner = owner;
		panel.setBorder(EMPTY_BORDER);
		panel.setOpaque(true);
		panel.setComponentOrientation(this.owner.getComponentOrientation());
		panel.setLayout(new BorderLayout());
	}

	abstract JComponent getRendererComponent(LoginRow item, int rowNumber);

	/**
	 * When mac is true, the table's selection colours are used, but text fields, buttons and
	 * auto-fill boxes keep their own. When it is false, the table's normal colours are used. The
	 * font is always the table's.
	 */
	protected final void applyColors(JComponent component, boolean mac)
	{
		if (mac)
		{
			// Editable widgets keep their own colours
			if (!(component instanceof JTextField) && !(component instanceof JButton)
					&& !(component instanceof AutoFillBox))
			{
				component.setBackground(owner.getSelectionBackground());
				component.setForeground(owner.getSelectionForeground());
			}
		}
		else
		{
			component.setBackground(owner.getBackground());
			component.setForeground(owner.getForeground());
		}

		component.setFont(owner.getFont());
	}

	protected final JPanel createPanel(LoginRow item, boolean hasExpandingContent)
	{
		JPanel panel = new JPanel(new BorderLayout());
		panel.setOpaque(false);

		JLabel label = createLabel(item);
		label.setToolTipText(item.getServerUrl());

		panel.add(label, BorderLayout.CENTER);

		return panel;
	}

	private final JLabel createLabel(LoginRow item)
	{
		JLabel label = new JLabel(item.getItem().toString(), item.getIcon(), SwingConstants.LEFT);
		// Labels always get the selection colours, then turn transparent so the panel behind them
		// shows through.
		applyColors(label, true);
		label.setOpaque(false);
		label.setEnabled(getOwner().isEnabled());
		return label;
	}

	protected final GradientPanel getPanel()
	{
		return panel;
	}

	protected final LoginTable getOwner()
	{
		return owner;
	}

	/**
	 * Consumes mouse clicks on the component.
	 */
	protected static void addClickBlocker(JComponent component)
	{
		component.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				e.consume();
			}
		});
	}
}
