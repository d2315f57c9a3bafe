/*
 * Drives the simulation view: each game-thread tick advances the factory and the cursor tool, each
 * render event updates the target frame rate and requests a repaint, and each paint draws a full
 * frame into the dirty buffer of a triple buffer, flips it and copies the visible buffer to the
 * screen. Every mouse, motion, wheel and key event is passed unchanged to the frame's current tool
 * cursor, so per-tool input handling lives in the ToolCursor subclasses. Ticks per frame and
 * seconds per tick are read on every tick, and the target FPS on every render, so edited property
 * values take effect without rebuilding the panel.
 */
package prirora.simulation.cart.almandine.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.AffineTransform;
import java.util.function.DoubleSupplier;
import java.util.function.IntSupplier;

import prirora.applet.nitrogen.AppletNitrogen;
import prirora.applet.nitrogen.FPSAdjuster;
import prirora.applet.nitrogen.HAppletNitrogen;
import prirora.applet.nitrogen.events.NitrogenEventApplet;
import prirora.applet.nitrogen.events.NitrogenEventGameThread;
import prirora.simulation.cart.almandine.property.PropertyInt;

public class PanelAlmandine extends AppletNitrogen
{

	public PanelAlmandine(FrameMain frameMain)
	{
		// applyStandard supplies the game thread, triple buffer and FPS adjuster that the handlers
		// below capture through this response.
		HAppletNitrogen.ResponceApplyStandard response = HAppletNitrogen.applyStandard(this);

		// The returned suppliers read the property's current value on each call, so the handlers
		// always see the latest setting.
		IntSupplier tickPerFrame = frameMain.getManagerProperty().createPropertyInt(
			2,
			"panel.tickPerFrame",
			"1描画フレームあたりのTick数[t/f]");

		DoubleSupplier secondPerTick = frameMain.getManagerProperty().createPropertyDouble(
			1.0,
			"panel.secondPerTick",
			"1Tickあたりの進行時間[s/t]");

		// Each tick event runs 2 × tickPerFrame factory steps, each advancing secondPerTick
		// seconds; with the defaults 2 and 1.0 that is 4 steps, or 4 simulated seconds, followed
		// by one cursor tick.
		getEventManager().register(NitrogenEventGameThread.Tick.class, event -> {
			for (int i = 0; i < 2 * tickPerFrame.getAsInt(); i++) {
				frameMain.getFactory().tick(secondPerTick.getAsDouble());
			}
			frameMain.getToolCursor().tick();
		});

		DoubleSupplier fps = frameMain.getManagerProperty().createPropertyDouble(30.0, "panel.fps", "描画FPS[frame/s]");
		getEventManager().register(NitrogenEventGameThread.Render.class, event -> {
			// Reassigned on every render so that an edited panel.fps value retargets the game
			// thread from the next frame.
			response.gameThread.objectiveFps = fps.getAsDouble();

			repaint();
		});

		getEventManager().register(NitrogenEventApplet.Paint.class, event -> {

			renderAll(frameMain, response);

			// The flip happens only after renderAll has finished writing the dirty buffer, and the
			// buffer from getBufferSafety is then drawn at the origin.
			response.tripleBuffer.flip();
			event.graphics.drawImage(response.tripleBuffer.getBufferSafety().getBuffer(), 0, 0, this);

		});

		// Each listener asks the frame for the tool cursor again on every event, so a tool
		// switched on the frame receives input at once.
		addMouseListener(new MouseListener()
		{

			@Override
			public void mouseReleased(MouseEvent e)
			{
				frameMain.getToolCursor().mouseReleased(e);
			}

			@Override
			public void mousePressed(MouseEvent e)
			{
				frameMain.getToolCursor().mousePressed(e);
			}

			@Override
			public void mouseExited(MouseEvent e)
			{
				frameMain.getToolCursor().mouseExited(e);
			}

			@Override
			public void mouseEntered(MouseEvent e)
			{
				frameMain.getToolCursor().mouseEntered(e);
			}

			@Override
			public void mouseClicked(MouseEvent e)
			{
				frameMain.getToolCursor().mouseClicked(e);
			}

		});
		addMouseMotionListener(new MouseMotionListener()
		{

			@Override
			public void mouseDragged(MouseEvent e)
			{
				frameMain.getToolCursor().mouseDragged(e);
			}

			@Override
			public void mouseMoved(MouseEvent e)
			{
				frameMain.getToolCursor().mouseMoved(e);
			}

		});
		addMouseWheelListener(new MouseWheelListener()
		{

			@Override
			public void mouseWheelMoved(MouseWheelEvent e)
			{
				frameMain.getToolCursor().mouseWheelMoved(e);
			}

		});
		addKeyListener(new KeyListener()
		{

			@Override
			public void keyTyped(KeyEvent e)
			{
				frameMain.getToolCursor().keyTyped(e);
			}

			@Override
			public void keyPressed(KeyEvent e)
			{
				frameMain.getToolCursor().keyPressed(e);
			}

			@Override
			public void keyReleased(KeyEvent e)
			{
				frameMain.getToolCursor().keyReleased(e);
			}

		});

		setPreferredSize(new Dimension(600, 600));
	}

	private void renderAll(FrameMain frameMain, HAppletNitrogen.ResponceApplyStandard response)
	{
		// The transform is reset because this buffer's graphics are reused across frames, and a
		// leftover translation would shift the clear and the overlay text.
		Graphics2D graphics = (Graphics2D) response.tripleBuffer.getBufferDirty().getGraphics();
		graphics.setTransform(new AffineTransform());
		graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		graphics.setBackground(Color.white);
		graphics.clearRect(0, 0, getWidth(), getHeight());

		// Layering order: the factory first, then the text overlays, then the tool cursor's own
		// drawing on top.
		frameMain.getFactory().render(graphics, frameMain);
		drawFPS(graphics, response.fpsAdjuster);
		drawToolCursorText(graphics, frameMain.getToolCursor());
		frameMain.getToolCursor().render(graphics);

		graphics.setFont(new Font("SansSerif", Font.PLAIN, 14));
		graphics.setColor(Color.black);
		// The speed text sits on the second line (baseline 2 × 14 = 28), under the tool name. It
		// shows the raw tickPerFrame value, so the default 2 reads x2 even though the tick handler
		// runs 4 steps.
		graphics.drawString(
			String.format(
				"進行速度: x%s",
				((PropertyInt) frameMain.getManagerProperty().getProperty("panel.tickPerFrame")).getValue()),
			0,
			graphics.getFont().getSize() * 2);

	}

	private void drawToolCursorText(Graphics2D graphics, ToolCursor toolCursor)
	{
		graphics.setFont(new Font("SansSerif", Font.PLAIN, 14));
		graphics.setColor(Color.black);
		// Baseline y = 14 puts the tool name on the first 14 pt line at the top.
		graphics.drawString(String.format("カーソルツール: %s", toolCursor.toString()), 0, graphics.getFont().getSize());
	}

	private void drawFPS(Graphics2D graphics, FPSAdjuster fpsAdjuster)
	{
		graphics.setFont(new Font("SansSerif", Font.PLAIN, 14));
		graphics.setColor(Color.black);
		// FPS sits on the bottom edge, and the CPU line sits one font size (14 px) above it; a
		// load factor of 0.35 prints as CPU: 35.00%.
		graphics.drawString(String.format("FPS: %.2f", fpsAdjuster.getFPS()), 0, getHeight());
		graphics.drawString(
			String.format("CPU: %.2f%%", fpsAdjuster.getLoadFactor() * 100),
			0,
			getHeight() - graphics.getFont().getSize());
	}

}
