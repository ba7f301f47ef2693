package uk.co.zalvitec.ToolboxNativeLibrary;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.ToDoubleFunction;

import uk.co.zalvitec.ToolboxNativeLibrary.SimObjects.Front;
import uk.co.zalvitec.ToolboxNativeLibrary.SimObjects.Obj;
import uk.co.zalvitec.ToolboxNativeLibrary.SimObjects.Param;
import uk.co.zalvitec.ToolboxNativeLibrary.SimObjects.Params;
import uk.co.zalvitec.ToolboxNativeLibrary.SimObjects.Position;
import uk.co.zalvitec.ToolboxNativeLibrary.SimObjects.RunData;
import uk.co.zalvitec.ToolboxNativeLibrary.SimObjects.Series;
import uk.co.zalvitec.ToolboxNativeLibrary.SimObjects.Vec;

/**
 * Stand-in for the native toolbox's experiment: the tank read by {@link SimTank}, the wave tree
 * (definition, specification, sources and modifiers) and what is built from it by linear wave
 * theory. Each source gives wave fronts (frequency, amplitude, direction, phase) on the harmonics
 * of the definition's repeat time; the surface is the sum of their cosines, with the wave number
 * from the dispersion relation w^2 = g k tanh(k h); paddle motion goes through the piston or flap
 * transfer function.
 */
final class SimExperiment extends Obj {

    private static final String DEF = "definition";
    private static final String SPEC = "specification";
    private static final String SINGLE = "single";
    private static final String SPECTRUM = "spectrum";
    private static final String TIMEEXP = "time expression";
    private static final String FRONTS = "fronts";
    private static final String SERIES = "time series";
    private static final String MODIFIER = "modifier";
    private static final List<String> MODIFIERS = Arrays.asList("GainAdjust", "AngleSet", "AngleChange",
        "AngleSweep", "AngleSpread", "PhaseChange", "PhaseSet", "PhaseRandom", "PhaseWNoise");
    private static final double TWO_PI = 2.0 * Math.PI;

    /** A front while it is built: harmonic n, f [Hz], a [m], direction and phase [rad]. */
    private static final class Wave {
        long n;
        double f;
        double a;
        double theta;
        double phi;
        double xs;
        double ys;
        double ts;
        double k;

        Wave(double f, double a, double theta, double phi) {
            this.f = f;
            this.a = a;
            this.theta = theta;
            this.phi = phi;
        }

        Wave copy() {
            Wave w = new Wave(f, a, theta, phi);
            w.n = n;
            w.xs = xs;
            w.ys = ys;
            w.ts = ts;
            w.k = k;
            return w;
        }

        /** Phase of the front at (x, y) and t = 0. */
        double phaseAt(double x, double y) {
            return k * ((x - xs) * Math.cos(theta) + (y - ys) * Math.sin(theta)) + TWO_PI * f * ts + phi;
        }
    }

    private static final class Node {
        final long id;
        final String kind;
        final Node parent;
        final List<Node> children = new ArrayList<Node>();
        final Map<String, Param> params = new LinkedHashMap<String, Param>();
        SimExpression expr;
        String mod;
        List<Front> fronts;
        Series series;
        RunData runData;
        Build build;
        volatile Animation anim;

        Node(long id, String kind, Node parent) {
            this.id = id;
            this.kind = kind;
            this.parent = parent;
        }

        void put(Param p) {
            params.put(p.name, p);
        }

        double num(String name, String units, double dflt) {
            Param p = params.get(name);
            return p == null || p.isEnum() ? dflt : p.in(units);
        }

        String choice(String name, String dflt) {
            Param p = params.get(name);
            return p == null || !p.isEnum() ? dflt : p.enumValue;
        }

        Node definition() {
            Node n = this;
            while (n.parent != null) {
                n = n.parent;
            }
            return n;
        }
    }

    /** What run_build and the later builds leave for a definition. */
    private static final class Build {
        double repeat;
        final List<Wave> pre = new ArrayList<Wave>();
        final List<List<Wave>> runs = new ArrayList<List<Wave>>();
        final List<Position> positions = new ArrayList<Position>();
        final List<String> messages = new ArrayList<String>();
        Vec preView;
        Vec postView;
        final List<Vec> transfer = new ArrayList<Vec>();
        final Vec[] twod = new Vec[4];
        List<List<Vec>> motion;
        boolean motionMessage;

        List<Wave> post() {
            List<Wave> all = new ArrayList<Wave>();
            for (List<Wave> run : runs) {
                all.addAll(run);
            }
            return all;
        }
    }

    private static final class Animation {
        final int frames;
        final int nx;
        final int ny;
        final double x0;
        final double y0;
        final double dx;
        final double dy;
        final double rate;
        final double repeat;
        final List<Wave> waves;
        final short[][] data;
        final Vec[] views;
        final AtomicLong done = new AtomicLong();
        volatile boolean stop;

