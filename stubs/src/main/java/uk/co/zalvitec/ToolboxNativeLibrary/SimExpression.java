/*
 * Splits the text on '#' into an odd number of parts and puts them alternately into bounds and
 * pieces; with bounded set, the even-numbered parts are the bounds. Each part has its optional
 * '@unit' suffix cut off and is parsed by the recursive-descent Parser into a tree of lambda
 * nodes, and that parse also records each parameter name in identifiers. A unit seen later for a
 * name only replaces an empty one. Nothing numeric is fixed at construction, since every node asks
 * the Env for parameter values whenever it is evaluated. eval converts each bound to the base unit
 * through SimObjects.convert and counts the bounds at or below x to pick a piece. For bounded
 * text, x below the first bound or above the last gives NaN.
 */
package uk.co.zalvitec.ToolboxNativeLibrary;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the native toolbox's expression reader: a piecewise function written as
 * {@code bound0 # expr1 # bound1 # ... # exprN # boundN} (or, for modifiers, without the two outer
 * bounds). Each part may end in {@code @unit}, the unit of its value. Inside a part, {@code $} is
 * the input, other names are parameters, and either may be followed by {@code [unit]}, the unit in
 * which the value is wanted; numbers (also hexadecimal, {@code 0x1F}), {@code + - * / ^ **},
 * brackets, {@code pi} and the usual functions are allowed.
 */
final class SimExpression {

    /** Where values come from while evaluating. */
    interface Env {
        double param(String name, String units);
    }

    private interface Node {
        double eval(Env env, double input);
    }

    private static final class Part {
        final Node node;
        final String units;

        Part(Node node, String units) {
            this.node = node;
            this.units = units;
        }
    }

    private final List<Part> bounds = new ArrayList<Part>();
    private final List<Part> exprs = new ArrayList<Part>();
    private final boolean bounded;
    /** Unit of the input in the engine (Hz, s or rad). */
    private final String base;
    /** Parameter names with the unit of their first use. */
    final Map<String, String> identifiers = new LinkedHashMap<String, String>();

    SimExpression(String text, boolean bounded, String base) {
        this.bounded = bounded;
        this.base = base;
        String[] parts = (text == null ? "" : text).split("#", -1);
        if (parts.length % 2 == 0) {
            throw new IllegalArgumentException("Expression needs an odd number of '#' separated parts: " + text);
        }
        for (int i = 0; i < parts.length; i++) {
            String part = parts[i];
            int at = part.lastIndexOf('@');
            String units = at < 0 ? "" : part.substring(at + 1).trim();
            Parser p = new Parser(at < 0 ? part : part.substring(0, at));
            Part parsed = new Part(p.parse(), units);
            if ((i % 2 == 0) == bounded) {
                bounds.add(parsed);
            } else {
                exprs.add(parsed);
            }
        }
    }

    private double toBase(double v, String units) {
        return units.isEmpty() ? v : v * SimObjects.convert(units, base);
    }

    /** The outer bounds in the input's base unit; only for bounded expressions. */
    double[] range(Env env) {
        return new double[] {toBase(bounds.get(0).node.eval(env, 0), bounds.get(0).units),
            toBase(bounds.get(bounds.size() - 1).node.eval(env, 0), bounds.get(bounds.size() - 1).units)};
    }

    /**
     * The value at input x (in the base unit); the unit of the piece used goes to unitOut[0]. NaN
     * outside the bounds.
     */
    double eval(double x, Env env, String[] unitOut) {
        int i = 0;
        for (Part b : bounds) {
            if (toBase(b.node.eval(env, 0), b.units) <= x) {
                i++;
            }
        }
        if (bounded) {
            if (i == 0 || (i > exprs.size() && x > toBase(bounds.get(exprs.size()).node.eval(env, 0),
                    bounds.get(exprs.size()).units))) {
                return Double.NaN;
            }
            i--;
        }
        Part e = exprs.get(Math.min(i, exprs.size() - 1));
        unitOut[0] = e.units;
        return e.node.eval(env, x);
    }

    private static final String[] FUNCTIONS1 = {"sin", "cos", "tan", "asin", "acos", "atan", "sinh", "cosh",
        "tanh", "exp", "log", "log10", "sqrt", "abs"};
    private static final String[] FUNCTIONS2 = {"pow", "atan2", "min", "max"};

    private static double apply(String f, double a, double b) {
        switch (f) {
            case "sin": return Math.sin(a);
            case "cos": return Math.cos(a);
            case "tan": return Math.tan(a);
            case "asin": return Math.asin(a);
            case "acos": return Math.acos(a);
            case "atan": return Math.atan(a);
            case "sinh": return Math.sinh(a);
            case "cosh": return Math.cosh(a);
            case "tanh": return Math.tanh(a);
            case "exp": return Math.exp(a);
            case "log": return Math.log(a);
            case "log10": return Math.log10(a);
            case "sqrt": return Math.sqrt(a);
            case "abs": return Math.abs(a);
            case "pow": return Math.pow(a, b);
            case "atan2": return Math.atan2(a, b);
            case "min": return Math.min(a, b);
            default: return Math.max(a, b);
        }
    }

    private static int arity(String name) {
        for (String f : FUNCTIONS1) {
            if (f.equals(name)) {
                return 1;
            }
        }
        for (String f : FUNCTIONS2) {
            if (f.equals(name)) {
                return 2;
            }
        }
        return 0;
    }

