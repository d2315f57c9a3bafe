/*
 * Base type for simulated objects. Each one takes an unused id from the factory when it is built,
 * and each is ticked, drawn, hit-tested and positioned against that factory. The default tick does
 * nothing. It can open a property window titled with its class name, and that window's Id field
 * refuses any id another entity already holds.
 */
package prirora.simulation.cart.almandine.factory;

import java.awt.Graphics2D;
import java.awt.Point;

import prirora.simulation.cart.almandine.gui.FrameMain;

public abstract class Entity {

	private int id;

	@Deprecated
	public Entity()
	{}

	public Entity(Factory factory)
	{
		id = factory.freeId();
	}

	public int getId()
	{
		return id;
	}

	public void tick(Factory factory, double deltaSecond) throws IllegalEntityIdException
	{}

	public abstract void render(Factory factory, Graphics2D graphics) throws IllegalEntityIdException;

	public abstract void renderHover(Factory factory, Graphics2D graphics) throws IllegalEntityIdException;

	public abstract boolean isHover(Factory factory, int x, int y) throws IllegalEntityIdException;

	public void openWindowProperty(FrameMain frameMain)
	{
		FrameProperty frameProperty = new FrameProperty(frameMain, getClass().getSimpleName());

		addProperty(frameMain.getFactory(), frameProperty);

		// The property window is disposed when the main frame is hidden, so it does not outlive
		// the frame it edits.
		frameMain.hookHidden(e -> {
			frameProperty.dispose();
		});

		frameProperty.setVisible(true);
	}

	protected void addProperty(Factory factory, FrameProperty frameProperty)
	{
		frameProperty.addPropertyInt("Id", () -> id, id -> {

			// Returning false rejects the edit because the requested id already resolves to an
			// existing entity, which keeps ids unique.
			if (factory.getEntity(id).isPresent()) return false;

			this.id = id;
			return true;

		});
	}

	public abstract Point getPoint(Factory factory) throws IllegalEntityIdException;

}
