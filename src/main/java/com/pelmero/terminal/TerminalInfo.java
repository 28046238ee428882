/*
 * Holds state passed to key handlers: the list of entered lines and an index counter into it. Both
 * are returned by reference, so callers change them in place.
 */
package com.pelmero.terminal;

import com.pelmero.terminal.utils.IndexCounter;

import java.util.ArrayList;
import java.util.List;

public class TerminalInfo {
	private List<String> history = new ArrayList<>();
	private IndexCounter historyIndex;
	
	public TerminalInfo() {
		history.add(""); //ensure that index [0] is never broke
		historyIndex = new IndexCounter();
	}

	public List<String> getHistory() {
		return history;
	}
	
	public IndexCounter getHistoryIndex() {
		return historyIndex;
	}
}
