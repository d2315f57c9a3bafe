/*
 * Stand-in for the maker's prirora.applet.nitrogen library, which no registry serves: a small
 * working replacement holding only the members that almandine calls.
 */
package prirora.applet.nitrogen;

public class HAppletNitrogen
{

	public static class ResponceApplyStandard
	{

		public final GameThread gameThread;
		public final TripleBuffer tripleBuffer;
		public final FPSAdjuster fpsAdjuster;

		private ResponceApplyStandard(GameThread gameThread, TripleBuffer tripleBuffer, FPSAdjuster fpsAdjuster)
		{
			this.gameThread = gameThread;
			this.tripleBuffer = tripleBuffer;
			this.fpsAdjuster = fpsAdjuster;
		}

	}

	/**
	 * Gives the applet a triple buffer and starts its game thread, which fires Tick and Render on
	 * the applet's event manager.
	 */
	public static ResponceApplyStandard applyStandard(AppletNitrogen applet)
	{
		FPSAdjuster fpsAdjuster = new FPSAdjuster();
		GameThread gameThread = new GameThread(applet.getEventManager(), fpsAdjuster);
		TripleBuffer tripleBuffer = new TripleBuffer(applet);
		gameThread.start();
		return new ResponceApplyStandard(gameThread, tripleBuffer, fpsAdjuster);
	}

}
