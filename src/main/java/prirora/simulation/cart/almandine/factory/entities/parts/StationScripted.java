/*
 * Station whose routing is left to a user script, edited in a JavaScript-styled text area in the
 * property window. The script is compiled lazily into an AIStation on the first tick that finds a
 * cart waiting, then run on every tick while a cart waits. setScript discards the compiled form so
 * the next such tick recompiles it. ai is left out of XStream serialization, so after loading it
 * is null and is rebuilt from script.
 */
package prirora.simulation.cart.almandine.factory.entities.parts;

import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JButton;

import prirora.simulation.cart.almandine.factory.Factory;
import prirora.simulation.cart.almandine.factory.FrameProperty;
import prirora.simulation.cart.almandine.factory.IllegalEntityIdException;
import prirora.swing.helium.GroupBuilder;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rsyntaxtextarea.SyntaxConstants;
import org.fife.ui.rtextarea.RTextScrollPane;

public class StationScripted extends StationBase
{

	/**
	 * 形だけのコンストラクタ。使用しないでください。
	 */
	@Deprecated
	public StationScripted()
	{

	}

	public StationScripted(Factory factory, int x, int y, int radius)
	{
		super(factory, x, y, radius);
	}

	@Override
	protected int getColor()
	{
		return 0xCC005F;
	}

	@Override
	protected void addProperty(Factory factory, FrameProperty frameProperty)
	{
		super.addProperty(factory, frameProperty);

		// コンパイル結果
		frameProperty.addPropertyBoolean("Compile OK", () -> ai != null && ai.compileOk,
			compileOk -> false
		);

		// スクリプトソース
		RSyntaxTextArea syntaxTextArea = new RSyntaxTextArea();
		syntaxTextArea.setSyntaxEditingStyle(SyntaxConstants.SYNTAX_STYLE_JAVASCRIPT);
		// The editor is filled once, when the window is built; edits reach the station only
		// through the button.
		syntaxTextArea.setText(script);
		syntaxTextArea.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
		syntaxTextArea.setWhitespaceVisible(false);
		syntaxTextArea.setMarginLineEnabled(false);
		syntaxTextArea.setEOLMarkersVisible(false);
		syntaxTextArea.setFadeCurrentLineHighlight(false);
		syntaxTextArea.setHighlightCurrentLine(false);
		syntaxTextArea.setMarkOccurrences(true);
		syntaxTextArea.setRoundedSelectionEdges(true);
		RTextScrollPane textScrollPane = new RTextScrollPane(syntaxTextArea);
		textScrollPane.setPreferredSize(new Dimension(400, 400));

		// コンパイルボタン
		JButton buttonCompile = new JButton("コンパイル");
		// The button does not compile anything itself; it stores the text and clears ai, and
		// compilation happens on the next tick with a waiting cart.
		buttonCompile.addActionListener(e -> {
			setScript(syntaxTextArea.getText());
		});

		frameProperty.addComponent(GroupBuilder.group(textScrollPane));
		frameProperty.addComponent(GroupBuilder.group(buttonCompile));
	}

	public String script = "function route(factory, station) {}";

	public void setScript(String script)
	{
		this.script = script;
		this.ai = null;
	}

	@XStreamOmitField
	public AIStation ai = null;

	@Override
	public void tick(Factory factory, double deltaSecond) throws IllegalEntityIdException
	{
		// With no waiting cart, the script is neither compiled nor run.
		if (!getCartPrimary(factory).isPresent()) return;

		if (ai == null) {
			ai = AIStation.compile(script);
		}

		ai.run(factory, this);
	}

}
