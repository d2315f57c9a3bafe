package prirora.simulation.cart.almandine.factory;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Line2D;

public class HFactory
{

	/**
	 * Cuts marginBegin off the begin end and marginEnd off the end end, then draws the part of
	 * what is left from ratioBegin to ratioEnd. From (0,0) to (100,0) with margins 10 and 0 and
	 * ratios 0 and 0.5, the line runs from (10,0) to (55,0).
	 */
	public static void drawLine(Graphics2D graphics, Point begin, Point end, double marginBegin, double marginEnd, double ratioBegin, double ratioEnd)
	{
		double wholeLength = begin.distance(end);
		double dx = end.x - begin.x;
		double dy = end.y - begin.y;

		double rateBegin = marginBegin / wholeLength;
		double rateEnd = (wholeLength - marginEnd) / wholeLength;

		double rateFrom = rateBegin + (rateEnd - rateBegin) * ratioBegin;
		double rateTo = rateBegin + (rateEnd - rateBegin) * ratioEnd;

		graphics.draw(new Line2D.Double(
			begin.x + dx * rateFrom,
			begin.y + dy * rateFrom,
			begin.x + dx * rateTo,
			begin.y + dy * rateTo));
	}

}
