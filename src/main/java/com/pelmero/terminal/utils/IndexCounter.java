/*
 * Mutable int shared by reference; it has no bounds, so callers clamp it themselves.
 */
package com.pelmero.terminal.utils;

public class IndexCounter {
    private int index = 0;

    public IndexCounter() {
    }

    public void set(int index) {
        this.index = index;
    }

    public void inc() {
        ++this.index;
    }

    public void dec() {
        --this.index;
    }

    public int get() {
        return this.index;
    }
}