        Animation(Params p, Build b) {
            rate = p.get("rate", "Hz");
            dx = p.get("x_step", "m");
            dy = p.get("y_step", "m");
            if (!(rate > 0 && dx > 0 && dy > 0 && !Double.isInfinite(rate + dx + dy))) {
                throw new IllegalArgumentException("Animation rate and grid steps must be positive (rate " + rate
                    + ", x_step " + dx + ", y_step " + dy + ")");
            }
            x0 = p.get("x_min", "m");
            y0 = p.get("y_min", "m");
            nx = (int) Math.round((p.get("x_max", "m") - x0) / dx) + 1;
            ny = (int) Math.round((p.get("y_max", "m") - y0) / dy) + 1;
            repeat = b.repeat;
            frames = (int) Math.max(1, Math.round(b.repeat * rate));
            waves = b.post();
            data = new short[frames][nx * ny];
            views = new Vec[frames];
        }
    }

    private SimTank tank = new SimTank();
    private final Map<String, Param> args = new LinkedHashMap<String, Param>();
    private final Map<Long, Node> nodes = new ConcurrentHashMap<Long, Node>();
    private long nextId = 1;
    /** Expression parameters found without a value during run_build. */
    private final Set<String> missing = new TreeSet<String>();

    // ---- Tank and context ----------------------------------------------------------------------

    synchronized void initialise(String path) {
        try {
            tank = SimTank.read(path);
        } catch (IOException ex) {
            throw new IllegalArgumentException("Cannot read tank file " + path + ": " + ex.getMessage(), ex);
        }
        args.clear();
        for (Param p : tank.args) {
            args.put(p.name, p);
        }
        nodes.clear();
    }

    synchronized String contextName() {
        return tank.name;
    }

    synchronized String contextString() {
        return tank.identifier;
    }

    synchronized void getConsts(Params p) {
        p.putAll(tank.consts);
    }

    synchronized void query(Params p) {
        p.putAll(args.values());
    }

    /** Takes the tank arguments it knows, in each argument's units; notes the rest. */
    synchronized void set(Params p) {
        for (Param in : p.all()) {
            Param arg = args.get(in.name);
            if (arg == null || arg.isEnum() != in.isEnum()
                    || (!in.isEnum() && !SimObjects.convertible(in.units, arg.units))) {
                p.comments.add("Ignored tank argument " + in);
            } else {
                args.put(in.name, in.isEnum() ? in : new Param(in.name, in.in(arg.units), arg.units));
            }
        }
    }

    private Param context(String name) {
        Param p = args.get(name);
        for (Iterator<Param> it = tank.consts.iterator(); p == null && it.hasNext();) {
            Param c = it.next();
            p = c.name.equals(name) ? c : null;
        }
        return p;
    }

    private double context(String name, String units, double dflt) {
        Param p = context(name);
        return p == null || p.isEnum() ? dflt : p.in(units);
    }

    synchronized long paddleBanks() {
        return tank.banks.size();
    }

    synchronized long paddleBankSize(long bank) {
        return tank.banks.get((int) bank).paddles.size();
    }

    synchronized String paddleBankInfo(long bank, Params p) {
        SimTank.Bank b = tank.banks.get((int) bank);
        p.putAll(b.info);
        if (p.find("data_units") == null) {
            p.put(new Param("data_units", 0.0, b.dataUnits()));
        }
        return b.name;
    }

    synchronized void paddleInfo(long bank, long paddle, Params p) {
        double[] d = tank.banks.get((int) bank).paddles.get((int) paddle);
        p.put(new Param("paddle_number", d[0], ""));
        p.put(new Param("x", d[1], "m"));
        p.put(new Param("y", d[2], "m"));
        p.put(new Param("angle", d[3], "deg"));
    }

    // ---- Wave tree -----------------------------------------------------------------------------

    synchronized void clear() {
        for (Node n : nodes.values()) {
            if (n.anim != null) {
                n.anim.stop = true;
            }
        }
        nodes.clear();
    }

    private Node node(long id, String... kinds) {
        Node n = nodes.get(id);
        if (n == null || (kinds.length > 0 && !Arrays.asList(kinds).contains(n.kind))) {
            throw new IllegalArgumentException("No " + (kinds.length == 1 ? kinds[0] : "node") + " with id " + id);
        }
        return n;
    }

    private Node add(String kind, Node parent) {
        Node n = new Node(nextId++, kind, parent);
        if (parent != null) {
            parent.children.add(n);
        }
        nodes.put(n.id, n);
        return n;
    }

    synchronized long addDefinition(String name) {
        Node n = add(DEF, null);
        n.put(new Param("repeat", 64.0, "s"));
        n.put(new Param("dalrymple", "Bool", "False"));
        n.put(new Param("merge", "WaveMerge", "Null"));
        return n.id;
    }

    synchronized long addSpecification(long def) {
        Node n = add(SPEC, node(def, DEF));
        n.put(new Param("x", 0.0, "m"));
        n.put(new Param("y", 0.0, "m"));
        n.put(new Param("t", 0.0, "s"));
        return n.id;
    }

    synchronized long addSingle(long spec) {
        Node n = add(SINGLE, node(spec, SPEC));
        n.put(new Param("freq", 0.5, "Hz"));
        n.put(new Param("amp", 0.1, "m"));
        n.put(new Param("angle", 0.0, "deg"));
        n.put(new Param("phase", 0.0, "rad"));
        return n.id;
    }

