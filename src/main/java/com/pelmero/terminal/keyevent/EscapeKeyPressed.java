package com.pelmero.terminal.keyevent;

import com.pelmero.terminal.ConsoleStringBuilder;
import com.pelmero.terminal.TerminalInfo;
import com.pelmero.terminal.utils.IndexCounter;
import com.pelmero.terminal.utils.TerminalControl;

import java.util.List;

public class EscapeKeyPressed implements KeyEventListener {
    public EscapeKeyPressed() {
    }

    public char listenOn() {
        return 27;
    }

    public void handle(KeyEvent event) {
        // The escape char is never inserted, whatever follows it.
        event.noInsert();
        char[] extraChars = event.getExtraChars();
        // Arrow keys arrive as ESC [ A/B/C/D. The dispatcher has already read the two chars after
        // ESC.
        if (extraChars[0] == '[') {
            TerminalInfo consoleInfo = event.getConsoleInfo();
            List<String> history = consoleInfo.getHistory();
            IndexCounter historyIndex = consoleInfo.getHistoryIndex();
            ConsoleStringBuilder inputBuffer = event.getInputBuffer();
            ConsoleStringBuilder.BufferCursor cursor = inputBuffer.controlCursor();
            switch (extraChars[1]) {
                // Up moves the index one back, stopping at 0, then shows the entry there. After
                // Enter the index is one past the newest entry, so the first Up shows the newest.
                case 'A':
                    this.clearInputBuffer(inputBuffer);
                    if (historyIndex.get() - 1 >= 0) {
                        historyIndex.dec();
                    }
                    // An empty history makes get throw IndexOutOfBoundsException.
                    inputBuffer.append(history.get(historyIndex.get()));
                    cursor.setX(inputBuffer.length());
                    System.out.print(history.get(historyIndex.get()));
                    break;
                case 'B':
                    this.clearInputBuffer(inputBuffer);
                    // Down moves the index one on, stopping at the newest entry, so the index stays
                    // inside the list.
                    historyIndex.set(Math.min(historyIndex.get() + 1, history.size() - 1));
                    inputBuffer.append(history.get(historyIndex.get()));
                    cursor.setX(inputBuffer.length());
                    System.out.print(history.get(historyIndex.get()));
                    break;
                // Left and right move only the buffer cursor and leave history untouched.
                case 'C':
                    cursor.forward();
                    break;
                case 'D':
                    cursor.back();
            }

        }
    }

    private void clearInputBuffer(ConsoleStringBuilder inputBuffer) {
        inputBuffer.reset();
        // Returns home, wipes to the end of the line, then returns home again so redrawn text
        // starts after the fixed offset.
        TerminalControl.home();
        TerminalControl.clearLineAfterCursor();
        TerminalControl.home();
    }

    public int extraCharsAmount() {
        return 2;
    }
}
