/*
 * Cart that is either travelling along a rail or parked at a station, depending on which IPosition
 * it holds. On a rail, tick advances a 0 to 1 fraction by speed over the rail's length. On
 * reaching either end, the cart switches to a PositionStation at that end's station, taking the
 * station's next free order. Drawing, hit testing and the editable properties all resolve through
 * the current position, and each position-specific property applies only to its own kind. The cart
 * carries a slot slab of the given capacity.
 */
package prirora.simulation.cart.almandine.factory.primaries;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.util.Optional;

import prirora.simulation.cart.almandine.factory.Entity;
import prirora.simulation.cart.almandine.factory.Factory;
import prirora.simulation.cart.almandine.factory.FrameProperty;
import prirora.simulation.cart.almandine.factory.IllegalEntityIdException;
import prirora.simulation.cart.almandine.factory.SlotSlab;
import prirora.simulation.cart.almandine.factory.parts.Station;

public class Cart extends Primary
{

	@Deprecated
	public Cart()
	{

	}

	public SlotSlab slotSlab;
	public IPosition position;
	public double speed;

	public Cart(Factory factory, IPosition position, int capacity, double speed)
	{
		super(factory);

		this.position = position;
		this.slotSlab = new SlotSlab(factory, capacity);
		this.speed = speed;
	}

	@Override
	public void render(Factory factory, Graphics2D graphics) throws IllegalEntityIdException
	{
		Point point = getPoint(factory);
		double angle = position.getAngle(factory);

		// The transform is applied and then undone in reverse order, rotation before translation,
		// so the shared Graphics2D is left as it was.
		graphics.translate(point.x, point.y);
		graphics.rotate(angle);

		graphics.setColor(new Color(0x886644));
		graphics.fillRect(-20, -8, 40, 16);
		graphics.setColor(new Color(0x443322));
		graphics.drawRect(-21, -9, 41, 17);

		// The extra quarter turn lays the slab's 34-pixel side along the cart's 40-pixel length.
		// It is turned back before the cart's own rotation is undone.
		graphics.rotate(Math.PI / 2.0);
		slotSlab.render(graphics, new Rectangle(-5, -17, 10, 34));
		graphics.rotate(-(Math.PI / 2.0));

		graphics.rotate(-angle);
		graphics.translate(-point.x, -point.y);
	}

	@Override
	public void renderHover(Factory factory, Graphics2D graphics) throws IllegalEntityIdException
	{
		Point point = getPoint(factory);

		// The hover ring, radius 18, is drawn larger than the hit radius of 14 that isHover uses.
		int radius = 18;

		Stroke stroke = graphics.getStroke();
		graphics.setStroke(new BasicStroke(2));
		graphics.setColor(new Color(0x7bfc82));
		graphics.draw(new Ellipse2D.Double(point.x - radius, point.y - radius, radius * 2, radius * 2));
		graphics.setStroke(stroke);
	}

	@Override
	public boolean isHover(Factory factory, int mx, int my) throws IllegalEntityIdException
	{
		// Comparing with 14 squared avoids a square root, so hover means within 14 pixels of the
		// cart's centre.
		return getPoint(factory).distanceSq(mx, my) < 14 * 14;
	}

	/**
	 * A cart location: a point and a heading angle in radians, both resolved against the factory
	 * on every call.
	 */
	public static interface IPosition
	{

		public Point2D.Double getPoint(Factory factory) throws IllegalEntityIdException;

		public double getAngle(Factory factory) throws IllegalEntityIdException;

	}

	public static class PositionRail implements IPosition
	{

		public PositionRail()
		{

		}

		public int idRail;
		/**
		 * position is the fraction of the rail from its begin (0) to its end (1). direction true
		 * moves toward 1.
		 */
		public double position;
		public boolean direction;

		public PositionRail(int idRail, double position, boolean direction)
		{
			this.idRail = idRail;
			this.position = position;
			this.direction = direction;
		}

