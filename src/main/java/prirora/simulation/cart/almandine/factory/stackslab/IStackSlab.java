/*
 * Contract for a stack of slabs: amount query, merging with push, partial removal with tryPop,
 * emptying, property editing, drawing relative to a capacity, and a per-tick update given an
 * environment.
 */
package prirora.simulation.cart.almandine.factory.stackslab;

import java.awt.Graphics2D;
import java.awt.Rectangle;

import prirora.simulation.cart.almandine.factory.Factory;
import prirora.simulation.cart.almandine.factory.FrameProperty;

public interface IStackSlab
{

	public int getAmount();

	public void push(IStackSlab stack);

	public IStackSlab tryPop(int amount);

	public void clear();

	public void addProperty(Factory factory, FrameProperty frameProperty);

	public void render(Graphics2D graphics, Rectangle bound, int capacity);

	public void tick(Factory factory, double deltaSecond, IEnvironmentStackSlab environment);

}
