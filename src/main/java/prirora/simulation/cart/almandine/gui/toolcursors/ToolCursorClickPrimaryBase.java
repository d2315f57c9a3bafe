/*
 * Base for tools that act on one entity under the mouse. A subclass says which entities count at a
 * factory position and what to do with the first of them. Mouse moves keep hover up to date, and
 * render outlines it in factory coordinates.
 */
package prirora.simulation.cart.almandine.gui.toolcursors;

import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

import prirora.simulation.cart.almandine.factory.Factory;
import prirora.simulation.cart.almandine.factory.IllegalEntityIdException;
import prirora.simulation.cart.almandine.factory.entities.Entity;
import prirora.simulation.cart.almandine.gui.FrameMain;
import prirora.simulation.cart.almandine.gui.ToolCursor;

/**
 * Outlines the first entity under the mouse and acts on the first entity under a left click.
 */
public abstract class ToolCursorClickPrimaryBase<E extends Entity> extends ToolCursor
{

	/**
	 * This is changed only on mouse moves, so it can still refer to an entity that has since been
	 * deleted or moved.
	 */
	private E hover;

	public ToolCursorClickPrimaryBase(FrameMain frameMain)
	{
		super(frameMain);
	}

	protected abstract void action(MouseEvent e, E entity);

	protected abstract ArrayList<? extends E> getEntities(Factory factory, int x, int y);

	private E getEntity(MouseEvent e)
	{
		ArrayList<? extends E> entities = getEntities(frameMain.getFactory(), frameMain.getXCoord(e), frameMain.getYCoord(e));
		// The subclass's list order decides which of several overlapping entities wins. An empty
		// list gives null.
		return entities.isEmpty() ? null : entities.get(0);
	}

	@Override
	public void mouseMoved(MouseEvent e)
	{
		hover = getEntity(e);
	}

	@Override
	public void mousePressed(MouseEvent e)
	{
		// Right and middle presses are ignored.
		if (!SwingUtilities.isLeftMouseButton(e)) return;

		// A click on nothing does nothing.
		E entity = getEntity(e);
		if (entity != null) action(e, entity);
	}

	@Override
	public void render(Graphics2D graphics)
	{
		if (hover == null) return;

		// The translation lets renderHover draw in factory coordinates.
		frameMain.pushTranslate(graphics);
		try {
			hover.renderHover(frameMain.getFactory(), graphics);
		} catch (IllegalEntityIdException e) {
			// 削除されたエンティティは描かない
		}
		// This sits after the try, so the translation is undone even when the entity's ids no
		// longer resolve.
		frameMain.popTranslate(graphics);
	}

}
