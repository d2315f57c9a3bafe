/*
 * Stand-in for the maker's prirora.swing.helium library, which no registry serves: a small working
 * replacement holding only the members that almandine calls.
 */
package prirora.swing.helium;

import java.awt.Component;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

public class GroupBuilder
{

	/**
	 * One row panel holding the components from left to right.
	 */
	public static JPanel group(Component... components)
	{
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		for (Component component : components) {
			panel.add(component);
		}
		return panel;
	}

}
