/*
 * Routes a key to the first registered listener whose trigger char matches, after reading from the
 * stream the extra chars that listener asks for. Listeners are checked in registration order, so
 * when two share a trigger char only the earlier one ever runs.
 */
package com.pelmero.terminal.keyevent;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class KeyEventDispatcher {
    private final List<KeyEventListener> registeredListeners = new ArrayList<>();
    private InputStream is;

    public KeyEventDispatcher(InputStream is) {
        this.is = is;
    }

    public void register(KeyEventListener listener) {
        this.registeredListeners.add(listener);
    }

    /**
     * Returns the same event once handled, or null when no listener matches. For Escape then [A,
     * two reads give extra chars {'[', 'A'}.
     */
    public KeyEvent dispatch(KeyEvent keyEvent) throws IOException {
        Iterator<KeyEventListener> iterator = this.registeredListeners.iterator();

        while(iterator.hasNext()) {
            KeyEventListener listener = iterator.next();
            if (keyEvent.getKey() == listener.listenOn()) {
                int amount = listener.extraCharsAmount();
                if (amount > 0) {
                    char[] additional = new char[amount];

                    for(int i = 0; i < amount; ++i) {
                        additional[i] = (char)this.is.read();
                    }

                    keyEvent.setExtraChars(additional);
                }

                listener.handle(keyEvent);
                return keyEvent;
            }
        }

        return null;
    }

    public int getListenerAmount() {
        return this.registeredListeners.size();
    }

    public char[] getCharsBeingListened() {
        char[] ret = new char[this.getListenerAmount()];

        for(int i = 0; i < ret.length; ++i) {
            ret[i] = this.registeredListeners.get(i).listenOn();
        }

        return ret;
    }
}
