/*
 * Holds one shared JEP expression parser and one text action that evaluates text in an editor and
 * writes the result back into the document. The parser gets the standard functions and constants
 * plus hex, bin and oct. registerComponent puts the action into a component's action map under
 * ACTION_KEY, and getEvaluateAction hands out the same instance for menus or buttons. When the
 * action runs, it evaluates the selection, or else the caret's paragraph in a StyledDocument, and
 * inserts the result on a new line after that text.
 */
package com.prisara.rtfview.support;

import com.prisara.evaluateCommands.BinCommand;
import com.prisara.evaluateCommands.HexCommand;
import com.prisara.evaluateCommands.OctCommand;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.StyledDocument;
import javax.swing.text.TextAction;

import org.nfunk.jep.JEP;

public class EvaluateSupport {

	JEP myParser;

	Action evaluateLine = new EvaluateLine();

	public static final String ACTION_KEY = "evaluate-line";

	private static EvaluateSupport instance;

	public static EvaluateSupport getInstance()
	{
		if (instance == null)
		{
			instance = new EvaluateSupport();
		}

		return instance;
	}

	/**
	 * Private so that getInstance, which creates the instance on first call, is the only way to
	 * get the shared parser and action.
	 */
	private EvaluateSupport()
	{
		myParser = new JEP();
		myParser.addStandardFunctions();

		myParser.addFunction("hex", new HexCommand());
		myParser.addFunction("bin", new BinCommand());
		myParser.addFunction("oct", new OctCommand());

		myParser.addStandardConstants();
	}

	public void registerComponent(JTextComponent comp)
	{
		comp.getActionMap().put(ACTION_KEY, evaluateLine);
	}

	public Action getEvaluateAction()
	{
		return evaluateLine;
	}

	public class EvaluateLine extends TextAction
	{
		public EvaluateLine()
		{
			super(ACTION_KEY);
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			JTextComponent comp = getTextComponent(e);
			if (comp != null)
			{
				String text = comp.getSelectedText();
				// The result is inserted at this offset, right after the evaluated text.
				int end = comp.getSelectionEnd();

				// Without a selection, evaluate the whole paragraph at the caret
				if (text == null || text.length() == 0)
				{
					int cPosition = comp.getCaretPosition();

					Document doc = comp.getDocument();
					// In a plain Document with no selection, text stays empty and the action does
					// nothing.
					if (doc instanceof StyledDocument)
					{
						StyledDocument sDoc = (StyledDocument) doc;

						Element el = sDoc.getParagraphElement(cPosition);

						int sOffset = el.getStartOffset();
						int eOffset = el.getEndOffset();

						try
						{
							text = comp.getText(sOffset, eOffset - sOffset);
							// Steps back over the paragraph's closing newline: for "2+3\n" at
							// offsets 0 to 4, end is 3 and the result makes "2+3\n5\n".
							end = eOffset - 1;
						} catch (BadLocationException e1)
						{
							e1.printStackTrace();
						}

					}
				}

				if (text != null && text.length() != 0)
				{
					myParser.parseExpression(text);
					Object valueO = myParser.getValueAsObject();

					comp.setCaretPosition(end);

					try
					{
						// Stays "NaN" when the parser gives no value object.
						String valueStr = "NaN";

						if (valueO != null)
						{
							if (valueO instanceof Number)
							{
								double value = ((Number) valueO).doubleValue();

								// Whole numbers print without a fraction, so 5.0 gives "5" and 2.5
								// gives "2.5"; 1e10 casts to Integer.MAX_VALUE, fails the test and
								// prints "1.0E10".
								if (value == (int) value)
								{
									valueStr = (int) value + "";
								} else
								{
									valueStr = value + "";
								}
							} else
							{
								valueStr = valueO.toString();
							}
						}

						comp.getDocument().insertString(end, "\n" + valueStr, null);
					} catch (BadLocationException e1)
					{
						e1.printStackTrace();
					}

				}
			}
		}
	}

}
