package prirora.simulation.cart.almandine.factory;

import java.awt.Rectangle;

public class Bound
{

	public int x;
	public int y;
	public int width;
	public int height;

	/**
	 * 形だけのコンストラクタ。使用しないでください。
	 */
	@Deprecated
	public Bound()
	{

	}

	public Bound(int x, int y, int width, int height)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/**
	 * A new rectangle each call, so callers may change it freely.
	 */
	public Rectangle createShape()
	{
		return new Rectangle(x, y, width, height);
	}

	public void move(int dx, int dy)
	{
		this.x += dx;
		this.y += dy;
	}

}
