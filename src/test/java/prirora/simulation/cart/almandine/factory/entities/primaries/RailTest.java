/*
 * Draws one rail between two through stations 300 apart onto a black 300 by 100 image, covering
 * only part of its length. It then samples one pixel inside the drawn span and one outside it.
 */
package prirora.simulation.cart.almandine.factory.entities.primaries;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

import prirora.simulation.cart.almandine.factory.Bound;
import prirora.simulation.cart.almandine.factory.Factory;
import prirora.simulation.cart.almandine.factory.entities.parts.StationThrough;

class RailTest
{

	@Test
	void marginedLineIsDrawnOnlyBetweenTheGivenRatios() throws Exception
	{
		Factory factory = new Factory(20.0);
		Furniture furniture = new Furniture(factory, new Bound(0, 0, 300, 100));
		factory.furnitures.add(furniture);
		StationThrough begin = new StationThrough(factory, 0, 50, 10);
		StationThrough end = new StationThrough(factory, 300, 50, 10);
		furniture.stations.add(begin);
		furniture.stations.add(end);
		Rail rail = new Rail(factory, begin, end, 100);

		// TYPE_INT_RGB starts all black, so an untouched pixel reads 0.
		BufferedImage image = new BufferedImage(300, 100, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = image.createGraphics();
		graphics.setColor(Color.WHITE);
		// Margins of 12 leave 12 to 288; ratios 0 to 0.5 draw 12 to 150.
		rail.drawMargined(graphics, factory, begin.getPoint(factory), end.getPoint(factory), 0, 0.5);

		// x = 100 lies within 12 to 150; the mask drops the alpha byte that getRGB adds.
		assertEquals(0xFFFFFF, image.getRGB(100, 50) & 0xFFFFFF);
		// x = 200 lies beyond 150, so the line stops short of it.
		assertEquals(0, image.getRGB(200, 50) & 0xFFFFFF);
	}

}