    synchronized long addExpression(long spec, String kind, String mod, String text) {
        Node parent = node(spec, SPEC);
        if (kind.equals(MODIFIER) && !MODIFIERS.contains(mod)) {
            throw new IllegalArgumentException("Unknown wave modifier " + mod);
        }
        SimExpression e = kind.equals(MODIFIER)
            ? new SimExpression(text, false, mod.equals("AngleSweep") ? "rad" : "Hz")
            : new SimExpression(text, true, kind.equals(SPECTRUM) ? "Hz" : "s");
        Node n = add(kind, parent);
        n.expr = e;
        n.mod = mod;
        return n.id;
    }

    synchronized long addSpectrum(long spec, String name, String text) {
        return addExpression(spec, SPECTRUM, null, text);
    }

    synchronized long addTimeexp(long spec, String name, String text) {
        return addExpression(spec, TIMEEXP, null, text);
    }

    synchronized long addModifier(long spec, String mod, String text) {
        // Random and white-noise phases use no expression; the program sends an empty one.
        boolean noExpression = (mod.equals("PhaseRandom") || mod.equals("PhaseWNoise")) && text.trim().isEmpty();
        return addExpression(spec, MODIFIER, mod, noExpression ? "0" : text);
    }

    /** Fronts arrive as (Hz, m, deg, rad). */
    synchronized long addFronts(long spec, Vec fronts) {
        Node parent = node(spec, SPEC);
        List<Front> copy = new ArrayList<Front>();
        for (int i = 0; i < fronts.size(); i++) {
            copy.add((Front) fronts.at(i));
        }
        Node n = add(FRONTS, parent);
        n.fronts = copy;
        return n.id;
    }

    synchronized long addTimeseries(long spec, Series series) {
        Node n = add(SERIES, node(spec, SPEC));
        n.series = series;
        n.put(new Param("scale_ratio", 1.0, ""));
        n.put(new Param("rate", 32.0, "Hz"));
        n.put(new Param("ramp_time", 0.0, "s"));
        n.put(new Param("ramp", "Ramp", "Null"));
        return n.id;
    }

    private static List<String> used(Node n) {
        switch (n.kind) {
            case DEF:
                return Arrays.asList("repeat", "dalrymple", "merge");
            case SPEC:
                return Arrays.asList("x", "y", "t");
            case SINGLE:
                return Arrays.asList("freq", "amp", "angle", "phase");
            case SERIES:
                return Arrays.asList("scale_ratio", "rate", "ramp_time", "ramp");
            case FRONTS:
                return new ArrayList<String>();
            default:
                List<String> l = new ArrayList<String>(n.expr.identifiers.keySet());
                l.addAll(Arrays.asList("rate", "rand", "seed", "spreading_func"));
                return l;
        }
    }

    synchronized void set(long id, Params p) {
        Node n = node(id);
        List<String> used = used(n);
        for (Param in : p.all()) {
            n.put(in);
            if (!used.contains(in.name)) {
                p.comments.add("Parameter " + in.name + " is not used by a " + n.kind);
            }
        }
    }

    synchronized void query(long id, Params p) {
        Node n = node(id);
        p.putAll(n.params.values());
        if (n.expr != null) {
            for (Map.Entry<String, String> e : n.expr.identifiers.entrySet()) {
                if (!n.params.containsKey(e.getKey())) {
                    Param known = known(n, e.getKey());
                    String units = e.getValue().isEmpty() && known != null ? known.units : e.getValue();
                    double value = known == null || known.isEnum() || !SimObjects.convertible(known.units, units)
                        ? Double.NaN : known.in(units);
                    p.put(new Param(e.getKey(), value, units));
                }
            }
        }
    }

    /** A value for an expression parameter from the definition or the tank. */
    private Param known(Node n, String name) {
        Param p = n.definition().params.get(name);
        return p != null ? p : context(name);
    }

    private double exprParam(Node n, String name, String units) {
        Param p = n.params.get(name);
        if (p == null) {
            p = known(n, name);
        }
        if (p == null || p.isEnum()) {
            missing.add(name);
            return 0.0;
        }
        return units.isEmpty() ? p.value : p.in(units);
    }

    synchronized void remove(long id) {
        Node n = nodes.get(id);
        if (n == null) {
            return;
        }
        if (n.parent != null) {
            n.parent.children.remove(n);
        }
        drop(n);
    }

    private void drop(Node n) {
        nodes.remove(n.id);
        if (n.anim != null) {
            n.anim.stop = true;
        }
        for (Node c : n.children) {
            drop(c);
        }
    }

    // ---- Building fronts -----------------------------------------------------------------------

    synchronized RunData repeat(long def) {
        Node d = node(def, DEF);
        double t = d.num("repeat", "s", 64.0);
        d.runData = new RunData(t, Math.max(1, (long) Math.ceil(context("min_freq", "Hz", 0.0) * t - 1e-9)),
            (long) Math.floor(context("max_freq", "Hz", Double.MAX_VALUE / t) * t + 1e-9),
            d.choice("dalrymple", "False").equals("True"));
        return d.runData;
    }

    static double wavenumber(double f, double h, double g) {
        double w = TWO_PI * f;
        if (w <= 0) {
            return 0.0;
        }
        double k = Math.max(w * w / g, w / Math.sqrt(g * h));
        for (int i = 0; i < 50; i++) {
            double th = Math.tanh(k * h);
            double dk = (g * k * th - w * w) / (g * th + g * k * h * (1 - th * th));
            k -= dk;
            if (Math.abs(dk) < 1e-12 * k) {
                break;
            }
        }
        return k;
    }

