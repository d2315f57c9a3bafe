/*
 * Stand-in for the maker's prirora.applet.nitrogen library, which no registry serves: a small
 * working replacement holding only the members that almandine calls.
 */
package prirora.applet.nitrogen;

import java.awt.Graphics;

import javax.swing.JPanel;

import prirora.applet.nitrogen.events.NitrogenEventApplet;

/**
 * A Swing panel whose painting fires NitrogenEventApplet.Paint to the listeners registered on its
 * event manager.
 */
public class AppletNitrogen extends JPanel
{

	private final EventManager eventManager = new EventManager();

	public EventManager getEventManager()
	{
		return eventManager;
	}

	@Override
	protected void paintComponent(Graphics graphics)
	{
		super.paintComponent(graphics);
		eventManager.fire(new NitrogenEventApplet.Paint(graphics));
	}

}
