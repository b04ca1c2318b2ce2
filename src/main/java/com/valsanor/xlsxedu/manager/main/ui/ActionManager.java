package com.valsanor.xlsxedu.manager.main.ui;

import java.util.ArrayDeque;
import java.util.Deque;

import model.StyleChangeLog;

/**
 * The editor's undo and redo history. A new change clears what could be redone.
 */
public class ActionManager {

    private final Deque<StyleChangeLog> undoList = new ArrayDeque<>();
    private final Deque<StyleChangeLog> redoList = new ArrayDeque<>();

    public synchronized void addAction(StyleChangeLog log) {
        undoList.push(log);
        redoList.clear();
    }

    synchronized boolean isUndo() {
        return !undoList.isEmpty();
    }

    synchronized boolean isRedo() {
        return !redoList.isEmpty();
    }

    /**
     * The latest change, marked to put back its old state; null when there is none.
     */
    synchronized StyleChangeLog undo() {
        StyleChangeLog log = undoList.poll();
        if (log != null) {
            log.setUndo(true);
            redoList.push(log);
        }
        return log;
    }

    synchronized StyleChangeLog redo() {
        StyleChangeLog log = redoList.poll();
        if (log != null) {
            log.setUndo(false);
            undoList.push(log);
        }
        return log;
    }

    synchronized void clear() {
        undoList.clear();
        redoList.clear();
    }
}
