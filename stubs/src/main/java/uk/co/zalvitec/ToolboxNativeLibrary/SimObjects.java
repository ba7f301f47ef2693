package uk.co.zalvitec.ToolboxNativeLibrary;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the native wave toolbox: the plain objects behind the handles ("pointers") that the
 * SWIG wrappers pass around, the handle table itself, and the unit table of the toolbox.
 * <p>
 * An object made for Java (a {@code new_*} call or an owned return) is held until its
 * {@code delete_*}. An object the toolbox hands out as a view (a list element, a result vector) is
 * held only weakly by the table, so it lives as long as its owner keeps it.
 */
final class SimObjects {

    private SimObjects() {
    }

    /** Anything a handle can name. */
    static class Obj {
        volatile long handle;
    }

    private static final Map<Long, Object> TABLE = new ConcurrentHashMap<Long, Object>();
    private static final ReferenceQueue<Obj> COLLECTED = new ReferenceQueue<Obj>();
    private static final AtomicLong NEXT = new AtomicLong(1);

    private static final class ViewRef extends WeakReference<Obj> {
        final long key;

        ViewRef(Obj o, long key) {
            super(o, COLLECTED);
            this.key = key;
        }
    }

    /** Registers an object that Java owns and frees with delete_*. */
    static long own(Obj o) {
        long h = NEXT.getAndIncrement();
        o.handle = h;
        TABLE.put(h, o);
        return h;
    }

    /** Handle of an object owned by the toolbox; the same object always gives the same handle. */
    static long view(Obj o) {
        if (o == null) {
            return 0;
        }
        Reference<? extends Obj> r;
        while ((r = COLLECTED.poll()) != null) {
            TABLE.remove(((ViewRef) r).key, r);
        }
        synchronized (o) {
            if (o.handle == 0) {
                long h = NEXT.getAndIncrement();
                TABLE.put(h, new ViewRef(o, h));
                o.handle = h;
            }
            return o.handle;
        }
    }

    static <T> T get(long h, Class<T> type) {
        Object o = TABLE.get(h);
        if (o instanceof ViewRef) {
            o = ((ViewRef) o).get();
        }
        if (!type.isInstance(o)) {
            throw new IllegalArgumentException("Invalid " + type.getSimpleName() + " handle " + h);
        }
        return type.cast(o);
    }

    static void free(long h) {
        TABLE.remove(h);
    }

    /** std::vector of any element type; object elements are handed out as views. */
    static final class Vec extends Obj {
        final List<Object> items;
        long reserved;

        Vec(long reserve) {
            items = new ArrayList<Object>((int) Math.max(0, Math.min(reserve, 1 << 20)));
            reserved = reserve;
        }

        Vec(List<?> items) {
            this.items = new ArrayList<Object>(items);
        }

        /** A read-only vector over a short array, without boxing every element up front. */
        static Vec of(final short[] data) {
            Vec v = new Vec(0);
            v.shorts = data;
            return v;
        }

        private short[] shorts;

        synchronized int size() {
            return shorts != null ? shorts.length : items.size();
        }

        synchronized Object at(int i) {
            if (shorts != null) {
                return shorts[i];
            }
            return items.get(i);
        }

        synchronized void add(Object x) {
            items.add(x);
        }

        synchronized void set(int i, Object x) {
            items.set(i, x);
        }
    }

    static long vnew(long reserve) {
        return own(new Vec(reserve));
    }

    static Vec vec(long h) {
        return get(h, Vec.class);
    }

    static long vcapacity(long h) {
        Vec v = vec(h);
        return Math.max(v.reserved, v.size());
    }

    static void vreserve(long h, long n) {
        Vec v = vec(h);
        v.reserved = Math.max(v.reserved, n);
    }

    static void vclear(long h) {
        Vec v = vec(h);
        synchronized (v) {
            v.items.clear();
        }
    }

    /** A view of the object element i. */
    static long vgetObj(long h, int i) {
        return view((Obj) vec(h).at(i));
    }

    static Vec strings(List<String> l) {
        return new Vec(l);
    }

    /** One parameter: a number with units, or an enum choice (units empty). */
    static final class Param extends Obj {
        final String name;
        final double value;
        final String units;
        final String enumType;
        final String enumValue;

        Param(String name, double value, String units) {
            this(name, value, units == null ? "" : units, null, null);
        }

        Param(String name, String enumType, String enumValue) {
            this(name, 0.0, "", enumType, enumValue);
        }

        Param(String name, double value, String units, String enumType, String enumValue) {
            this.name = name;
            this.value = value;
            this.units = units;
            this.enumType = enumType;
            this.enumValue = enumValue;
        }

        boolean isEnum() {
            return enumType != null;
        }

        /** The value converted into units. */
        double in(String to) {
            if (isEnum()) {
                throw new IllegalArgumentException("Parameter " + name + " is a choice, not a number");
            }
            return value * convert(units, to);
        }

        @Override
        public String toString() {
            return name + " = " + (isEnum() ? enumType + ":" + enumValue : value + " " + units);
        }
    }

    /** An ordered name to parameter list with the toolbox's comments on it. */
    static final class Params extends Obj {
        final Vec list = new Vec(0);
        final List<String> comments = new ArrayList<String>();

        synchronized void put(Param p) {
            for (int i = 0; i < list.size(); i++) {
                if (((Param) list.at(i)).name.equals(p.name)) {
                    list.set(i, p);
                    return;
                }
            }
            list.add(p);
        }

