/*
 * Stand-in for the maker's prirora.applet.nitrogen library, which no registry serves: a small
 * working replacement holding only the members that almandine calls.
 */
package prirora.applet.nitrogen;

/**
 * Measures the frames per second and the busy share of each frame, as the game thread reports
 * them.
 */
public class FPSAdjuster
{

	private volatile double fps;
	private volatile double loadFactor;
	private long beginWindow = System.nanoTime();
	private int frames;

	public double getFPS()
	{
		return fps;
	}

	public double getLoadFactor()
	{
		return loadFactor;
	}

	/**
	 * Called once a frame with the nanoseconds spent working and in all.
	 */
	void onFrame(long nanoBusy, long nanoFrame)
	{
		loadFactor = nanoFrame > 0 ? (double) nanoBusy / nanoFrame : 0;
		frames++;
		long now = System.nanoTime();
		// FPS is counted over windows of about one second.
		if (now - beginWindow >= 1_000_000_000L) {
			fps = frames * 1e9 / (now - beginWindow);
			frames = 0;
			beginWindow = now;
		}
	}

}
