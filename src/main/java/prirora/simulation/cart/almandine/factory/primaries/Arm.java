/*
 * Arm that moves items between two slot parts while carrying a stack. While the stack holds at
 * least one item, position advances toward duration. While it holds none, position falls back
 * toward 0. At the end the arm tries to push its stack into the end slot's slab, and at the start
 * it replaces its stack with a pop of one from the begin slot's slab. It renders as an arrow from
 * begin to end with a dot marking progress.
 */
package prirora.simulation.cart.almandine.factory.primaries;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;

import prirora.simulation.cart.almandine.factory.Entity;
import prirora.simulation.cart.almandine.factory.Factory;
import prirora.simulation.cart.almandine.factory.FrameProperty;
import prirora.simulation.cart.almandine.factory.IStackSlab;
import prirora.simulation.cart.almandine.factory.IllegalEntityIdException;
import prirora.simulation.cart.almandine.factory.parts.SlotBase;

public class Arm extends PrimaryConnection<SlotBase>
{

	@Deprecated
	public Arm()
	{

	}

	public double position = 0;
	public double duration;
	public IStackSlab stack = null;

	public Arm(Factory factory, SlotBase begin, SlotBase end, double duration)
	{
		super(factory, begin, end);
		this.duration = duration;
		this.stack = factory.createStackSlab();
	}

	@Override
	protected SlotBase castEntity(Entity entity)
	{
		// Entities that are not slot parts map to null.
		if (entity instanceof SlotBase) return (SlotBase) entity;
		return null;
	}

	@Override
	public void tick(Factory factory, double dt) throws IllegalEntityIdException
	{
		// An amount of at least one means the arm is loaded and heads toward the end; otherwise it
		// heads back toward the begin.
		if (stack.getAmount() >= 1) {
			position += dt;
			if (position >= duration) {
				// Position is clamped at duration, so this push is attempted again on each tick
				// until the stack's amount drops below 1 and the arm turns back.
				getEntity(factory, idEnd).getSlotSlab(factory)
						.ifPresent(slotSlab -> slotSlab.tryPush(stack));
				position = duration;
			}
		} else {
			position -= dt;
			if (position <= 0) {
				// While empty, the arm waits at 0 and attempts a pop on each tick. If the begin
				// slot has no slab, the stack stays as it is.
				getEntity(factory, idBegin).getSlotSlab(factory)
						.ifPresent(slotSlab -> {
							stack = slotSlab.tryPop(1);
						});
				position = 0;
			}
		}
	}

	@Override
	public void renderBody(Factory factory, Graphics2D graphics) throws IllegalEntityIdException
	{
		Point begin = getEntity(factory, idBegin).getPoint(factory);
		Point end = getEntity(factory, idEnd).getPoint(factory);

		Color c = new Color(0x88ff);

		graphics.setColor(c);
		drawMargined(graphics, factory, begin, end, 0, 1);

		{
			Stroke stroke = graphics.getStroke();
			graphics.setStroke(new BasicStroke(2));
			graphics.setColor(c);
			graphics.draw(new Ellipse2D.Double(begin.x - 5, begin.y - 5, 10, 10));
			graphics.setStroke(stroke);
		}

		{
			// Each arrowhead stroke runs 8 pixels back along the arm's direction and 5 pixels to
			// one side of it.
			double angle = Math.atan2(end.y - begin.y, end.x - begin.x);
			Stroke stroke = graphics.getStroke();

			graphics.setStroke(new BasicStroke(2));
			graphics.setColor(c);
			graphics.draw(new Line2D.Double(
					end.x,
					end.y,
					end.x - 5 * Math.sin(angle) - 8 * Math.cos(angle),
					end.y - 8 * Math.sin(angle) + 5 * Math.cos(angle)));
			graphics.draw(new Line2D.Double(
					end.x,
					end.y,
					end.x + 5 * Math.sin(angle) - 8 * Math.cos(angle),
					end.y - 8 * Math.sin(angle) - 5 * Math.cos(angle)));

			graphics.setStroke(stroke);
		}

		{
			double r = 3;
			graphics.setColor(new Color(0xdd9900));
			// The dot is placed at fraction position / duration along the arm. For example,
			// position 0.5 with duration 2 puts it a quarter of the way from begin to end.
			graphics.fill(new Ellipse2D.Double(begin.x + (position / duration) * (end.x - begin.x) - r,
					begin.y + (position / duration) * (end.y - begin.y) - r,
					r * 2,
					r * 2));
		}

	}

	@Override
	protected void addProperty(Factory factory, FrameProperty frameProperty)
	{
		super.addProperty(factory, frameProperty);
		frameProperty.addPropertyDouble("Position", () -> position, position -> {
			// Position is only checked for being non-negative, not against duration.
			if (position < 0) return false;
			this.position = position;
			return true;
		});
		frameProperty.addPropertyDouble("Duration", () -> duration, duration -> {
			if (duration <= 0) return false;
			this.duration = duration;
			return true;
		});
		stack.addProperty(factory, frameProperty);
	}

	@Override
	protected double getMarginBegin(Factory factory)
	{
		// This margin of 5 equals the radius of the circle drawn at the begin point.
		return 5;
	}

	@Override
	protected double getMarginEnd(Factory factory)
	{
		return 0;
	}

}
