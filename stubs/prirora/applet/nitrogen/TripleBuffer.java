/*
 * Stand-in for the maker's prirora.applet.nitrogen library, which no registry serves: a small
 * working replacement holding only the members that almandine calls.
 */
package prirora.applet.nitrogen;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

/**
 * Three images the size of the component: the dirty one is drawn into, flip makes it the safety
 * one that is shown, and the third waits as the next to draw into.
 */
public class TripleBuffer
{

	public static class Buffer
	{

		private final BufferedImage image;

		private Buffer(int width, int height)
		{
			image = new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_RGB);
		}

		public BufferedImage getBuffer()
		{
			return image;
		}

		public Graphics getGraphics()
		{
			return image.getGraphics();
		}

		private boolean fits(Component component)
		{
			return image.getWidth() == Math.max(1, component.getWidth()) && image.getHeight() == Math.max(1, component.getHeight());
		}

	}

	private final Component component;
	private Buffer dirty;
	private Buffer spare;
	private Buffer safety;

	public TripleBuffer(Component component)
	{
		this.component = component;
		dirty = create();
		spare = create();
		safety = create();
	}

	private Buffer create()
	{
		return new Buffer(component.getWidth(), component.getHeight());
	}

	public synchronized Buffer getBufferDirty()
	{
		if (!dirty.fits(component)) dirty = create();
		return dirty;
	}

	public synchronized Buffer getBufferSafety()
	{
		return safety;
	}

	public synchronized void flip()
	{
		Buffer shown = safety;
		safety = dirty;
		dirty = spare;
		spare = shown;
	}

}
