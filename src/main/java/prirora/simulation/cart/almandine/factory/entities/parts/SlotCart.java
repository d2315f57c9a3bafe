/*
 * Shows the slab of the first cart, by order, waiting at the station named by idStation, so the
 * display follows whichever cart is primary there. Its slab is looked up on each call, not stored.
 */
package prirora.simulation.cart.almandine.factory.entities.parts;

import java.util.Optional;

import prirora.simulation.cart.almandine.factory.Bound;
import prirora.simulation.cart.almandine.factory.Factory;
import prirora.simulation.cart.almandine.factory.FrameProperty;
import prirora.simulation.cart.almandine.factory.IllegalEntityIdException;
import prirora.simulation.cart.almandine.factory.SlotSlab;
import prirora.simulation.cart.almandine.factory.entities.Entity;

public class SlotCart extends SlotBase
{

	public int idStation;

	/**
	 * 形だけのコンストラクタ。使用しないでください。
	 */
	@Deprecated
	public SlotCart()
	{

	}

	public SlotCart(Factory factory, Bound bound, int idStation)
	{
		super(factory, bound);
		this.idStation = idStation;
	}

	@Override
	public Optional<SlotSlab> getSlotSlab(Factory factory) throws IllegalEntityIdException
	{
		Entity entity = factory.getEntity(idStation).orElse(null);
		// A missing id and an id belonging to a non-station entity both throw.
		if (!(entity instanceof StationBase)) throw new IllegalEntityIdException("id=" + idStation);

		StationBase station = (StationBase) entity;

		// Empty when no cart waits at the station; getCarts sorts by order, so this is the
		// lowest-order cart.
		return station.getCarts(factory)
			.findFirst()
			.map(cart -> cart.slotSlab);
	}

	@Override
	protected void addProperty(Factory factory, FrameProperty frameProperty)
	{
		super.addProperty(factory, frameProperty);

		frameProperty.addPropertyInt("IdStation", () -> idStation,
			idStation -> {
				// Only ids that currently resolve to a StationBase are accepted, so getSlotSlab
				// will not throw for the new value right after the edit.
				Entity entity = factory.getEntity(idStation).orElse(null);
				if (entity == null) return false;
				if (!(entity instanceof StationBase)) return false;

				this.idStation = idStation;
				return true;
			}
		);
	}

}
