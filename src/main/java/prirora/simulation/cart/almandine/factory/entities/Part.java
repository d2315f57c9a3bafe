package prirora.simulation.cart.almandine.factory.entities;

import prirora.simulation.cart.almandine.factory.Factory;

/**
 * An entity held by a furniture rather than by the factory itself.
 */
public abstract class Part extends Entity
{

	/**
	 * 形だけのコンストラクタ。使用しないでください。
	 */
	@Deprecated
	public Part()
	{

	}

	public Part(Factory factory)
	{
		super(factory);
	}

}
