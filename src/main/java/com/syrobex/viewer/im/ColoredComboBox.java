/*
 * Non-editable combo box that can apply a background colour, sets border painting on its child
 * buttons, and gives each of them a roll-over effect, with a custom colour when one is given. It
 * wraps the renderer present at construction so that list rows stay opaque while the closed box's
 * display cell is drawn transparent, which lets the combo background show through.
 */
package com.syrobex.viewer.im;

import com.google.common.base.Optional;
import com.syrobex.lib.guiutilities.RollOverUtilities;

import java.awt.Color;
import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class ColoredComboBox extends JComboBox
{
	private final Optional<Color> backgroundColor;
	private final Optional<Color> rollOverColor;
	private final boolean borderPainted;

	public ColoredComboBox(DefaultComboBoxModel model)
	{
		// Null colours leave the background as it is and use the default roll-over effect, and
		// borders are not painted.
		this(model, null, null, false);
	}

	public ColoredComboBox(DefaultComboBoxModel model, Color bg, Color rollover, boolean borderPainted)
	{
		super(model);

		this.backgroundColor = Optional.fromNullable(bg);
		this.rollOverColor = Optional.fromNullable(rollover);
		this.borderPainted = borderPainted;

		configure();
	}

	private void configure()
	{
		if (backgroundColor.isPresent())
		{
			setBackground(backgroundColor.get());
		}

		// Only the renderer present now is wrapped, so a later setRenderer call replaces the
		// wrapper.
		setRenderer(wrapRenderer(super.getRenderer()));
		setEditable(false);

		// The child buttons exist here because the superclass constructor has already installed
		// the look-and-feel.
		for (int i = 0; i < getComponentCount(); i++)
		{
			Component component = getComponent(i);
			if (!(component instanceof AbstractButton)) continue;

			AbstractButton button = (AbstractButton) component;
			button.setBorderPainted(borderPainted);

			if (rollOverColor.isPresent())
			{
				RollOverUtilities.enableRollOverEffect(button, rollOverColor.get());
			}
			else
			{
				RollOverUtilities.enableRollOverEffect(button);
			}
		}
	}

	private ListCellRenderer wrapRenderer(final ListCellRenderer renderer)
	{
		return new ListCellRenderer()
		{
			@Override
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
					boolean cellHasFocus)
			{
				Component cellItem = renderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				return applyOpaque(index, cellItem);
			}
		};
	}

	private JComponent applyOpaque(int index, Component cellItem)
	{
		JComponent component = (JComponent) cellItem;
		// Swing renders the closed box's value with index -1, so that cell becomes non-opaque
		// while list rows (index 0 and up) are opaque.
		component.setOpaque(index > -1);
		return component;
	}
}
