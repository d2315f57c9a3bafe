/*
 * A slot holding one stack under a capacity limit. Pushes move only what fits. Pops, rendering and
 * the stack's own properties are delegated to the stack, and a Capacity property accepts only
 * positive values.
 */
package prirora.simulation.cart.almandine.factory;

import java.awt.Graphics2D;
import java.awt.Rectangle;

import prirora.simulation.cart.almandine.factory.stackslab.IStackSlab;

public class SlotSlab {

	public IStackSlab stack;
	public int capacity;

	public SlotSlab()
	{}

	public SlotSlab(Factory factory, int capacity)
	{
		stack = factory.createStackSlab();
		this.capacity = capacity;
	}

	public IStackSlab tryPop(int amount)
	{
		return stack.tryPop(amount);
	}

	public void render(Graphics2D graphics, Rectangle bound)
	{
		stack.render(graphics, bound, capacity);
	}

	/**
	 * As an example, with 7 held, a capacity of 10 and 5 offered, 7 + 5 exceeds 10, so 3 are
	 * requested. tryPop may yield less than that, so the amount actually transferred is re-read
	 * and returned.
	 */
	public int tryPush(IStackSlab stack)
	{
		int amount;
		if (this.stack.getAmount() + stack.getAmount() > capacity) {
			// 入りきらないようなら
			amount = capacity - this.stack.getAmount();
		} else {
			// 問題なく入るなら
			amount = stack.getAmount();
		}
		IStackSlab stackTransfer = stack.tryPop(amount);
		amount = stackTransfer.getAmount();
		this.stack.push(stackTransfer);
		return amount;
	}

	public void addProperty(Factory factory, FrameProperty frameProperty)
	{
		stack.addProperty(factory, frameProperty);
		frameProperty.addPropertyInt("Capacity", () -> capacity, capacity -> {

			// Zero or negative capacities are rejected. A lower accepted capacity does not remove
			// anything the stack already holds.
			if (capacity <= 0) return false;

			this.capacity = capacity;
			return true;

		});
	}

}
