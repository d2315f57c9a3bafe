/*
 * Models a cart that is either travelling along a Rail or parked at a StationBase, with the two
 * cases held as interchangeable IPosition objects. On a rail, tick advances a 0–1 ratio by speed
 * over the rail's distance. Reaching either end swaps the position for a station slot at that rail
 * end, recording which rail it came from. Every tick also ages the cart's slot stack, and covering
 * the cart changes the heat half-life used. The property frame shows rail-only or station-only
 * fields that read -1 or false and refuse edits when the cart is in the other state.
 */
package prirora.simulation.cart.almandine.factory.entities.primaries;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.util.Optional;

import prirora.simulation.cart.almandine.factory.Factory;
import prirora.simulation.cart.almandine.factory.FrameProperty;
import prirora.simulation.cart.almandine.factory.IllegalEntityIdException;
import prirora.simulation.cart.almandine.factory.SlotSlab;
import prirora.simulation.cart.almandine.factory.entities.Entity;
import prirora.simulation.cart.almandine.factory.entities.Primary;
import prirora.simulation.cart.almandine.factory.entities.parts.StationBase;
import prirora.simulation.cart.almandine.factory.stackslab.IEnvironmentStackSlab;

public class Cart extends Primary {

	/**
	 * Where a cart is drawn and how it is rotated; both calls may throw when a referenced id no
	 * longer resolves.
	 */
	public static interface IPosition {

		public Point2D.Double getPoint(Factory factory) throws IllegalEntityIdException;

		public double getAngle(Factory factory) throws IllegalEntityIdException;

	}

	/**
	 * A place on a rail: position is a ratio along the rail's margined span, and direction true
	 * means the ratio grows.
	 */
	public static class PositionRail implements IPosition {
		public PositionRail() {
		}

		public PositionRail(int idRail, double position, boolean direction) {
			this.idRail = idRail;
			this.position = position;
			this.direction = direction;
		}

		public int idRail;
		public double position;
		public boolean direction;

		@Override
		public Point2D.Double getPoint(Factory factory) throws IllegalEntityIdException {
			return getRail(factory).getPoint(factory, position);
		}

		@Override
		public double getAngle(Factory factory) throws IllegalEntityIdException {
			return getRail(factory).getAngle(factory);
		}

		/**
		 * Throws IllegalEntityIdException when the id is unknown or names something other than a
		 * Rail.
		 */
		public Rail getRail(Factory factory) throws IllegalEntityIdException {
			Entity entity = factory.getEntity(idRail)
					.orElseThrow(() -> new IllegalEntityIdException("id=" + idRail));

			if (!(entity instanceof Rail)) {
				throw new IllegalEntityIdException("id=" + idRail);
			}

			return (Rail) entity;
		}
	}

	/**
	 * A place under a station: order stacks carts downward so they do not overlap.
	 */
	public static class PositionStation implements IPosition {
		public PositionStation() {
		}

		public PositionStation(int idStation, int order) {
			// An idRailFrom of -1 marks a cart that did not arrive by rail.
			this(idStation, order, -1);
		}

		public PositionStation(int idStation, int order, int idRailFrom) {
			this.idStation = idStation;
			this.order = order;
			this.idRailFrom = idRailFrom;
		}

		public int idStation;
		public int order;
		public int idRailFrom;

		@Override
		public Point2D.Double getPoint(Factory factory) throws IllegalEntityIdException {
			StationBase station = getStation(factory);
			Point point = station.getPoint(factory);
			// Each order step drops the cart 20 px below the station edge. For example, with
			// radius 10 and order 2, the cart sits 10 + 2 + 40 = 52 px below the station centre.
			point.translate(0, station.radius + 2);
			point.translate(0, 20 * order);
			return new Point2D.Double(point.x, point.y);
		}

		@Override
		public double getAngle(Factory factory) throws IllegalEntityIdException {
			return 0;
		}