    synchronized void runBuild(long def) {
        Node d = node(def, DEF);
        RunData rd = repeat(def);
        double t = rd.repeat;
        double h = context("depth", "m", 1.0);
        double g = context("g", "m/s2", 9.81);
        Param geometry = context("tank_geometry");
        boolean twoD = geometry != null && "TwoDimensional".equals(geometry.enumValue);
        double minAng = context("min_ang", "rad", -Math.PI);
        double maxAng = context("max_ang", "rad", Math.PI);
        Build b = new Build();
        b.repeat = t;
        missing.clear();
        int moved = 0;
        int low = 0;
        int outside = 0;
        int clamped = 0;
        for (Node spec : d.children) {
            double xs = spec.num("x", "m", 0.0);
            double ys = spec.num("y", "m", 0.0);
            double ts = spec.num("t", "s", 0.0);
            List<Wave> ws = new ArrayList<Wave>();
            for (Node src : spec.children) {
                sources(src, t, ws);
            }
            for (Iterator<Wave> it = ws.iterator(); it.hasNext();) {
                Wave w = it.next();
                w.n = Math.round(w.f * t);
                if (w.f >= context("min_freq", "Hz", 0.0) - 1e-9 && w.f <= context("max_freq", "Hz", w.f) + 1e-9) {
                    // a frequency within the tank's range stays on a harmonic within it
                    w.n = Math.max(rd.minHarmonic, Math.min(rd.maxHarmonic, w.n));
                }
                if (w.n < 1) {
                    it.remove();
                    low++;
                    continue;
                }
                if (Math.abs(w.n / t - w.f) > 1e-9 * Math.max(1.0, w.f)) {
                    moved++;
                }
                w.f = w.n / t;
                w.k = wavenumber(w.f, h, g);
                w.xs = xs;
                w.ys = ys;
                w.ts = ts;
                b.pre.add(w.copy());
            }
            for (Node m : spec.children) {
                if (m.kind.equals(MODIFIER)) {
                    ws = modify(m, ws);
                }
            }
            ws = merge(d.choice("merge", "Null"), ws);
            for (Iterator<Wave> it = ws.iterator(); it.hasNext();) {
                Wave w = it.next();
                if (w.n < rd.minHarmonic || w.n > rd.maxHarmonic) {
                    it.remove();
                    outside++;
                    continue;
                }
                double theta = Math.IEEEremainder(w.theta, TWO_PI);
                double limited = twoD ? 0.0 : Math.max(minAng, Math.min(maxAng, theta));
                if (Math.abs(limited - theta) > 1e-9) {
                    clamped++;
                }
                w.theta = limited;
            }
            b.runs.add(ws);
            b.positions.add(new Position(xs, ys, ts));
        }
        if (moved > 0) {
            b.messages.add(moved + " front(s) moved to the nearest harmonic of 1/" + t + " s");
        }
        if (low > 0) {
            b.messages.add(low + " front(s) below the first harmonic dropped");
        }
        if (outside > 0) {
            b.messages.add(outside + " front(s) outside the tank's frequency range (harmonics " + rd.minHarmonic
                + " to " + rd.maxHarmonic + ") dropped");
        }
        if (clamped > 0) {
            b.messages.add(clamped + (twoD ? " front angle(s) set to 0 in a two-dimensional tank"
                : " front angle(s) limited to the tank's angle range"));
        }
        if (rd.dalrymple) {
            b.messages.add("Dalrymple method requested: side wall reflections are not modelled by the stand-in toolbox");
        }
        for (String name : missing) {
            b.messages.add("Expression parameter " + name + " has no value; 0 used");
        }
        if (d.anim != null) {
            d.anim.stop = true;
            d.anim = null;
        }
        d.build = b;
    }

    private Build built(long def) {
        Build b = node(def, DEF).build;
        if (b == null) {
            throw new IllegalStateException("Definition " + def + " has not been built");
        }
        return b;
    }

    private static long seed(Node n) {
        return (long) n.num("seed", "", 1.0) * 1009 + n.parent.children.indexOf(n);
    }

    private static double angle(double v, String units) {
        return units.isEmpty() ? v : v * SimObjects.convert(units, "rad");
    }

