/*
 * Holds the simulation's four primary entity lists along with the view offset and the ambient
 * temperature, and drives them for ticking, rendering, hit-testing and deletion. tick updates
 * furnitures, arms, rails and carts in that order. When an entity throws IllegalEntityIdException,
 * its removal is queued and runs only after every list has been iterated. Hit tests also search
 * the slots, gauges and stations nested inside furnitures, and they reverse their results so the
 * entity that came last comes first. Ids are drawn at random until no existing entity uses one.
 */
package prirora.simulation.cart.almandine.factory;

import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import prirora.simulation.cart.almandine.factory.entities.Entity;
import prirora.simulation.cart.almandine.factory.entities.Primary;
import prirora.simulation.cart.almandine.factory.entities.parts.SlotBase;
import prirora.simulation.cart.almandine.factory.entities.parts.StationBase;
import prirora.simulation.cart.almandine.factory.entities.primaries.Arm;
import prirora.simulation.cart.almandine.factory.entities.primaries.Cart;
import prirora.simulation.cart.almandine.factory.entities.primaries.Furniture;
import prirora.simulation.cart.almandine.factory.entities.primaries.Rail;
import prirora.simulation.cart.almandine.factory.stackslab.IStackSlab;
import prirora.simulation.cart.almandine.factory.stackslab.StackSlabTemperatureSingle;
import prirora.simulation.cart.almandine.gui.FrameMain;
import prirora.stream.BuilderArrayList;
import prirora.swing.helium.logging.HLog;

public class Factory {

	public int offsetX;
	public int offsetY;
	public double temperature;
	public ArrayList<Furniture> furnitures = new ArrayList<>();
	public ArrayList<Arm> arms = new ArrayList<>();
	public ArrayList<Rail> rails = new ArrayList<>();
	public ArrayList<Cart> carts = new ArrayList<>();

	@Deprecated
	public Factory()
	{}

	public Factory(double temperature)
	{
		this.temperature = temperature;
	}

	/**
	 * @param deltaSecond 前回の呼び出しからの時間差です(単位: 秒)
	 */
	public void tick(double deltaSecond)
	{
		// If a list is modified while it is being iterated, the rest of this tick is skipped and a
		// warning is logged instead of the exception propagating.
		try {
			furnitures.forEach(entity -> tick(entity, deltaSecond, furnitures));
			arms.forEach(entity -> tick(entity, deltaSecond, arms));
			rails.forEach(entity -> tick(entity, deltaSecond, rails));
			carts.forEach(entity -> tick(entity, deltaSecond, carts));
		} catch (ConcurrentModificationException e) {
			HLog.processExceptionWarning(e);
		}

		// ティック終了による直接副作用コールバック
		getListenersInvokePostTick().forEach(Runnable::run);
		// Clearing after running means each queued action fires exactly once, at the end of the
		// tick in which it was queued.
		getListenersInvokePostTick().clear();
	}

	private void tick(Entity entity, double deltaSecond, ArrayList<? extends Entity> entities)
	{
		try {
			// The removal is deferred because this runs inside forEach over the same list, and
			// removing from it here would throw ConcurrentModificationException.
			entity.tick(this, deltaSecond);
		} catch (IllegalEntityIdException e) {
			// 接続エンティティの末端が削除された時
			invokePostTick(() -> {
				// 次回から起動されないようにする
				entities.remove(entity);
				HLog.processException(e, "接続エンティティの末端が削除されました。接続エンティティを削除します: id=" + entity.getId(), false);
			});
		}
	}

	public Optional<Furniture> getParent(SlotBase slotBase)
	{
		// The match is by object identity. The result is the first furniture whose slots include
		// this exact instance, or empty if none does.
		return furnitures.stream()
			.filter(furniture -> furniture.getSlots().anyMatch(slot -> slot == slotBase))
			.findFirst();
	}

	public ArrayList<? extends Entity> getEntities(int x, int y)
	{
		// Primaries are searched first, then nested slots, gauges and stations. After the
		// reversal, a furniture and a cart that are both under the point come back with the cart
		// first.
		ArrayList<? extends Entity> entities = new BuilderArrayList<Stream<? extends Entity>>()
			.add(furnitures.stream())
			.add(arms.stream())
			.add(rails.stream())
			.add(carts.stream())
			.add(furnitures.stream().flatMap(Furniture::getSlots))
			.add(furnitures.stream().flatMap(Furniture::getGauges))
			.add(furnitures.stream().flatMap(Furniture::getStations))
			.getList().stream()
			.flatMap(stream -> stream)
			.filter(entity -> {
				try {
					return entity.isHover(this, x, y);
				} catch (IllegalEntityIdException e) {
					// An entity whose hover test fails on an id is treated as not under the point.
					return false;
				}
			})
			.collect(Collectors.toCollection(ArrayList::new));
		Collections.reverse(entities);
		return entities;
	}

