/*
 * Scrolling host that shows either a plain listing of a folder's files or the results of a
 * full-text search, by swapping between two sub-panels behind one interface. Searches run against
 * a Lucene index and build a highlighted snippet per hit from the file's parsed HTML text. File
 * operations requested by a sub-panel (open, rename, delete, refresh) are forwarded to the owning
 * HTMLView. The panel listens to its own viewport so that resizing re-lays the current sub-panel.
 */
package com.prisara.browser;

import com.prisara.window.HTMLView;
import com.prisara.window.Session;

import java.awt.Dimension;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.filechooser.FileSystemView;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.Token;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.demo.HTMLDocument;
import org.apache.lucene.demo.html.HTMLParser;
import org.apache.lucene.document.Document;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.Hits;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.highlight.Fragmenter;
import org.apache.lucene.search.highlight.Highlighter;
import org.apache.lucene.search.highlight.QueryScorer;
import org.apache.lucene.search.highlight.SimpleHTMLFormatter;

public class BrowserPanel extends JScrollPane implements ComponentListener
{
	/**
	 * Reused by each refreshToAllFiles call and cleared before refilling.
	 */
	List<File> filesL;

	FileSystemView fsv;

	AbstractFileBrowserPanel panel;

	File folder;

	HTMLView theView;

	SearchBrowserSubPanel panelListSearch = new SearchBrowserSubPanel();

	BrowserSubPanel panelListNormal = new BrowserSubPanel();

	public BrowserPanel(HTMLView theView)
	{
		this(null, theView);
	}

	/**
	 * A null folder falls back to the user's home directory. Registering on the viewport lets
	 * componentResized re-lay the sub-panel whenever the visible area changes.
	 */
	public BrowserPanel(File folder, HTMLView theView)
	{
		setBorder(null);
		this.theView = theView;
		this.fsv = FileSystemView.getFileSystemView();
		filesL = new ArrayList<File>();
		if (folder == null)
			folder = fsv.getHomeDirectory();
		this.folder = folder;
		this.panel = panelListNormal;
		setSubpanel(panelListNormal);
		getViewport().addComponentListener(this);
	}

	/**
	 * A vertical sub-panel scrolls only up and down and a horizontal one only sideways; the
	 * back-reference lets the sub-panel forward file requests to this panel.
	 */
	public void setSubpanel(AbstractFileBrowserPanel subPanel)
	{
		if (subPanel.isVertical())
		{
			setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		} else
		{
			setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
		}
		setViewportView(subPanel.getViewportView());
		subPanel.setBrowserPanel(this);
		panel = subPanel;
	}

	public File getFolder()
	{
		return folder;
	}

	public boolean focusOnFile(File file)
	{
		return panel.focusOnFile(file);
	}

	/**
	 * Switches back to the plain listing and fills it with the non-directory entries of the
	 * folder; passing true to getFiles leaves out files the platform treats as hidden.
	 */
	public void refreshToAllFiles()
	{
		setSubpanel(panelListNormal);
		File[] files = fsv.getFiles(folder, true);
		filesL.clear();
		for (int i = 0; i < files.length; i++)
		{
			File file = files[i];
			if (file.isDirectory())
			{
				continue;
			}
			filesL.add(file);
		}
		panel.setFileList(filesL, null);
	}

	public void refresh(File ensureVisible)
	{
		theView.refresh(ensureVisible);
	}

	public void delete(File deleteFile)
	{
		theView.delete(deleteFile);

	}

	public void rename(File renameFile)
	{
		theView.rename(renameFile);
	}

	private String lastValidSearch = "";

