/*
 * Demo loop: it prints a prompt, re-measures the caret start once per prompt, and polls the reader
 * without blocking. It then echoes each finished line. The input "sol X" makes X the prompt for
 * the next round.
 */
package com.pelmero.terminal;

import com.pelmero.terminal.utils.TerminalControl;

import java.io.IOException;

public class Main {
	private static String START_OF_LINE_STR = "Input: ";

	public static void main(String[] args) throws IOException {
		UnblockedTerminalReader reader = new UnblockedTerminalReader();
		TerminalControl.fixedForward = START_OF_LINE_STR.length();
		boolean waitForSolCaretPos = false;
		while (true) {
			if (!waitForSolCaretPos) {
				System.out.print(START_OF_LINE_STR);
				reader.resetCaretStartPos();
				waitForSolCaretPos = true;
			}
			if (reader.peekLine() != null) {
				String line = reader.readLine();
				System.out.println("Line: " + line);
				if (line.contains(" ")) {
					// Splits on single whitespace chars, so "sol >" gives parts[1] = ">".
					String[] parts = line.split("\\s");
					if (parts.length > 1 && parts[0].equals("sol")) {
						START_OF_LINE_STR = parts[1];
					}
				}
				waitForSolCaretPos = false;
			}
		}
	}
}