	public ArrayList<? extends Primary> getPrimaries(int x, int y)
	{
		// Only the four primary lists are searched here, with nested parts excluded. The result is
		// reversed the same way as in getEntities.
		ArrayList<? extends Primary> primaries = Stream.<ArrayList<? extends Primary>> of(furnitures, arms, rails, carts)
			.flatMap(Collection::stream)
			.filter(primary -> {
				try {
					return primary.isHover(this, x, y);
				} catch (IllegalEntityIdException e) {
					return false;
				}
			})
			.collect(Collectors.toCollection(ArrayList::new));
		Collections.reverse(primaries);
		return primaries;
	}

	public Stream<? extends Primary> getSelecteds()
	{
		return Stream.<ArrayList<? extends Primary>> of(furnitures, arms, rails, carts)
			.flatMap(Collection::stream)
			.filter(primary -> primary.selected);
	}

	public ArrayList<SlotBase> getSlots(int x, int y)
	{
		ArrayList<SlotBase> slots = furnitures.stream()
			.flatMap(Furniture::getSlots)
			.filter(slot -> slot.isHover(this, x, y))
			.collect(Collectors.toCollection(ArrayList::new));
		Collections.reverse(slots);
		return slots;
	}

	public ArrayList<StationBase> getStations(int x, int y)
	{
		ArrayList<StationBase> stations = furnitures.stream()
			.flatMap(Furniture::getStations)
			.filter(station -> station.isHover(this, x, y))
			.collect(Collectors.toCollection(ArrayList::new));
		Collections.reverse(stations);
		return stations;
	}

	public void resetSelection()
	{
		furnitures.forEach(entity -> entity.selected = false);
		arms.forEach(entity -> entity.selected = false);
		rails.forEach(entity -> entity.selected = false);
		carts.forEach(entity -> entity.selected = false);
	}

	public void render(Graphics2D graphics, FrameMain frameMain)
	{
		// The push and pop calls must pair up. Because ConcurrentModificationException is caught
		// inside, popTranslate still runs when iteration is cut short.
		frameMain.pushTranslate(graphics);

		try {
			furnitures.forEach(entity -> render(entity, graphics));
			arms.forEach(entity -> render(entity, graphics));
			rails.forEach(entity -> render(entity, graphics));
			carts.forEach(entity -> render(entity, graphics));
		} catch (ConcurrentModificationException e) {
			HLog.processExceptionWarning(e);
		}

		frameMain.popTranslate(graphics);
	}

	private void render(Entity entity, Graphics2D graphics)
	{
		try {
			entity.render(this, graphics);
		} catch (IllegalEntityIdException e) {
			// もう何もしない
		}
	}

	public int freeId()
	{
		int id;
		do {
			// Ids range from 0 to 99,999,999. Every try runs getEntity, which scans all primaries
			// and nested parts, until it finds an unused value.
			id = (int) (Math.random() * 100000000);
		} while (getEntity(id).isPresent());
		return id;
	}

	public Optional<? extends Entity> getEntity(int id)
	{
		// The lookup covers the same primaries and nested parts as getEntities. It returns the
		// first entity with a matching id, or empty if none has it.
		return new BuilderArrayList<Stream<? extends Entity>>()
			.add(furnitures.stream())
			.add(arms.stream())
			.add(rails.stream())
			.add(carts.stream())
			.add(furnitures.stream().flatMap(Furniture::getSlots))
			.add(furnitures.stream().flatMap(Furniture::getGauges))
			.add(furnitures.stream().flatMap(Furniture::getStations))
			.getList().stream()
			.flatMap(stream -> stream)
			.filter(entity -> entity.getId() == id)
			.findFirst();
	}

	// ティック終了による直接副作用コールバック
	@XStreamOmitField
	private ArrayList<Runnable> listenersInvokePostTick;

	/**
	 * The field is excluded from XStream serialization, so an instance restored by XStream can
	 * hold null here. Creating the list lazily covers that case.
	 */
	private ArrayList<Runnable> getListenersInvokePostTick()
	{
		if (listenersInvokePostTick == null) {
			listenersInvokePostTick = new ArrayList<>();
		}
		return listenersInvokePostTick;
	}

	private void invokePostTick(Runnable runnable)
	{
		getListenersInvokePostTick().add(runnable);
	}

	public IStackSlab createStackSlab(int amount, String source)
	{
		return new StackSlabTemperatureSingle(amount, source);
	}

	public IStackSlab createStackSlab()
	{
		// Builds a stack with amount 0, which SlotSlab uses as an empty slot content.
		return new StackSlabTemperatureSingle(0, 0.0);
	}

	public void delete(Primary primary)
	{
		// Dispatch is by runtime type. A Primary of any other type is logged as an error and left
		// in place.
		if (primary instanceof Furniture) {
			furnitures.remove(primary);
		} else if (primary instanceof Arm) {
			arms.remove(primary);
		} else if (primary instanceof Rail) {
			rails.remove(primary);
		} else if (primary instanceof Cart) {
			carts.remove(primary);
		} else {
			HLog.error("削除できない型のプライマリオブジェクトです: " + primary + "(" + primary.getClass() + ")");
		}
	}

}