    private void sources(Node src, double t, List<Wave> out) {
        SimExpression.Env env = (name, units) -> exprParam(src, name, units);
        String[] units = {""};
        switch (src.kind) {
            case SINGLE:
                out.add(new Wave(src.num("freq", "Hz", 0.5), src.num("amp", "m", 0.1), src.num("angle", "rad", 0),
                    src.num("phase", "rad", 0)));
                break;
            case FRONTS:
                for (Front f : src.fronts) {
                    out.add(new Wave(f.freq, f.amp, Math.toRadians(f.angle), f.phase));
                }
                break;
            case SPECTRUM:
                double[] range = src.expr.range(env);
                Random random = new Random(seed(src));
                for (long n = Math.max(1, (long) Math.ceil(range[0] * t - 1e-9));
                        n <= (long) Math.floor(range[1] * t + 1e-9); n++) {
                    double phase = random.nextDouble() * TWO_PI;
                    double v = src.expr.eval(n / t, env, units);
                    String u = units[0].isEmpty() ? "m2s" : units[0];
                    if (Double.isNaN(v)) {
                        continue;
                    } else if (SimObjects.convertible(u, "m2s")) {
                        out.add(new Wave(n / t, Math.sqrt(2.0 * Math.max(0.0, v * SimObjects.convert(u, "m2s")) / t),
                            0.0, phase));
                    } else if (SimObjects.convertible(u, "m")) {
                        out.add(new Wave(n / t, v * SimObjects.convert(u, "m"), 0.0, phase));
                    } else {
                        throw new IllegalArgumentException("A spectrum is a density or an amplitude, not " + u);
                    }
                }
                break;
            case TIMEEXP:
                double base = context("base_rate", "Hz", 32.0);
                double[] eta = new double[(int) Math.max(2, Math.round(t * base))];
                for (int j = 0; j < eta.length; j++) {
                    double v = src.expr.eval(j / base, env, units);
                    eta[j] = Double.isNaN(v) ? 0.0 : v * (units[0].isEmpty() ? 1.0 : SimObjects.convert(units[0], "m"));
                }
                fourier(eta, eta.length / base, out);
                break;
            case SERIES:
                double rate = src.num("rate", "Hz", 32.0);
                double scale = src.num("scale_ratio", "", 1.0) * SimObjects.convert(src.series.units, "m");
                double tau = src.num("ramp_time", "s", 0.0);
                String ramp = src.choice("ramp", "Null");
                double[] values = src.series.values;
                double[] series = new double[(int) Math.max(2, Math.round(t * rate))];
                int len = Math.min(series.length, values.length);
                for (int j = 0; j < len; j++) {
                    double edge = tau > 0 ? Math.min(1.0, Math.min(j, len - 1 - j) / rate / tau) : 1.0;
                    double w = ramp.equals("Linear") ? edge
                        : ramp.equals("Sine") ? Math.pow(Math.sin(Math.PI / 2 * edge), 2) : 1.0;
                    series[j] = values[j] * scale * w;
                }
                fourier(series, series.length / rate, out);
                break;
            default:
                break;
        }
    }

    /** Fronts of samples eta_j over one period: eta(t) = sum a_n cos(2 pi n t / period - phi_n). */
    private static void fourier(double[] eta, double period, List<Wave> out) {
        int size = eta.length;
        double[] cos = new double[size];
        double[] sin = new double[size];
        for (int j = 0; j < size; j++) {
            cos[j] = Math.cos(TWO_PI * j / size);
            sin[j] = Math.sin(TWO_PI * j / size);
        }
        List<double[]> found = new ArrayList<double[]>();
        double largest = 0.0;
        for (int n = 1; 2 * n < size; n++) {
            double re = 0.0;
            double im = 0.0;
            for (int j = 0; j < size; j++) {
                int i = (int) ((long) n * j % size);
                re += eta[j] * cos[i];
                im -= eta[j] * sin[i];
            }
            double a = 2.0 * Math.hypot(re, im) / size;
            largest = Math.max(largest, a);
            found.add(new double[] {n, a, -Math.atan2(im, re)});
        }
        for (double[] f : found) {
            if (f[1] > 1e-9 * largest) {
                out.add(new Wave(f[0] / period, f[1], 0.0, f[2]));
            }
        }
    }

    private List<Wave> modify(Node m, List<Wave> ws) {
        SimExpression.Env env = (name, units) -> exprParam(m, name, units);
        String[] u = {""};
        Random random = new Random(seed(m));
        List<Wave> out = new ArrayList<Wave>();
        for (Wave w : ws) {
            double v = m.mod.startsWith("PhaseR") || m.mod.startsWith("PhaseW") ? 0.0
                : m.expr.eval(m.mod.equals("AngleSweep") ? w.theta : w.f, env, u);
            if (Double.isNaN(v)) {
                out.add(w);
                continue;
            }
            switch (m.mod) {
                case "GainAdjust":
                    w.a *= v;
                    break;
                case "AngleChange":
                    w.theta += angle(v, u[0]);
                    break;
                case "AngleSet":
                case "AngleSweep":
                    w.theta = angle(v, u[0]);
                    break;
                case "PhaseChange":
                    w.phi += angle(v, u[0]);
                    break;
                case "PhaseSet":
                    w.phi = angle(v, u[0]);
                    break;
                case "PhaseWNoise":
                    w.a *= Math.sqrt(-Math.log(1.0 - random.nextDouble()));
                    w.phi = random.nextDouble() * TWO_PI;
                    break;
                case "PhaseRandom":
                    w.phi = random.nextDouble() * TWO_PI;
                    break;
                default:
                    // AngleSpread: v is the spreading index s; the front becomes directions
                    // -80..80 deg about its own, weighted cos^2s(d/2) (or cos^s(d) for CosS)
                    if (v <= 0) {
                        break;
                    }
                    boolean cosS = m.choice("spreading_func", "Cos2S").equals("CosS");
                    double[] weight = new double[9];
                    double sum = 0.0;
                    for (int i = 0; i < weight.length; i++) {
                        double delta = Math.toRadians(-80 + 20 * i);
                        weight[i] = cosS ? Math.pow(Math.cos(delta), v) : Math.pow(Math.cos(delta / 2), 2 * v);
                        sum += weight[i];
                    }
                    for (int i = 0; i < weight.length; i++) {
                        Wave part = w.copy();
                        part.theta += Math.toRadians(-80 + 20 * i);
                        part.a *= Math.sqrt(weight[i] / sum);
                        part.phi = random.nextDouble() * TWO_PI;
                        out.add(part);
                    }
                    continue;
            }
            out.add(w);
        }
        return out;
    }

