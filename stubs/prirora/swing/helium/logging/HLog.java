/*
 * Stand-in for the maker's prirora.swing.helium library, which no registry serves: a small working
 * replacement holding only the members that almandine calls. Everything goes to standard error.
 */
package prirora.swing.helium.logging;

public class HLog
{

	public static void error(String message)
	{
		System.err.println("[ERROR] " + message);
	}

	public static void warning(String message)
	{
		System.err.println("[WARNING] " + message);
	}

	public static void processException(Exception e)
	{
		System.err.println("[ERROR] " + e);
		e.printStackTrace();
	}

	/**
	 * @param printStackTrace false writes only the message and the exception's own line
	 */
	public static void processException(Exception e, String message, boolean printStackTrace)
	{
		System.err.println("[ERROR] " + message + ": " + e);
		if (printStackTrace) e.printStackTrace();
	}

	public static void processExceptionWarning(Exception e)
	{
		System.err.println("[WARNING] " + e);
	}

}
