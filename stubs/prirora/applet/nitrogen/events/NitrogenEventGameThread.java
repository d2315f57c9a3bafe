/*
 * Stand-in for the maker's prirora.applet.nitrogen library, which no registry serves: a small
 * working replacement holding only the members that almandine calls.
 */
package prirora.applet.nitrogen.events;

public abstract class NitrogenEventGameThread
{

	/**
	 * Fired first in each frame: advance the simulation.
	 */
	public static class Tick extends NitrogenEventGameThread
	{
	}

	/**
	 * Fired after Tick in each frame: draw.
	 */
	public static class Render extends NitrogenEventGameThread
	{
	}

}
