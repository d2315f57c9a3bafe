/*
 * Represents a connection between two entities of type E, stored as ids and resolved through the
 * Factory on every drawing, hit test or measurement. Each geometric method looks up both endpoints
 * with getEntity and then reads their current points. Subclasses supply castEntity, renderBody and
 * the two margins. getPointMargined shortens the segment by those margins, and the two-argument
 * getPoint and getPosition convert between a 0 to 1 parameter and coordinates on that shortened
 * segment. The property setters accept an id only when it resolves to an entity that castEntity
 * accepts.
 */
package prirora.simulation.cart.almandine.factory.primaries;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

import prirora.simulation.cart.almandine.factory.Entity;
import prirora.simulation.cart.almandine.factory.Factory;
import prirora.simulation.cart.almandine.factory.FrameProperty;
import prirora.simulation.cart.almandine.factory.HFactory;
import prirora.simulation.cart.almandine.factory.IllegalEntityIdException;

/**
 * 2つのエンティティ間に接続が存在する要素の基底クラス。
 * @param <E> 接続するエンティティの種類
 */
public abstract class PrimaryConnection<E extends Entity> extends Primary
{

	/**
	 * Endpoints are kept as ids rather than references, so each use reads the entities' current
	 * positions from the Factory.
	 */
	public int idBegin;
	public int idEnd;

	/**
	 * Leaves both ids at 0 and skips the call to super(factory).
	 */
	@Deprecated
	public PrimaryConnection()
	{

	}

	public PrimaryConnection(Factory factory, E begin, E end)
	{
		super(factory);

		this.idBegin = begin.getId();
		this.idEnd = end.getId();
	}

	/**
	 * A missing entity and an entity that castEntity rejects both raise the same exception with
	 * the message "id=<id>".
	 */
	protected E getEntity(Factory factory, int id) throws IllegalEntityIdException
	{
		Entity entity = factory.getEntity(id).orElse(null);
		if (entity == null) throw new IllegalEntityIdException("id=" + id);

		E entityT = castEntity(entity);
		if (entityT == null) throw new IllegalEntityIdException("id=" + id);

		return entityT;
	}

	/**
	 * この接続の角度を求めます。
	 * 戻り値はbeginからendへの向きの角度で、beginを回転中心とします。
	 * 単位はradianです。
	 * -π以上π以下の値を返します。
	 * @throws IllegalEntityIdException 始点または終点のエンティティが存在しないか、種類が異なる
	 */
	public double getAngle(Factory factory) throws IllegalEntityIdException
	{
		Point pointBegin = getEntity(factory, idBegin).getPoint(factory);
		Point pointEnd = getEntity(factory, idEnd).getPoint(factory);
		// atan2(dy, dx) with begin as origin; begin (0,0) and end (-5,0) give π, and begin (0,0)
		// and end (0,10) give π/2.
		return Math.atan2(pointEnd.y - pointBegin.y, pointEnd.x - pointBegin.x);
	}

	/**
	 * Must return null when the entity is not of kind E; getEntity and both property setters treat
	 * null as rejection.
	 */
	protected abstract E castEntity(Entity entity);

	@Override
	public boolean isHover(Factory factory, int x, int y) throws IllegalEntityIdException
	{
		Point pointBegin = getEntity(factory, idBegin).getPoint(factory);
		Point pointEnd = getEntity(factory, idEnd).getPoint(factory);

		// ptSegDist measures to the nearest point of the finite full segment, ignoring margins, so
		// the hover band is under 5 units around it.
		return new Line2D.Double(pointBegin, pointEnd).ptSegDist(x, y) < 5;
	}

	@Override
	public void renderHover(Factory factory, Graphics2D graphics) throws IllegalEntityIdException
	{
		Point pointBegin = getEntity(factory, idBegin).getPoint(factory);
		Point pointEnd = getEntity(factory, idEnd).getPoint(factory);

		// The previous stroke is saved and restored afterwards so the caller is not left with
		// width 2; the color is not restored.
		Stroke stroke = graphics.getStroke();

		graphics.setStroke(new BasicStroke(2));

		graphics.setColor(new Color(0x7BFC82));
		HFactory.drawLine(graphics, pointBegin, pointEnd, 0, 4.5, 0, 1);

		graphics.setStroke(stroke);
	}

	@Override
	public void render(Factory factory, Graphics2D graphics) throws IllegalEntityIdException
	{
		// The body is drawn first so the selection marker is painted on top of it.
		renderBody(factory, graphics);

		if (selected) {
			renderSelectMarker(factory, graphics);
		}
	}

	/**
	 * この接続要素の本体を描画します。
	 */
	protected abstract void renderBody(Factory factory, Graphics2D graphics) throws IllegalEntityIdException;

	/**
	 * この接続要素が選択されていることを示すマーカーを描画します。
	 */
	protected void renderSelectMarker(Factory factory, Graphics2D graphics) throws IllegalEntityIdException
	{
		Point pointBegin = getEntity(factory, idBegin).getPoint(factory);
		Point pointEnd = getEntity(factory, idEnd).getPoint(factory);

		Stroke stroke = graphics.getStroke();

		graphics.setStroke(new BasicStroke(3));

		graphics.setColor(new Color(0xFF8000));
		HFactory.drawLine(graphics, pointBegin, pointEnd, 0, 0, 0, 1);

		graphics.setStroke(stroke);
	}

