/*
 * Slot part that owns its own slab, created with the given capacity, and always reports that slab
 * as present.
 */
package prirora.simulation.cart.almandine.factory.parts;

import java.util.Optional;

import prirora.simulation.cart.almandine.factory.Bound;
import prirora.simulation.cart.almandine.factory.Factory;
import prirora.simulation.cart.almandine.factory.FrameProperty;
import prirora.simulation.cart.almandine.factory.SlotSlab;

public class SlotModule extends SlotBase
{

	@Deprecated
	public SlotModule()
	{

	}

	public SlotModule(Factory factory, Bound bound, int capacity)
	{
		super(factory, bound);
		this.slotSlab = new SlotSlab(factory, capacity);
	}

	public SlotSlab slotSlab;

	@Override
	public Optional<SlotSlab> getSlotSlab(Factory factory)
	{
		// Optional.of throws NullPointerException when slotSlab is null, as it is after the
		// no-argument constructor.
		return Optional.of(slotSlab);
	}

	@Override
	protected void addProperty(Factory factory, FrameProperty frameProperty)
	{
		super.addProperty(factory, frameProperty);
		// The slab's own properties are added after the base part properties.
		this.slotSlab.addProperty(factory, frameProperty);
	}

}
