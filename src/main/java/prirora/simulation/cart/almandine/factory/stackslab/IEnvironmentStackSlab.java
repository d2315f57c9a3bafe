package prirora.simulation.cart.almandine.factory.stackslab;

/**
 * What a stack's surroundings tell it on each tick.
 */
public interface IEnvironmentStackSlab
{

	/**
	 * The time in seconds that halves the gap between the stack's and the factory's temperature.
	 */
	public double getDurationHeatHalfLife();

}