	@Override
	protected void addProperty(Factory factory, FrameProperty frameProperty)
	{
		super.addProperty(factory, frameProperty);

		// The setter returns false and leaves the field unchanged when the id is unknown or of the
		// wrong kind; the lambda parameter shadows the field, hence this.idBegin.
		frameProperty.addPropertyInt(
			"IdBegin",
			() -> idBegin,
			idBegin -> {
				Entity entity = factory.getEntity(idBegin).orElse(null);
				if (entity == null) return false;

				E entityT = castEntity(entity);
				if (entityT == null) return false;

				this.idBegin = idBegin;

				return true;
			});

		frameProperty.addPropertyInt(
			"IdEnd",
			() -> idEnd,
			idEnd -> {
				Entity entity = factory.getEntity(idEnd).orElse(null);
				if (entity == null) return false;

				E entityT = castEntity(entity);
				if (entityT == null) return false;

				this.idEnd = idEnd;

				return true;
			});
	}

	@Override
	public Point getPoint(Factory factory) throws IllegalEntityIdException
	{
		Point pointBegin = getEntity(factory, idBegin).getPoint(factory);
		Point pointEnd = getEntity(factory, idEnd).getPoint(factory);
		// Midpoint with integer division, so (0,0) and (3,5) give (1,2).
		return new Point((pointBegin.x + pointEnd.x) / 2, (pointBegin.y + pointEnd.y) / 2);
	}

	/**
	 * 指定された位置の座標を求めます。
	 * @param position 余白を除いた始点を0、余白を除いた終点を1とする
	 */
	public Point2D.Double getPoint(Factory factory, double position) throws IllegalEntityIdException
	{
		// position is not clamped, so values outside 0 to 1 extrapolate; margined begin (10,0) and
		// end (30,0) with 0.25 give (15,0).
		Point2D.Double[] p = getPointMargined(factory);

		Point2D.Double begin = p[0];
		Point2D.Double end = p[1];

		return new Point2D.Double(
			begin.x + (end.x - begin.x) * position,
			begin.y + (end.y - begin.y) * position);
	}

	/**
	 * 指定された座標に最も近い接続上の位置を求めます。
	 * @return 0から1の値を返します。
	 */
	public double getPosition(Factory factory, double x, double y) throws IllegalEntityIdException
	{
		// The offset's length times the cosine of its angle to the segment is its scalar
		// projection, which is divided by the segment length; with ends (0,0) and (10,0), point
		// (4,3) gives l1 5, cos 0.8, l3 4 and d 0.4.
		Point2D.Double[] p = getPointMargined(factory);

		double w = p[1].x - p[0].x;
		double h = p[1].y - p[0].y;

		x -= p[0].x;
		y -= p[0].y;

		double theta1 = Math.atan2(y, x);
		double theta2 = Math.atan2(h, w);
		double l1 = Math.sqrt(x * x + y * y);
		double l2 = Math.sqrt(w * w + h * h);

		double theta = theta1 - theta2;

		double l3 = l1 * Math.cos(theta);

		double d = l3 / l2;

		// Points beyond either margined end clamp to 0 or 1.
		if (d <= 0) return 0;
		if (d >= 1) return 1;
		return d;
	}

	/**
	 * この接続の余白を適用して2つのエンティティを接続する直線を描画します。
	 * 余白を除いた直線のうち、ratioBeginからratioEndまでの部分を描画します。
	 */
	protected void drawMargined(Graphics2D graphics, Factory factory, Point begin, Point end, double ratioBegin, double ratioEnd) throws IllegalEntityIdException
	{
		// The margins are queried from the subclass on every call, so they can change with the
		// factory state.
		HFactory.drawLine(graphics, begin, end, getMarginBegin(factory), getMarginEnd(factory), ratioBegin, ratioEnd);
	}

	/**
	 * この接続が描画された始点を示す座標からの余白を返します。
	 */
	protected abstract double getMarginBegin(Factory factory) throws IllegalEntityIdException;

	/**
	 * この接続が描画された終点を示す座標からの余白を返します。
	 */
	protected abstract double getMarginEnd(Factory factory) throws IllegalEntityIdException;

	/**
	 * 余白を適用した始点と終点の座標を返します。
	 */
	protected Point2D.Double[] getPointMargined(Factory factory) throws IllegalEntityIdException
	{
		Point pointBegin = getEntity(factory, idBegin).getPoint(factory);
		Point pointEnd = getEntity(factory, idEnd).getPoint(factory);

		// Margins are distances in coordinate units, turned into ratios of the full length; (0,0)
		// to (100,0) with margins 10 and 20 gives ratios 0.1 and 0.8, that is (10,0) and (80,0).
		double length = pointBegin.distance(pointEnd);
		Point pointDistance = new Point(pointEnd.x - pointBegin.x, pointEnd.y - pointBegin.y);

		double marginBegin = getMarginBegin(factory);
		double marginEnd = getMarginEnd(factory);

		double ratioBeginMargined = marginBegin / length;
		double ratioEndMargined = (length - marginEnd) / length;
		Point2D.Double pointBeginMargined = new Point2D.Double(pointBegin.x + pointDistance.x * ratioBeginMargined, pointBegin.y + pointDistance.y * ratioBeginMargined);
		Point2D.Double pointEndMargined = new Point2D.Double(pointBegin.x + pointDistance.x * ratioEndMargined, pointBegin.y + pointDistance.y * ratioEndMargined);
		return new Point2D.Double[] { pointBeginMargined, pointEndMargined };
	}

}
