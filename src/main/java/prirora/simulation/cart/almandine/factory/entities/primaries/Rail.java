/*
 * Rail links two StationBase entities of a factory and stores a distance that the property frame
 * can edit. Rendering and both margin methods look up their endpoints again on each call through
 * getEntity with the stored ids, so any of them can throw IllegalEntityIdException if an id does
 * not resolve to a StationBase.
 */
package prirora.simulation.cart.almandine.factory.entities.primaries;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;

import prirora.simulation.cart.almandine.factory.Factory;
import prirora.simulation.cart.almandine.factory.FrameProperty;
import prirora.simulation.cart.almandine.factory.IllegalEntityIdException;
import prirora.simulation.cart.almandine.factory.entities.Entity;
import prirora.simulation.cart.almandine.factory.entities.parts.StationBase;

public class Rail extends PrimaryConnection<StationBase>
{

	/**
	 * Set by the constructor or the Distance property; nothing in this class derives it from the
	 * stations' positions.
	 */
	public double distance;

	@Deprecated
	public Rail()
	{

	}

	/**
	 * The constructor stores distance unchecked, so unlike the property setter it accepts zero or
	 * negative values.
	 */
	public Rail(Factory factory, StationBase begin, StationBase end, double distance)
	{
		super(factory, begin, end);

		this.distance = distance;
	}

	@Override
	protected StationBase castEntity(Entity entity)
	{
		// A non-StationBase yields null, which getEntity reports as an invalid id.
		return (entity instanceof StationBase) ? (StationBase) entity : null;
	}

	@Override
	public void renderBody(Factory factory, Graphics2D graphics) throws IllegalEntityIdException
	{
		StationBase begin = getEntity(factory, idBegin);
		Point pointBegin = begin.getPoint(factory);

		StationBase end = getEntity(factory, idEnd);
		Point pointEnd = end.getPoint(factory);

		// The stroke is restored after drawing; the colour is not.
		Stroke stroke = graphics.getStroke();
		graphics.setStroke(new BasicStroke(3));
		graphics.setColor(new Color(0x000991));
		drawMargined(graphics, factory, pointBegin, pointEnd, 0, 1);
		graphics.setStroke(stroke);
	}

	@Override
	protected void addProperty(Factory factory, FrameProperty frameProperty)
	{
		super.addProperty(factory, frameProperty);

		frameProperty.addPropertyDouble(
			"Distance",
			() -> distance,
			distance -> {
				// Only positive distances are accepted; otherwise the old value stays.
				if (distance <= 0) return false;

				this.distance = distance;

				return true;
			});
	}

	@Override
	protected double getMarginBegin(Factory factory) throws IllegalEntityIdException
	{
		StationBase begin = getEntity(factory, idBegin);
		// The rail stops 2 units outside the station's radius at each end.
		return begin.radius + 2;
	}

	@Override
	protected double getMarginEnd(Factory factory) throws IllegalEntityIdException
	{
		StationBase end = getEntity(factory, idEnd);
		// Uses the same 2-unit gap as the begin end; a station of radius 10 gives a margin of 12.
		return end.radius + 2;
	}

}