	/**
	 * Returns the number of distinct files found, or 0 when there are no hits or any step throws;
	 * in those cases the sub-panel already shown stays in place.
	 */
	public int doSearch(String userQueryString)
	{
		int size = 0;
		IndexSearcher iSearcher = null;
		try
		{

			iSearcher = new IndexSearcher(Session.getIndexFolder());
			Analyzer analyzer = new StandardAnalyzer();

			QueryParser qP = new QueryParser("contents", analyzer);
			final Query query = qP.parse(userQueryString);
			// The scorer gets the rewritten query because rewriting expands multi-term queries
			// such as wildcards into plain terms it can match in text.
			Query rewQuery = query.rewrite(iSearcher.getIndexReader());
			QueryScorer queryScorer = new QueryScorer(rewQuery);
			Highlighter highlighter = new Highlighter(new SimpleHTMLFormatter(), queryScorer);

			highlighter.setTextFragmenter(new Fragmenter()
			{
				int lastEnd;
				int lastTokenEnd;
				private String text;

				private int countLength = 0;

				public void start(String text)
				{
					lastEnd = 0;
					lastTokenEnd = 0;
					countLength = 0;
					this.text = text;
				}

				// A new fragment starts when a line break lies between the previous token and this
				// one and more than 20 characters of token text are gathered, or when more than
				// 100 are gathered; the count then restarts at this token's length. With
				// 10-character tokens and no line breaks, the twelfth token opens a new fragment.
				public boolean isNewFragment(Token token)
				{
					int length = token.startOffset() - lastEnd;
					boolean newLine = false;
					boolean sentenceEnd = false;
					for (int i = lastTokenEnd; i < token.startOffset(); i++)
					{
						char thisChar = text.charAt(i);
						if (thisChar == '\n')
							newLine = true;
						if (thisChar == '.')
							sentenceEnd = true;
					}
					boolean isNew = false;
					if (newLine && (countLength > 20))
					{
						isNew = true;
					}

					if (countLength > 100)
						isNew = true;

					if (!isNew)
					{
						lastTokenEnd = token.endOffset();
						countLength += token.endOffset() - token.startOffset();
					} else
					{
						lastEnd = lastTokenEnd;
						countLength = token.endOffset() - token.startOffset();
					}

					return isNew;
				}
			});

			Hits hits = iSearcher.search(query);
			if (hits.length() == 0)
			{
				lastValidSearch = "";
				return 0;
			}
			List<File> paths = new ArrayList<File>();
			List<String> snippets = new ArrayList<String>();
			for (int i = 0; i < hits.length(); i++)
			{
				Document doc = hits.doc(i);
				String path = doc.get(HTMLDocument.FIELD_PATH);
				// Index paths are relative to the session home folder; a file returned twice is
				// listed once, with its first snippet.
				File file = new File(Session.getHomeFolder(), path);
				if (paths.contains(file))
					continue;
				paths.add(file);

				// The HTML parser yields the document's text, which is tokenized with the same
				// analyzer so token offsets line up with that text; up to four best fragments are
				// joined with a bold ellipsis.
				FileInputStream fis = new FileInputStream(file);
				StringBuffer sbuf = new StringBuffer();
				try
				{
					HTMLParser parser = new HTMLParser(fis);
					Reader r = parser.getReader();
					for (int charc = r.read(); charc != -1; charc = r.read())
					{
						sbuf.append((char)charc);
					}
				} finally
				{
					fis.close();
				}
				TokenStream tokenStream = analyzer.tokenStream(HTMLDocument.FIELD_CONTENTS, new StringReader(sbuf
						.toString()));
				String result = highlighter.getBestFragments(tokenStream, sbuf.toString(), 4, " <b>...</b> ");
				snippets.add(result);
			}
			size = paths.size();
			lastValidSearch = userQueryString;
			setSubpanel(panelListSearch);
			panel.setFileList(paths, snippets);
			return size;
		} catch (Exception exc)
		{
			lastValidSearch = "";
			return 0;
		} finally
		{
			try
			{
				if (iSearcher != null)
					iSearcher.close();
			} catch (IOException exc)
			{
			}
		}
	}

	public void requestFileOpen(File file)
	{
		theView.requestFileOpen(file);
	}

	public void setFocusOnBrowser()
	{
		panel.focusOnFirstFile();
	}

	public void componentHidden(ComponentEvent e)
	{
	}

	public void componentMoved(ComponentEvent e)
	{
	}

	/**
	 * A horizontal sub-panel takes the viewport's height, so refreshView can recompute how many
	 * labels fit per column; a vertical one takes its width instead.
	 */
	public void componentResized(ComponentEvent e)
	{
		if (e.getComponent() instanceof JViewport)
		{
			JViewport vp = (JViewport)e.getComponent();
			int height = vp.getHeight();
			int width = vp.getWidth();
			Dimension dim = panel.getViewportView().getSize();
			if (panel.isVertical())
			{
				dim.width = width;
			} else
			{
				dim.height = height;
			}
			panel.getViewportView().setSize(dim);
			panel.refreshView();
		}
	}

	public void componentShown(ComponentEvent e)
	{
	}
}
