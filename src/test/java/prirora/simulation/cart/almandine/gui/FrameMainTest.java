/*
 * Drives the main window end to end. Each test opens FrameMain on a small factory with a save file
 * in a temporary directory, usually stops ticking through the settings window, then presses menus,
 * sends mouse events to the content pane and edits property rows, checking the factory model
 * afterward. All Swing work goes through onEdt, so it runs on the event thread while the test
 * waits. Helpers find menus by their text, property windows by title and rows by the label beside
 * them.
 */
package prirora.simulation.cart.almandine.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import prirora.simulation.cart.almandine.factory.Bound;
import prirora.simulation.cart.almandine.factory.Factory;
import prirora.simulation.cart.almandine.factory.FrameProperty;
import prirora.simulation.cart.almandine.factory.entities.Entity;
import prirora.simulation.cart.almandine.factory.entities.parts.SlotModule;
import prirora.simulation.cart.almandine.factory.entities.parts.StationScripted;
import prirora.simulation.cart.almandine.factory.entities.primaries.Cart;
import prirora.simulation.cart.almandine.factory.entities.primaries.Furniture;
import prirora.simulation.cart.almandine.factory.entities.primaries.Rail;
import prirora.simulation.cart.almandine.property.PropertyInt;

class FrameMainTest
{

	/**
	 * Exact label text of the settings row for ticks per frame; row matches it character for
	 * character.
	 */
	private static final String TICKS = "1描画フレームあたりのTick数[t/f]";

	/**
	 * Each test saves to its own fresh directory, so the factory.xml beside the project is only
	 * read, by the shipped-factory test.
	 */
	@TempDir
	Path dir;

	private final Factory factory = new Factory(20.0);
	private final Furniture furniture = new Furniture(factory, new Bound(0, 0, 200, 100));
	private final SlotModule slot = new SlotModule(factory, new Bound(10, 10, 20, 60), 10, 60);
	private final StationScripted station = new StationScripted(factory, 150, 50, 20);
	/**
	 * This station lies outside the first furniture's 200-wide bound, so it sits on its own
	 * furniture, far, and stays put when the first furniture is dragged.
	 */
	private final StationScripted other = new StationScripted(factory, 400, 50, 20);
	private final Rail rail = new Rail(factory, station, other, 10000);
	private FrameMain frame;

	FrameMainTest()
	{
		furniture.slots.add(slot);
		furniture.stations.add(station);
		factory.furnitures.add(furniture);
		Furniture far = new Furniture(factory, new Bound(380, 0, 40, 100));
		far.stations.add(other);
		factory.furnitures.add(far);
		factory.rails.add(rail);
	}

	interface Action
	{
		void run() throws Exception;
	}