		public StationBase getStation(Factory factory) throws IllegalEntityIdException {
			Entity entity = factory.getEntity(idStation)
					.orElseThrow(() -> new IllegalEntityIdException("id=" + idStation));

			if (!(entity instanceof StationBase)) {
				throw new IllegalEntityIdException("id=" + idStation);
			}

			return (StationBase) entity;
		}

		/**
		 * Unlike getStation this never throws; it gives empty whenever the id does not resolve to
		 * a Rail.
		 */
		public Optional<Rail> getRailFrom(Factory factory) {
			Entity entity = factory.getEntity(idRailFrom).orElse(null);

			if (!(entity instanceof Rail)) {
				return Optional.empty();
			}

			return Optional.of((Rail) entity);
		}

	}

	@Deprecated
	public Cart() {
		// do nothing
	}

	public Cart(Factory factory, IPosition position, int capacity, double speed, double durationHeatHalfLife) {
		super(factory);
		this.position = position;
		this.slotSlab = new SlotSlab(factory, capacity);
		this.speed = speed;
		this.durationHeatHalfLife = durationHeatHalfLife;
	}

	public SlotSlab slotSlab;
	public IPosition position;
	public double speed;

	@Override
	public Point getPoint(Factory factory) throws IllegalEntityIdException {
		Point2D.Double p = position.getPoint(factory);
		// Coordinates are truncated to int for hit testing and drawing.
		return new Point((int) p.x, (int) p.y);
	}

	public boolean covered = false;
	public double ratioHeatRadiationCovered = 0.5;
	public double durationHeatHalfLife;

	@Override
	public void render(Factory factory, Graphics2D g) throws IllegalEntityIdException {
		Point p = getPoint(factory);
		double angle = position.getAngle(factory);

		// The body is drawn in cart-local space; the matching rotate and translate at the end of
		// the method undo this in reverse order so later entities draw untransformed.
		g.translate(p.x, p.y);
		g.rotate(angle);

		// Body
		{

			// Inside
			{
				g.setColor(new Color(covered ? 0x51A355 : 0x886644));
				g.fillRect(-20, -8, 40, 16);
			}

			// Frame
			{
				g.setColor(new Color(0x444444));
				g.drawRect(-21, -9, 41, 17);
			}

		}

		// Slot
		{
			// The slot is drawn turned a quarter turn so its long side runs along the 40 px body.
			g.rotate(Math.PI / 2);
			slotSlab.render(g, new Rectangle(-5, -17, 10, 34));
			g.rotate(-Math.PI / 2);
		}

		g.rotate(-angle);
		g.translate(-p.x, -p.y);
	}

	@Override
	public void renderHover(Factory factory, Graphics2D g) throws IllegalEntityIdException {
		Point p = getPoint(factory);
		int size = 18;

		Stroke backup = g.getStroke();
		{
			g.setStroke(new BasicStroke(2));
			g.setColor(new Color(0x7BFC82));
			g.draw(new Ellipse2D.Double(p.x - size, p.y - size, size * 2, size * 2));
		}
		g.setStroke(backup);
	}

	@Override
	public boolean isHover(Factory factory, int x, int y) throws IllegalEntityIdException {
		// The hit radius is 14 px, a little inside the 18 px ring drawn by renderHover.
		return getPoint(factory).distanceSq(x, y) < 14 * 14;
	}

