/*
 * Puts a Linux terminal into cbreak mode and starts a daemon thread that reads System.in byte by
 * byte. Each byte goes to the key-event dispatcher, is inserted at the cursor unless the event
 * refuses it, and triggers a redraw of the line. Enter sends the text to history and to a queue of
 * finished lines, which peekLine and readLine poll without blocking. resetCaretStartPos pauses
 * processing, asks the terminal for the caret position, waits for the reply in the line buffer and
 * records it. close() turns cbreak off again.
 */
package com.pelmero.terminal;

import com.pelmero.io.BasicTerminalLineReader;
import com.pelmero.terminal.error.UnsupportedTerminal;
import com.pelmero.terminal.keyevent.BackspaceKeyPressed;
import com.pelmero.terminal.keyevent.EscapeKeyPressed;
import com.pelmero.terminal.keyevent.KeyEvent;
import com.pelmero.terminal.keyevent.KeyEventDispatcher;
import com.pelmero.terminal.utils.AnsiSequences;
import com.pelmero.terminal.utils.TerminalControl;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.concurrent.ConcurrentLinkedDeque;

public class UnblockedTerminalReader implements BasicTerminalLineReader {
	private final InputStream is;
	private final KeyEventDispatcher keyEventDispatcher;
	/**
	 * Filled by the input thread and drained by the caller's thread, so it uses a concurrent
	 * deque.
	 */
	private volatile ConcurrentLinkedDeque<String> linesRead = new ConcurrentLinkedDeque<>();
	private volatile ConsoleStringBuilder inputLineBuffer;
	private Thread asyncInputThread;
	private TerminalInfo terminalInfo;
	private boolean forceNoinsert = false;
	/**
	 * Set from the caller's thread and read by the input thread for every byte. While it is true,
	 * bytes skip the dispatcher and the redraw but are still inserted, so a terminal reply piles
	 * up in the buffer.
	 */
	private volatile boolean forceNoProcessing = false;

	public UnblockedTerminalReader() {
		if (!this.isLinuxTerminal()) {
			throw new UnsupportedTerminal("You need a linux terminal");
		}
		// Cbreak must be on before reading starts, so that bytes arrive per keypress instead of
		// per line.
		enableCBreak();
		this.is = System.in;
		this.keyEventDispatcher = new KeyEventDispatcher(is);
		this.inputLineBuffer = new ConsoleStringBuilder();
		this.terminalInfo = new TerminalInfo();
		this.asyncInputThread = new Thread() {
			@Override
			public void run() {
				try {
					// Handlers are registered on the input thread before its first read.
					keyEventDispatcher.register(new EscapeKeyPressed());
					keyEventDispatcher.register(new BackspaceKeyPressed());
					inputLoop();
				} catch (IOException | InterruptedException e) {
					e.printStackTrace();
				}
			}

			private void inputLoop() throws IOException, InterruptedException {
				ConsoleStringBuilder.BufferCursor cursor = inputLineBuffer.controlCursor();
				for (int x;;) {
					x = is.read();
					if (x == -1) // EOF
						break;
					// The newline is never inserted. The line goes to history, the history index
					// points just past it, the newline is printed before the line is queued so it
					// comes before anything the caller prints for it, then the buffer is cleared.
					if (x == '\n') {
						terminalInfo.getHistory().add(inputLineBuffer.toString());
						terminalInfo.getHistoryIndex().set(terminalInfo.getHistory().size());
						System.out.println();
						linesRead.add(inputLineBuffer.toString());
						resetLineBuf();
						continue;
					}

					KeyEvent event = null;
					if (!forceNoProcessing) {
						// The dispatcher receives the history state and the shared buffer, so a
						// handler may edit the text or the cursor itself.
						event = keyEventDispatcher.dispatch(new KeyEvent(terminalInfo, inputLineBuffer, (char) x));
					}
					if (!forceNoinsert && (event == null || !event.willNotInsert())) {
						cursor.insert((char) x);
					}
					// partial render
					if (!forceNoProcessing) {
						// Redraws the whole line on each keypress. It prints the buffer from the
						// home position and clears what a shorter line leaves behind. It then
						// moves from home to the cursor column.
						TerminalControl.home();
						System.out.print(inputLineBuffer.toString());
						TerminalControl.clearLineAfterCursor();
						TerminalControl.home();
						
						TerminalControl.goForwardBy(cursor.linePosition());
					}
				}
			}
		};
		// Daemon, so a thread blocked in read() doesn't keep the JVM running.
		asyncInputThread.setDaemon(true);
		asyncInputThread.start();
	}

