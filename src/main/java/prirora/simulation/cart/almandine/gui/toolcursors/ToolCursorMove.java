/*
 * Drags the selected furniture with the mouse. A press records the start point, each drag moves
 * every selected Furniture by the step since the last seen point, and a release clears both
 * points. While a drag is under way, render draws a red line from the start to the current point
 * inside the frame's translation.
 */
package prirora.simulation.cart.almandine.gui.toolcursors;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;

import prirora.simulation.cart.almandine.factory.entities.primaries.Furniture;
import prirora.simulation.cart.almandine.gui.FrameMain;
import prirora.simulation.cart.almandine.gui.ToolCursor;

public class ToolCursorMove extends ToolCursor
{

	private Point begin;
	private Point end;

	public ToolCursorMove(FrameMain frameMain)
	{
		super(frameMain);
	}

	@Override
	public void mousePressed(MouseEvent e)
	{
		begin = new Point(frameMain.getXCoord(e), frameMain.getYCoord(e));
		end = new Point(frameMain.getXCoord(e), frameMain.getYCoord(e));
	}

	@Override
	public void mouseDragged(MouseEvent e)
	{
		Point now = new Point(frameMain.getXCoord(e), frameMain.getYCoord(e));

		// Moving by now − end keeps each step incremental. For example, pressing at (10,10) and
		// then dragging to (13,12) and (15,12) moves by (3,2) and then by (2,0), a total of (5,2).
		frameMain.getFactory().getSelecteds().forEach(primary -> {
			if (primary instanceof Furniture) {
				((Furniture) primary).move(now.x - end.x, now.y - end.y);
			}
		});

		end = now;
	}

	@Override
	public void mouseReleased(MouseEvent e)
	{
		begin = null;
		end = null;
	}

	@Override
	public String toString()
	{
		return "移動";
	}

	@Override
	public void render(Graphics2D graphics)
	{
		if (begin == null) return;
		if (end == null) return;

		frameMain.pushTranslate(graphics);
		graphics.setColor(new Color(0xff0000));
		graphics.drawLine(begin.x, begin.y, end.x, end.y);
		frameMain.popTranslate(graphics);
	}

}