	@Override
	public void tick(Factory factory, double second) throws IllegalEntityIdException {

		// Only rail positions move; a cart at a station stays put here.
		if (position instanceof PositionRail) {

			PositionRail p = (PositionRail) position;
			// Converts distance travelled into a ratio of the rail. For example, speed 10 for 0.5
			// s on a rail of distance 50 gives 5 / 50 = 0.1.
			double l = speed * second;

			Rail rail = p.getRail(factory);
			double rate = l / rail.distance;
			p.position += rate * (p.direction ? 1 : -1);

			// Rail接続判定
			if (p.position <= 0) {
				// Overshooting past 0 or 1 is not carried over; the cart takes the first free
				// order at the station at that end, remembering the rail it left.
				StationBase entityBegin = rail.getEntity(factory, rail.idBegin);
				position = new PositionStation(entityBegin.getId(), entityBegin.freeOrder(factory), rail.getId());
			} else if (p.position >= 1) {
				StationBase entityEnd = rail.getEntity(factory, rail.idEnd);
				position = new PositionStation(entityEnd.getId(), entityEnd.freeOrder(factory), rail.getId());
			}

		}

		slotSlab.stack.tick(factory, second, new IEnvironmentStackSlab() {

			@Override
			public double getDurationHeatHalfLife() {
				// A covered cart's half-life is divided by the ratio, so a ratio of 0.5 doubles it.
				return covered ? durationHeatHalfLife / ratioHeatRadiationCovered : durationHeatHalfLife;
			}

		});

	}

	@Override
	protected void addProperty(Factory factory, FrameProperty frame) {
		super.addProperty(factory, frame);

		slotSlab.addProperty(factory, frame);

		frame.addPropertyDouble("Speed", () -> speed, value -> {
			if (value < 0) return false;
			speed = value;
			return true;
		});

		frame.addPropertyBoolean("Covered", () -> covered, value -> {
			covered = value;
			return true;
		});

		frame.addPropertyDouble("DurationHeatHalfLife", () -> durationHeatHalfLife, value -> {
			if (value < 0) return false;
			durationHeatHalfLife = value;
			return true;
		});

		frame.addPropertyDouble("RatioHeatRadiationCovered", () -> ratioHeatRadiationCovered, value -> {
			if (value < 0) return false;
			ratioHeatRadiationCovered = value;
			return true;
		});

		// Rail-only field: reads -1 when parked, and the setter accepts only ids of existing
		// Rails.
		frame.addPropertyInt("IdRail (Rail)", () -> (position instanceof PositionRail) ? ((PositionRail) position).idRail : -1, value -> {
			if (position instanceof PositionRail) {
				Entity entity = factory.getEntity(value).orElse(null);
				if (entity == null) return false;
				if (!(entity instanceof Rail)) return false;
				((PositionRail) position).idRail = value;
				return true;
			}
			return false;
		});

		// Accepted only within [0, 1], the range tick treats as on the rail.
		frame.addPropertyDouble("Position (Rail)", () -> (position instanceof PositionRail) ? ((PositionRail) position).position : -1, value -> {
			if (position instanceof PositionRail) {
				if (value < 0) return false;
				if (value > 1) return false;
				((PositionRail) position).position = value;
				return true;
			}
			return false;
		});

		frame.addPropertyBoolean("Direction == POSITIVE (Rail)", () -> (position instanceof PositionRail) ? ((PositionRail) position).direction : false, value -> {
			if (position instanceof PositionRail) {
				((PositionRail) position).direction = value;
				return true;
			}
			return false;
		});

		frame.addPropertyInt("IdStation (Station)", () -> (position instanceof PositionStation) ? ((PositionStation) position).idStation : -1, value -> {
			if (position instanceof PositionStation) {
				Entity entity = factory.getEntity(value).orElse(null);
				if (entity == null) return false;
				if (!(entity instanceof StationBase)) return false;
				((PositionStation) position).idStation = value;
				return true;
			}
			return false;
		});

		// Any integer is accepted here, with no check against other carts at the station.
		frame.addPropertyInt("Order (Station)", () -> (position instanceof PositionStation) ? ((PositionStation) position).order : -1, value -> {
			if (position instanceof PositionStation) {
				((PositionStation) position).order = value;
				return true;
			}
			return false;
		});

		frame.addPropertyInt("IdRailFrom (Station)", () -> (position instanceof PositionStation) ? ((PositionStation) position).idRailFrom : -1, value -> {
			if (position instanceof PositionStation) {
				Entity entity = factory.getEntity(value).orElse(null);
				if (entity == null) return false;
				if (!(entity instanceof Rail)) return false;
				((PositionStation) position).idRailFrom = value;
				return true;
			}
			return false;
		});
	}

}
