/*
 * Draws a vertical fill meter in its rectangle: a white background, then a green bar rising from
 * the bottom whose height is amount/capacity of the rectangle's height. Amount and Capacity are
 * editable in the property window.
 */
package prirora.simulation.cart.almandine.factory.entities.parts;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import prirora.simulation.cart.almandine.factory.Bound;
import prirora.simulation.cart.almandine.factory.Factory;
import prirora.simulation.cart.almandine.factory.FrameProperty;

public class Gauge extends PartRectangle
{

	public double amount;
	public double capacity;

	/**
	 * 形だけのコンストラクタ。使用しないでください。
	 */
	@Deprecated
	public Gauge()
	{

	}

	public Gauge(Factory factory, Bound bound, double capacity)
	{
		super(factory, bound);

		this.capacity = capacity;
	}

	@Override
	public void render(Factory factory, Graphics2D graphics)
	{
		Rectangle bound = this.bound.createShape();
		graphics.setColor(new Color(0xffffff));
		graphics.fill(bound);
		graphics.setColor(new Color(0x00ff00));
		// Truncated to int; e.g. a height of 100 with amount 30 and capacity 120 gives h = 25, so
		// the bar spans the bottom 25 pixels up to maxY.
		int h = (int) (bound.getHeight() * amount / capacity);
		graphics.fillRect((int) bound.getMinX(), (int) bound.getMaxY() - h, (int) bound.getWidth(), h);
	}

	@Override
	protected void addProperty(Factory factory, FrameProperty frameProperty)
	{
		super.addProperty(factory, frameProperty);

		frameProperty.addPropertyDouble("Amount", () -> amount,
			amount -> {
				// Negative amounts are refused here; zero empties the gauge.
				if (amount < 0) return false;

				this.amount = amount;
				return true;
			}
		);
		frameProperty.addPropertyDouble("Capacity", () -> capacity,
			capacity -> {
				// Zero or negative is refused, so render divides by a positive capacity after any
				// edit.
				if (capacity <= 0) return false;

				this.capacity = capacity;
				return true;
			}
		);
	}

}
