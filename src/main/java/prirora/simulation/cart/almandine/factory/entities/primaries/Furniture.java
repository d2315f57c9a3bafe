/*
 * A rectangle in the factory that owns three lists of parts and passes ticking, drawing and moving
 * on to each of them. getParts joins the three lists in the order slots, gauges, stations, so both
 * the tick loop and the render loop go through the parts in that order. Its own hover test,
 * outline and centre point come from its bound in the same way as for a rectangular part.
 */
package prirora.simulation.cart.almandine.factory.entities.primaries;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.util.ArrayList;
import java.util.stream.Stream;

import prirora.simulation.cart.almandine.factory.Bound;
import prirora.simulation.cart.almandine.factory.Factory;
import prirora.simulation.cart.almandine.factory.IllegalEntityIdException;
import prirora.simulation.cart.almandine.factory.entities.Entity;
import prirora.simulation.cart.almandine.factory.entities.Primary;
import prirora.simulation.cart.almandine.factory.entities.parts.Gauge;
import prirora.simulation.cart.almandine.factory.entities.parts.SlotBase;
import prirora.simulation.cart.almandine.factory.entities.parts.StationBase;

/**
 * A machine that holds slots, gauges and stations. The factory ticks only its own lists, so the
 * parts are ticked, drawn and moved through their furniture.
 */
public class Furniture extends Primary
{

	public Bound bound;
	public ArrayList<SlotBase> slots = new ArrayList<>();
	public ArrayList<Gauge> gauges = new ArrayList<>();
	public ArrayList<StationBase> stations = new ArrayList<>();

	/**
	 * 形だけのコンストラクタ。使用しないでください。
	 */
	@Deprecated
	public Furniture()
	{

	}

	public Furniture(Factory factory, Bound bound)
	{
		super(factory);
		this.bound = bound;
	}

	public Stream<SlotBase> getSlots()
	{
		return slots.stream();
	}

	public Stream<Gauge> getGauges()
	{
		return gauges.stream();
	}

	public Stream<StationBase> getStations()
	{
		return stations.stream();
	}

	private Stream<Entity> getParts()
	{
		// The order of the stream is the order in which parts are ticked and drawn, so a station
		// is painted over a gauge and a gauge over a slot.
		return Stream.of(getSlots(), getGauges(), getStations()).flatMap(stream -> stream);
	}

	/**
	 * Rails and arms refer to the parts by id, so they follow without being moved themselves.
	 */
	public void move(int dx, int dy)
	{
		bound.move(dx, dy);
		// Slots and gauges shift their bound directly. Stations go through their own move method.
		slots.forEach(slot -> slot.bound.move(dx, dy));
		gauges.forEach(gauge -> gauge.bound.move(dx, dy));
		stations.forEach(station -> station.move(dx, dy));
	}

	@Override
	public void tick(Factory factory, double deltaSecond) throws IllegalEntityIdException
	{
		// A for loop over a cast method reference, used instead of forEach, lets the checked
		// IllegalEntityIdException from a part leave tick. The first part that throws stops the
		// tick for the parts after it.
		for (Entity part : (Iterable<Entity>) getParts()::iterator) {
			part.tick(factory, deltaSecond);
		}
	}

	@Override
	public void render(Factory factory, Graphics2D graphics)
	{
		// The body is filled first so that the parts drawn next stay on top of it.
		Rectangle rectangle = bound.createShape();
		graphics.setColor(new Color(0xE0E0E0));
		graphics.fill(rectangle);
		graphics.setColor(new Color(0x606060));
		graphics.draw(rectangle);

		// As in Factory.render, a part whose ids do not resolve is simply not drawn.
		getParts().forEach(part -> {
			try {
				part.render(factory, graphics);
			} catch (IllegalEntityIdException e) {
				// もう何もしない
			}
		});

		// The selection outline comes last, 3 pixels wide, so that no part can cover it.
		if (selected) {
			Stroke stroke = graphics.getStroke();
			graphics.setStroke(new BasicStroke(3));
			graphics.setColor(new Color(0xFF8000));
			graphics.draw(rectangle);
			graphics.setStroke(stroke);
		}
	}

	@Override
	public void renderHover(Factory factory, Graphics2D graphics)
	{
		Stroke stroke = graphics.getStroke();
		graphics.setStroke(new BasicStroke(2));
		graphics.setColor(new Color(0x7BFC82));
		graphics.draw(bound.createShape());
		graphics.setStroke(stroke);
	}

	@Override
	public boolean isHover(Factory factory, int x, int y)
	{
		// The same edge rule as Rectangle.contains applies: the right and bottom edges are
		// outside.
		return bound.createShape().contains(x, y);
	}

	@Override
	public Point getPoint(Factory factory)
	{
		// Each coordinate is cut to an int. Bound (0,0,200,100) gives (100,50).
		Rectangle rectangle = bound.createShape();
		return new Point((int) rectangle.getCenterX(), (int) rectangle.getCenterY());
	}

}
