/*
 * Slot that owns its own SlotSlab, created with the given capacity. Each tick advances the slab's
 * stack, passing an environment that reports this slot's heat half-life. The property window shows
 * the inherited entries, then the slab's own properties, then the half-life.
 */
package prirora.simulation.cart.almandine.factory.entities.parts;

import java.util.Optional;

import prirora.simulation.cart.almandine.factory.Bound;
import prirora.simulation.cart.almandine.factory.Factory;
import prirora.simulation.cart.almandine.factory.FrameProperty;
import prirora.simulation.cart.almandine.factory.IllegalEntityIdException;
import prirora.simulation.cart.almandine.factory.SlotSlab;
import prirora.simulation.cart.almandine.factory.stackslab.IEnvironmentStackSlab;

public class SlotModule extends SlotBase
{

	public SlotSlab slotSlab;
	public double durationHeatHalfLife;

	/**
	 * 形だけのコンストラクタ。使用しないでください。
	 */
	@Deprecated
	public SlotModule()
	{

	}

	public SlotModule(Factory factory, Bound bound, int capacity, double durationHeatHalfLife)
	{
		super(factory, bound);

		this.slotSlab = new SlotSlab(factory, capacity);
		this.durationHeatHalfLife = durationHeatHalfLife;
	}

	@Override
	public Optional<SlotSlab> getSlotSlab(Factory factory)
	{
		// Always present, unlike SlotCart, because the slab is held directly.
		return Optional.of(slotSlab);
	}

	@Override
	protected void addProperty(Factory factory, FrameProperty frameProperty)
	{
		super.addProperty(factory, frameProperty);

		slotSlab.addProperty(factory, frameProperty);
		frameProperty.addPropertyDouble("DurationHeatHalfLife", () -> durationHeatHalfLife,
			durationHeatHalfLife -> {
				// Negative values are refused; zero is accepted.
				if (durationHeatHalfLife < 0) return false;

				this.durationHeatHalfLife = durationHeatHalfLife;
				return true;
			}
		);
	}

	@Override
	public void tick(Factory factory, double deltaSecond) throws IllegalEntityIdException
	{
		// The environment reads the field on each call, so a half-life edited in the property
		// window applies from the next tick.
		slotSlab.stack.tick(factory, deltaSecond, new IEnvironmentStackSlab() {

			@Override
			public double getDurationHeatHalfLife()
			{
				return durationHeatHalfLife;
			}

		});
	}

}