	private boolean isLinuxTerminal() {
		return System.getProperty("os.name").toLowerCase().contains("linux");
	}

	private void enableCBreak() {
		try {
			// inheritIO makes stty act on this process's terminal. The code waits for the exit
			// code and treats anything non-zero as an unsupported terminal.
			Process p = new ProcessBuilder("/usr/bin/env", "stty", "cbreak").inheritIO().start();
			p.getErrorStream().transferTo(System.out);
			if (p.onExit().join().exitValue() != 0) {
				throw new UnsupportedTerminal(
						"Execution of 'stty' command failed. You may need to use another terminal which supports 'stty' command");
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private void disableCBreak() {
		try {
			new ProcessBuilder("/usr/bin/env", "stty", "-cbreak").inheritIO().start();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private void disableProcessing() {
		this.forceNoProcessing = true;
	}

	private void enableProcessing() {
		this.forceNoProcessing = false;
	}

	public void resetCaretStartPos() {
		disableProcessing();
		// The terminal answers on stdin with a report ending in 'R'. With processing off, it lands
		// in the line buffer without being echoed.
		System.out.print(AnsiSequences.PRINT_CURSOR_POS); // gets current pos
		String caretReply = "";
		try {
			Thread.sleep(100);
			caretReply = readUntilWait("R");
			// Clears the buffer so that the reply bytes, and anything typed before them, don't
			// stay in the edited line.
			resetLineBuf();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The first value parsed from the reply becomes the column offset that the redraws move
		// forward from.
		TerminalControl.fixedForward = TerminalControl.getCaretPos(caretReply)[0];
		TerminalControl.home();
		TerminalControl.clearLineAfterCursor();
		TerminalControl.home();
		// Processing resumes only after the buffer has been cleared.
		enableProcessing();
	}

	public String peekLine() {
		if (linesRead.size() == 0)
			return null;
		return linesRead.getFirst();
	}

	public String readLine() {
		if (linesRead.size() == 0)
			return null;
		return linesRead.pollFirst();
	}

	public String readLineWait() {
		// Spins without sleeping until the input thread queues a line.
		while (peekLine() == null)
			;
		return readLine();
	}

	public String peekUntil(String end) {
		int i;
		// Returns the text up to and including the first match of end. For example, buffer "abRcd"
		// with end "R" gives "abR".
		if ((i = inputLineBuffer.indexOf(end)) == -1) {
			return null;
		}
		String front = inputLineBuffer.substring(0, i);
		return front + end;
	}

	public String readUntil(String end) {
		int i;
		if ((i = inputLineBuffer.indexOf(end)) == -1) {
			return null;
		}
		String front = inputLineBuffer.substring(0, i);
		// Clears the whole buffer, so text after the match ("cd" above) is dropped.
		resetLineBuf();
		return front + end;
	}

	public String readUntilWait(String end) {
		while (peekUntil(end) == null)
			;
		return readUntil(end);
	}

	public int peek() {
		// peek and read work on the last char of the unfinished line, not on queued lines, and
		// return -1 when it is empty.
		return getLastChar();
	}

	public int read() {
		int x = getLastChar();
		removeCharFromEnd();
		return x;
	}

	public char peekChar() {
		return (char) getLastChar();
	}

	public char readChar() {
		char c = (char) getLastChar();
		removeCharFromEnd();
		return c;
	}

	private int getLastChar() {
		try {
			// Waits 10 ms before each look and ignores interrupts.
			Thread.sleep(10);
		} catch (InterruptedException e) {
		} // ignore
		if (inputLineBuffer.length() - 1 >= 0) {
			return inputLineBuffer.getLastChar();
		} else {
			return -1;
		}
	}

	private void removeCharFromEnd() {
		if (inputLineBuffer.length() - 1 >= 0) {
			inputLineBuffer.deleteCharAt(inputLineBuffer.length() - 1);
		}
	}

	private void resetLineBuf() {
		inputLineBuffer.reset();
	}

	public void close() {
		// Only restores the terminal mode. The daemon input thread is not stopped.
		disableCBreak();
	}
}
