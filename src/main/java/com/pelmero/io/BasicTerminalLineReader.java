package com.pelmero.io;

/**
 * Reading calls of a terminal line reader: finished lines, the line being typed, and closing.
 */
public interface BasicTerminalLineReader {
	String peekLine();

	String readLine();

	String readLineWait();

	String peekUntil(String end);

	String readUntil(String end);

	String readUntilWait(String end);

	int peek();

	int read();

	char peekChar();

	char readChar();

	void close();
}
