package prirora.simulation.cart.almandine.property;

import prirora.simulation.cart.almandine.factory.FrameProperty;

/**
 * A setting of the program, shown in the settings window under its description.
 */
public abstract class Property
{

	public final String description;

	protected Property(String description)
	{
		this.description = description;
	}

	protected abstract void addProperty(FrameProperty frameProperty);

}
