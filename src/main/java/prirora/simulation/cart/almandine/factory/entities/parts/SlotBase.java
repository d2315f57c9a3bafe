/*
 * Rectangle part whose drawing is delegated to a SlotSlab chosen by the subclass; when getSlotSlab
 * returns empty, nothing is drawn.
 */
package prirora.simulation.cart.almandine.factory.entities.parts;

import java.awt.Graphics2D;
import java.util.Optional;

import prirora.simulation.cart.almandine.factory.Bound;
import prirora.simulation.cart.almandine.factory.Factory;
import prirora.simulation.cart.almandine.factory.IllegalEntityIdException;
import prirora.simulation.cart.almandine.factory.SlotSlab;

public abstract class SlotBase extends PartRectangle
{

	/**
	 * 形だけのコンストラクタ。使用しないでください。
	 */
	@Deprecated
	public SlotBase()
	{

	}

	public SlotBase(Factory factory, Bound bound)
	{
		super(factory, bound);
	}

	/**
	 * May throw when the slab depends on another entity that cannot be resolved.
	 */
	public abstract Optional<SlotSlab> getSlotSlab(Factory factory) throws IllegalEntityIdException;

	@Override
	public void render(Factory factory, Graphics2D graphics) throws IllegalEntityIdException
	{
		getSlotSlab(factory).ifPresent(slotSlab -> {
			slotSlab.render(graphics, bound.createShape());
		});
	}

}
