package com.pelmero.terminal;

import static org.junit.jupiter.api.Assertions.assertThrows;

import com.pelmero.terminal.error.UnsupportedTerminal;

import org.junit.jupiter.api.Test;

class UnblockedTerminalReaderTest {
	@Test
	void refusesStdinThatIsNoTerminal() {
		// The test JVM's stdin is a pipe, so stty fails. Repeated, as stty's exit once raced the check.
		for (int i = 0; i < 20; i++) {
			assertThrows(UnsupportedTerminal.class, UnblockedTerminalReader::new);
		}
	}
}
