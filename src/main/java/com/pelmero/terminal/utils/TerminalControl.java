/*
 * Prints ANSI sequences to standard output to move the cursor, delete chars and clear the line,
 * and parses the terminal's cursor position reply. The move and delete helpers print nothing for a
 * length of zero or less.
 */
package com.pelmero.terminal.utils;

public class TerminalControl {
    /**
     * Static, so every caller of home shares this column offset.
     */
    public static int fixedForward = 0;

    public static void cursorBack(String ansiSequence) {
        // Moves back four columns, then deletes the four chars from there.
        goBackBy(4);
        deleteCharsBy(4);
    }

    public static void cursorForward(String ansiSequence) {
        goBackBy(4);
        deleteCharsBy(4);
    }

    public static void cursorDeleteChar(String ansiSequence) {
        goBackBy(2);
        goBackBy(1);
        deleteCharsBy(3);
    }

    public static void home() {
        // The terminal stops at the left edge, so 1000 reaches column one on any narrower line.
        goBackBy(1000);
        goForwardBy(fixedForward);
    }

    public static void goForwardBy(int length) {
        if (length > 0) {
            System.out.print(AnsiSequences.CSI + length + "C");
        }

    }

    public static void goBackBy(int length) {
        if (length > 0) {
            System.out.print(AnsiSequences.CSI + length + "D");
        }

    }

    public static void deleteCharsBy(int length) {
        if (length > 0) {
            System.out.print(AnsiSequences.CSI + length + "P");
        }

    }

    public static void clearLineAfterCursor() {
        System.out.print(AnsiSequences.CURSOR_CLEAR_LINE_TO_EOL);
    }

    /**
     * Parses a cursor position report of the form "ESC[row;colR"
     * and returns zero-based {x, y}.
     */
    public static int[] getCaretPos(String userInput) {
        // Example: ESC[5;12R gives {11, 4}.
        String yText = userInput.substring(userInput.lastIndexOf('[') + 1, userInput.lastIndexOf(';'));
        String xText = userInput.substring(userInput.lastIndexOf(';') + 1, userInput.lastIndexOf('R'));
        // An empty field counts as 1, giving 0 after the shift.
        int y = yText.trim().length() == 0 ? 1 : Integer.parseInt(yText);
        int x = xText.trim().length() == 0 ? 1 : Integer.parseInt(xText);
        return new int[]{x - 1, y - 1};
    }
}