	/**
	 * invokeAndWait rethrows a failure wrapped in InvocationTargetException, so a failed lookup or
	 * cast inside fails the test. Checked exceptions are wrapped first because a Runnable cannot
	 * throw them.
	 */
	private static void onEdt(Action action) throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			try {
				action.run();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	private void open(Factory factory, File file) throws Exception
	{
		onEdt(() -> {
			frame = new FrameMain(factory, file);
			frame.setVisible(true);
		});
	}

	/**
	 * Opens the window with the factory's ticks stopped through the settings window.
	 */
	private void openStopped() throws Exception
	{
		open(factory, dir.resolve("factory.xml").toFile());
		setting(TICKS, "0");
		Thread.sleep(200);
	}

	@AfterEach
	void closeWindows() throws Exception
	{
		// Disposing every window, settings and property ones included, leaves none visible for
		// window() to match in the next test.
		onEdt(() -> Arrays.stream(Window.getWindows()).forEach(Window::dispose));
	}

	private void menu(String menu, String item) throws Exception
	{
		onEdt(() -> {
			// Every menu bar component is cast to JMenu; a missing menu or item makes get() throw.
			JMenu jMenu = (JMenu) Arrays.stream(frame.getJMenuBar().getComponents())
				.filter(c -> ((JMenu) c).getText().equals(menu)).findFirst().get();
			Arrays.stream(jMenu.getMenuComponents())
				.map(c -> (AbstractButton) c)
				.filter(c -> c.getText().equals(item)).findFirst().get().doClick();
		});
	}

	private static FrameProperty window(String title)
	{
		// When several visible windows share one title, this keeps the last one in the order
		// getWindows gives.
		return (FrameProperty) Arrays.stream(Window.getWindows())
			.filter(w -> w instanceof FrameProperty && w.isVisible() && ((FrameProperty) w).getTitle().equals(title))
			.reduce((a, b) -> b).get();
	}

	/**
	 * The component on the row labelled name.
	 */
	private static <T extends Component> T row(FrameProperty window, String name)
	{
		Component[] components = window.getContentPane().getComponents();
		// Each label must be followed directly by its editor; stopping one short keeps i + 1 in
		// range. A wrong T only shows up later as a ClassCastException in the caller.
		for (int i = 0; i < components.length - 1; i++) {
			if (components[i] instanceof JLabel && ((JLabel) components[i]).getText().equals(name)) {
				@SuppressWarnings("unchecked")
				T t = (T) components[i + 1];
				return t;
			}
		}
		throw new AssertionError("no row " + name);
	}

	private static <T extends Component> Stream<T> find(Container container, Class<T> type)
	{
		return Arrays.stream(container.getComponents()).flatMap(c -> Stream.concat(
			type.isInstance(c) ? Stream.of(type.cast(c)) : Stream.empty(),
			c instanceof Container ? find((Container) c, type) : Stream.empty()));
	}

	private static String enter(JTextField field, String text) throws Exception
	{
		onEdt(() -> {
			field.setText(text);
			field.postActionEvent();
		});
		// Read after the action listener has run, so a refused entry returns the text the window
		// put back.
		return field.getText();
	}

	private void setting(String description, String value) throws Exception
	{
		menu("設定", "表示と進行");
		enter(row(window("設定"), description), value);
	}

	private void mouse(int id, int x, int y) throws Exception
	{
		onEdt(() -> {
			Component panel = frame.getContentPane();
			// The event goes straight to the content pane, so x and y are in its coordinates.
			panel.dispatchEvent(new MouseEvent(panel, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
		});
	}

	private void click(int x, int y) throws Exception
	{
		mouse(MouseEvent.MOUSE_PRESSED, x, y);
		mouse(MouseEvent.MOUSE_RELEASED, x, y);
	}

	@Test
	void startsOnTheShippedFactoryAndRunsAndDrawsIt() throws Exception
	{
		File file = new File("factory.xml");
		Factory shipped = FrameMain.load(file);
		assertEquals(2, shipped.arms.size());
		assertEquals(2, shipped.carts.size());
		// The position object is kept and polled, so the test relies on the cart changing it in
		// place; the loop waits at most 50 × 100 ms.
		Cart.IPosition position = shipped.carts.get(1).position;

		open(shipped, file);

		for (int i = 0; i < 50 && ((Cart.PositionRail) position).position == 0.5; i++) {
			Thread.sleep(100);
		}
		assertNotEquals(0.5, ((Cart.PositionRail) position).position);
		BufferedImage image = new BufferedImage(600, 600, BufferedImage.TYPE_INT_RGB);
		onEdt(() -> frame.getContentPane().paint(image.getGraphics()));
		// The body of the first furniture.
		assertEquals(0xE0E0E0, image.getRGB(45, 45) & 0xFFFFFF);
	}

	@Test
	void settingsStopAndRestartTheFactory() throws Exception
	{
		Cart cart = new Cart(factory, new Cart.PositionRail(rail.getId(), 0.5, true), 12, 5, 60);
		factory.carts.add(cart);
		openStopped();
		double stopped = ((Cart.PositionRail) cart.position).position;
		// An unchanged position after 300 ms shows that ticking is stopped.
		Thread.sleep(300);
		assertEquals(stopped, ((Cart.PositionRail) cart.position).position);

		setting(TICKS, "5");
		Thread.sleep(300);

		assertEquals(5, ((PropertyInt) frame.getManagerProperty().getProperty("panel.tickPerFrame")).getValue());
		assertTrue(((Cart.PositionRail) cart.position).position > stopped);
	}

	@Test
	void selectThenMoveDragsTheFurnitureAndItsRailFollows() throws Exception
	{
		openStopped();

		// (20, 80) is inside the furniture (0 to 200, 0 to 100) but below the slot (y 10 to 70),
		// so the furniture is selected.
		click(20, 80);
		assertTrue(furniture.selected);

		menu("ツール", "移動");
		// Dragging from (20, 80) to (30, 100) moves by (10, 20): the furniture goes from x 0 to
		// 10, the slot from 10 to 20 and the station from (150, 50) to (160, 70).
		mouse(MouseEvent.MOUSE_PRESSED, 20, 80);
		mouse(MouseEvent.MOUSE_DRAGGED, 25, 85);
		mouse(MouseEvent.MOUSE_DRAGGED, 30, 100);
		mouse(MouseEvent.MOUSE_RELEASED, 30, 100);

		assertEquals(10, furniture.bound.x);
		assertEquals(20, slot.bound.x);
		assertEquals(160, station.x);
		assertEquals(70, station.y);
		// The expected point is the midpoint of the moved station (160, 70) and the unmoved one
		// (400, 50), which is (280, 60).
		assertEquals(new java.awt.Point(280, 60), rail.getPoint(factory));
	}

	@Test
	void putCartAddsCartsOnStationsAndRailsOnly() throws Exception
	{
		openStopped();
		menu("ツール", "設置：貨車");

		// A click near the station parks a cart there at order 0. (275, 52) is halfway along the
		// rail from x 150 to 400, since (275 − 150) / 250 = 0.5. (300, 300) hits nothing and adds
		// no cart.
		click(170, 50);
		click(275, 52);
		click(300, 300);

		assertEquals(2, factory.carts.size());
		Cart.PositionStation parked = (Cart.PositionStation) factory.carts.get(0).position;
		assertEquals(station.getId(), parked.idStation);
		assertEquals(0, parked.order);
		Cart.PositionRail onRail = (Cart.PositionRail) factory.carts.get(1).position;
		assertEquals(rail.getId(), onRail.idRail);
		assertEquals(0.5, onRail.position, 0.01);
	}

	@Test
	void propertyWindowTakesValidEditsAndPutsBackOthers() throws Exception
	{
		openStopped();
		menu("ツール", "プロパティ");

		// (20, 20) falls inside the slot's bound (10 to 30, 10 to 70), which opens its property
		// window.
		click(20, 20);
		JTextField capacity = row(window("SlotModule"), "Capacity");
		// "0" and "ten" are both refused and the field shows 10 again; only 7 is accepted and
		// written to the slot.
		assertEquals("10", enter(capacity, "0"));
		assertEquals("10", enter(capacity, "ten"));
		assertEquals("7", enter(capacity, "7"));
		assertEquals(7, slot.slotSlab.capacity);
	}

	@Test
	void scriptEditedInThePropertyWindowCompilesWithTheNextCart() throws Exception
	{
		openStopped();
		menu("ツール", "プロパティ");
		click(170, 50);
		FrameProperty window = window("StationScripted");
		JCheckBox compileOk = row(window, "Compile OK");
		// The setter refuses every toggle, so the box is put back.
		onEdt(compileOk::doClick);
		assertFalse(compileOk.isSelected());

		onEdt(() -> {
			find(window, RSyntaxTextArea.class).findFirst().get().setText("function route(factory, station) { station.emitCart(factory, station.getCartPrimary(factory).get(), station.getRails(factory).findFirst().get()); }");
			find(window, AbstractButton.class).filter(b -> b.getText().equals("コンパイル")).findFirst().get().doClick();
		});
		// Pressing compile leaves ai null; the compile happens on the next tick, once a cart is
		// waiting.
		assertNull(station.ai);
		Cart cart = new Cart(factory, new Cart.PositionStation(station.getId(), 0), 12, 5, 60);
		factory.carts.add(cart);
		factory.tick(1);

		assertInstanceOf(Cart.PositionRail.class, cart.position);
		// Gives the property window time to show the new compile state in its check box.
		Thread.sleep(800);
		assertTrue(compileOk.isSelected());
	}

	@Test
	void savedFileLoadsWithTheSameEntitiesAndIds() throws Exception
	{
		station.setScript("function route(factory, station) { }");
		factory.carts.add(new Cart(factory, new Cart.PositionStation(station.getId(), 0), 12, 5, 60));
		// One tick with a waiting cart makes the station run its script before the save.
		factory.tick(1);
		openStopped();

		menu("ファイル", "保存");
		Factory loaded = FrameMain.load(dir.resolve("factory.xml").toFile());

		// Collects the ids of furnitures, rails and carts, plus the slots and stations of the
		// first furniture only.
		Function<Factory, Set<Integer>> ids = f -> Stream.of(f.furnitures, f.rails, f.carts, f.furnitures.get(0).slots, f.furnitures.get(0).stations)
			.flatMap(list -> list.stream()).map(Entity::getId).collect(Collectors.toSet());
		assertEquals(ids.apply(factory), ids.apply(loaded));
		StationScripted stationLoaded = (StationScripted) loaded.furnitures.get(0).stations.get(0);
		assertEquals(station.script, stationLoaded.script);
		// The loaded station keeps its script text but has no compiled ai.
		assertNull(stationLoaded.ai);
		// Guards against both sets being empty, which would make the equality above pass for
		// nothing.
		assertFalse(ids.apply(loaded).isEmpty());
	}

}
