/*
 * Circular station where carts stop between rails. The carts parked here are those whose position
 * is a PositionStation naming this station's id, queued by an order number. On each tick with a
 * cart present, it compiles the station's script into an AIStation if none is cached and runs it
 * against the station. That script can send carts out along a connected rail through emitCart. The
 * property frame edits position, radius and script, and setScript only clears the cached AI, so
 * recompiling waits for the next tick.
 */
package prirora.simulation.cart.almandine.factory.parts;

import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.util.Optional;
import java.util.OptionalInt;
import java.util.stream.Stream;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

import prirora.simulation.cart.almandine.factory.Factory;
import prirora.simulation.cart.almandine.factory.FrameProperty;
import prirora.simulation.cart.almandine.factory.IllegalEntityIdException;
import prirora.simulation.cart.almandine.factory.aistation.AIStation;
import prirora.simulation.cart.almandine.factory.primaries.Cart;
import prirora.simulation.cart.almandine.factory.primaries.Rail;
import prirora.swing.helium.GroupBuilder;

public class Station extends Part
{

	@Deprecated
	public Station()
	{

	}

	public Station(Factory factory, int x, int y, int radius)
	{
		super(factory);
		this.x = x;
		this.y = y;
		this.radius = radius;
	}

	public int x;
	public int y;
	public int radius;

	@Override
	public boolean isHover(Factory factory, int px, int py)
	{
		// Squared distances avoid a square root. The hover zone is a ring within 4 pixels of the
		// outline: with radius 20, distances from 16 up to but not including 24 hover.
		int dist2 = (px - x) * (px - x) + (py - y) * (py - y);
		if (dist2 < (radius - 4) * (radius - 4)) return false;
		if (dist2 < (radius + 4) * (radius + 4)) return true;
		return false;
	}

	@Override
	public void render(Factory factory, Graphics2D graphics)
	{
		// The previous stroke is restored afterwards so the 3-pixel outline does not carry over
		// into later drawing.
		Stroke stroke = graphics.getStroke();
		graphics.setStroke(new BasicStroke(3));
		graphics.setColor(new Color(0x000991));
		graphics.draw(new Ellipse2D.Double(x - radius, y - radius, radius * 2, radius * 2));
		graphics.setStroke(stroke);
	}

	@Override
	public void renderHover(Factory factory, Graphics2D graphics)
	{
		// The hover ring is drawn 4 pixels outside the outline, at the outer edge of the hover
		// zone.
		int radius = this.radius + 4;

		Stroke stroke = graphics.getStroke();
		graphics.setStroke(new BasicStroke(3));
		graphics.setColor(new Color(0x7bfc82));
		graphics.draw(new Ellipse2D.Double(x - radius, y - radius, radius * 2, radius * 2));
		graphics.setStroke(stroke);
	}

	/**
	 * The arguments are offsets added to the current centre, not an absolute position.
	 */
	public void move(int x, int y)
	{
		this.x += x;
		this.y += y;
	}

	@Override
	public Point getPoint(Factory factory) throws IllegalEntityIdException
	{
		return new Point(x, y);
	}

	public int freeOrder(Factory factory)
	{
		// The next free slot is one past the highest order present: orders 0 and 2 give 3, and no
		// carts give 0. The cast holds because getCarts keeps only station positions.
		OptionalInt max = getCarts(factory)
				.mapToInt(cart -> ((Cart.PositionStation) cart.position).order)
				.max();
		return max.isPresent() ? max.getAsInt() + 1 : 0;
	}

	@Override
	protected void addProperty(Factory factory, FrameProperty frameProperty)
	{
		super.addProperty(factory, frameProperty);

		frameProperty.addPropertyInt("X", () -> x, x -> {
			this.x = x;
			return true;
		});
		frameProperty.addPropertyInt("Y", () -> y, y -> {
			this.y = y;
			return true;
		});
		frameProperty.addPropertyInt("Radius", () -> radius, radius -> {
			this.radius = radius;
			return true;
		});

		// The setter always refuses, so this field only shows the cached AI's compileOk flag, or
		// false when nothing is compiled.
		frameProperty.addPropertyBoolean("Compile OK", () -> ai != null ? ai.compileOk : false, compileOk -> {
			return false;
		});

		JTextPane textPane = new JTextPane();
		textPane.setText(script);
		JButton buttonCompile = new JButton("コンパイル");
		// Pressing the button only stores the text and drops the cached AI; compilation runs on
		// the next tick that has a cart.
		buttonCompile.addActionListener(e -> {
			setScript(textPane.getText());
		});
		JScrollPane scrollPane = new JScrollPane(textPane);
		scrollPane.setPreferredSize(new Dimension(200, 400));
		frameProperty.addComponent(GroupBuilder.group(scrollPane));
		frameProperty.addComponent(GroupBuilder.group(buttonCompile));
	}

	public String script = "";

	public void setScript(String script)
	{
		this.script = script;
		// Clearing ai makes tick compile the new script before its next run.
		ai = null;
	}

	/**
	 * XStream skips this field, and tick rebuilds it from script whenever it is null.
	 */
	@XStreamOmitField
	public AIStation ai = null;

	@Override
	public void tick(Factory factory, double dt) throws IllegalEntityIdException
	{
		// With no cart waiting, the script is neither compiled nor run.
		if (!getCartPrimary(factory).isPresent()) return;

		if (ai == null) ai = AIStation.compile(script);
		ai.run(factory, this);
	}

	public Stream<Rail> getRails(Factory factory)
	{
		return factory.rails.stream()
				.filter(rail -> rail.idBegin == getId() || rail.idEnd == getId());
	}

	public void emitCart(Factory factory, Cart cart, Rail rail)
	{
		// Leaving from the rail's begin end starts the cart at fraction 0 moving toward 1.
		// Otherwise it starts at 1 moving toward 0.
		if (rail.idBegin == getId()) {
			cart.position = new Cart.PositionRail(rail.getId(), 0, true);
		} else {
			cart.position = new Cart.PositionRail(rail.getId(), 1, false);
		}
		// The new rail position drops the cart out of getCarts, so renumbering closes the gap it
		// left: orders 0, 1, 2 with 1 emitted become 0, 1.
		updateOrder(factory);
	}

	protected void updateOrder(Factory factory)
	{
		// A one-element array lets the lambda increment a counter, since captured locals must be
		// effectively final.
		int[] order = { 0 };
		getCarts(factory).forEach(cart -> {
			((Cart.PositionStation) cart.position).order = order[0];
			order[0]++;
		});
	}

	public Stream<Cart> getCarts(Factory factory)
	{
		// Carts are sorted ascending by order, so findFirst yields the front of the queue.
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
