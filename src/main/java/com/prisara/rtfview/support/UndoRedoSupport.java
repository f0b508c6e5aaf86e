/*
 * Shares one UndoManager and one pair of Undo and Redo actions across the application.
 * registerComponent installs the actions under UNDO_ACTION and REDO_ACTION, listens for undoable
 * edits on the component's document, and watches the "page" and "document" properties for a new
 * document, moving the listener off the pane's own old document. Every new edit, undo or redo
 * refreshes both actions, setting their enabled state and label from the manager. On a document
 * switch the listener moves to the new document and all history is discarded, so edits made to
 * one document can never be undone in another.
 */
package com.prisara.rtfview.support;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JTextPane;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

public class UndoRedoSupport implements UndoableEditListener, PropertyChangeListener {
    public static final String UNDO_ACTION = "Undo";
    public static final String REDO_ACTION = "Redo";
    protected UndoAction undoAction;
    protected RedoAction redoAction;
    /**
     * Single history for every registered component; oldDocument records the document last
     * registered or switched to, or the old document of the pane whose document has just changed.
     */
    protected UndoManager undo = new UndoManager();
    private Document oldDocument;

    private static UndoRedoSupport instance;

    public static UndoRedoSupport getInstance() {
        if (instance == null)
        {
            instance = new UndoRedoSupport();
        }
        return instance;
    }

    private UndoRedoSupport() {
        undoAction = new UndoAction();
        redoAction = new RedoAction();
    }

    public void registerComponent(JTextPane component)
    {
        Document doc = component.getDocument();

        component.getActionMap().put(UNDO_ACTION, undoAction);
        component.getActionMap().put(REDO_ACTION, redoAction);

        component.addPropertyChangeListener("page", this);
        component.addPropertyChangeListener("document", this);

        doc.addUndoableEditListener(this);

        oldDocument = doc;

    }

    public Action getUndoAction() {
        return undoAction;
    }

    public Action getRedoAction() {
        return redoAction;
    }

    public void undoableEditHappened(UndoableEditEvent e)
    {
        // Adding an edit to the UndoManager after an undo drops the edits that could have been
        // redone, so both actions are refreshed.
        undo.addEdit(e.getEdit());
        undoAction.updateUndoState();
        redoAction.updateRedoState();
    }

    class UndoAction extends AbstractAction
    {
        public UndoAction()
        {
            super(UNDO_ACTION);
            // Starts disabled because the manager has nothing to undo until the first edit
            // arrives.
            setEnabled(false);
        }

        public void actionPerformed(ActionEvent e)
        {
            try
            {
                // On failure the message is printed and the states are still refreshed, so the
                // buttons reflect the manager afterwards.
                undo.undo();
            } catch (CannotUndoException ex)
            {
                System.out.println("Unable to undo: " + ex);
                ex.printStackTrace();
            }
            updateUndoState();
            // Undoing makes a redo possible, so the other action must be refreshed too.
            redoAction.updateRedoState();
        }

        protected void updateUndoState()
        {
            if (undo.canUndo())
            {
                setEnabled(true);
                // The label comes from the manager, so it names the edit that would be undone;
                // with no edit it goes back to the plain UNDO_ACTION text.
                putValue(Action.NAME, undo.getUndoPresentationName());
            } else
            {
                setEnabled(false);
                putValue(Action.NAME, UNDO_ACTION);
            }
        }
    }

    class RedoAction extends AbstractAction
    {
        public RedoAction()
        {
            super(REDO_ACTION);
            // Disabled until an undo leaves something to redo.
            setEnabled(false);
        }

        public void actionPerformed(ActionEvent e)
        {
            try
            {
                undo.redo();
            } catch (CannotRedoException ex)
            {
                System.out.println("Unable to redo: " + ex);
                ex.printStackTrace();
            }
            updateRedoState();
            // Redoing makes an undo possible again, so the undo action is refreshed as well.
            undoAction.updateUndoState();
        }

        protected void updateRedoState()
        {
            if (undo.canRedo())
            {
                setEnabled(true);
                // Same labelling scheme as the undo action, using the manager's redo presentation
                // name.
                putValue(Action.NAME, undo.getRedoPresentationName());
            } else
            {
                setEnabled(false);
                putValue(Action.NAME, REDO_ACTION);
            }
        }
    }

    public void switchToNewDocument(Document doc)
    {
        // Detach first, then clear, so no edit from the old document lands in the emptied history.
        oldDocument.removeUndoableEditListener(this);

        undo.discardAllEdits();

        doc.addUndoableEditListener(this);
        oldDocument = doc;

        // With the history empty, both refreshes disable the actions and restore their plain
        // labels.
        undoAction.updateUndoState();
        redoAction.updateRedoState();

    }

    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
        // Only "page" and "document" changes are registered, so this runs when the pane has been
        // given another document; a "document" change names the pane's own old document.
        if (evt.getSource() instanceof JTextComponent)
        {
            JTextComponent tc = (JTextComponent) evt.getSource();
            if (evt.getOldValue() instanceof Document)
                oldDocument = (Document) evt.getOldValue();

            switchToNewDocument(tc.getDocument());

        }
    }

}