		@Override
		public Point2D.Double getPoint(Factory factory) throws IllegalEntityIdException
		{
			return getRail(factory).getPoint(factory, position);
		}

		@Override
		public double getAngle(Factory factory) throws IllegalEntityIdException
		{
			// The heading is the rail's angle whichever way the cart travels.
			return getRail(factory).getAngle(factory);
		}

		public Rail getRail(Factory factory) throws IllegalEntityIdException
		{
			Entity entity = factory.getEntity(idRail).orElse(null);
			// A missing id and a non-Rail entity throw the same exception.
			if (entity == null) throw new IllegalEntityIdException("id=" + idRail);
			if (!(entity instanceof Rail)) throw new IllegalEntityIdException("id=" + idRail);
			return (Rail) entity;
		}

	}

	public static class PositionStation implements IPosition
	{

		public PositionStation()
		{

		}

		public PositionStation(int idStation, int order)
		{
			// idRailFrom is -1 when no arrival rail is given.
			this(idStation, order, -1);
		}

		public PositionStation(int idStation, int order, int idRailFrom)
		{
			this.idStation = idStation;
			this.order = order;
			this.idRailFrom = idRailFrom;
		}

		public int idStation;
		public int order;
		public int idRailFrom;

		@Override
		public Point2D.Double getPoint(Factory factory) throws IllegalEntityIdException
		{
			Station station = getStation(factory);
			Point point = station.getPoint(factory);
			// Carts queue downward, starting 2 pixels below the rim and adding 20 pixels per
			// order. For example, radius 30 and order 2 give 72 pixels below the centre. The
			// returned Point is a new object, so translating it leaves the station unchanged.
			point.translate(0, station.radius + 2);
			point.translate(0, 20 * order);
			return new Point2D.Double(point.x, point.y);
		}

		@Override
		public double getAngle(Factory factory) throws IllegalEntityIdException
		{
			// Parked carts are always drawn level.
			return 0;
		}

		public Station getStation(Factory factory) throws IllegalEntityIdException
		{
			Entity entity = factory.getEntity(idStation).orElse(null);
			if (entity == null) throw new IllegalEntityIdException("id=" + idStation);
			if (!(entity instanceof Station)) throw new IllegalEntityIdException("id=" + idStation);
			return (Station) entity;
		}

		/**
		 * Unlike getStation, a missing or non-Rail id yields empty instead of throwing.
		 */
		public Optional<Rail> getRailFrom(Factory factory)
		{
			Entity entity = factory.getEntity(idRailFrom).orElse(null);
			if (entity == null) return Optional.empty();
			if (!(entity instanceof Rail)) return Optional.empty();
			return Optional.of((Rail) entity);
		}

	}

	@Override
	public Point getPoint(Factory factory) throws IllegalEntityIdException
	{
		Point2D.Double point = position.getPoint(factory);
		// Coordinates are truncated toward zero to whole pixels.
		return new Point((int) point.x, (int) point.y);
	}

	@Override
	public void tick(Factory factory, double dt) throws IllegalEntityIdException
	{
		if (position instanceof PositionRail) {
			PositionRail positionRail = (PositionRail) position;

			// Distance travelled becomes a fraction of the rail's length. For example, speed 10
			// and dt 0.5 on a rail of length 100 move 0.05, added when direction is true and
			// subtracted otherwise.
			double deltaX = speed * dt;
			Rail rail = positionRail.getRail(factory);
			double deltaRate = deltaX / rail.distance;
			positionRail.position += deltaRate * (positionRail.direction ? +1 : -1);

			// Passing 0 arrives at the begin station and passing 1 at the end station, and the
			// overshoot is dropped. freeOrder runs before the position changes, so this cart is
			// not yet counted and joins at the back of the queue.
			if (positionRail.position <= 0) {
				Station station = rail.getEntity(factory, rail.idBegin);
				position = new PositionStation(station.getId(), station.freeOrder(factory), rail.getId());
			} else if (positionRail.position >= 1) {
				Station station = rail.getEntity(factory, rail.idEnd);
				position = new PositionStation(station.getId(), station.freeOrder(factory), rail.getId());
			}
		}
	}

