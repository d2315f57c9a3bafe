/*
 * Draws a vertical fill meter inside its rectangular bound. It paints a white background with a
 * green bar rising from the bottom edge in proportion to amount over capacity. Both values are
 * editable as properties.
 */
package prirora.simulation.cart.almandine.factory.parts;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import prirora.simulation.cart.almandine.factory.Bound;
import prirora.simulation.cart.almandine.factory.Factory;
import prirora.simulation.cart.almandine.factory.FrameProperty;

public class Gauge extends PartRectangle
{

	@Deprecated
	public Gauge()
	{

	}

	public Gauge(Factory factory, Bound bound, double capacity)
	{
		super(factory, bound);
		this.capacity = capacity;
	}

	public double amount;
	public double capacity;

	@Override
	public void render(Factory factory, Graphics2D graphics)
	{
		Rectangle bound = this.bound.createShape();

		graphics.setColor(new Color(0xffffff));
		graphics.fill(bound);

		graphics.setColor(new Color(0x00ff00));
		// The bar height is the bound's height scaled by amount / capacity and truncated to int.
		// For example, height 50, amount 3 and capacity 4 give 37. A ratio above 1 gives a bar
		// taller than the bound.
		int h = (int) (bound.getHeight() * amount / capacity);
		// The bar's top is maxY minus h, so the bar grows upward from the bottom edge.
		graphics.fillRect((int) bound.getMinX(), (int) bound.getMaxY() - h, (int) bound.getWidth(), h);
	}

	@Override
	protected void addProperty(Factory factory, FrameProperty frameProperty)
	{
		super.addProperty(factory, frameProperty);
		// Amount refuses values below 0 and Capacity values of 0 or below; a refused value
		// leaves the field unchanged.
		frameProperty.addPropertyDouble("Amount", () -> amount, amount -> {
			if (amount < 0) return false;
			this.amount = amount;
			return true;
		});
		frameProperty.addPropertyDouble("Capacity", () -> capacity, capacity -> {
			if (capacity <= 0) return false;
			this.capacity = capacity;
			return true;
		});
	}

}
