/*
 * Checks how stacks carrying a temperature and a source merge on push, split on tryPop and settle
 * toward the factory temperature on tick.
 */
package prirora.simulation.cart.almandine.factory.stackslab;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import prirora.simulation.cart.almandine.factory.Factory;

class StackSlabTemperatureSingleTest
{

	@Test
	void pushMixesTemperaturesByAmountAndAnEmptyStackTakesTheSource()
	{
		StackSlabTemperatureSingle stack = new StackSlabTemperatureSingle(0, 0.0);
		StackSlabTemperatureSingle hot = new StackSlabTemperatureSingle(3, "furnace");
		hot.temperature = 100;
		StackSlabTemperatureSingle cold = new StackSlabTemperatureSingle(1, "yard");
		cold.temperature = 20;

		// The first push into the empty stack takes 100 and the source "furnace". The second push
		// mixes by amount: (3 × 100 + 1 × 20) / 4 = 80.
		stack.push(hot);
		stack.push(cold);

		assertEquals(4, stack.getAmount());
		assertEquals(80, stack.temperature, 1e-9);
		assertEquals("furnace", stack.source);
		assertEquals(0, hot.getAmount());
		assertEquals(0, cold.getAmount());
	}

	@Test
	void popNeverTakesMoreThanIsHeldAndKeepsTemperatureAndSource()
	{
		StackSlabTemperatureSingle stack = new StackSlabTemperatureSingle(3, "furnace");
		stack.temperature = 500;

		// Asks for 5 when only 3 are held, so all 3 move and the stack is left empty.
		StackSlabTemperatureSingle popped = (StackSlabTemperatureSingle) stack.tryPop(5);

		assertEquals(3, popped.getAmount());
		assertEquals(0, stack.getAmount());
		assertEquals(500, popped.temperature);
		assertEquals("furnace", popped.source);
	}

	@Test
	void zeroHalfLifeTakesTheFactoryTemperatureAtOnce()
	{
		StackSlabTemperatureSingle stack = new StackSlabTemperatureSingle(1, 900.0);

		// With a half-life of zero the stack goes from 900 straight to the factory's 20 in one
		// call.
		stack.tick(new Factory(20.0), 0, () -> 0);

		assertEquals(20, stack.temperature);
	}

}
