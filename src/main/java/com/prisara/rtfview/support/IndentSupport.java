/*
 * Provides indent and unindent actions for HTMLEditor components, with four non-breaking spaces as
 * one indent step. registerComponent puts both actions into a component's action map under
 * INDENT_KEY and UNINDENT_KEY. Indent with no selection inserts four spaces at the caret; with a
 * selection, it prefixes every paragraph that getParagraphs returns for the range. Unindent takes
 * four leading non-breaking spaces off each such paragraph, or failing that a single space or
 * non-breaking space. Components that are not an HTMLEditor are ignored by both actions.
 */
package com.prisara.rtfview.support;

import com.prisara.htmlview.HTMLDocChanged;
import com.prisara.htmlview.HTMLEditor;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.Action;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.TextAction;

public class IndentSupport {

	public static final String INDENT_KEY = "indent-action";
	public static final String UNINDENT_KEY = "unindent-action";

	/**
	 * One pair of action instances is shared by every registered component; the constructor sets
	 * them again.
	 */
	public Action indentAction = new IndentAction();
	public Action unindentAction = new UnindentAction();

	private static IndentSupport instance;

	public static IndentSupport getInstance()
	{
		if (instance == null)
		{
			instance = new IndentSupport();
		}

		return instance;
	}

	private IndentSupport()
	{
		indentAction = new IndentAction();
		unindentAction = new UnindentAction();
	}

	public void registerComponent(JTextComponent comp)
	{
		comp.getActionMap().put(INDENT_KEY, indentAction);
		comp.getActionMap().put(UNINDENT_KEY, unindentAction);
	}

	public class IndentAction extends TextAction
	{

		public IndentAction()
		{
			super(INDENT_KEY);
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			JTextComponent comp = getTextComponent(e);
			if (comp instanceof HTMLEditor)
			{
				HTMLEditor htmlEd = (HTMLEditor) comp;

				int sPosition = htmlEd.getSelectionStart();
				int ePosition = htmlEd.getSelectionEnd();

				HTMLDocChanged htmlDoc = (HTMLDocChanged) htmlEd.getDocument();

				if (sPosition == ePosition)
				{
					try
					{
						// Uses the editor's input attributes so the inserted spaces take the
						// current typing style.
						htmlDoc.insertString(sPosition, "\u00A0\u00A0\u00A0\u00A0", htmlEd.getInputAttributes());
					} catch (Exception e1)
					{
						e1.printStackTrace();
					}

					return;
				}

				List<Element> paragraphs = htmlDoc.getParagraphs(sPosition, ePosition);

				for (Element para : paragraphs)
				{
					int sOffset = para.getStartOffset();

					try
					{
						// Failures are printed and the loop moves on, so one bad paragraph does
						// not stop the others being indented.
						htmlDoc.insertString(sOffset, "\u00A0\u00A0\u00A0\u00A0", htmlEd.getInputAttributes());
					} catch (Exception e1)
					{
						e1.printStackTrace();
					}
				}
			}

		}
	}

	public class UnindentAction extends TextAction
	{

		public UnindentAction()
		{
			super(UNINDENT_KEY);
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			JTextComponent comp = getTextComponent(e);
			if (comp instanceof HTMLEditor)
			{
				HTMLEditor htmlEd = (HTMLEditor) comp;

				int sPosition = htmlEd.getSelectionStart();
				int ePosition = htmlEd.getSelectionEnd();

				HTMLDocChanged htmlDoc = (HTMLDocChanged) htmlEd.getDocument();

				List<Element> paragraphs = htmlDoc.getParagraphs(sPosition, ePosition);

				for (Element para : paragraphs)
				{
					int sOffset = para.getStartOffset();

					boolean removed = false;

					try
					{

						// If fewer than four characters follow, getText throws; the empty catch
						// then falls through to the one-character check.
						String startCh4 = htmlDoc.getText(sOffset, 4);

						if (startCh4.equals("\u00A0\u00A0\u00A0\u00A0"))
						{
							htmlDoc.remove(sOffset, 4);

							removed = true;
						}

					} catch (BadLocationException e1)
					{

					}

					if (!removed)
					{
						try
						{
							String startCh1 = htmlDoc.getText(sOffset, 1);
							// Ordinary and non-breaking spaces are both accepted, so unindent also
							// trims text that was not indented by this class.
							if (startCh1.equals(" ") || startCh1.equals("\u00A0"))
							{
								htmlDoc.remove(sOffset, 1);

								removed = true;
							}
						} catch (BadLocationException e1)
						{

						}
					}
				}
			}
		}

	}
}
