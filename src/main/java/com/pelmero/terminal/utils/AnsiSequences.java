/*
 * ANSI control sequences, each starting with the ESC [ prefix.
 */
package com.pelmero.terminal.utils;

public class AnsiSequences {
    public static final String CSI = "\u001b[";
    /**
     * Asks the terminal to reply with the cursor position as ESC[row;colR, the form getCaretPos
     * parses.
     */
    public static final String PRINT_CURSOR_POS = "\u001b[6n";

    public static final String CURSOR_CLEAR_LINE_TO_EOL = "\u001b[0K";
    public static final String CURSOR_DELETE_ONE_CHAR = "\u001b[P";
    public static final String CURSOR_UP = "\u001b[A";
    public static final String CURSOR_DOWN = "\u001b[B";
    public static final String CURSOR_FORWARD = "\u001b[C";
    public static final String CURSOR_BACK = "\u001b[D";
    public static final String CURSOR_NEXT_LINE = "\u001b[E";
    public static final String CURSOR_PREVIOUS_LINE = "\u001b[F";

}
