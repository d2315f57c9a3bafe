/*
 * Abstract rectangular part that displays whatever slot slab a subclass resolves. Each subclass
 * decides only where its slab comes from, and rendering is shared.
 */
package prirora.simulation.cart.almandine.factory.parts;

import java.awt.Graphics2D;
import java.util.Optional;

import prirora.simulation.cart.almandine.factory.Bound;
import prirora.simulation.cart.almandine.factory.Factory;
import prirora.simulation.cart.almandine.factory.IllegalEntityIdException;
import prirora.simulation.cart.almandine.factory.SlotSlab;

public abstract class SlotBase extends PartRectangle
{

	@Deprecated
	public SlotBase()
	{

	}

	public SlotBase(Factory factory, Bound bound)
	{
		super(factory, bound);
	}

	/**
	 * An empty result means no slab is available right now, and render then draws nothing.
	 */
	public abstract Optional<SlotSlab> getSlotSlab(Factory factory) throws IllegalEntityIdException;

	@Override
	public void render(Factory factory, Graphics2D graphics) throws IllegalEntityIdException
	{
		// The slab is drawn into the rectangle built from this part's bound on each call.
		getSlotSlab(factory).ifPresent(slotSlab -> slotSlab.render(graphics, bound.createShape()));
	}

}
