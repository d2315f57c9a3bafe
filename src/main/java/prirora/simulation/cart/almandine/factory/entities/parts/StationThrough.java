/*
 * Sends its primary cart straight back out onto a rail. With no rails the cart stays; with one
 * rail it leaves on that rail, even the one it arrived on; otherwise it leaves on a rail chosen at
 * random among those other than the rail it came from.
 */
package prirora.simulation.cart.almandine.factory.entities.parts;

import java.util.ArrayList;
import java.util.stream.Collectors;

import prirora.simulation.cart.almandine.factory.Factory;
import prirora.simulation.cart.almandine.factory.IllegalEntityIdException;
import prirora.simulation.cart.almandine.factory.entities.primaries.Cart;
import prirora.simulation.cart.almandine.factory.entities.primaries.Rail;

public class StationThrough extends StationBase
{

	/**
	 * 形だけのコンストラクタ。使用しないでください。
	 */
	@Deprecated
	public StationThrough()
	{

	}

	public StationThrough(Factory factory, int x, int y, int radius)
	{
		super(factory, x, y, radius);
	}

	@Override
	protected int getColor()
	{
		return 0x000991;
	}

	@Override
	public void tick(Factory factory, double deltaSecond) throws IllegalEntityIdException
	{
		Cart cart = getCartPrimary(factory).orElse(null);
		if (cart == null) return;

		ArrayList<Rail> rails = getRails(factory)
			.collect(Collectors.toCollection(ArrayList::new));
		if (rails.size() == 0) return;
		if (rails.size() == 1) {
			emitCart(factory, cart, rails.get(0));
			return;
		}

		// 来た線路以外からランダムに選ぶ
		rails = rails.stream()
			.filter(rail -> rail.getId() != ((Cart.PositionStation) cart.position).idRailFrom)
			.collect(Collectors.toCollection(ArrayList::new));
		// Uniform pick: with three rails and the arrival rail removed, Math.random() * 2 truncates
		// to index 0 or 1.
		emitCart(factory, cart, rails.get((int) (Math.random() * rails.size())));
	}

}
