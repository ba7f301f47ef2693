package uk.co.zalvitec.preferences;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The expression editor's lexer, as ExpressionEditor.parseParts drives it: components are read
 * until the lexer throws IllegalStateException at the end of the part.
 */
public class YylexTest {

    private static List<String> lex(String part) throws Exception {
        Yylex lex = new Yylex(new StringReader(part));
        List<String> out = new ArrayList<String>();
        try {
            while (true) {
                out.add(lex.nextComponent().toString());
            }
        } catch (IllegalStateException endOfPart) {
            return out;
        }
    }

    @Test
    public void sampleExpressionWithUnits() throws Exception {
        assertEquals(List.of(
                "IDENT a 0 1", "UNIT [m] 1 4", "OPERATOR * 4 5", "FUNCTION1 sin 5 8",
                "OPERATOR ( 8 9", "INT 2 9 10", "OPERATOR * 10 11", "REAL pi 11 13",
                "OPERATOR * 13 14", "IDENT f 14 15", "UNIT [Hz] 15 19", "OPERATOR ) 19 20",
                "ENDUNIT @m2s/rad 20 28"),
                lex("a[m]*sin(2*pi*f[Hz])@m2s/rad"));
    }

    @Test
    public void otherTokensWhiteSpaceAndIllegalCharacters() throws Exception {
        // White space is skipped but counted in the offsets; the longest match wins (atan2 is a
        // two-argument function, sinh a one-argument one, sine an identifier).
        assertEquals(List.of(
                "VARIABLE $ 0 1", "OPERATOR ** 2 4", "HEX 0x1F 5 9", "OPERATOR - 10 11",
                "REAL 1.5e-3 12 18", "OPERATOR / 18 19", "FUNCTION2 atan2 19 24", "OPERATOR ( 24 25",
                "FUNCTION1 sinh 25 29", "OPERATOR , 29 30", "IDENT sine 30 34", "OPERATOR ) 34 35",
                "SPLIT # 35 36", "IDENT max_freq 36 44", "ENDUNIT @Hz 44 47"),
                lex("$ ** 0x1F - 1.5e-3/atan2(sinh,sine)#max_freq@Hz"));
        // An illegal character gives the empty INVALID placeholder, and lexing goes on after it;
        // an unclosed unit bracket is illegal too.
        assertEquals(List.of("IDENT a 0 1", "INVALID  0 0", "IDENT b 4 5", "INVALID  0 0", "IDENT m 6 7"),
                lex("a ? b[m"));
    }
}
