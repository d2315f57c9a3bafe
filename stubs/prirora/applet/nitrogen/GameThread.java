/*
 * Stand-in for the maker's prirora.applet.nitrogen library, which no registry serves: a small
 * working replacement holding only the members that almandine calls.
 */
package prirora.applet.nitrogen;

import prirora.applet.nitrogen.events.NitrogenEventGameThread;

/**
 * A daemon thread that, frame after frame, fires Tick then Render and sleeps so as to hold
 * objectiveFps.
 */
public class GameThread extends Thread
{

	public volatile double objectiveFps = 30;

	private final EventManager eventManager;
	private final FPSAdjuster fpsAdjuster;

	public GameThread(EventManager eventManager, FPSAdjuster fpsAdjuster)
	{
		super("GameThread");
		this.eventManager = eventManager;
		this.fpsAdjuster = fpsAdjuster;
		setDaemon(true);
	}

	@Override
	public void run()
	{
		long begin = System.nanoTime();
		while (true) {
			eventManager.fire(new NitrogenEventGameThread.Tick());
			eventManager.fire(new NitrogenEventGameThread.Render());
			long busy = System.nanoTime() - begin;

			// A frame waits at most one second, so a target of zero or less still comes back.
			long rest = objectiveFps > 0 ? Math.min((long) (1e9 / objectiveFps) - busy, 1_000_000_000L) : 1_000_000_000L;
			if (rest > 0) {
				try {
					Thread.sleep(rest / 1_000_000, (int) (rest % 1_000_000));
				} catch (InterruptedException e) {
					return;
				}
			}

			long end = System.nanoTime();
			fpsAdjuster.onFrame(busy, end - begin);
			begin = end;
		}
	}

}
