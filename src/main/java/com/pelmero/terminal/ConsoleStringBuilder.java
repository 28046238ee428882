/*
 * Keeps the line being edited in a StringBuilder, together with an inner cursor that marks the
 * insertion column. The cursor edits and reads text through the outer class's delegating methods,
 * so both work on the same buffer. reset() swaps in a fresh StringBuilder and sends the cursor
 * back to column 0. reset(), indexOf() and the cursor's single-char insert all lock on the outer
 * instance.
 */
package com.pelmero.terminal;

public class ConsoleStringBuilder {

	private StringBuilder builder;
	private BufferCursor cursor;

	public ConsoleStringBuilder() {
		this(new StringBuilder());
	}

	public ConsoleStringBuilder(StringBuilder builder) {
		this.builder = builder;
		cursor = new BufferCursor();
	}

	public class BufferCursor {
		/**
		 * Column where the next insert lands. forward() and back() keep it between 0 and length(),
		 * but setX stores any value unchecked.
		 */
		private int cursorX = 0; // 0 base indexing

		public BufferCursor setX(int cursorX) {
			this.cursorX = cursorX;
			return this;
		}

		public int getX() {
			return this.cursorX;
		}

		public int linePosition() {
			return getX();
		}

		public BufferCursor forward() {
			// The cursor may reach length(), which is the slot just past the last char, so
			// appending at the end works.
			if (cursorX < length()) {
				cursorX++;
			}
			return this;
		}

		public BufferCursor back() {
			if (cursorX > 0) {
				cursorX--;
			}
			return this;
		}

		public BufferCursor insert(char c) {
			// Locked with reset() and indexOf(), which the reader's caller runs on its own thread.
			synchronized (ConsoleStringBuilder.this) {
				// Inserts at the current column, then steps past the new char. For example, "ab"
				// with the cursor at 1 and insert 'x' gives "axb" with the cursor at 2.
				builder.insert(cursorX++, c);
			}
			return this;
		}

		public BufferCursor insert(String s) {
			builder.insert(cursorX, s);
			cursorX += s.length();
			return this;
		}

		public BufferCursor deleteChar() {
			if (cursorX > 0) {
				// Works like backspace: the pre-decrement makes the index point at the char left
				// of the cursor, and the cursor ends there.
				deleteCharAt(--cursorX);
			}
			return this;
		}

		public BufferCursor deleteAnsiEscSeq() {
			// Removes the three chars just before the cursor. For example, "abcde" with the cursor
			// at 5 deletes indices 4, 3 and 2, leaving "ab" with the cursor at 2. With fewer than
			// three chars before the cursor nothing happens.
			if (cursorX >= 3) {
				deleteCharAt(--cursorX).deleteCharAt(--cursorX).deleteCharAt(--cursorX);
			}
			return this;
		}

		public String stringAfter() {
			return substring(cursorX);
		}
		
		public String stringAfter(int offset) {
			// An offset that lands exactly on the end returns "". Past the end it returns null.
			if(cursorX + offset <= length()) {
				return substring(cursorX + offset);
			}
			return null;
		}

		public char getChar() {
			// Returns the char left of the cursor, or '\0' at column 0.
			if (cursorX - 1 >= 0) {
				return charAt(cursorX - 1);
			}
			return '\0';
		}

		public String getPreviousNLenChars(int n) {
			// Returns null when fewer than n chars precede the cursor.
			if (cursorX - n >= 0) {
				return substring(cursorX - n, cursorX);
			}
			return null;
		}
		
		public String getNLenCharsAfter(int n) {
			if(cursorX + n <= length()) {
				return substring(cursorX, cursorX + n);
			}
			return null;
		}

		/**
		 * Moves only the column and leaves the text untouched.
		 */
		public void reset() {
			cursorX = 0;
		}
	}

	public BufferCursor controlCursor() {
		return cursor;
	}

	public ConsoleStringBuilder append(char c) {
		builder.append(c);
		return this;
	}

	public ConsoleStringBuilder append(String s) {
		builder.append(s);
		return this;
	}

	public ConsoleStringBuilder insert(int offset, char c) {
		builder.insert(offset, c);
		return this;
	}

	public ConsoleStringBuilder insert(int offset, String s) {
		builder.insert(offset, s);
		return this;
	}

	public ConsoleStringBuilder delete(int start, int end) {
		builder.delete(start, end);
		return this;
	}

	public ConsoleStringBuilder deleteCharAt(int index) {
		builder.deleteCharAt(index);
		return this;
	}

	public int lastIndexOf(String string) {
		return builder.lastIndexOf(string);
	}

	public int lastIndexOf(String string, int fromIndex) {
		return builder.lastIndexOf(string, fromIndex);
	}

	public char charAt(int index) {
		return builder.charAt(index);
	}

	public synchronized int indexOf(String s) {
		return builder.indexOf(s);
	}

	public char getLastChar() {
		// The caller must make sure the buffer is non-empty, because index -1 makes charAt throw.
		return builder.charAt(builder.length() - 1);
	}

	public String substring(int start, int end) {
		return builder.substring(start, end);
	}

	public String substring(int start) {
		return builder.substring(start);
	}

	public int length() {
		return builder.length();
	}

	/**
	 * Returns the live builder, but only until reset(), which replaces it with a new one.
	 */
	public StringBuilder getBuilder() {
		return builder;
	}
	
	public synchronized void reset() {
		// Replacing the builder instead of clearing it means any reference taken from getBuilder()
		// keeps the old text.
		builder = new StringBuilder();
		cursor.reset();
	}

	@Override
	public String toString() {
		return builder.toString();
	}
}
