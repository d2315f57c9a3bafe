package prirora.simulation.cart.almandine.factory;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.DoublePredicate;
import java.util.function.DoubleSupplier;
import java.util.function.IntPredicate;
import java.util.function.IntSupplier;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.WindowConstants;

import prirora.simulation.cart.almandine.gui.FrameMain;

/**
 * A window of labelled rows, one a property. Enter, or a toggle, hands the value to the setter; a
 * value that does not parse or that the setter refuses is put back to the getter's.
 */
public class FrameProperty extends JFrame
{

	private final JPanel panel = new JPanel(new GridBagLayout());
	private final ArrayList<Runnable> refreshers = new ArrayList<>();
	private int rows = 0;

	public FrameProperty(FrameMain frameMain, String title)
	{
		super(title);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setContentPane(panel);
		setLocationRelativeTo(frameMain);

		// Rows not being edited re-read their getters twice a second, so live values show.
		Timer timer = new Timer(500, e -> refreshers.forEach(Runnable::run));
		timer.start();
		addWindowListener(new WindowAdapter()
		{

			@Override
			public void windowClosed(WindowEvent e)
			{
				timer.stop();
			}

		});
	}

	public void addPropertyInt(String name, IntSupplier getter, IntPredicate setter)
	{
		addPropertyText(name, () -> String.valueOf(getter.getAsInt()), text -> setter.test(Integer.parseInt(text)));
	}

	public void addPropertyDouble(String name, DoubleSupplier getter, DoublePredicate setter)
	{
		addPropertyText(name, () -> String.valueOf(getter.getAsDouble()), text -> setter.test(Double.parseDouble(text)));
	}

	public void addPropertyBoolean(String name, BooleanSupplier getter, Predicate<Boolean> setter)
	{
		JCheckBox checkBox = new JCheckBox();
		checkBox.setSelected(getter.getAsBoolean());
		checkBox.addActionListener(e -> {
			setter.test(checkBox.isSelected());
			checkBox.setSelected(getter.getAsBoolean());
		});
		refreshers.add(() -> checkBox.setSelected(getter.getAsBoolean()));
		addRow(new JLabel(name), checkBox);
	}

	private void addPropertyText(String name, Supplier<String> getter, Predicate<String> setter)
	{
		JTextField field = new JTextField(getter.get(), 16);
		field.addActionListener(e -> {
			try {
				setter.test(field.getText().trim());
			} catch (NumberFormatException e1) {
				// 元の値に戻す
			}
			field.setText(getter.get());
		});
		// A field that has the focus is being edited and is left alone.
		refreshers.add(() -> {
			if (!field.isFocusOwner()) field.setText(getter.get());
		});
		addRow(new JLabel(name), field);
	}

	public void addComponent(Component component)
	{
		addRow(null, component);
	}

	/**
	 * Without a label, the component takes the whole row.
	 */
	private void addRow(JLabel label, Component component)
	{
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridy = rows++;
		constraints.insets = new Insets(2, 4, 2, 4);
		constraints.fill = GridBagConstraints.HORIZONTAL;
		if (label != null) {
			constraints.gridx = 0;
			panel.add(label, constraints);
			constraints.gridx = 1;
		} else {
			constraints.gridx = 0;
			constraints.gridwidth = 2;
		}
		panel.add(component, constraints);
		pack();
	}

}