    /** RMS merge: one front per harmonic and direction, a = sqrt(sum a^2), phase of the largest. */
    private static List<Wave> merge(String how, List<Wave> ws) {
        if (!how.equals("RMS") && !how.equals("Random")) {
            return ws;
        }
        Map<String, Wave> merged = new LinkedHashMap<String, Wave>();
        Map<String, Double> largest = new TreeMap<String, Double>();
        Random random = new Random(ws.size());
        for (Wave w : ws) {
            String key = w.n + ":" + Math.round(Math.IEEEremainder(w.theta, TWO_PI) * 1e6);
            Wave m = merged.get(key);
            if (m == null) {
                m = w.copy();
                m.a = 0.0;
                merged.put(key, m);
                largest.put(key, -1.0);
            }
            m.a = Math.hypot(m.a, w.a);
            if (Math.abs(w.a) > largest.get(key)) {
                largest.put(key, Math.abs(w.a));
                m.phi = how.equals("Random") ? random.nextDouble() * TWO_PI : w.phi;
            }
        }
        return new ArrayList<Wave>(merged.values());
    }

    // ---- Results -------------------------------------------------------------------------------

    synchronized long runSize(long def) {
        Build b = node(def, DEF).build;
        return b == null ? 0 : b.runs.size();
    }

    synchronized Position position(long def, long run) {
        return built(def).positions.get((int) run);
    }

    private static Vec fronts(List<Wave> ws, boolean transfer) {
        List<Front> l = new ArrayList<Front>();
        for (Wave w : ws) {
            l.add(new Front(w.f, w.a, transfer ? w.theta : Math.IEEEremainder(w.theta, TWO_PI), w.phi, w.n));
        }
        return new Vec(l);
    }

    /** Display fronts (Hz, m, rad, rad), before or after modifiers and limits. */
    synchronized Vec fronts(long def, boolean pre) {
        Build b = built(def);
        if (pre) {
            b.preView = b.preView == null ? fronts(b.pre, false) : b.preView;
            return b.preView;
        }
        b.postView = b.postView == null ? fronts(b.post(), false) : b.postView;
        return b.postView;
    }

    /** Transfer fronts (harmonic, m, rad, rad) of one run. */
    synchronized Vec transferFronts(long def, long run) {
        Build b = built(def);
        while (b.transfer.size() < b.runs.size()) {
            b.transfer.add(fronts(b.runs.get(b.transfer.size()), true));
        }
        return b.transfer.get((int) run);
    }

    synchronized List<String> messages(long def) {
        Build b = node(def, DEF).build;
        return b == null ? new ArrayList<String>() : new ArrayList<String>(b.messages);
    }

    /** Complex amplitude per harmonic, eta(t) = sum Re(c_n exp(-i w_n t)), of fronts weighted by gain. */
    private static Map<Long, double[]> amplitudes(List<Wave> ws, double x, double y, ToDoubleFunction<Wave> gain) {
        Map<Long, double[]> c = new TreeMap<Long, double[]>();
        for (Wave w : ws) {
            double a = w.a * gain.applyAsDouble(w);
            if (a != 0.0) {
                double psi = w.phaseAt(x, y);
                double[] sum = c.computeIfAbsent(w.n, n -> new double[2]);
                sum[0] += a * Math.cos(psi);
                sum[1] += a * Math.sin(psi);
            }
        }
        return c;
    }

    private static double[] series(Map<Long, double[]> c, double repeat, double rate, int size) {
        double[] out = new double[size];
        for (Map.Entry<Long, double[]> e : c.entrySet()) {
            // z_j = c_n exp(-i w t_j), stepped by exp(-i w / rate)
            double step = TWO_PI * e.getKey() / repeat / rate;
            double cos = Math.cos(step);
            double sin = Math.sin(step);
            double re = e.getValue()[0];
            double im = e.getValue()[1];
            for (int j = 0; j < size; j++) {
                out[j] += re;
                double next = re * cos + im * sin;
                im = im * cos - re * sin;
                re = next;
            }
        }
        return out;
    }

    private static int samples(double repeat, double rate) {
        return (int) Math.max(1, Math.round(repeat * rate));
    }

    private static Vec doubles(double[] d) {
        Vec v = new Vec(d.length);
        for (double x : d) {
            v.items.add(x);
        }
        return v;
    }

