package prirora.simulation.cart.almandine.property;

import java.util.LinkedHashMap;

import prirora.simulation.cart.almandine.factory.FrameProperty;

/**
 * The program's settings by key, in the order they were created.
 */
public class ManagerProperty
{

	private final LinkedHashMap<String, Property> properties = new LinkedHashMap<>();

	public PropertyInt createPropertyInt(int value, String key, String description)
	{
		PropertyInt property = new PropertyInt(value, description);
		properties.put(key, property);
		return property;
	}

	public PropertyDouble createPropertyDouble(double value, String key, String description)
	{
		PropertyDouble property = new PropertyDouble(value, description);
		properties.put(key, property);
		return property;
	}

	public Property getProperty(String key)
	{
		return properties.get(key);
	}

	/**
	 * Lists every setting in the window, each under its description.
	 */
	public void addProperty(FrameProperty frameProperty)
	{
		properties.values().forEach(property -> property.addProperty(frameProperty));
	}

}
