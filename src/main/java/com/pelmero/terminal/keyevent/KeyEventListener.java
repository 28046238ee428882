/*
 * A key handler: its trigger char, extra chars to read, and handling.
 */
package com.pelmero.terminal.keyevent;

public interface KeyEventListener {
    char listenOn();

    void handle(KeyEvent event);

    int extraCharsAmount();
}
