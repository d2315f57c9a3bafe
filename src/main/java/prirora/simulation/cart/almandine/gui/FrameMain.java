/*
 * Builds the main window for one factory file: a menu to save, to switch tools and to open the
 * settings window, and a PanelAlmandine as the content pane. The factory and the file are fixed
 * when the window is made. Only toolCursor changes, and it is replaced as a whole when a tool menu
 * item is chosen. Mouse positions and drawing are shifted by the factory's offset through
 * getXCoord/getYCoord and pushTranslate/popTranslate. load and save go through XStream in UTF-8,
 * and main loads the factory before it builds the window on the event thread.
 */
package prirora.simulation.cart.almandine.gui;

import com.thoughtworks.xstream.XStream;

import java.awt.Graphics2D;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import prirora.simulation.cart.almandine.factory.Factory;
import prirora.simulation.cart.almandine.factory.FrameProperty;
import prirora.simulation.cart.almandine.factory.entities.parts.StationScripted;
import prirora.simulation.cart.almandine.gui.toolcursors.ToolCursorMove;
import prirora.simulation.cart.almandine.gui.toolcursors.ToolCursorProperty;
import prirora.simulation.cart.almandine.gui.toolcursors.ToolCursorPutCart;
import prirora.simulation.cart.almandine.gui.toolcursors.ToolCursorSelect;
import prirora.simulation.cart.almandine.property.ManagerProperty;
import prirora.swing.helium.logging.HLog;

/**
 * The main window: the factory of one file, drawn and run by a PanelAlmandine, with the current
 * tool cursor.
 */
public class FrameMain extends JFrame
{

	private final Factory factory;
	private final File file;
	private final ManagerProperty managerProperty = new ManagerProperty();
	// Set on the event thread, read by the game thread on every tick.
	private volatile ToolCursor toolCursor = new ToolCursorSelect(this);

	public FrameMain(Factory factory, File file)
	{
		super("almandine - " + file.getName());
		this.factory = factory;
		this.file = file;
		setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);

		JMenuBar menuBar = new JMenuBar();

		JMenu menuFile = new JMenu("ファイル");
		addMenuItem(menuFile, "保存", this::save);
		menuBar.add(menuFile);

		JMenu menuTool = new JMenu("ツール");
		// Each tool is made only once, here. Choosing a tool again reuses the same instance along
		// with any state it kept, such as its hover.
		for (Function<FrameMain, ToolCursor> constructor : List.<Function<FrameMain, ToolCursor>> of(
			ToolCursorSelect::new,
			ToolCursorMove::new,
			ToolCursorProperty::new,
			ToolCursorPutCart::new)) {
			ToolCursor tool = constructor.apply(this);
			// The menu label is the tool's toString. The action swaps the whole instance into the
			// volatile field.
			addMenuItem(menuTool, tool.toString(), () -> toolCursor = tool);
		}
		menuBar.add(menuTool);

		JMenu menuSetting = new JMenu("設定");
		addMenuItem(menuSetting, "表示と進行", () -> {
			// Each click opens a new settings window listing every setting, so several windows can
			// be open at the same time.
			FrameProperty frameProperty = new FrameProperty(this, "設定");
			managerProperty.addProperty(frameProperty);
			frameProperty.setVisible(true);
		});
		menuBar.add(menuSetting);

		setJMenuBar(menuBar);

		// The panel reads the manager property as it is made, so the fields above come first.
		setContentPane(new PanelAlmandine(this));
		pack();
	}

	private static void addMenuItem(JMenu menu, String text, Runnable action)
	{
		JMenuItem item = new JMenuItem(text);
		item.addActionListener(e -> action.run());
		menu.add(item);
	}

	public Factory getFactory()
	{
		return factory;
	}

	public ManagerProperty getManagerProperty()
	{
		return managerProperty;
	}

	public ToolCursor getToolCursor()
	{
		return toolCursor;
	}

	public int getXCoord(MouseEvent e)
	{
		// Turns a panel position into a factory position: a press at x 150 with offsetX 50 gives
		// 100.
		return e.getX() - factory.offsetX;
	}

	public int getYCoord(MouseEvent e)
	{
		return e.getY() - factory.offsetY;
	}

	public void pushTranslate(Graphics2D graphics)
	{
		// The translation adds up, so every call must be matched by a popTranslate on the same
		// graphics before other drawing happens.
		graphics.translate(factory.offsetX, factory.offsetY);
	}

	public void popTranslate(Graphics2D graphics)
	{
		// This undoes pushTranslate only if the offset has not changed in between.
		graphics.translate(-factory.offsetX, -factory.offsetY);
	}

	/**
	 * The listener is called when this frame is hidden.
	 */
	public void hookHidden(Consumer<ComponentEvent> listener)
	{
		addComponentListener(new ComponentAdapter()
		{

			@Override
			public void componentHidden(ComponentEvent e)
			{
				listener.accept(e);
			}

		});
	}

	/**
	 * Types are allowed by the wildcard prirora.**, and @XStreamOmitField fields are skipped.
	 */
	public static XStream createXStream()
	{
		XStream xStream = new XStream();
		// XStream refuses to build any class outside the prirora packages when it reads a file.
		xStream.allowTypesByWildcard(new String[] { "prirora.**" });
		// Annotations are read only from these two classes.
		xStream.processAnnotations(new Class<?>[] { Factory.class, StationScripted.class });
		return xStream;
	}

	public static Factory load(File file) throws IOException
	{
		// A missing file gives a new factory at 20.0. Nothing is written until save is called.
		if (!file.exists()) return new Factory(20.0);

		try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
			// An IOException from opening or reading goes to the caller. At startup that is main,
			// so the program stops before any window is made.
			return (Factory) createXStream().fromXML(reader);
		}
	}

	public void save()
	{
		// newBufferedWriter creates the file or empties an existing one before XStream writes to
		// it.
		try (Writer writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
			createXStream().toXML(factory, writer);
		} catch (IOException e) {
			// A failure to save is logged instead of thrown, and the window stays open.
			HLog.processException(e, "保存に失敗しました: " + file, true);
		}
	}

	/**
	 * @param args the factory file, factory.xml in the working directory by default
	 */
	public static void main(String[] args) throws IOException
	{
		// With no argument, the path is relative to the working directory.
		File file = new File(args.length > 0 ? args[0] : "factory.xml");
		Factory factory = load(file);
		// The factory is loaded on the main thread. The window is built and shown on the Swing
		// event thread.
		SwingUtilities.invokeLater(() -> new FrameMain(factory, file).setVisible(true));
	}

}
