/*
 * Tests a station that runs script text defining route(factory, station) when a cart waits at it.
 * One furniture holds the scripted station and a through station joined by a single rail; each
 * test places carts, ticks the factory once, then reads cart positions and the station's ai state.
 */
package prirora.simulation.cart.almandine.factory.entities.parts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import prirora.simulation.cart.almandine.factory.Bound;
import prirora.simulation.cart.almandine.factory.Factory;
import prirora.simulation.cart.almandine.factory.entities.primaries.Cart;
import prirora.simulation.cart.almandine.factory.entities.primaries.Furniture;
import prirora.simulation.cart.almandine.factory.entities.primaries.Rail;

class StationScriptedTest
{

	/**
	 * Takes the station's primary cart and emits it onto the first of its rails, which here can
	 * only be the one rail to the through station.
	 */
	private static final String EMIT = "function route(factory, station) {\n"
		+ "	var cart = station.getCartPrimary(factory).get();\n"
		+ "	station.emitCart(factory, cart, station.getRails(factory).findFirst().get());\n"
		+ "}";

	private final Factory factory = new Factory(20.0);
	private final Furniture furniture = new Furniture(factory, new Bound(0, 0, 400, 100));
	private final StationScripted station = new StationScripted(factory, 50, 50, 10);
	private final StationThrough other = new StationThrough(factory, 350, 50, 10);
	private final Rail rail = new Rail(factory, station, other, 300);

	StationScriptedTest()
	{
		furniture.stations.add(station);
		furniture.stations.add(other);
		factory.furnitures.add(furniture);
		factory.rails.add(rail);
	}

	private Cart cartAtStation()
	{
		// Order 0 parks the cart first in line at the scripted station.
		Cart cart = new Cart(factory, new Cart.PositionStation(station.getId(), 0), 12, 10, 60);
		factory.carts.add(cart);
		return cart;
	}

	@Test
	void scriptSendsTheWaitingCartOut()
	{
		station.setScript(EMIT);
		Cart cart = cartAtStation();

		factory.tick(1);

		// If the script left the cart parked, this cast throws and the test fails.
		assertEquals(rail.getId(), ((Cart.PositionRail) cart.position).idRail);
	}

	@Test
	void syntaxErrorLeavesCompileOkFalseUntilAMendedScriptCompilesWithTheNextCart()
	{
		// The unclosed brace makes the script fail to compile.
		station.setScript("function route(factory, station) {");
		factory.tick(1);
		// Nothing compiles without a cart.
		assertNull(station.ai);

		Cart cart = cartAtStation();
		// A cart already on the rail shows that a failed compile does not stall the factory: one
		// tick moves it from 0.5 by 10/300, to about 0.5333.
		Cart moving = new Cart(factory, new Cart.PositionRail(rail.getId(), 0.5, true), 12, 10, 60);
		factory.carts.add(moving);
		factory.tick(1);
		assertFalse(station.ai.compileOk);
		assertInstanceOf(Cart.PositionStation.class, cart.position);
		assertEquals(0.5 + 10.0 / 300, ((Cart.PositionRail) moving.position).position, 1e-9);

		// Setting a new script does not compile it by itself; the next tick does, with the same
		// cart still waiting.
		station.setScript(EMIT);
		factory.tick(1);
		assertTrue(station.ai.compileOk);
		assertInstanceOf(Cart.PositionRail.class, cart.position);
	}

	@Test
	void errorWhileRunningIsLoggedAndTheStationStays()
	{
		// Calls a method the station does not have, so the script compiles but fails when run.
		station.setScript("function route(factory, station) { station.noSuchMethod(); }");
		cartAtStation();

		factory.tick(1);

		assertTrue(station.ai.compileOk);
		assertEquals(1, factory.furnitures.size());
		assertTrue(furniture.stations.contains(station));
	}

}
