/*
 * Tests key dispatch by typing byte strings through a real dispatcher, with the escape and
 * backspace listeners, into one buffer and then checking the buffer text. The info and buffer
 * fields last for the whole test method, so history and cursor state carry over between type
 * calls, while each call builds a fresh dispatcher over its own stream.
 */
package com.pelmero.terminal.keyevent;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.pelmero.terminal.ConsoleStringBuilder;
import com.pelmero.terminal.TerminalInfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class KeyEventDispatcherTest {
    private final TerminalInfo info = new TerminalInfo();
    private final ConsoleStringBuilder buffer = new ConsoleStringBuilder();

    /**
     * Feeds keys as the reader's input loop does: each is dispatched, then inserted unless its
     * listener refused it.
     */
    private String type(String keys) throws IOException {
        InputStream in = new ByteArrayInputStream(keys.getBytes());
        // The dispatcher reads from the same stream as the loop, so chars a listener takes as
        // extra chars, such as the rest of an escape sequence, are never inserted.
        KeyEventDispatcher dispatcher = new KeyEventDispatcher(in);
        dispatcher.register(new EscapeKeyPressed());
        dispatcher.register(new BackspaceKeyPressed());
        for (int x; (x = in.read()) != -1;) {
            KeyEvent event = dispatcher.dispatch(new KeyEvent(info, buffer, (char) x));
            if (event == null || !event.willNotInsert()) {
                buffer.controlCursor().insert((char) x);
            }
        }
        return buffer.toString();
    }

    @Test
    void leftStopsAtColumnZeroAndRightAtTheEnd() throws IOException {
        // The third Left does nothing at column 0, so X goes before a; four Rights move past b, so
        // Y is appended.
        assertEquals("XabY", type("ab\033[D\033[D\033[DX\033[C\033[C\033[C\033[CY"));
    }

    @Test
    void backspaceAtColumnZeroDeletesNothingAndIsNeverInserted() throws IOException {
        // Backspace removes b and Left moves to column 0; there the second backspace does nothing,
        // so c lands before a.
        assertEquals("ca", type("ab\b\033[D\bc"));
    }

    @Test
    void unclaimedKeyGivesNullAndFirstMatchingListenerWinsWithItsExtraChars() throws IOException {
        List<String> handled = new ArrayList<>();
        KeyEventDispatcher dispatcher = new KeyEventDispatcher(new ByteArrayInputStream("xy".getBytes()));
        dispatcher.register(listener('k', 2, "first", handled));
        dispatcher.register(listener('k', 0, "second", handled));

        assertNull(dispatcher.dispatch(new KeyEvent(info, buffer, 'q')));
        KeyEvent event = new KeyEvent(info, buffer, 'k');
        assertSame(event, dispatcher.dispatch(event));
        assertEquals(List.of("first"), handled);
        // Only the first listener registered for k runs, and its two extra chars are read from the
        // dispatcher's stream.
        assertArrayEquals(new char[]{'x', 'y'}, event.getExtraChars());
    }

    @Test
    void historyStopsAtBothEnds() throws IOException {
        info.getHistory().add("one");
        info.getHistory().add("two");
        // Where the reader leaves the index after a line is entered.
        info.getHistoryIndex().set(info.getHistory().size());

        assertEquals("two", type("\033[B"));
        assertEquals("two", type("\033[B"));
        assertEquals("one", type("\033[A"));
        // Up past the oldest entry gives an empty line; Down then returns to one.
        assertEquals("", type("\033[A\033[A"));
        assertEquals("one", type("\033[B"));
    }

    private static KeyEventListener listener(char key, int extraChars, String name, List<String> handled) {
        return new KeyEventListener() {
            public char listenOn() {
                return key;
            }

            public void handle(KeyEvent event) {
                handled.add(name);
            }

            public int extraCharsAmount() {
                return extraChars;
            }
        };
    }
}