    /**
     * At P's x, y: the surface elevation sampled at P's rate over the repeat time, its variance
     * density per harmonic (m2s) and amplitude (m), and the share of variance per direction bin.
     */
    synchronized void twodBuild(long def, Params p) {
        Build b = built(def);
        double rate = p.get("rate", "Hz", 32.0);
        double x = p.get("x", "m", 0.0);
        double y = p.get("y", "m", 0.0);
        int size = samples(b.repeat, rate);
        Map<Long, double[]> c = amplitudes(b.post(), x, y, w -> 1.0);
        b.twod[0] = doubles(series(c, b.repeat, rate, size));
        double[] density = new double[Math.max(1, size / 2)];
        double[] amplitude = new double[density.length];
        for (Map.Entry<Long, double[]> e : c.entrySet()) {
            if (e.getKey() < density.length) {
                double a = Math.hypot(e.getValue()[0], e.getValue()[1]);
                amplitude[e.getKey().intValue()] = a;
                density[e.getKey().intValue()] = a * a / 2.0 * b.repeat;
            }
        }
        b.twod[1] = doubles(amplitude);
        b.twod[2] = doubles(density);
        int bins = (int) Math.max(2, 2 * Math.round(180.0 / p.get("delta_angle", "deg", 1.0)));
        double width = 360.0 / bins;
        double[] share = new double[bins];
        double total = 0.0;
        for (Wave w : b.post()) {
            double deg = ((Math.toDegrees(w.theta) % 360.0) + 360.0) % 360.0;
            share[(int) Math.floor((deg + width / 2) / width) % bins] += w.a * w.a / 2;
            total += w.a * w.a / 2;
        }
        for (int i = 0; i < bins && total > 0; i++) {
            share[i] /= total;
        }
        b.twod[3] = doubles(share);
        p.put(new Param("delta_angle", width, "deg"));
    }

    synchronized Vec twodData(long def, int type) {
        Vec v = built(def).twod[type];
        if (v == null) {
            throw new IllegalStateException("twod_build has not been run for definition " + def);
        }
        return v;
    }

    /** Statistics of the elevation at P's x, y over the repeat time; x, y and rate are echoed. */
    synchronized void twodStats(long def, Params p) {
        Build b = built(def);
        double rate = p.get("rate", "Hz", 32.0);
        double x = p.get("x", "m", 0.0);
        double y = p.get("y", "m", 0.0);
        Map<Long, double[]> c = amplitudes(b.post(), x, y, w -> 1.0);
        double[] eta = series(c, b.repeat, rate, samples(b.repeat, rate));
        p.put(new Param("x", x, "m"));
        p.put(new Param("y", y, "m"));
        p.put(new Param("rate", rate, "Hz"));
        double mean = 0.0;
        double max = Double.NEGATIVE_INFINITY;
        double min = Double.POSITIVE_INFINITY;
        for (double e : eta) {
            mean += e / eta.length;
            max = Math.max(max, e);
            min = Math.min(min, e);
        }
        double m0 = 0.0;
        for (double e : eta) {
            m0 += (e - mean) * (e - mean) / eta.length;
        }
        // zero up-crossing waves of the periodic record, starting at its first up-crossing
        int size = eta.length;
        int start = -1;
        for (int j = 0; j < size && start < 0; j++) {
            start = eta[(j + size - 1) % size] < mean && eta[j] >= mean ? j : -1;
        }
        int crossings = 0;
        double hmax = 0.0;
        double top = Double.NEGATIVE_INFINITY;
        double bottom = Double.POSITIVE_INFINITY;
        for (int i = 1; start >= 0 && i <= size; i++) {
            int k = (start + i) % size;
            top = Math.max(top, eta[(k + size - 1) % size]);
            bottom = Math.min(bottom, eta[(k + size - 1) % size]);
            if (eta[(k + size - 1) % size] < mean && eta[k] >= mean) {
                crossings++;
                hmax = Math.max(hmax, top - bottom);
                top = Double.NEGATIVE_INFINITY;
                bottom = Double.POSITIVE_INFINITY;
            }
        }
        p.put(new Param("hm0", 4.0 * Math.sqrt(m0), "m"));
        p.put(new Param("eta_rms", Math.sqrt(m0), "m"));
        p.put(new Param("eta_max", max, "m"));
        p.put(new Param("eta_min", min, "m"));
        if (crossings > 0) {
            p.put(new Param("hmax", hmax, "m"));
            p.put(new Param("tz", b.repeat / crossings, "s"));
        }
        long peak = 0;
        double largest = 0.0;
        for (Map.Entry<Long, double[]> e : c.entrySet()) {
            double a = Math.hypot(e.getValue()[0], e.getValue()[1]);
            if (a > largest) {
                largest = a;
                peak = e.getKey();
            }
        }
        if (peak > 0) {
            p.put(new Param("tp", b.repeat / peak, "s"));
        }
    }

    // ---- Paddles -------------------------------------------------------------------------------

    /** Wave height over stroke at still water level for a piston or a bed-hinged flap. */
    static double transfer(double kh, boolean flap) {
        double d = Math.sinh(2 * kh) + 2 * kh;
        if (flap) {
            return 4 * (Math.sinh(kh) / kh) * (kh * Math.sinh(kh) - Math.cosh(kh) + 1) / d;
        }
        return 4 * Math.sinh(kh) * Math.sinh(kh) / d;
    }

