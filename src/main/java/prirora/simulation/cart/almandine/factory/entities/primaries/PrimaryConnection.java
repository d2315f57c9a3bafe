/*
 * Base for entities that span two other entities, held only as idBegin and idEnd and looked up
 * again through the factory on every use. Subclasses choose the endpoint type via castEntity and
 * the inset at each end via the two margin methods. Those margins shape getPointMargined, which
 * getPoint(ratio) and getPosition use to map between a ratio along the link and screen
 * coordinates. render draws the subclass body and, when selected, an orange marker, and tick
 * re-resolves both ends so a dangling link throws.
 */
package prirora.simulation.cart.almandine.factory.entities.primaries;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

import prirora.simulation.cart.almandine.factory.Factory;
import prirora.simulation.cart.almandine.factory.FrameProperty;
import prirora.simulation.cart.almandine.factory.HFactory;
import prirora.simulation.cart.almandine.factory.IllegalEntityIdException;
import prirora.simulation.cart.almandine.factory.entities.Entity;
import prirora.simulation.cart.almandine.factory.entities.Primary;

public abstract class PrimaryConnection<E extends Entity> extends Primary {

	@Deprecated
	public PrimaryConnection() {
		// do nothing
	}

	public PrimaryConnection(Factory factory, E entityBegin, E entityEnd) {
		super(factory);
		idBegin = entityBegin.getId();
		idEnd = entityEnd.getId();
	}

	public int idBegin;
	public int idEnd;

	/**
	 * Throws IllegalEntityIdException both for an unknown id and for an entity castEntity rejects.
	 */
	protected E getEntity(Factory factory, int id) throws IllegalEntityIdException {
		Entity entity = factory.getEntity(id)
				.orElseThrow(() -> new IllegalEntityIdException("id=" + id));

		E e = castEntity(entity);
		if (e == null) throw new IllegalEntityIdException("id=" + id);

		return e;
	}

	public double getAngle(Factory factory) throws IllegalEntityIdException {
		Point pointBegin = getEntity(factory, idBegin).getPoint(factory);
		Point pointEnd = getEntity(factory, idEnd).getPoint(factory);
		return Math.atan2(pointEnd.y - pointBegin.y, pointEnd.x - pointBegin.x);
	}

	/**
	 * Return null to reject an entity; getEntity and the id property setters rely on that.
	 */
	protected abstract E castEntity(Entity entity);

	@Override
	public boolean isHover(Factory factory, int x, int y) throws IllegalEntityIdException {
		Point pointBegin = getEntity(factory, idBegin).getPoint(factory);
		Point pointEnd = getEntity(factory, idEnd).getPoint(factory);

		// Hovering means within 5 px of the straight segment between the raw endpoints.
		return new Line2D.Double(pointBegin, pointEnd).ptSegDist(x, y) < 5;
	}

	@Override
	public void renderHover(Factory factory, Graphics2D g) throws IllegalEntityIdException {
		Point pointBegin = getEntity(factory, idBegin).getPoint(factory);
		Point pointEnd = getEntity(factory, idEnd).getPoint(factory);

		Stroke backup = g.getStroke();
		{
			g.setStroke(new BasicStroke(2));
			g.setColor(new Color(0x7BFC82));
			// Passes an end margin of 4.5 and the full 0–1 span to HFactory.drawLine, in the
			// argument order drawMargined uses.
			HFactory.drawLine(g, pointBegin, pointEnd, 0, 4.5, 0, 1);
		}
		g.setStroke(backup);
	}

	@Override
	public void render(Factory factory, Graphics2D g) throws IllegalEntityIdException {
		renderBody(factory, g);

		if (selected) renderSelectMarker(factory, g);
	}

	protected abstract void renderBody(Factory factory, Graphics2D g) throws IllegalEntityIdException;

	protected void renderSelectMarker(Factory factory, Graphics2D g) throws IllegalEntityIdException {
		Point pointBegin = getEntity(factory, idBegin).getPoint(factory);
		Point pointEnd = getEntity(factory, idEnd).getPoint(factory);

		Stroke backup = g.getStroke();
		{
			g.setStroke(new BasicStroke(3));
			g.setColor(new Color(0xFF8000));
			HFactory.drawLine(g, pointBegin, pointEnd, 0, 0, 0, 1);
		}
		g.setStroke(backup);
	}

