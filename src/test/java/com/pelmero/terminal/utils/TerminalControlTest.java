/*
 * Checks that a cursor position report is parsed into a zero-based column and row.
 */
package com.pelmero.terminal.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.junit.jupiter.api.Test;

class TerminalControlTest {
    @Test
    void caretPosIsZeroBasedXThenYWithEmptyFieldsAsOne() {
        // Row 5, column 12 gives {11, 4}.
        assertArrayEquals(new int[]{11, 4}, TerminalControl.getCaretPos("\033[5;12R"));
        assertArrayEquals(new int[]{0, 0}, TerminalControl.getCaretPos("\033[;R"));
    }
}
