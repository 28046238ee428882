package com.pelmero.terminal;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.junit.jupiter.api.Test;

/**
 * Runs Main in a pty under util-linux script and plays the terminal: answers each cursor position
 * query and types keys.
 */
class MainTest {
	@Test
	void echoesLinesSetsThePromptAndEditsTheLine() throws Exception {
		try (Pty pty = new Pty()) {
			pty.enterAfterPrompt("Input: ", "hello world\n");
			pty.expect("Line: hello world");
			pty.enterAfterPrompt("Input: ", "sol >>\n");
			pty.expect("Line: sol >>");
			pty.enterAfterPrompt(">>", "abc\bd\033[D\033[DX\n");
			pty.expect("Line: aXbd");
		}
	}

	@Test
	void upAndDownRecallLines() throws Exception {
		try (Pty pty = new Pty()) {
			for (String line : new String[]{"one", "two", "three"}) {
				pty.enterAfterPrompt("Input: ", line + "\n");
				pty.expect("Line: " + line);
			}
			// Up, Up, Down, Enter
			pty.enterAfterPrompt("Input: ", "\033[A\033[A\033[B\n");
			pty.expect("Line: three");
			pty.enterAfterPrompt("Input: ", "\033[AZ\n");
			pty.expect("Line: threeZ");
		}
	}

	private static class Pty implements AutoCloseable {
		private final Process process;
		private final StringBuffer output = new StringBuffer();
		private int matched = 0;

		Pty() throws IOException {
			String java = System.getProperty("java.home") + "/bin/java";
			process = new ProcessBuilder("script", "-qfec",
					"'" + java + "' -cp target/classes com.pelmero.terminal.Main", "/dev/null")
					.redirectErrorStream(true).start();
			Thread reader = new Thread(() -> {
				try (InputStream in = process.getInputStream()) {
					byte[] buf = new byte[4096];
					for (int n; (n = in.read(buf)) != -1;) {
						output.append(new String(buf, 0, n));
					}
				} catch (IOException e) {
					// the child was ended
				}
			});
			reader.setDaemon(true);
			reader.start();
		}

		/**
		 * Waits for the text after what was matched before, and moves past it.
		 */
		void expect(String text) throws InterruptedException {
			long deadline = System.currentTimeMillis() + 10_000;
			int i;
			while ((i = output.indexOf(text, matched)) < 0) {
				if (System.currentTimeMillis() > deadline) {
					fail("Waited for " + text + " in: " + output.substring(matched));
				}
				Thread.sleep(10);
			}
			matched = i + text.length();
		}

		/**
		 * Answers the cursor query after the prompt with the column after it, waits until the line
		 * is cleared for input, checks that all this stayed on the prompt's row, then types the keys.
		 */
		void enterAfterPrompt(String prompt, String keys) throws Exception {
			expect(prompt);
			int promptEnd = matched;
			expect("\033[6n");
			type("\033[1;" + (prompt.length() + 1) + "R");
			expect("\033[0K");
			assertFalse(output.substring(promptEnd, matched).contains("\n"), output.substring(promptEnd));
			Thread.sleep(50);
			type(keys);
		}

		private void type(String keys) throws IOException {
			OutputStream in = process.getOutputStream();
			in.write(keys.getBytes());
			in.flush();
		}

		@Override
		public void close() {
			process.descendants().forEach(ProcessHandle::destroyForcibly);
			process.destroyForcibly();
		}
	}
}
