/*
 * Stack holding only an integer count: tryPop splits it, push absorbs another stack, render draws
 * a gauge filled in proportion to capacity, and tick does nothing.
 */
package prirora.simulation.cart.almandine.factory.stackslab;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import prirora.simulation.cart.almandine.factory.Factory;
import prirora.simulation.cart.almandine.factory.FrameProperty;

public class StackSlabSimple implements IStackSlab
{

	public int amount;

	@Deprecated
	public StackSlabSimple()
	{

	}

	public StackSlabSimple(int amount)
	{
		this.amount = amount;
	}

	@Override
	public IStackSlab tryPop(int amount)
	{
		// Requests beyond the amount hand over everything: amount 3 with request 5 returns 3 and
		// leaves 0, while amount 8 with request 5 returns 5 and leaves 3.
		if (this.amount < amount) {
			int amountPopped = this.amount;
			this.amount = 0;
			return new StackSlabSimple(amountPopped);
		} else {
			this.amount -= amount;
			return new StackSlabSimple(amount);
		}
	}

	@Override
	public void push(IStackSlab stack)
	{
		// The source stack is cleared after its amount is added, so the total count is moved
		// rather than duplicated.
		this.amount += stack.getAmount();
		stack.clear();
	}

	@Override
	public int getAmount()
	{
		return amount;
	}

	@Override
	public void clear()
	{
		amount = 0;
	}

	@Override
	public void addProperty(Factory factory, FrameProperty frameProperty)
	{
		frameProperty.addPropertyInt(
			"Amount",
			() -> amount,
			amount -> {
				// The editor rejects zero and negative values, although clear and tryPop can still
				// bring the amount to 0.
				if (amount <= 0) return false;

				this.amount = amount;

				return true;
			});
	}

	@Override
	public void render(Graphics2D graphics, Rectangle bound, int capacity)
	{
		graphics.setColor(new Color(0x000080));
		graphics.fill(bound);

		// The rectangle is copied before grow so the caller's bound is not shrunk.
		bound = new Rectangle(bound);
		bound.grow(-2, -2);

		graphics.setColor(new Color(0xC0C0C0));
		graphics.fill(bound);

		graphics.setColor(new Color(0x800000));
		// The fill height is proportional to amount over capacity and is drawn up from the bottom;
		// an inner height of 20, amount 5 and capacity 10 give 10.
		int h = (int) (bound.getHeight() * amount / capacity);
		graphics.fillRect((int) bound.getMinX(), (int) bound.getMaxY() - h, (int) bound.getWidth(), h);
	}

	@Override
	public void tick(Factory factory, double deltaSecond, IEnvironmentStackSlab environment)
	{

	}

}
