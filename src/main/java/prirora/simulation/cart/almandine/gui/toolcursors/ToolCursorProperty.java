/*
 * A click tool whose candidates come from factory.getEntities, so parts, carts, rails and
 * furniture all count. The first one under a left click gets its property window.
 */
package prirora.simulation.cart.almandine.gui.toolcursors;

import java.awt.event.MouseEvent;
import java.util.ArrayList;

import prirora.simulation.cart.almandine.factory.Factory;
import prirora.simulation.cart.almandine.factory.entities.Entity;
import prirora.simulation.cart.almandine.gui.FrameMain;

/**
 * Opens the property window of the entity clicked, parts of furniture included.
 */
public class ToolCursorProperty extends ToolCursorClickPrimaryBase<Entity>
{

	public ToolCursorProperty(FrameMain frameMain)
	{
		super(frameMain);
	}

	@Override
	public String toString()
	{
		// This is the label shown in the tool menu.
		return "プロパティ";
	}

	@Override
	protected void action(MouseEvent e, Entity entity)
	{
		entity.openWindowProperty(frameMain);
	}

	@Override
	protected ArrayList<? extends Entity> getEntities(Factory factory, int x, int y)
	{
		// The query test shows parts listed before their furniture, so a click on a station at
		// (100,30) opens the station's window, not the furniture's.
		return factory.getEntities(x, y);
	}

}
