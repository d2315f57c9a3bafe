/*
 * Each test builds a factory at 20.0 with one 400 by 200 furniture. Helpers make stations, rails,
 * carts and modules and add each one to the list it belongs in. The test then runs factory.tick
 * over whole seconds and checks positions, amounts, temperatures and what is left in the lists.
 */
package prirora.simulation.cart.almandine.factory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import prirora.simulation.cart.almandine.factory.entities.parts.SlotCart;
import prirora.simulation.cart.almandine.factory.entities.parts.SlotModule;
import prirora.simulation.cart.almandine.factory.entities.parts.StationBase;
import prirora.simulation.cart.almandine.factory.entities.parts.StationThrough;
import prirora.simulation.cart.almandine.factory.entities.primaries.Arm;
import prirora.simulation.cart.almandine.factory.entities.primaries.Cart;
import prirora.simulation.cart.almandine.factory.entities.primaries.Furniture;
import prirora.simulation.cart.almandine.factory.entities.primaries.Rail;
import prirora.simulation.cart.almandine.factory.stackslab.StackSlabTemperatureSingle;

class FactoryTickTest
{

	private final Factory factory = new Factory(20.0);
	/**
	 * Field initializers run in order, so factory is already set when this helper uses it.
	 */
	private final Furniture furniture = furniture();

	private Furniture furniture()
	{
		Furniture furniture = new Furniture(factory, new Bound(0, 0, 400, 200));
		factory.furnitures.add(furniture);
		return furniture;
	}

	private StationThrough station(int x)
	{
		// Every station sits at y 50 with the same 10, so tests differ only in x.
		StationThrough station = new StationThrough(factory, x, 50, 10);
		furniture.stations.add(station);
		return station;
	}

	private Rail rail(StationBase begin, StationBase end)
	{
		Rail rail = new Rail(factory, begin, end, 100);
		factory.rails.add(rail);
		return rail;
	}

	private Cart cart(Cart.IPosition position)
	{
		Cart cart = new Cart(factory, position, 12, 10, 10);
		factory.carts.add(cart);
		return cart;
	}

	private SlotModule module(int amount, double temperature, double halfLife)
	{
		// The module's stack is replaced, so its amount and temperature are exactly those given.
		SlotModule module = new SlotModule(factory, new Bound(0, 0, 10, 10), 10, halfLife);
		module.slotSlab.stack = new StackSlabTemperatureSingle(amount, temperature);
		furniture.slots.add(module);
		return module;
	}

	private static StackSlabTemperatureSingle stack(SlotSlab slotSlab)
	{
		return (StackSlabTemperatureSingle) slotSlab.stack;
	}

	@Test
	void cartAdvancesAlongItsRailAndParksAtTheStationItReaches()
	{
		StationThrough a = station(0);
		StationThrough b = station(300);
		Rail rail = rail(a, b);
		Cart cart = cart(new Cart.PositionRail(rail.getId(), 0.5, true));

		// 2 seconds take the cart from 0.5 to 0.7, an advance of 0.1 of the rail per second.
		factory.tick(2);
		assertEquals(0.7, ((Cart.PositionRail) cart.position).position, 1e-9);

		// After 3 more seconds the cart has passed the end at 0.7 + 0.3 = 1.0. It parks at b as
		// order 0 and remembers the rail it came from.
		factory.tick(3);
		Cart.PositionStation parked = (Cart.PositionStation) cart.position;
		assertEquals(b.getId(), parked.idStation);
		assertEquals(0, parked.order);
		assertEquals(rail.getId(), parked.idRailFrom);
	}

	@Test
	void throughStationSendsCartOnAnotherRailOrBackFromADeadEnd()
	{
		StationThrough a = station(0);
		StationThrough junction = station(150);
		StationThrough end = station(300);
		Rail railIn = rail(a, junction);
		Rail railOut = rail(junction, end);
		Cart passing = cart(new Cart.PositionStation(junction.getId(), 0, railIn.getId()));
		Cart returning = cart(new Cart.PositionStation(end.getId(), 0, railOut.getId()));

		// One second later the cart at the junction is 0.1 along railOut going forward. The cart
		// at the dead end has turned back onto the same rail at 1 - 0.1 = 0.9.
		factory.tick(1);

		Cart.PositionRail out = (Cart.PositionRail) passing.position;
		assertEquals(railOut.getId(), out.idRail);
		assertTrue(out.direction);
		assertEquals(0.1, out.position, 1e-9);
		Cart.PositionRail back = (Cart.PositionRail) returning.position;
		assertEquals(railOut.getId(), back.idRail);
		assertFalse(back.direction);
		assertEquals(0.9, back.position, 1e-9);
	}

	@Test
	void armCarriesOneSlabAtATimeIntoTheSlotOfTheCartAtAStation()
	{
		SlotModule module = module(5, 20, 10);
		StationThrough station = station(100);
		SlotCart slotCart = new SlotCart(factory, new Bound(50, 0, 10, 10), station.getId());
		furniture.slots.add(slotCart);
		Cart cart = cart(new Cart.PositionStation(station.getId(), 0));
		// The arm takes from the module and puts into the slot tied to the station where the cart
		// is parked.
		factory.arms.add(new Arm(factory, module, slotCart, 2, 10));

		// After 1 s the module is down from 5 to 4. After 2 s the cart still holds none because
		// the slab is between them. After 3 s the cart holds 1, and the module has not lost
		// another slab.
		factory.tick(1);
		assertEquals(4, module.slotSlab.stack.getAmount());
		factory.tick(1);
		assertEquals(0, cart.slotSlab.stack.getAmount());
		factory.tick(1);
		assertEquals(1, cart.slotSlab.stack.getAmount());
		assertEquals(4, module.slotSlab.stack.getAmount());
	}

	@Test
	void slabsCoolTowardTheFactoryTemperatureAndACoveredCartMoreSlowly()
	{
		SlotModule module = module(1, 100, 10);
		StationThrough station = station(100);
		Cart open = cart(new Cart.PositionStation(station.getId(), 0));
		Cart covered = cart(new Cart.PositionStation(station.getId(), 1));
		covered.covered = true;
		open.slotSlab.stack = new StackSlabTemperatureSingle(1, 100.0);
		covered.slotSlab.stack = new StackSlabTemperatureSingle(1, 100.0);

		// The module and the open cart go 20 + (100 - 20) × 0.5^(10/10) = 60 after 10 s.
		factory.tick(10);

		assertEquals(60, stack(module.slotSlab).temperature, 1e-9);
		assertEquals(60, stack(open.slotSlab).temperature, 1e-9);
		// Half-life 10 / ratio 0.5 = 20 s.
		assertEquals(20 + 80 * Math.sqrt(0.5), stack(covered.slotSlab).temperature, 1e-9);
	}

	@Test
	void connectionWhoseEndNoLongerExistsIsRemovedAfterTheTick()
	{
		SlotModule begin = module(1, 20, 10);
		SlotModule end = module(0, 20, 10);
		factory.arms.add(new Arm(factory, begin, end, 2, 10));
		StationThrough a = station(0);
		StationThrough b = station(300);
		rail(a, b);
		// Taking the end slot and station b out of the furniture's lists leaves the arm and the
		// rail referring to ids that no longer resolve.
		furniture.slots.remove(end);
		furniture.stations.remove(b);

		// After this tick both connections are gone, while the furniture itself stays.
		factory.tick(1);

		assertTrue(factory.arms.isEmpty());
		assertTrue(factory.rails.isEmpty());
		assertEquals(1, factory.furnitures.size());
	}

}
