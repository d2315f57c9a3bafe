/*
 * Checked exception carrying only a message, thrown by entity tick, render, hover and position
 * methods.
 */
package prirora.simulation.cart.almandine.factory;

public class IllegalEntityIdException extends Exception {

	public IllegalEntityIdException(String message)
	{
		super(message);
	}

}
