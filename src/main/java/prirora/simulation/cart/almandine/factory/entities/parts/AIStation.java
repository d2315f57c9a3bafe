package prirora.simulation.cart.almandine.factory.entities.parts;

import javax.script.Invocable;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;

import prirora.simulation.cart.almandine.factory.Factory;
import prirora.swing.helium.logging.HLog;

/**
 * A station's JavaScript. The script defines route(factory, station) and works on the Java
 * objects as they are.
 */
public class AIStation
{

	public boolean compileOk;

	private final ScriptEngine engine = new ScriptEngineManager().getEngineByName("nashorn");

	private AIStation()
	{

	}

	/**
	 * Evaluates the script in a new engine. A script that does not evaluate leaves compileOk
	 * false.
	 */
	public static AIStation compile(String script)
	{
		AIStation ai = new AIStation();
		try {
			ai.engine.eval(script);
			ai.compileOk = true;
		} catch (Exception e) {
			HLog.processException(e, "スクリプトのコンパイルに失敗しました", false);
		}
		return ai;
	}

	/**
	 * Calls route(factory, station). An error in the script is logged, not thrown.
	 */
	public void run(Factory factory, StationBase station)
	{
		if (!compileOk) return;

		try {
			((Invocable) engine).invokeFunction("route", factory, station);
		} catch (Exception e) {
			HLog.processException(e, "スクリプトの実行に失敗しました: id=" + station.getId(), false);
		}
	}

}
