/*
 * Builds one factory with a furniture at (0,0,200,100) holding a slot, a gauge and two stations, a
 * rail between those stations and a cart parked at the first. It then checks the point queries,
 * selection, parent lookup, deletion and stack creation. JUnit makes a new instance for each test,
 * so every test starts from this same layout.
 */
package prirora.simulation.cart.almandine.factory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import prirora.simulation.cart.almandine.factory.entities.parts.Gauge;
import prirora.simulation.cart.almandine.factory.entities.parts.SlotModule;
import prirora.simulation.cart.almandine.factory.entities.parts.StationThrough;
import prirora.simulation.cart.almandine.factory.entities.primaries.Cart;
import prirora.simulation.cart.almandine.factory.entities.primaries.Furniture;
import prirora.simulation.cart.almandine.factory.entities.primaries.Rail;

class FactoryQueryTest
{

	private final Factory factory = new Factory(20.0);
	private final Furniture furniture = new Furniture(factory, new Bound(0, 0, 200, 100));
	private final SlotModule slot = new SlotModule(factory, new Bound(10, 10, 20, 40), 10, 60);
	private final Gauge gauge = new Gauge(factory, new Bound(40, 10, 10, 40), 100);
	private final StationThrough station = new StationThrough(factory, 100, 50, 20);
	/**
	 * At x 400 this station lies outside the furniture's 200-wide bound, yet it still belongs to
	 * the furniture's station list.
	 */
	private final StationThrough other = new StationThrough(factory, 400, 50, 20);
	private Rail rail;
	private Cart cart;

	FactoryQueryTest()
	{
		furniture.slots.add(slot);
		furniture.gauges.add(gauge);
		furniture.stations.add(station);
		furniture.stations.add(other);
		factory.furnitures.add(furniture);
		// The rail is made only after both stations exist, so it can take their ids.
		rail = new Rail(factory, station, other, 300);
		factory.rails.add(rail);
		cart = new Cart(factory, new Cart.PositionStation(station.getId(), 0), 12, 5, 60);
		factory.carts.add(cart);
	}

	@Test
	void entitiesUnderAPointComePartsFirstAndFurnitureLast()
	{
		// At (100,30) the station and the furniture overlap, and the part comes before the
		// furniture that holds it.
		assertEquals(List.of(station, furniture), factory.getEntities(100, 30));
		// (45,20) lies inside the gauge bound, x 40 to 50 and y 10 to 50.
		assertEquals(List.of(gauge, furniture), factory.getEntities(45, 20));
		// The cart parks below the station, over the furniture.
		assertEquals(List.of(cart, furniture), factory.getEntities(100, 75));
		// (250,50) lies between the stations at 100 and 400 but beyond the furniture's right edge
		// at 200, so only the rail is hit.
		assertEquals(List.of(rail), factory.getEntities(250, 50));

		assertEquals(List.of(cart, furniture), factory.getPrimaries(100, 75));
		assertEquals(List.of(slot), factory.getSlots(15, 15));
		assertEquals(List.of(station), factory.getStations(100, 30));
		// The station's own point (100,50) is not a hit for getStations, while (100,30) is.
		assertTrue(factory.getStations(100, 50).isEmpty());
		// A part inside a furniture is found by its id.
		assertSame(slot, factory.getEntity(slot.getId()).get());
	}

	@Test
	void selectionIsListedAndReset()
	{
		furniture.selected = true;
		cart.selected = true;

		assertEquals(List.of(furniture, cart), factory.getSelecteds().collect(Collectors.toList()));

		factory.resetSelection();
		assertEquals(0, factory.getSelecteds().count());
	}

	@Test
	void slotFindsItsFurniture()
	{
		assertSame(furniture, factory.getParent(slot).get());
		// A slot that no furniture lists has no parent.
		assertFalse(factory.getParent(new SlotModule(factory, new Bound(), 1, 1)).isPresent());
	}

	@Test
	void deletedFurnitureTakesItsPartsAlong()
	{
		factory.delete(furniture);
		factory.delete(rail);

		assertTrue(factory.furnitures.isEmpty());
		assertTrue(factory.rails.isEmpty());
		// Deleting the furniture also took its stations out of the id lookup.
		assertFalse(factory.getEntity(station.getId()).isPresent());
	}

	@Test
	void createdStacksAreEmptyOrHoldTheAmountFromTheirSource()
	{
		assertEquals(0, factory.createStackSlab().getAmount());
		// A stack made from an amount and a source holds that amount. The plain one is empty.
		assertEquals(3, factory.createStackSlab(3, "furnace").getAmount());
	}

}
