/*
 * Moves items from the slot of a begin SlotBase to the slot of an end SlotBase, one trip taking
 * duration seconds each way. While it holds at least one unit, tick pushes position toward
 * duration and unloads there. While empty, tick pulls position back to zero and loads there. The
 * carried stack ages every tick under the arm's own heat half-life, and renderBody places a dot at
 * position over duration.
 */
package prirora.simulation.cart.almandine.factory.entities.primaries;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;

import prirora.simulation.cart.almandine.factory.Factory;
import prirora.simulation.cart.almandine.factory.FrameProperty;
import prirora.simulation.cart.almandine.factory.IllegalEntityIdException;
import prirora.simulation.cart.almandine.factory.entities.Entity;
import prirora.simulation.cart.almandine.factory.entities.parts.SlotBase;
import prirora.simulation.cart.almandine.factory.stackslab.IEnvironmentStackSlab;
import prirora.simulation.cart.almandine.factory.stackslab.IStackSlab;

public class Arm extends PrimaryConnection<SlotBase> {

	@Deprecated
	public Arm() {
		// do nothing
	}

	public Arm(Factory factory, SlotBase entityBegin, SlotBase entityEnd, double duration, double durationHeatHalfLife) {
		super(factory, entityBegin, entityEnd);
		this.duration = duration;
		// The arm needs a stack from the start, because tick reads its amount and ticks it on
		// every call.
		this.stack = factory.createStackSlab();
		this.durationHeatHalfLife = durationHeatHalfLife;
	}

	@Override
	protected SlotBase castEntity(Entity entity) {
		return (entity instanceof SlotBase) ? (SlotBase) entity : null;
	}

	/**
	 * Seconds travelled from the begin end; tick keeps it in [0, duration].
	 */
	public double position = 0;
	public double duration;
	public IStackSlab stack = null;
	public double durationHeatHalfLife;

	@Override
	public void tick(Factory factory, double second) throws IllegalEntityIdException {

		// Runs first, so a missing or mistyped endpoint throws before any item moves.
		super.tick(factory, second);

		if (stack.getAmount() >= 1) {

			// Loaded: walk forward. If the stack still holds at least one unit after the push,
			// position stays pinned at duration and the push is retried on every later tick.
			position += second;
			if (position >= duration) {
				getEntity(factory, idEnd).getSlotSlab(factory).ifPresent(slotSlab -> slotSlab.tryPush(stack));
				position = duration;
			}

		} else {

			// Empty: walk back. At zero, the stack is replaced by the result of popping 1 from the
			// begin slot. If that slot is absent, the old stack stays and the pickup is retried on
			// the next tick.
			position -= second;
			if (position <= 0) {
				getEntity(factory, idBegin).getSlotSlab(factory).ifPresent(slotSlab -> stack = slotSlab.tryPop(1));
				position = 0;
			}

		}

		stack.tick(factory, second, new IEnvironmentStackSlab() {

			@Override
			public double getDurationHeatHalfLife() {
				return durationHeatHalfLife;
			}

		});

	}

	@Override
	public void renderBody(Factory factory, Graphics2D g) throws IllegalEntityIdException {
		Point pointBegin = getEntity(factory, idBegin).getPoint(factory);
		Point pointEnd = getEntity(factory, idEnd).getPoint(factory);

		{
			g.setColor(new Color(0x88FF));
			drawMargined(g, factory, pointBegin, pointEnd, 0, 1);
		}

		{
			Stroke backup = g.getStroke();
			g.setStroke(new BasicStroke(2));
			g.setColor(new Color(0x88FF));
			g.draw(new Ellipse2D.Double(pointBegin.x - 5, pointBegin.y - 5, 10, 10));
			g.setStroke(backup);
		}

		{
			double angle = Math.atan2(pointEnd.y - pointBegin.y, pointEnd.x - pointBegin.x);
			Stroke backup = g.getStroke();
			g.setStroke(new BasicStroke(2));
			g.setColor(new Color(0x88FF));
			// Arrowhead strokes reach 8 px back along the link and 5 px to each side. For angle 0
			// they end at (end.x - 8, end.y + 5) and (end.x - 8, end.y - 5).
			g.draw(new Line2D.Double(//
					pointEnd.x, pointEnd.y, //
					pointEnd.x - 5 * Math.sin(angle) - 8 * Math.cos(angle), pointEnd.y - 8 * Math.sin(angle) + 5 * Math.cos(angle)));
			g.draw(new Line2D.Double(//
					pointEnd.x, pointEnd.y, //
					pointEnd.x + 5 * Math.sin(angle) - 8 * Math.cos(angle), pointEnd.y - 8 * Math.sin(angle) - 5 * Math.cos(angle)));
			g.setStroke(backup);
		}

		{
			double radius = 3;
			g.setColor(new Color(0xDD9900));
			// The dot is interpolated between the raw endpoints at position / duration. For
			// example, position 1 with duration 2 puts it halfway.
			g.fill(new Ellipse2D.Double(//
					pointBegin.x + position / duration * (pointEnd.x - pointBegin.x) - radius,
					pointBegin.y + position / duration * (pointEnd.y - pointBegin.y) - radius,
					radius * 2,
					radius * 2));
		}
	}

	@Override
	protected void addProperty(Factory factory, FrameProperty frame) {
		super.addProperty(factory, frame);

		frame.addPropertyDouble("Position", () -> position, value -> {
			if (value < 0) return false;
			position = value;
			return true;
		});

		frame.addPropertyDouble("Duration", () -> duration, value -> {
			if (value <= 0) return false;
			duration = value;
			return true;
		});

		stack.addProperty(factory, frame);

		frame.addPropertyDouble("DurationHeatHalfLife", () -> durationHeatHalfLife, value -> {
			if (value < 0) return false;
			durationHeatHalfLife = value;
			return true;
		});
	}

	@Override
	protected double getMarginBegin(Factory factory) {
		return 5;
	}

	@Override
	protected double getMarginEnd(Factory factory) {
		return 0;
	}

}
