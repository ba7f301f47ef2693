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
	final private static String charMapEncoded = "\11\0\2\1\1\0\2\1\22\0\1\1\2\0\1\2" +
			"\1\3\1\4\2\0\2\5\1\6\1\7\1\5\1\7" +
			"\1\10\1\11\1\12\1\13\1\14\7\15\6\0\1\16" +
			"\4\17\1\20\1\17\21\21\1\22\2\21\1\23\1\0" +
			"\1\24\1\5\1\21\1\0\1\25\1\26\1\27\1\17" +
			"\1\30\1\17\1\31\1\32\1\33\2\21\1\34\1\35" +
			"\1\36\1\37\1\40\1\41\1\42\1\43\1\44\2\21" +
			"\1\45\1\46\2\21\uff85\0";

	final private static char[] zzUnpackCMap() {
		char[] map = new char[65536];
		int i = 0; /* index in packed string */
		int j = 0; /* index in unpacked array */
		while (i < 120) {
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
	final private static String attributeEncoded = "\1\0\1\11\1\1\3\11\20\1\3\0\1\11\15\1" +
			"\1\0\13\1";

	final private static int[] zzUnpackAttribute() {
		int[] result = new int[51];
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
	final private static String actionEncoded = "\1\0\1\1\1\2\1\10\1\11\2\6\1\1\2\3" +
			"\1\7\1\4\1\1\10\4\1\5\3\0\1\12\11\4" +
			"\1\5\3\4\1\0\1\5\1\13\1\14\2\4\2\14" +
			"\1\15\1\4\1\14\1\4";

	final private static int[] zzUnpackActionMap() {
		int[] result = new int[51];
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
	final private static String rowOffsetsEncoded = "\0\0\0\47\0\116\0\47\0\47\0\47\0\165\0\234" +
			"\0\303\0\352\0\u0111\0\u0138\0\u015f\0\u0186\0\u01ad\0\u01d4" +
			"\0\u01fb\0\u0222\0\u0249\0\u0270\0\u0297\0\u02be\0\u02e5\0\u030c" +
			"\0\u015f\0\47\0\u0333\0\u035a\0\u0381\0\u03a8\0\u03cf\0\u03f6" +
			"\0\u041d\0\u0444\0\u046b\0\u0138\0\u0492\0\u04b9\0\u04e0\0\u0507" +
			"\0\u0507\0\u030c\0\u0138\0\u052e\0\u0555\0\u057c\0\u05a3\0\u0138" +
			"\0\u05ca\0\u05f1\0\u0618";

	final private static int[] zzUnpackrowOffsets() {
		int[] result = new int[51];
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
	final private static String ZZ_TRANS_PACKED_0 = "\1\2\1\3\1\4\1\5\1\2\1\6\1\7\1\6" +
			"\1\10\1\6\1\11\3\12\1\13\4\14\1\15\1\2" +
			"\1\16\1\14\1\17\1\20\3\14\1\21\1\22\2\14" +
			"\1\23\2\14\1\24\1\25\2\14\50\0\1\3\53\0" +
			"\1\6\52\0\4\26\41\0\1\26\1\0\4\12\2\0" +
			"\1\27\1\0\1\30\5\0\1\27\15\0\1\30\10\0" +
			"\1\26\1\0\4\12\2\0\1\27\7\0\1\27\22\0" +
			"\1\13\3\0\6\13\1\0\4\13\2\0\22\13\12\0" +
			"\4\14\1\0\4\14\2\0\22\14\4\0\1\31\3\0" +
			"\6\31\1\0\4\31\1\0\1\32\22\31\12\0\4\14" +
			"\1\0\4\14\2\0\1\14\1\33\1\34\13\14\1\35" +
			"\1\36\2\14\12\0\4\14\1\0\4\14\2\0\12\14" +
			"\1\37\7\14\12\0\4\14\1\0\4\14\2\0\21\14" +
			"\1\40\12\0\4\14\1\0\4\14\2\0\12\14\1\41" +
			"\7\14\12\0\4\14\1\0\4\14\2\0\1\42\5\14" +
			"\1\43\13\14\12\0\4\14\1\0\4\14\2\0\6\14" +
			"\1\44\3\14\1\45\7\14\12\0\4\14\1\0\4\14" +
			"\2\0\6\14\1\46\5\14\1\47\5\14\12\0\4\14" +
			"\1\0\4\14\2\0\1\46\21\14\12\0\4\26\2\0" +
			"\1\27\7\0\1\27\25\0\1\50\2\0\4\51\43\0" +
			"\4\52\1\0\2\52\4\0\4\52\30\0\4\14\1\0" +
			"\4\14\2\0\16\14\1\53\3\14\12\0\4\14\1\0" +
			"\4\14\2\0\12\14\1\33\7\14\12\0\4\14\1\0" +
			"\4\14\2\0\6\14\1\54\13\14\12\0\4\14\1\0" +
			"\4\14\2\0\1\55\21\14\12\0\4\14\1\0\4\14" +
			"\2\0\16\14\1\56\3\14\12\0\4\14\1\0\4\14" +
			"\2\0\13\14\1\53\6\14\12\0\4\14\1\0\4\14" +
			"\2\0\4\14\1\57\15\14\12\0\4\14\1\0\4\14" +
			"\2\0\21\14\1\60\12\0\4\14\1\0\4\14\2\0" +
			"\11\14\1\60\10\14\12\0\4\14\1\0\4\14\2\0" +
			"\20\14\1\60\1\14\12\0\4\14\1\0\4\14\2\0" +
			"\11\14\1\56\10\14\12\0\4\14\1\0\4\14\2\0" +
			"\15\14\1\61\4\14\12\0\4\51\43\0\4\14\1\0" +
			"\4\14\2\0\11\14\1\53\10\14\12\0\4\14\1\0" +
			"\4\14\2\0\11\14\1\62\10\14\12\0\4\14\1\0" +
			"\4\14\2\0\5\14\1\53\14\14\12\0\1\14\1\63" +
			"\2\14\1\0\4\14\2\0\22\14\12\0\4\14\1\0" +
			"\4\14\2\0\17\14\1\53\2\14\12\0\2\14\1\60" +
			"\1\14\1\0\4\14\2\0\22\14\12\0\1\53\3\14" +
			"\1\0\4\14\2\0\22\14";

	final private static int[] zzUnpackTransition() {
		int[] result = new int[1599];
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
