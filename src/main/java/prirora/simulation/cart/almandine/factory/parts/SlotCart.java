/*
 * Slot part that shows the slab of the front cart queued at a referenced station, instead of
 * owning a slab of its own.
 */
package prirora.simulation.cart.almandine.factory.parts;

import java.util.Optional;

import prirora.simulation.cart.almandine.factory.Bound;
import prirora.simulation.cart.almandine.factory.Entity;
import prirora.simulation.cart.almandine.factory.Factory;
import prirora.simulation.cart.almandine.factory.IllegalEntityIdException;
import prirora.simulation.cart.almandine.factory.SlotSlab;

public class SlotCart extends SlotBase
{

	@Deprecated
	public SlotCart()
	{

	}

	public SlotCart(Factory factory, Bound bound, int idStation)
	{
		super(factory, bound);
		this.idStation = idStation;
	}

	public int idStation;

	@Override
	public Optional<SlotSlab> getSlotSlab(Factory factory) throws IllegalEntityIdException
	{
		// A missing id becomes null, which fails the instanceof test, so both a missing entity and
		// a non-Station entity throw.
		Entity entity = factory.getEntity(idStation).orElse(null);
		if (!(entity instanceof Station)) throw new IllegalEntityIdException("id=" + idStation);
		// getCarts returns carts sorted by order, so the front cart's slab is used. A station with
		// no carts gives an empty Optional.
		return ((Station) entity).getCarts(factory).findFirst().map(cart -> cart.slotSlab);
	}

}
