/*
 * Stand-in for the maker's prirora.applet.nitrogen library, which no registry serves: a small
 * working replacement holding only the members that almandine calls.
 */
package prirora.applet.nitrogen.events;

import java.awt.Graphics;

public abstract class NitrogenEventApplet
{

	/**
	 * Fired while the applet paints, with the Graphics it paints on.
	 */
	public static class Paint extends NitrogenEventApplet
	{

		public final Graphics graphics;

		public Paint(Graphics graphics)
		{
			this.graphics = graphics;
		}

	}

}
