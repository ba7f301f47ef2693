package uk.co.zalvitec.preferences;

import java.io.IOException;
import java.io.Reader;

class Yylex {

	/** this character denotes the end of file */
	final public static int YYEOF = -1;

	/** lexical states */
	final public static int YYINITIAL = 0;

	/**
	 * initialStates[l] is the state in the DFA for the lexical state l, initialStates[l+1] is the state in the DFA for
	 * the lexical state l at the beginning of a line
	 */
	final private static int initialStates[] = { 0, 0, };

	/**
	 * Translates characters to character classes
	 */
	final private static char[] charMap = zzUnpackCMap();
	final private static String charMapEncoded = "";

	final private static char[] zzUnpackCMap() {
		char[] map = new char[65536];
		int i = 0; /* index in packed string */
		int j = 0; /* index in unpacked array */
		while (i < 110) {
			int count = charMapEncoded.charAt(i++);
			char value = charMapEncoded.charAt(i++);
			do
				map[j++] = value;
			while (--count > 0);
		}
		return map;
	}

	/**
	 * stateFlags[aState] contains the attributes of state <code>aState</code>
	 */
	final private static int[] stateFlags = zzUnpackAttribute();
	final private static String attributeEncoded = "";

	final private static int[] zzUnpackAttribute() {
		int[] result = new int[55];
		int offset = 0;
		offset = zzUnpackAction(attributeEncoded,
				offset, result);
		return result;
	}

	/** the input device */
	private Reader input;

	/** the current state of the DFA */
	private int currentState;

	/** the current lexical state */
	private int lexState = YYINITIAL;

	/**
	 * this buffer contains the current text to be matched and is the source of the <code>yytext()</code> string
	 */
	private char[] buffer = new char[16384];

	/** the textposition at the last accepting state */
	private int markedPos;

	/** the current text position in the buffer */
	private int currentPos;

	/** startRead marks the beginning of the <code>yytext()</code> string in the buffer */
	private int tokenStart;

	/**
	 * endRead marks the last character in the buffer, that has been read from input
	 */
	private int bufferEnd;

	/** position of the current token in the whole input */
	private int offset;
	
	/** are we at the end of the input ? */
	private boolean atEof;

	/** actionMap[aState] is the action for the accepting state <code>aState</code> */
	final private static int actionMap[] = zzUnpackActionMap();
	final private static String actionEncoded = "";

	final private static int[] zzUnpackActionMap() {
		int[] result = new int[55];
		int offset = 0;
		offset = zzUnpackAction(actionEncoded,
				offset, result);
		return result;
	}

	final private static int zzUnpackAction(String packed, int offsetp,
			int[] result) {
		int i = offsetp; /* index in packed string */
		int j = 0; /* index in unpacked array */
		int l = packed.length();
		while (i < l) {
			int count = packed.charAt(i++);
			int value = packed.charAt(i++);
			do
				result[j++] = value;
			while (--count > 0);
		}
		return j;
	}

	/**
	 * Returns the text matched by the current token.
	 */
	private String yytext() {
		return new String(buffer, tokenStart, markedPos - tokenStart);
	}

	/**
	 * Translates a state to a row index in the transition table
	 */
	final private static int[] rowOffsets = zzUnpackrowOffsets();
	final private static String rowOffsetsEncoded = "";

	final private static int[] zzUnpackrowOffsets() {
		int[] result = new int[55];
		int offset = 0;
		offset = zzUnpackrowOffsets(rowOffsetsEncoded, offset,
				result);
		return result;
	}

	final private static int zzUnpackrowOffsets(String packed, int offset,
			int[] result) {
		int i = 0; /* index in packed string */
		int j = offset; /* index in unpacked array */
		int l = packed.length();
		while (i < l) {
			int high = packed.charAt(i++) << 16;
			result[j++] = high | packed.charAt(i++);
		}
		return j;
	}

	/**
	 * The transition table of the DFA
	 */
	final private static int[] transitions = zzUnpackTransition();
	final private static String ZZ_TRANS_PACKED_0 = "";

	final private static int[] zzUnpackTransition() {
		int[] result = new int[1716];
		int offset = 0;
		offset = zzUnpackTransition(ZZ_TRANS_PACKED_0,
				offset, result);
		return result;
	}

	final private static int zzUnpackTransition(String packed, int offset,
			int[] result) {
		int i = 0; /* index in packed string */
		int j = offset; /* index in unpacked array */
		int l = packed.length();
		while (i < l) {
			int count = packed.charAt(i++);
			int value = packed.charAt(i++);
			value--;
			do
				result[j++] = value;
			while (--count > 0);
		}
		return j;
	}

	/* error codes */
	final private static int ZZ_UNKNOWN_ERROR = 0;
	final private static int ZZ_NO_MATCH = 1;

	/* error messages for the parser */
	final private static String ZZ_ERROR_MSG[] = { "Unkown internal scanner error", "Error: could not match input",
			"Error: pushback value was too large" };

	/**
	 * Creates a new scanner.
	 * 
	 * @param input
	 *            the java.io.Reader to read input from.
	 */
	Yylex(Reader input) {
		this.input = input;
	}

