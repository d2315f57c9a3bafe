/*
 * A click tool limited to primaries. The first primary under a left click becomes the only one
 * selected.
 */
package prirora.simulation.cart.almandine.gui.toolcursors;

import java.awt.event.MouseEvent;
import java.util.ArrayList;

import prirora.simulation.cart.almandine.factory.Factory;
import prirora.simulation.cart.almandine.factory.entities.Primary;
import prirora.simulation.cart.almandine.gui.FrameMain;

/**
 * Selects the primary clicked, and only that one.
 */
public class ToolCursorSelect extends ToolCursorClickPrimaryBase<Primary>
{

	public ToolCursorSelect(FrameMain frameMain)
	{
		super(frameMain);
	}

	@Override
	public String toString()
	{
		return "選択";
	}

	@Override
	protected void action(MouseEvent e, Primary primary)
	{
		// Clearing first is what makes this the single selection. Without it, earlier selections
		// would stay.
		frameMain.getFactory().resetSelection();
		primary.selected = true;
	}

	@Override
	protected ArrayList<? extends Primary> getEntities(Factory factory, int x, int y)
	{
		// Only primaries count here. At (100,75) the query test lists the cart before the
		// furniture, so the cart is picked.
		return factory.getPrimaries(x, y);
	}

}
