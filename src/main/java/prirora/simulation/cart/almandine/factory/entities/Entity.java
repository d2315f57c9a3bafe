/*
 * Base type for everything placed in the factory: each instance takes an integer id from the
 * factory when constructed, and subclasses supply drawing, hover hit-testing and a position.
 * openWindowProperty opens a property window titled with the runtime class's simple name and lets
 * the addProperty chain fill it; the overrides shown call super first, so Id always comes first.
 */
package prirora.simulation.cart.almandine.factory.entities;

import java.awt.Graphics2D;
import java.awt.Point;

import prirora.simulation.cart.almandine.factory.Factory;
import prirora.simulation.cart.almandine.factory.FrameProperty;
import prirora.simulation.cart.almandine.factory.IllegalEntityIdException;
import prirora.simulation.cart.almandine.gui.FrameMain;

public abstract class Entity
{

	private int id;

	/**
	 * 形だけのコンストラクタ。使用しないでください。
	 */
	@Deprecated
	public Entity()
	{
	}

	public Entity(Factory factory)
	{
		this.id = factory.freeId();
	}

	public int getId()
	{
		return id;
	}

	/**
	 * Does nothing by default; stations and module slots override it to do their per-step work.
	 */
	public void tick(Factory factory, double deltaSecond) throws IllegalEntityIdException
	{

	}

	public abstract void render(Factory factory, Graphics2D graphics) throws IllegalEntityIdException;

	public abstract void renderHover(Factory factory, Graphics2D graphics) throws IllegalEntityIdException;

	public abstract boolean isHover(Factory factory, int x, int y) throws IllegalEntityIdException;

	public void openWindowProperty(FrameMain frameMain)
	{
		FrameProperty frameProperty = new FrameProperty(frameMain, getClass().getSimpleName());
		// Properties are added before the window is shown, so it opens fully populated.
		addProperty(frameMain.getFactory(), frameProperty);
		// The callback passed to hookHidden disposes this window, so it does not stay open after
		// the event that hook reports.
		frameMain.hookHidden(e -> frameProperty.dispose());
		frameProperty.setVisible(true);
	}

	/**
	 * Entityの初期化パラメータを更新する。
	 * 突き合わされているEntityの存在を前提としない。
	 */
	protected void addProperty(Factory factory, FrameProperty frameProperty)
	{
		frameProperty.addPropertyInt("Id", () -> id,
			id -> {
				// Any id already held by an entity is refused; if this entity is registered under
				// its own id, re-entering that same id is refused too.
				if (factory.getEntity(id).isPresent()) return false;

				this.id = id;
				return true;
			}
		);
	}

	public abstract Point getPoint(Factory factory) throws IllegalEntityIdException;

}