    /**
     * Every paddle's motion over the repeat time at P's rate: each front needs a stroke of
     * a cos(theta - alpha) / F(kh) at the paddle (alpha: the paddle's facing); a flap reports the
     * angle atan(stroke / hinge depth).
     */
    synchronized void paddleMotionBuild(long def, Params p) {
        Build b = built(def);
        double rate = p.get("rate", "Hz", 32.0);
        double h = context("depth", "m", 1.0);
        List<Wave> waves = b.post();
        List<List<Vec>> motion = new ArrayList<List<Vec>>();
        for (SimTank.Bank bank : tank.banks) {
            double hinge = bank.hingeDepth == null ? h : bank.hingeDepth.in("m");
            double toUnits = SimObjects.convert(bank.isFlap() ? "rad" : "m", bank.dataUnits());
            List<Vec> paddles = new ArrayList<Vec>();
            int away = 0;
            for (Wave w : waves) {
                boolean made = false;
                for (double[] paddle : bank.paddles) {
                    made |= Math.cos(w.theta - Math.toRadians(paddle[3])) > 1e-9;
                }
                away += made ? 0 : 1;
            }
            for (double[] paddle : bank.paddles) {
                double alpha = Math.toRadians(paddle[3]);
                Map<Long, double[]> c = amplitudes(waves, paddle[1], paddle[2], w -> {
                    double cos = Math.cos(w.theta - alpha);
                    return cos <= 1e-9 ? 0.0 : cos / transfer(w.k * h, bank.isFlap());
                });
                double[] stroke = series(c, b.repeat, rate, samples(b.repeat, rate));
                for (int j = 0; j < stroke.length; j++) {
                    stroke[j] = (bank.isFlap() ? Math.atan(stroke[j] / hinge) : stroke[j]) * toUnits;
                }
                paddles.add(doubles(stroke));
            }
            if (away > 0 && !b.motionMessage) {
                b.messages.add(away + " front(s) travel away from paddle bank " + bank.name + " and are not made");
            }
            motion.add(paddles);
        }
        b.motionMessage = true;
        b.motion = motion;
    }

    private List<Vec> motion(long def, long bank) {
        Build b = built(def);
        if (b.motion == null) {
            throw new IllegalStateException("paddle_motion_build has not been run for definition " + def);
        }
        return b.motion.get((int) bank);
    }

    synchronized Vec paddleMotionData(long def, long bank, long paddle) {
        return motion(def, bank).get((int) paddle);
    }

    /** Motion extremes and rms in data units, and how much of it goes past the clip limit. */
    synchronized void paddleMotionStats(long def, long bank, Params p) {
        SimTank.Bank tb = tank.banks.get((int) bank);
        String units = tb.dataUnits();
        double clip = tb.info("paddle_motion_clip", units, Double.POSITIVE_INFINITY);
        double max = Double.NEGATIVE_INFINITY;
        double min = Double.POSITIVE_INFINITY;
        double square = 0.0;
        double clipped = 0.0;
        long count = 0;
        long over = 0;
        for (Vec v : motion(def, bank)) {
            for (Object o : v.items) {
                double x = (Double) o;
                double excess = x - Math.max(-clip, Math.min(clip, x));
                max = Math.max(max, x);
                min = Math.min(min, x);
                square += x * x;
                clipped += excess * excess;
                over += excess != 0.0 ? 1 : 0;
                count++;
            }
        }
        if (count == 0) {
            return;
        }
        p.put(new Param("motion_max", max, units));
        p.put(new Param("motion_min", min, units));
        p.put(new Param("motion_rms", Math.sqrt(square / count), units));
        if (over > 0) {
            p.put(new Param("clip_peak_ratio", (double) over / count, ""));
            p.put(new Param("clip_power_ratio", clipped / square, ""));
        }
    }

    // ---- Animation -----------------------------------------------------------------------------

    /** Frames of the surface over [x_min, x_max] x [y_min, y_max], one per 1/rate over the repeat time. */
    synchronized void animateInit(long def, Params p) {
        Node d = node(def, DEF);
        Animation old = d.anim;
        if (old != null) {
            old.stop = true;
        }
        d.anim = new Animation(p, built(def));
    }

    private Animation animation(long def) {
        Node d = nodes.get(def);
        Animation a = d == null ? null : d.anim;
        if (a == null) {
            throw new IllegalStateException("No animation for definition " + def);
        }
        return a;
    }

    /** Fills the columns [s, e); several slices may run at once. */
    void animateBuildSlice(long def, long s, long e) {
        Animation a = animation(def);
        double scale = Short.MAX_VALUE / 4.0;
        for (int ix = (int) s; ix < e && !a.stop; ix++) {
            for (int iy = 0; iy < a.ny; iy++) {
                Map<Long, double[]> c = amplitudes(a.waves, a.x0 + ix * a.dx, a.y0 + iy * a.dy, w -> 1.0);
                double[] eta = series(c, a.repeat, a.rate, a.frames);
                for (int m = 0; m < a.frames; m++) {
                    a.data[m][ix * a.ny + iy] = (short) Math.max(-Short.MAX_VALUE, Math.min(Short.MAX_VALUE, Math.round(eta[m] * scale)));
                }
            }
            a.done.incrementAndGet();
        }
    }

    double animateProgress(long def) {
        Animation a = animation(def);
        return (double) a.done.get() / a.nx;
    }

    void animateStop(long def) {
        animation(def).stop = true;
    }

    synchronized void animateFree(long def) {
        Node d = nodes.get(def);
        if (d != null && d.anim != null) {
            d.anim.stop = true;
            d.anim = null;
        }
    }

    long animateSize(long def) {
        return animation(def).frames;
    }

    Vec animateData(long def, long frame) {
        Animation a = animation(def);
        synchronized (a) {
            int i = (int) frame;
            a.views[i] = a.views[i] == null ? Vec.of(a.data[i]) : a.views[i];
            return a.views[i];
        }
    }

    long animateColumns(long def) {
        return animation(def).nx;
    }
}
