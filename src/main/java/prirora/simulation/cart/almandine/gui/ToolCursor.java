package prirora.simulation.cart.almandine.gui;

import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

/**
 * The current tool of the main window. PanelAlmandine hands it every mouse and key event; each
 * handler does nothing until a tool overrides it. toString names the tool.
 */
public abstract class ToolCursor
{

	protected final FrameMain frameMain;

	public ToolCursor(FrameMain frameMain)
	{
		this.frameMain = frameMain;
	}

	public void mousePressed(MouseEvent e)
	{}

	public void mouseReleased(MouseEvent e)
	{}

	public void mouseClicked(MouseEvent e)
	{}

	public void mouseEntered(MouseEvent e)
	{}

	public void mouseExited(MouseEvent e)
	{}

	public void mouseDragged(MouseEvent e)
	{}

	public void mouseMoved(MouseEvent e)
	{}

	public void mouseWheelMoved(MouseWheelEvent e)
	{}

	public void keyTyped(KeyEvent e)
	{}

	public void keyPressed(KeyEvent e)
	{}

	public void keyReleased(KeyEvent e)
	{}

	public void tick()
	{}

	public void render(Graphics2D graphics)
	{}

}
