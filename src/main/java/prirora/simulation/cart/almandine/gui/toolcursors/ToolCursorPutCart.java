/*
 * Adds a cart where the user clicks. getEntities narrows the entities at the click point to
 * stations and rails, and action builds a Cart for the chosen one: either parked at a free slot of
 * a station, or placed at the clicked position along a rail.
 */
package prirora.simulation.cart.almandine.gui.toolcursors;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.stream.Collectors;

import prirora.simulation.cart.almandine.factory.Factory;
import prirora.simulation.cart.almandine.factory.IllegalEntityIdException;
import prirora.simulation.cart.almandine.factory.entities.Entity;
import prirora.simulation.cart.almandine.factory.entities.parts.StationBase;
import prirora.simulation.cart.almandine.factory.entities.primaries.Cart;
import prirora.simulation.cart.almandine.factory.entities.primaries.Rail;
import prirora.simulation.cart.almandine.gui.FrameMain;
import prirora.swing.helium.logging.HLog;

public class ToolCursorPutCart extends ToolCursorClickPrimaryBase<Entity>
{

	public ToolCursorPutCart(FrameMain frameMain)
	{
		super(frameMain);
	}

	@Override
	public String toString()
	{
		return "設置：貨車";
	}

	@Override
	protected void action(MouseEvent e, Entity entity)
	{
		Factory factory = frameMain.getFactory();

		if (entity instanceof StationBase) {
			// The station branch places the cart at the slot that freeOrder reports for this
			// station.
			factory.carts.add(new Cart(
				factory,
				new Cart.PositionStation(entity.getId(), ((StationBase) entity).freeOrder(factory)),
				12,
				5.0,
				180 * 60));
		} else if (entity instanceof Rail) {
			try {
				double position = ((Rail) entity).getPosition(factory, frameMain.getXCoord(e), frameMain.getYCoord(e));
				// The direction flag is true only when the returned position is above 0.5, so 0.7
				// gives true and 0.5 gives false. The remaining arguments are the same as in the
				// station branch.
				factory.carts.add(new Cart(factory, new Cart.PositionRail(entity.getId(), position, position > 0.5), 12, 5.0, 180 * 60));
			} catch (IllegalEntityIdException e1) {
				// If getPosition rejects the rail's id, the exception is logged and no cart is
				// added.
				HLog.processException(e1);
			}
		} else {
			HLog.warning("不正なエンティティが選択されました: " + entity);
		}

	}

	@Override
	protected ArrayList<? extends Entity> getEntities(Factory factory, int x, int y)
	{
		// Only stations and rails at (x, y) pass the filter, which keeps the warning branch of
		// action for entities of any other type.
		return factory.getEntities(x, y).stream().filter(
			entity -> entity instanceof StationBase || entity instanceof Rail).collect(Collectors.toCollection(ArrayList::new));
	}

}