	@Override
	protected void addProperty(Factory factory, FrameProperty frame) {
		super.addProperty(factory, frame);

		// The setter accepts only an id that exists and that castEntity accepts, so the id never
		// points at the wrong type.
		frame.addPropertyInt("IdBegin", () -> idBegin, value -> {

			Entity entity = factory.getEntity(value).orElse(null);
			if (entity == null) return false;

			E e = castEntity(entity);
			if (e == null) return false;

			idBegin = value;
			return true;
		});

		frame.addPropertyInt("IdEnd", () -> idEnd, value -> {

			Entity entity = factory.getEntity(value).orElse(null);
			if (entity == null) return false;

			E e = castEntity(entity);
			if (e == null) return false;

			idEnd = value;
			return true;
		});

	}


	@Override
	public Point getPoint(Factory factory) throws IllegalEntityIdException {
		Point pointBegin = getEntity(factory, idBegin).getPoint(factory);
		Point pointEnd = getEntity(factory, idEnd).getPoint(factory);

		// Midpoint with integer division, so odd sums round toward zero.
		return new Point((pointBegin.x + pointEnd.x) / 2, (pointBegin.y + pointEnd.y) / 2);
	}

	/**
	 * Interpolates between the margined endpoints, not the entity centres. Ratio 0 is the inset
	 * start and ratio 1 is the inset end.
	 */
	public Point2D.Double getPoint(Factory factory, double ratio) throws IllegalEntityIdException {
		Point2D.Double[] pointMargined = getPointMargined(factory);
		Point2D.Double pointBegin = pointMargined[0];
		Point2D.Double pointEnd = pointMargined[1];

		return new Point2D.Double(//
				pointBegin.x + (pointEnd.x - pointBegin.x) * ratio, //
				pointBegin.y + (pointEnd.y - pointBegin.y) * ratio);
	}

	public double getPosition(Factory factory, double x, double y) throws IllegalEntityIdException {
		// Projects the point onto the margined connection and clamps the ratio to [0, 1]

		Point2D.Double[] pointMargined = getPointMargined(factory);
		double rx = pointMargined[1].x - pointMargined[0].x;
		double ry = pointMargined[1].y - pointMargined[0].y;

		x -= pointMargined[0].x;
		y -= pointMargined[0].y;

		double angleA = Math.atan2(y, x);
		double angleB = Math.atan2(ry, rx);

		double lengthA = Math.sqrt(x * x + y * y);
		double lengthB = Math.sqrt(rx * rx + ry * ry);

		// 回転
		angleA -= angleB;

		// Projection length over segment length. For example, with begin (0,0), end (100,0), begin
		// margin 5 and end margin 0, the span is (5,0)–(100,0), so the point (52.5,10) gives 47.5
		// / 95 = 0.5.
		double p = Math.cos(angleA) * lengthA / lengthB;
		if (p <= 0) return 0;
		if (p >= 1) return 1;
		return p;
	}

	protected void drawMargined(Graphics2D g, Factory factory, Point pointBegin, Point pointEnd, double ratioBegin, double ratioEnd) throws IllegalEntityIdException {
		HFactory.drawLine(g, pointBegin, pointEnd, getMarginBegin(factory), getMarginEnd(factory), ratioBegin, ratioEnd);
	}

	protected abstract double getMarginBegin(Factory factory) throws IllegalEntityIdException;

	protected abstract double getMarginEnd(Factory factory) throws IllegalEntityIdException;

	protected Point2D.Double[] getPointMargined(Factory factory) throws IllegalEntityIdException {
		Point pointBegin = getEntity(factory, idBegin).getPoint(factory);
		Point pointEnd = getEntity(factory, idEnd).getPoint(factory);

		{

			double wholeLength = pointBegin.distance(pointEnd);
			Point pointDistance = new Point(pointEnd.x - pointBegin.x, pointEnd.y - pointBegin.y);

			double marginBegin = getMarginBegin(factory);
			double marginEnd = getMarginEnd(factory);

			// Margins are in pixels and become ratios of the full length. For example, on a 100 px
			// link a begin margin of 5 and an end margin of 0 give rates 0.05 and 1.
			double rateBegin = marginBegin / wholeLength;
			double rateEnd = (wholeLength - marginEnd) / wholeLength;

			Point2D.Double pointBeginMargined = new Point2D.Double(//
					pointBegin.x + pointDistance.x * rateBegin, //
					pointBegin.y + pointDistance.y * rateBegin);
			Point2D.Double pointEndMargined = new Point2D.Double(//
					pointBegin.x + pointDistance.x * rateEnd, //
					pointBegin.y + pointDistance.y * rateEnd);

			return new Point2D.Double[] { pointBeginMargined, pointEndMargined };

		}
	}

	@Override
	public void tick(Factory factory, double second) throws IllegalEntityIdException {
		// The results are discarded; the calls only make tick throw once either endpoint is gone
		// or has the wrong type.
		getEntity(factory, idBegin).getPoint(factory);
		getEntity(factory, idEnd).getPoint(factory);
	}

}