	/**
	 * Resumes scanning until the next regular expression is matched, the end of input is encountered or an I/O-Error
	 * occurs.
	 * 
	 * @return the next token
	 * 
	 * @exception java.io.IOException
	 *                if any I/O-Error occurs
	 */
	public final ExpressionComponent nextComponent() throws IOException {

		int zzEndRead__ = bufferEnd;
		char[] zzBufferL = buffer;
		char[] zzCMapL = charMap;

		int[] zzTransL = transitions;
		int[] zzRowMapL = rowOffsets;
		int[] zzAttrL = stateFlags;

		while (true) {

			int zzMarkedPosL = markedPos;

			offset += zzMarkedPosL - tokenStart;

			int zzAction = -1;

			int zzCurrentPosL = tokenStart = zzMarkedPosL;
			currentPos = tokenStart;

			currentState = initialStates[0];

			int zzInput;
			while (true) {

				if (zzCurrentPosL >= zzEndRead__) {
					if (atEof) {
						zzInput = YYEOF;
						break;
					}

					currentPos = zzCurrentPosL;
					markedPos = zzMarkedPosL;

					/* first: make room (if you can) */
					if (tokenStart > 0) {
						System.arraycopy(buffer, tokenStart,
								buffer, 0, bufferEnd - tokenStart);
						bufferEnd -= tokenStart;
						currentPos -= tokenStart;
						markedPos -= tokenStart;
						tokenStart = 0;
					}
					/* is the buffer big enough? */
					if (currentPos >= buffer.length) {
						/* if not: blow it up */
						char newBuffer[] = new char[currentPos*2];
						System.arraycopy(buffer, 0, newBuffer, 0, buffer.length);
						buffer = newBuffer;
					}
					/* finally: fill the buffer with new input */
					int numRead = input.read(buffer, bufferEnd, 
							buffer.length-bufferEnd);
					boolean zzR;
					if (numRead > 0) {
						bufferEnd += numRead;
						zzR = false;
					} else {
						/* Directly wrap Read() returning 0
						to avoid busy loop in callers */
						if (numRead==0) {
							int i = input.read();
							if (i == -1)
								zzR = true;
							else {
								buffer[bufferEnd++] = (char)i;
								zzR = false;
							}
						} else
							zzR = true;
					}

					zzCurrentPosL = currentPos;
					zzMarkedPosL = markedPos;
					zzBufferL = buffer;
					zzEndRead__ = bufferEnd;

					if (zzR) {
						zzInput = YYEOF;
						break;
					}
				}

				// get next character
				zzInput = zzBufferL[zzCurrentPosL++];
				int zzNextAction = zzTransL[zzRowMapL[currentState] + zzCMapL[zzInput]];
				if (zzNextAction == -1)
					break;
				currentState = zzNextAction;
				zzNextAction = zzAttrL[currentState];
				if ((zzNextAction & 1) == 1) {
					zzAction = currentState;
					zzMarkedPosL = zzCurrentPosL;
					if ((zzNextAction & 8) == 8) {
						break;
					}
				}
			}
			markedPos = zzMarkedPosL;
			zzAction = zzAction < 0 ? zzAction
					: actionMap[zzAction];
			switch (zzAction) {
			case 14:
			case 15:
			case 16:
			case 17:
			case 18:
			case 19:
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
			case 25:
			case 26:
			break;
			case 9:
				return new ExpressionComponent( ExpressionComponent.Type.VARIABLE, yytext(), offset );
			case 8:
				return new ExpressionComponent( ExpressionComponent.Type.SPLIT, yytext(), offset );
			case 7:
				return new ExpressionUnitComponent( true, yytext(), offset );
			case 10:
				return new ExpressionUnitComponent( false, yytext(), offset );
			case 3:
				return new ExpressionComponent( ExpressionComponent.Type.INT, yytext(), offset );
			case 4:
				return new ExpressionComponent( ExpressionComponent.Type.IDENT, yytext(), offset );
			case 5:
				return new ExpressionComponent( ExpressionComponent.Type.REAL, yytext(), offset );
			case 11:
				return new ExpressionComponent( ExpressionComponent.Type.HEX, yytext(), offset );
			case 13:
				return new ExpressionComponent( ExpressionComponent.Type.FUNCTION2, yytext(), offset );
			case 12:
				return new ExpressionComponent( ExpressionComponent.Type.FUNCTION1, yytext(), offset );
			case 6:
				return new ExpressionComponent( ExpressionComponent.Type.OPERATOR, yytext(), offset );
			case 1:
				System.out.println("Illegal character: <" + yytext() + "" );
				return new ExpressionComponent();
			case 2: // ignore
				break;
			default:
				if (zzInput == YYEOF && tokenStart == currentPos) {
					atEof = true;
					throw new IllegalStateException("End of file");
				} else {
					// scan error
					String message;
					try {
						message = ZZ_ERROR_MSG[ZZ_NO_MATCH];
					} catch (ArrayIndexOutOfBoundsException e) {
						message = ZZ_ERROR_MSG[ZZ_UNKNOWN_ERROR];
					}
					throw new Error(message);
				}
			}
		}
	}
}
