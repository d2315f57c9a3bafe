/*
 * A double setting that the game reads as a DoubleSupplier and that is edited as one row of the
 * settings window.
 */
package prirora.simulation.cart.almandine.property;

import java.util.function.DoubleSupplier;

import prirora.simulation.cart.almandine.factory.FrameProperty;

public class PropertyDouble extends Property implements DoubleSupplier
{

	// Read by the game thread, written from the settings window.
	private volatile double value;

	public PropertyDouble(double value, String description)
	{
		super(description);
		this.value = value;
	}

	@Override
	public double getAsDouble()
	{
		return value;
	}

	@Override
	protected void addProperty(FrameProperty frameProperty)
	{
		// The setter accepts every parsed number. Text that does not parse leaves the value as it
		// was. The lambda's value shadows the field, hence this.value.
		frameProperty.addPropertyDouble(description, () -> value, value -> {
			this.value = value;
			return true;
		});
	}

}
