/*
 * A value type for one token found in an expression string: its kind, the exact text, and the
 * character offset where it starts. The nested Type enum gives each kind the colour used to paint
 * it.
 */
package uk.co.zalvitec.preferences;

import java.awt.Color;

public class ExpressionComponent {

    /**
     * Kinds of token. Each constant carries a fixed colour, and several kinds share one: both
     * invalid kinds are red, the three numeric kinds share one colour, and the two unit kinds are
     * light grey.
     */
    public enum Type {

        INVALID(Color.RED),
        VARIABLE(Color.RED),
        REAL(new Color(0x8800)),
        INT(new Color(0x8800)),
        HEX(new Color(0x8800)),
        IDENT(Color.BLUE),
        OPERATOR(Color.BLACK),
        UNIT(Color.LIGHT_GRAY),
        ENDUNIT(Color.LIGHT_GRAY),
        FUNCTION1(Color.MAGENTA),
        FUNCTION2(Color.MAGENTA),
        SPLIT(Color.ORANGE);
        private final Color col;

        private Type(final Color col) {
            this.col = col;
        }
        /**
         * @return the col
         */
        public final Color getColor() {
            return col;
        }
    }
    private final Type type;
    private final String text;
    private final int start;

    /**
     * An empty INVALID token at offset 0, for when there is no real token to report.
     */
    public ExpressionComponent() {
        type = Type.INVALID;
        text = "";
        start = 0;
    }

    public ExpressionComponent(final Type type, final String text, final int start) {
        this.type = type;
        this.text = text;
        this.start = start;
    }

    /**
     * @return the start
     */
    public final int getStart() {
        return start;
    }

    /**
     * @return the text
     */
    public final String getText() {
        return text;
    }

    /**
     * @return the type
     */
    public final Type getType() {
        return type;
    }

    /**
     * Prints the type name, the text, the start offset and the end offset (start plus text
     * length), separated by spaces; for example IDENT "ab" at 3 gives "IDENT ab 3 5".
     */
    @Override
    public String toString() {
        return type.name() + " " + text + " " + start + " " + Integer.toString(start + text.length());
    }
}
