package prirora.simulation.cart.almandine.factory.stackslab;

import prirora.simulation.cart.almandine.factory.Factory;
import prirora.simulation.cart.almandine.factory.FrameProperty;

/**
 * A stack of slabs that share one temperature. source tells where the slabs came from.
 */
public class StackSlabTemperatureSingle extends StackSlabSimple
{

	public double temperature;
	public String source;

	@Deprecated
	public StackSlabTemperatureSingle()
	{

	}

	public StackSlabTemperatureSingle(int amount, double temperature)
	{
		super(amount);
		this.temperature = temperature;
	}

	/**
	 * Starts at temperature 0.0, like the empty stack.
	 */
	public StackSlabTemperatureSingle(int amount, String source)
	{
		this(amount, 0.0);
		this.source = source;
	}

	@Override
	public IStackSlab tryPop(int amount)
	{
		// Never pops more than is held; the popped stack keeps this temperature and source.
		int amountPopped = Math.min(this.amount, amount);
		this.amount -= amountPopped;
		StackSlabTemperatureSingle popped = new StackSlabTemperatureSingle(amountPopped, temperature);
		popped.source = source;
		return popped;
	}

	@Override
	public void push(IStackSlab stack)
	{
		StackSlabTemperatureSingle other = (StackSlabTemperatureSingle) stack;
		int amountTotal = amount + other.amount;
		// The mixed temperature is the mean weighted by amount. Two stacks of nothing keep this
		// temperature.
		if (amountTotal > 0) {
			temperature = (amount * temperature + other.amount * other.temperature) / amountTotal;
		}
		if (amount == 0) source = other.source;
		amount = amountTotal;
		stack.clear();
	}

	@Override
	public void addProperty(Factory factory, FrameProperty frameProperty)
	{
		super.addProperty(factory, frameProperty);
		frameProperty.addPropertyDouble("Temperature", () -> temperature,
			temperature -> {
				this.temperature = temperature;
				return true;
			}
		);
	}

	@Override
	public void tick(Factory factory, double deltaSecond, IEnvironmentStackSlab environment)
	{
		// The gap to the factory temperature halves every half-life. A half-life of 0 takes the
		// factory temperature at once.
		double halfLife = environment.getDurationHeatHalfLife();
		if (halfLife <= 0) {
			temperature = factory.temperature;
		} else {
			temperature = factory.temperature + (temperature - factory.temperature) * Math.pow(0.5, deltaSecond / halfLife);
		}
	}

}