	@Override
	protected void addProperty(Factory factory, FrameProperty frameProperty)
	{
		super.addProperty(factory, frameProperty);

		// The slab's properties come right after the base properties, ahead of the cart's own.
		slotSlab.addProperty(factory, frameProperty);

		frameProperty.addPropertyDouble("Speed", () -> speed, speed -> {
			// Negative speeds are refused, so direction is set only by the rail position's flag.
			if (speed < 0) return false;
			this.speed = speed;
			return true;
		});

		// Rail fields read -1 or false while the cart is at a station and refuse edits. The
		// station fields below do the same while the cart is on a rail.
		frameProperty.addPropertyInt("IdRail (Rail)", () -> {
			if (position instanceof PositionRail) {
				return ((PositionRail) position).idRail;
			} else {
				return -1;
			}
		}, idRail -> {
			if (position instanceof PositionRail) {
				// An id is accepted only if it names an existing Rail.
				Entity entity = factory.getEntity(idRail).orElse(null);
				if (entity == null) return false;
				if (!(entity instanceof Rail)) return false;
				((PositionRail) position).idRail = idRail;
				return true;
			} else {
				return false;
			}
		});
		frameProperty.addPropertyDouble("Position (Rail)", () -> {
			if (position instanceof PositionRail) {
				return ((PositionRail) position).position;
			} else {
				return -1.0;
			}
		}, position -> {
			if (this.position instanceof PositionRail) {
				// The fraction must stay within 0 to 1 inclusive.
				if (position < 0) return false;
				if (position > 1) return false;
				((PositionRail) this.position).position = position;
				return true;
			} else {
				return false;
			}
		});
		frameProperty.addPropertyBoolean("Direction == POSITIVE (Rail)", () -> {
			if (position instanceof PositionRail) {
				return ((PositionRail) position).direction;
			} else {
				return false;
			}
		}, direction -> {
			if (position instanceof PositionRail) {
				((PositionRail) position).direction = direction;
				return true;
			} else {
				return false;
			}
		});

		frameProperty.addPropertyInt("IdStation (Station)", () -> {
			if (position instanceof PositionStation) {
				return ((PositionStation) position).idStation;
			} else {
				return -1;
			}
		}, idStation -> {
			if (position instanceof PositionStation) {
				// An id is accepted only if it names an existing Station.
				Entity entity = factory.getEntity(idStation).orElse(null);
				if (entity == null) return false;
				if (!(entity instanceof Station)) return false;
				((PositionStation) position).idStation = idStation;
				return true;
			} else {
				return false;
			}
		});
		frameProperty.addPropertyInt("Order (Station)", () -> {
			if (position instanceof PositionStation) {
				return ((PositionStation) position).order;
			} else {
				return -1;
			}
		}, order -> {
			// Order is written without renumbering the station's other carts, so two carts can
			// share an order until updateOrder runs.
			if (position instanceof PositionStation) {
				((PositionStation) position).order = order;
				return true;
			} else {
				return false;
			}
		});
		frameProperty.addPropertyInt("IdRailFrom (Station)", () -> {
			if (position instanceof PositionStation) {
				return ((PositionStation) position).idRailFrom;
			} else {
				return -1;
			}
		}, idRailFrom -> {
			if (position instanceof PositionStation) {
				// An id is accepted only if it names an existing Rail; -1 cannot be set back from
				// here unless that id is a Rail.
				Entity entity = factory.getEntity(idRailFrom).orElse(null);
				if (entity == null) return false;
				if (!(entity instanceof Rail)) return false;
				((PositionStation) position).idRailFrom = idRailFrom;
				return true;
			} else {
				return false;
			}
		});
	}

}
