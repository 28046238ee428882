/*
 * Carries one key press to its listener: the key, the shared terminal info and input buffer, any
 * chars read after the key, and a flag a handler sets so the key is not inserted.
 */
package com.pelmero.terminal.keyevent;

import com.pelmero.terminal.ConsoleStringBuilder;
import com.pelmero.terminal.TerminalInfo;

public class KeyEvent {
    private boolean noinsert = false;
    private TerminalInfo consoleInfo;
    private ConsoleStringBuilder inputBuffer;
    private char key = 0;
    /**
     * Stays null unless the dispatcher read extra chars for the matching listener.
     */
    private char[] extraChars;

    public KeyEvent(TerminalInfo consoleInfo, ConsoleStringBuilder inputBuffer, char key) {
        this.consoleInfo = consoleInfo;
        this.inputBuffer = inputBuffer;
        this.key = key;
    }

    public void noInsert() {
        this.noinsert = true;
    }

    public boolean willNotInsert() {
        return this.noinsert;
    }

    public TerminalInfo getConsoleInfo() {
        return this.consoleInfo;
    }

    public ConsoleStringBuilder getInputBuffer() {
        return this.inputBuffer;
    }

    public char getKey() {
        return this.key;
    }

    public char[] getExtraChars() {
        return this.extraChars;
    }

    public void setExtraChars(char[] extraChars) {
        this.extraChars = extraChars;
    }
}
