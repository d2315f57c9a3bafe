/*
 * An int setting that the game reads through getValue or getAsInt, which return the same field,
 * and that is edited as one row of the settings window.
 */
package prirora.simulation.cart.almandine.property;

import java.util.function.IntSupplier;

import prirora.simulation.cart.almandine.factory.FrameProperty;

public class PropertyInt extends Property implements IntSupplier
{

	// Read by the game thread, written from the settings window.
	private volatile int value;

	public PropertyInt(int value, String description)
	{
		super(description);
		this.value = value;
	}

	public int getValue()
	{
		return value;
	}

	@Override
	public int getAsInt()
	{
		return value;
	}

	@Override
	protected void addProperty(FrameProperty frameProperty)
	{
		// Every parsed int is accepted. Text such as "1.5" does not parse, so the value stays. The
		// parameter shadows the field.
		frameProperty.addPropertyInt(description, () -> value, value -> {
			this.value = value;
			return true;
		});
	}

}
