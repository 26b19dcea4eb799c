/*
 * Fills the shared renderer panel with the row's label at the top and the subclass's content below
 * it.
 */
package MelvaVo;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

public abstract class ComponentRenderer extends CellRendererBase
{
	
	protected ComponentRenderer(LoginTable table)
	{
		super(table);
	}

	@Override
	protected final JComponent getRendererComponent(LoginRow row, int rowNumber)
	{
		applyColors(getPanel(), true);
		getPanel().setLayout(new BorderLayout(0, 0));
		// Clears the reused panel so that content from an earlier row is not kept.
		getPanel().removeAll();
		getPanel().setGradientEnabled(true);

		JPanel infoPanel = createPanel(row, false);
		getPanel().add(infoPanel, BorderLayout.NORTH);
		getPanel().add(createContent(), BorderLayout.CENTER);
		addClickBlocker(getPanel());
		return getPanel();
	}

	protected abstract JComponent createContent();

	public abstract int getRowHeight();

}