        synchronized void putAll(Iterable<Param> ps) {
            for (Param p : ps) {
                put(p);
            }
        }

        synchronized Param find(String name) {
            for (int i = 0; i < list.size(); i++) {
                Param p = (Param) list.at(i);
                if (p.name.equals(name)) {
                    return p;
                }
            }
            return null;
        }

        synchronized List<Param> all() {
            List<Param> l = new ArrayList<Param>();
            for (int i = 0; i < list.size(); i++) {
                l.add((Param) list.at(i));
            }
            return l;
        }

        /** The named number in units; a missing name is an error. */
        double get(String name, String units) {
            Param p = find(name);
            if (p == null) {
                throw new IllegalArgumentException("No parameter " + name);
            }
            return p.in(units);
        }

        double get(String name, String units, double dflt) {
            Param p = find(name);
            return p == null || p.isEnum() ? dflt : p.in(units);
        }

        synchronized void clear() {
            synchronized (list) {
                list.items.clear();
            }
            comments.clear();
        }
    }

    /** A wave front: (freq Hz, amp m, angle, phase rad) and, for transfer fronts, a harmonic. */
    static final class Front extends Obj {
        final double freq;
        final double amp;
        final double angle;
        final double phase;
        final long harmonic;

        Front(double freq, double amp, double angle, double phase, long harmonic) {
            this.freq = freq;
            this.amp = amp;
            this.angle = angle;
            this.phase = phase;
            this.harmonic = harmonic;
        }
    }

    /** A run's reference position. */
    static final class Position extends Obj {
        final double x;
        final double y;
        final double t;

        Position(double x, double y, double t) {
            this.x = x;
            this.y = y;
            this.t = t;
        }
    }

    /** The repeat period of a definition and the harmonics it allows. */
    static final class RunData extends Obj {
        final double repeat;
        final long minHarmonic;
        final long maxHarmonic;
        final boolean dalrymple;

        RunData(double repeat, long minHarmonic, long maxHarmonic, boolean dalrymple) {
            this.repeat = repeat;
            this.minHarmonic = minHarmonic;
            this.maxHarmonic = maxHarmonic;
            this.dalrymple = dalrymple;
        }

        long waveNum(double f) {
            return Math.round(f * repeat);
        }
    }

    /** A named series of values in one unit (a time series handed in by Java). */
    static final class Series extends Obj {
        final String name;
        final String units;
        final double[] values;

        Series(String name, String units, double[] values) {
            this.name = name;
            this.units = units == null ? "" : units;
            this.values = values;
        }
    }

    // ---- Units -------------------------------------------------------------------------------

    /** Unit families; in each, the unit and its factor to the first (base) unit. */
    private static final Object[][][] FAMILIES = {
        {{"m", 1.0}, {"mm", 1e-3}, {"cm", 1e-2}, {"in", 0.0254}, {"ft", 0.3048}},
        {{"s", 1.0}, {"ms", 1e-3}, {"min", 60.0}, {"h", 3600.0}},
        {{"Hz", 1.0}, {"rad/s", 1.0 / (2.0 * Math.PI)}},
        {{"rad", 1.0}, {"deg", Math.PI / 180.0}},
        {{"m2s", 1.0}, {"m2s/rad", 2.0 * Math.PI}},
        {{"m/s2", 1.0}},
        {{"", 1.0}},
    };

    /** Other spellings accepted for a unit. */
    private static final String[][] ALIASES = {{"inch", "in"}, {"foot", "ft"}};

    private static String canonical(String u) {
        for (String[] a : ALIASES) {
            if (a[0].equals(u)) {
                return a[1];
            }
        }
        return u;
    }

    private static Object[][] familyOf(String u) {
        for (Object[][] family : FAMILIES) {
            for (Object[] unit : family) {
                if (unit[0].equals(u)) {
                    return family;
                }
            }
        }
        return null;
    }

    private static double factor(Object[][] family, String u) {
        for (Object[] unit : family) {
            if (unit[0].equals(u)) {
                return (Double) unit[1];
            }
        }
        throw new IllegalArgumentException("Unknown units " + u);
    }

    /** The factor f with value_to = value_from * f. */
    static double convert(String from, String to) {
        String f = canonical(from == null ? "" : from);
        String t = canonical(to == null ? "" : to);
        if (f.equals(t)) {
            return 1.0;
        }
        Object[][] family = familyOf(f);
        if (family == null || family != familyOf(t)) {
            throw new IllegalArgumentException("Cannot convert " + from + " to " + to);
        }
        return factor(family, f) / factor(family, t);
    }

    static boolean convertible(String from, String to) {
        String f = canonical(from == null ? "" : from);
        String t = canonical(to == null ? "" : to);
        return f.equals(t) || (familyOf(f) != null && familyOf(f) == familyOf(t));
    }

    /** The units u converts to, u first; never empty. */
    static List<String> alternate(String u) {
        String unit = u == null ? "" : u;
        List<String> ret = new ArrayList<String>(Arrays.asList(unit));
        Object[][] family = familyOf(canonical(unit));
        if (family != null) {
            for (Object[] other : family) {
                if (!other[0].equals(canonical(unit))) {
                    ret.add((String) other[0]);
                }
            }
        }
        return ret;
    }
}
