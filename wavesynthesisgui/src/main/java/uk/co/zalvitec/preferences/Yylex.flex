/*
 * Lexer for the expression editor (ExpressionEditor.parseParts). Each "#"-separated part is
 * scanned into ExpressionComponents for syntax highlighting and for finding parameters and
 * units: "$" the input variable, "name[unit]" a parameter with its unit, "@unit" the unit of the
 * whole part.
 *
 * The packed tables in Yylex.java are generated from this file with JFlex 1.9.1
 * (java -cp <jflex jar and deps> jflex.Main -d <outdir> Yylex.flex). Yylex.java keeps its older
 * scan loop, in which "offset" plays yychar, so only the tables are copied into it: the
 * character map unpacked to one entry per char (0-65535) and packed again as count/value pairs,
 * the attribute, row and transition strings as they are, and the sizes. JFlex 1.9.1 numbers the
 * actions in DFA state order, whatever the rule order, so the action map values are renumbered
 * to the switch cases in Yylex.nextComponent:
 *   1 illegal, 2 white space, 3 INT, 4 IDENT, 5 REAL, 6 OPERATOR, 7 ENDUNIT, 8 SPLIT,
 *   9 VARIABLE, 10 UNIT, 11 HEX, 12 FUNCTION1, 13 FUNCTION2.
 */
package uk.co.zalvitec.preferences;

%%

%class Yylex
%function nextComponent
%type ExpressionComponent
%unicode
%char

%eofval{
    throw new IllegalStateException("End of file");
%eofval}

DIGIT    = [0-9]
LETTER   = [a-zA-Z_]
EXPONENT = [eE] [+-]? {DIGIT}+
UNITCHAR = [a-zA-Z0-9/%._]

FUNCTION1 = "sin" | "cos" | "tan" | "asin" | "acos" | "atan" | "sinh" | "cosh" | "tanh"
          | "exp" | "log" | "log10" | "sqrt" | "abs"
FUNCTION2 = "pow" | "atan2" | "min" | "max"

%%

[ \t\r\n\f]+                { /* ignore */ }
{DIGIT}+                    { return new ExpressionComponent( ExpressionComponent.Type.INT, yytext(), (int) yychar ); }
{FUNCTION1}                 { return new ExpressionComponent( ExpressionComponent.Type.FUNCTION1, yytext(), (int) yychar ); }
{FUNCTION2}                 { return new ExpressionComponent( ExpressionComponent.Type.FUNCTION2, yytext(), (int) yychar ); }
/* pi is a constant: a number, not a parameter */
"pi"                        { return new ExpressionComponent( ExpressionComponent.Type.REAL, yytext(), (int) yychar ); }
{LETTER} ({LETTER}|{DIGIT})*
                            { return new ExpressionComponent( ExpressionComponent.Type.IDENT, yytext(), (int) yychar ); }
{DIGIT}+ "." {DIGIT}* {EXPONENT}? | "." {DIGIT}+ {EXPONENT}? | {DIGIT}+ {EXPONENT}
                            { return new ExpressionComponent( ExpressionComponent.Type.REAL, yytext(), (int) yychar ); }
"+" | "-" | "*" | "/" | "^" | "**" | "(" | ")" | ","
                            { return new ExpressionComponent( ExpressionComponent.Type.OPERATOR, yytext(), (int) yychar ); }
"@" {UNITCHAR}*             { return new ExpressionUnitComponent( true, yytext(), (int) yychar ); }
"#"                         { return new ExpressionComponent( ExpressionComponent.Type.SPLIT, yytext(), (int) yychar ); }
"$"                         { return new ExpressionComponent( ExpressionComponent.Type.VARIABLE, yytext(), (int) yychar ); }
"[" {UNITCHAR}* "]"         { return new ExpressionUnitComponent( false, yytext(), (int) yychar ); }
0 [xX] [0-9a-fA-F]+         { return new ExpressionComponent( ExpressionComponent.Type.HEX, yytext(), (int) yychar ); }
[^]                         { System.out.println("Illegal character: <" + yytext() + "" );
                              return new ExpressionComponent(); }
