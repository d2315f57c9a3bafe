/*
 * A part placed by a Bound rectangle: its hover test, hover outline and centre point are all
 * worked out from a fresh rectangle made from the bound, so moving the bound moves all three.
 */
package prirora.simulation.cart.almandine.factory.entities.parts;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;

import prirora.simulation.cart.almandine.factory.Bound;
import prirora.simulation.cart.almandine.factory.Factory;
import prirora.simulation.cart.almandine.factory.entities.Part;

public abstract class PartRectangle extends Part
{

	public Bound bound;

	/**
	 * 形だけのコンストラクタ。使用しないでください。
	 */
	@Deprecated
	public PartRectangle()
	{

	}

	public PartRectangle(Factory factory, Bound bound)
	{
		super(factory);
		this.bound = bound;
	}

	@Override
	public boolean isHover(Factory factory, int x, int y)
	{
		// AWT's Rectangle.contains takes the left and top edges as inside but not the right and
		// bottom ones, so for bound (10,10,20,40) the point (10,10) hits and (30,50) does not.
		return bound.createShape().contains(x, y);
	}

	@Override
	public void renderHover(Factory factory, Graphics2D graphics)
	{
		Stroke stroke = graphics.getStroke();
		graphics.setStroke(new BasicStroke(2));
		graphics.setColor(new Color(0x7BFC82));
		graphics.draw(bound.createShape());
		// The caller's stroke is put back so that later drawing is not 2 pixels wide.
		graphics.setStroke(stroke);
	}

	@Override
	public Point getPoint(Factory factory)
	{
		Rectangle rectangle = bound.createShape();
		// Each centre coordinate is cut to an int: bound (10,10,20,40) gives (20,30), and bound
		// (0,0,5,5) gives (2,2) from 2.5.
		return new Point((int) rectangle.getCenterX(), (int) rectangle.getCenterY());
	}

}
