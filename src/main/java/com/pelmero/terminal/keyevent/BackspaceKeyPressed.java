/*
 * Handles backspace by deleting a char through the buffer cursor and keeping the key out of the
 * buffer.
 */
package com.pelmero.terminal.keyevent;

public class BackspaceKeyPressed implements KeyEventListener {
    /**
     * Static, so setBackSpaceKey changes the trigger for every instance.
     */
    private static char backspaceKey = '\b';

    public static void setBackSpaceKey(char bsKey) {
        backspaceKey = bsKey;
    }

    public char listenOn() {
        return backspaceKey;
    }

    public void handle(KeyEvent event) {
        event.getInputBuffer().controlCursor().deleteChar();
        event.noInsert();
    }

    public int extraCharsAmount() {
        return 0;
    }
}