    /** Recursive descent: sum := product (+|- product)*; product := unary (*|/ unary)*; ... */
    private final class Parser {
        private final String s;
        private int pos;

        Parser(String s) {
            this.s = s;
        }

        Node parse() {
            Node n = sum();
            skip();
            if (pos < s.length()) {
                throw error("unexpected '" + s.charAt(pos) + "'");
            }
            return n;
        }

        private IllegalArgumentException error(String what) {
            return new IllegalArgumentException("Expression error in '" + s.trim() + "': " + what);
        }

        private void skip() {
            while (pos < s.length() && Character.isWhitespace(s.charAt(pos))) {
                pos++;
            }
        }

        private boolean eat(String tok) {
            skip();
            if (s.startsWith(tok, pos)) {
                pos += tok.length();
                return true;
            }
            return false;
        }

        private Node sum() {
            Node n = product();
            while (true) {
                final Node l = n;
                if (eat("+")) {
                    final Node r = product();
                    n = (e, x) -> l.eval(e, x) + r.eval(e, x);
                } else if (eat("-")) {
                    final Node r = product();
                    n = (e, x) -> l.eval(e, x) - r.eval(e, x);
                } else {
                    return n;
                }
            }
        }

        private Node product() {
            Node n = unary();
            while (true) {
                final Node l = n;
                skip();
                if (s.startsWith("**", pos)) {
                    return n;
                } else if (eat("*")) {
                    final Node r = unary();
                    n = (e, x) -> l.eval(e, x) * r.eval(e, x);
                } else if (eat("/")) {
                    final Node r = unary();
                    n = (e, x) -> l.eval(e, x) / r.eval(e, x);
                } else {
                    return n;
                }
            }
        }

        private Node unary() {
            if (eat("-")) {
                final Node n = unary();
                return (e, x) -> -n.eval(e, x);
            }
            if (eat("+")) {
                return unary();
            }
            final Node base = atom();
            if (eat("**") || eat("^")) {
                final Node exp = unary();
                return (e, x) -> Math.pow(base.eval(e, x), exp.eval(e, x));
            }
            return base;
        }

        private String unit() {
            if (!eat("[")) {
                return "";
            }
            int end = s.indexOf(']', pos);
            if (end < 0) {
                throw error("missing ']'");
            }
            String u = s.substring(pos, end).trim();
            pos = end + 1;
            return u;
        }

        private Node atom() {
            skip();
            if (pos >= s.length()) {
                throw error("value expected");
            }
            char c = s.charAt(pos);
            if (eat("(")) {
                Node n = sum();
                if (!eat(")")) {
                    throw error("missing ')'");
                }
                return n;
            }
            if (eat("$")) {
                final String u = unit();
                return (e, x) -> u.isEmpty() ? x : x * SimObjects.convert(base, u);
            }
            if (c == '0' && pos + 1 < s.length() && (s.charAt(pos + 1) == 'x' || s.charAt(pos + 1) == 'X')) {
                int start = pos += 2;
                while (pos < s.length() && Character.digit(s.charAt(pos), 16) >= 0) {
                    pos++;
                }
                try {
                    final double v = Long.parseLong(s.substring(start, pos), 16);
                    return (e, x) -> v;
                } catch (NumberFormatException ex) {
                    throw error("bad number " + s.substring(start - 2, pos));
                }
            }
            if (Character.isDigit(c) || c == '.') {
                int start = pos;
                while (pos < s.length() && (Character.isDigit(s.charAt(pos)) || s.charAt(pos) == '.')) {
                    pos++;
                }
                if (pos < s.length() && (s.charAt(pos) == 'e' || s.charAt(pos) == 'E')) {
                    int mark = pos++;
                    if (pos < s.length() && (s.charAt(pos) == '+' || s.charAt(pos) == '-')) {
                        pos++;
                    }
                    if (pos < s.length() && Character.isDigit(s.charAt(pos))) {
                        while (pos < s.length() && Character.isDigit(s.charAt(pos))) {
                            pos++;
                        }
                    } else {
                        pos = mark;
                    }
                }
                final double v;
                try {
                    v = Double.parseDouble(s.substring(start, pos));
                } catch (NumberFormatException ex) {
                    throw error("bad number " + s.substring(start, pos));
                }
                return (e, x) -> v;
            }
            if (Character.isLetter(c) || c == '_') {
                int start = pos;
                while (pos < s.length() && (Character.isLetterOrDigit(s.charAt(pos)) || s.charAt(pos) == '_')) {
                    pos++;
                }
                final String name = s.substring(start, pos);
                if (name.equals("pi")) {
                    return (e, x) -> Math.PI;
                }
                int arity = arity(name);
                if (arity > 0 && eat("(")) {
                    final Node a = sum();
                    final Node b = arity == 2 && eat(",") ? sum() : null;
                    if ((arity == 2) != (b != null) || !eat(")")) {
                        throw error(name + " takes " + arity + " argument(s)");
                    }
                    return (e, x) -> apply(name, a.eval(e, x), b == null ? 0 : b.eval(e, x));
                }
                final String u = unit();
                if (!identifiers.containsKey(name) || identifiers.get(name).isEmpty()) {
                    identifiers.put(name, u);
                }
                return (e, x) -> e.param(name, u);
            }
            throw error("unexpected '" + c + "'");
        }
    }
}
