/*
 * Circular station drawn as a ring at (x, y). Carts count as being at the station when their
 * position is a PositionStation carrying this station's id, and they are ranked by its order
 * field, so the lowest order is the primary cart. Rails count as attached when either end carries
 * this station's id. emitCart moves a cart onto a rail and renumbers the carts left behind, and
 * getRail picks the attached rail pointing closest to a compass direction.
 */
package prirora.simulation.cart.almandine.factory.entities.parts;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.util.Optional;
import java.util.OptionalInt;
import java.util.stream.Stream;

import prirora.simulation.cart.almandine.factory.Factory;
import prirora.simulation.cart.almandine.factory.FrameProperty;
import prirora.simulation.cart.almandine.factory.IllegalEntityIdException;
import prirora.simulation.cart.almandine.factory.entities.Part;
import prirora.simulation.cart.almandine.factory.entities.primaries.Cart;
import prirora.simulation.cart.almandine.factory.entities.primaries.Rail;

public abstract class StationBase extends Part
{

	public int x;
	public int y;
	public int radius;

	/**
	 * 形だけのコンストラクタ。使用しないでください。
	 */
	@Deprecated
	public StationBase()
	{

	}

	public StationBase(Factory factory, int x, int y, int radius)
	{
		super(factory);
		this.x = x;
		this.y = y;
		this.radius = radius;
	}

	@Override
	public boolean isHover(Factory factory, int x, int y)
	{
		// Squared distances avoid a square root. The hit area is only the band around the ring:
		// with radius 20, points at a distance strictly between 16 and 24 hover, while the centre
		// does not.
		int dist2 = (x - this.x) * (x - this.x) + (y - this.y) * (y - this.y);
		if (dist2 < (radius - 4) * (radius - 4)) return false;
		if (dist2 < (radius + 4) * (radius + 4)) return true;
		return false;
	}

	@Override
	public void render(Factory factory, Graphics2D graphics)
	{
		// The caller's stroke is restored afterwards so later drawing keeps its own width.
		Stroke stroke = graphics.getStroke();
		graphics.setStroke(new BasicStroke(3));

		graphics.setColor(new Color(getColor()));
		graphics.draw(new Ellipse2D.Double(x - radius, y - radius, radius * 2, radius * 2));

		graphics.setStroke(stroke);
	}

	protected abstract int getColor();

	@Override
	public void renderHover(Factory factory, Graphics2D graphics)
	{
		// Drawn 4 pixels outside the ring, at the outer edge of the hit band in isHover.
		int radius = this.radius + 4;

		Stroke stroke = graphics.getStroke();
		graphics.setStroke(new BasicStroke(3));

		graphics.setColor(new Color(0x7bfc82));
		graphics.draw(new Ellipse2D.Double(x - radius, y - radius, radius * 2, radius * 2));

		graphics.setStroke(stroke);
	}

	public void move(int dx, int dy)
	{
		this.x += dx;
		this.y += dy;
	}

	@Override
	public Point getPoint(Factory factory) throws IllegalEntityIdException
	{
		return new Point(x, y);
	}

	/**
	 * The cast holds because getCarts yields only PositionStation carts. For orders 0, 1 and 3
	 * this returns 4; with no carts it returns 0.
	 */
	public int freeOrder(Factory factory)
	{
		OptionalInt max = getCarts(factory)
			.mapToInt(cart -> ((Cart.PositionStation) cart.position).order)
			.max();
		return max.isPresent() ? max.getAsInt() + 1 : 0;
	}

	@Override
	protected void addProperty(Factory factory, FrameProperty frameProperty)
	{
		super.addProperty(factory, frameProperty);
		frameProperty.addPropertyInt("X", () -> x,
			x -> {
				this.x = x;
				return true;
			}
		);
		frameProperty.addPropertyInt("Y", () -> y,
			y -> {
				this.y = y;
				return true;
			}
		);
		frameProperty.addPropertyInt("Radius", () -> radius,
			radius -> {
				this.radius = radius;
				return true;
			}
		);
	}

	/**
	 * Angles are in radians measured toward negative y; UP is -π/2, giving the vector (cos, sin) =
	 * (0, -1), which points up when y grows downward as in Java2D.
	 */
	public enum Direction
	{

		RIGHT(0),
		UP_RIGHT(-Math.PI / 4),
		UP(-Math.PI / 2),
		UP_LEFT(-Math.PI * 3 / 4),
		LEFT(-Math.PI),
		DOWN_LEFT(-Math.PI * 5 / 4),
		DOWN(-Math.PI * 3 / 2),
		DOWN_RIGHT(-Math.PI * 7 / 4);

		public final double angle;

		private Direction(double angle)
		{
			this.angle = angle;
		}

	}

	public Optional<Rail> getRail(Factory factory, Direction direction)
	{
		// signum is taken before the int cast so that gaps differing by less than 1 radian do not
		// compare as equal; the result is empty when no rail is attached.
		return getRails(factory)
			.min((a, b) -> (int) Math.signum(getRailAngleGap(factory, a, direction) - getRailAngleGap(factory, b, direction)));
	}

	/**
	 * Gives the absolute angle in [0, π] between a rail's outgoing direction from this station and
	 * the requested direction. Example: a rail with angle 0 that ends here becomes π; minus LEFT's
	 * -π gives 2π, which wraps to 0, a perfect match.
	 */
	private double getRailAngleGap(Factory factory, Rail rail, Direction direction)
	{
		try {
			double angle = rail.getAngle(factory);
			// Rail angles are taken from the begin end, so a rail ending here points the opposite
			// way when leaving.
			if (rail.idEnd == getId()) angle += Math.PI;
			angle -= direction.angle;
			while (angle < -Math.PI) angle += 2 * Math.PI;
			while (angle > Math.PI) angle -= 2 * Math.PI;
			return Math.abs(angle);
		} catch (IllegalEntityIdException e) {
			// 2π exceeds every real gap (at most π), so rails whose ends cannot be resolved are
			// ranked last.
			return 2 * Math.PI;
		}
	}

	public Stream<Rail> getRails(Factory factory)
	{
		return factory.rails.stream()
			.filter(rail -> rail.idBegin == getId() || rail.idEnd == getId());
	}

	public void emitCart(Factory factory, Cart cart, Rail rail)
	{
		// A rail that begins here gets the cart at parameter 0 with true; otherwise the cart is
		// placed at parameter 1 with false.
		if (rail.idBegin == getId()) {
			cart.position = new Cart.PositionRail(rail.getId(), 0, true);
		} else {
			cart.position = new Cart.PositionRail(rail.getId(), 1, false);
		}
		// The emitted cart is no longer a PositionStation, so renumbering closes the gap: orders
		// 0, 2, 5 with the first one emitted become 0, 1.
		updateOrder(factory);
	}

	protected void updateOrder(Factory factory)
	{
		// A one-element array is used because the lambda cannot assign a local variable.
		int[] order = { 0 };
		getCarts(factory)
			.forEach(cart -> {
				((Cart.PositionStation) cart.position).order = order[0];
				order[0]++;
			});
	}

	public Stream<Cart> getCarts(Factory factory)
	{
		// Sorted ascending by order using a subtraction comparator.
		return factory.carts.stream()
			.filter(cart -> cart.position instanceof Cart.PositionStation)
			.filter(cart -> ((Cart.PositionStation) cart.position).idStation == getId())
			.sorted((a, b) -> ((Cart.PositionStation) a.position).order - ((Cart.PositionStation) b.position).order);
	}

	public Optional<Cart> getCartPrimary(Factory factory)
	{
		return getCarts(factory).findFirst();
	}

}
