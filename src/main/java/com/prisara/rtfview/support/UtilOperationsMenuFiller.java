/*
 * populateMenu checks that the event came from an HTMLEditor with a non-empty selection and adds
 * a "Sum" item for the selected lines. sum reads each paragraph in a range as an int, totals them
 * and inserts a "sum:" line after the last paragraph.
 */
package com.prisara.rtfview.support;

import com.prisara.htmlview.HTMLDocChanged;
import com.prisara.htmlview.HTMLEditor;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;

public class UtilOperationsMenuFiller implements PopupMenuFiller{

	@Override
	public void populateMenu(JPopupMenu populateThisMenu, MouseEvent e)
	{
		if (e.getComponent() instanceof HTMLEditor)
		{
			final HTMLEditor htmlEd = (HTMLEditor) e.getComponent();

			final int sPosition = htmlEd.getSelectionStart();
			final int ePosition = htmlEd.getSelectionEnd();

			// With no selection there is nothing to operate on, so the menu is left unchanged.
			if (sPosition == ePosition)
				return;

			final HTMLDocChanged document = (HTMLDocChanged) htmlEd.getDocument();
			populateThisMenu.add(new AbstractAction("Sum")
			{
				public void actionPerformed(ActionEvent ae)
				{
					sum(document, sPosition, ePosition);
				}
			});
		}
	}

	private void sum(HTMLDocChanged htmlDoc, int sPosition, int ePosition ) {
		List<Element> paragraphs = htmlDoc.getParagraphs(sPosition, ePosition);

		int sum = 0;

		for (Element para : paragraphs)
		{
			int sOffset = para.getStartOffset();
			int eOffset = para.getEndOffset();

			int add = 0;
			try
			{
				String parText = htmlDoc.getText(sOffset, eOffset - sOffset);
				// A paragraph whose text, without surrounding blanks and line break, does not parse
				// as an int adds 0 after its stack trace is printed.
				add = Integer.parseInt(parText.trim());
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			sum += add;

		}

		// Expects at least one paragraph; an empty list makes get throw.
		Element lastPara = paragraphs.get(paragraphs.size() - 1);

		int eOffset = lastPara.getEndOffset();

		try
		{
			// The total goes on a new line before the last paragraph's line break, which also
			// holds when that paragraph ends the document.
			htmlDoc.insertString(eOffset - 1, "\nsum:" + sum, null);
		} catch (BadLocationException e)
		{
			e.printStackTrace();
		}
	}
}
