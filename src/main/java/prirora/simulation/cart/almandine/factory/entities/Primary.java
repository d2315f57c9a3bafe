package prirora.simulation.cart.almandine.factory.entities;

import prirora.simulation.cart.almandine.factory.Factory;

/**
 * An entity that the factory holds in one of its own lists and that can be selected.
 */
public abstract class Primary extends Entity
{

	public boolean selected = false;

	/**
	 * 形だけのコンストラクタ。使用しないでください。
	 */
	@Deprecated
	public Primary()
	{

	}

	public Primary(Factory factory)
	{
		super(factory);
	}

}
