package uk.co.zalvitec.ToolboxNativeLibrary;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import uk.co.zalvitec.ToolboxNativeLibrary.SimObjects.Param;

/**
 * Stand-in for the native toolbox's tank (context) file: the stand-in's own plain format, since the
 * real one is not available.
 *
 * <pre>
 * # '#' at the start of a line or after a blank starts a comment
 * name       = DefaultTank                 # context_name(): also used as a file name
 * identifier = Default::Tank::Flap#1       # context_string(): category::subject::kind#variant
 * [consts]                                 # get_consts(): key = number unit, or key = Group:Choice
 * tank_max_x = 12 m
 * [args]                                   # query() / set(): the tank's adjustable arguments
 * depth      = 1.0 m
 * [bank Flaps]                             # one section per paddle bank, named after "bank"
 * type       = flap                        # flap (hinged, motion as an angle) or piston
 * hinge_depth = 1.0 m                      # flap hinge below still water (default: depth)
 * data_units = rad                         # the unit of the paddle motion data (a unit only)
 * paddle_motion_max = 0.25 rad             # other entries go to paddle_bank_info()
 * paddle     = 1  0 m  0.25 m  0 deg       # number, x, y and facing angle of one paddle
 * </pre>
 */
final class SimTank {

    static final class Bank {
        String name;
        String type = "flap";
        Param hingeDepth;
        final List<Param> info = new ArrayList<Param>();
        /** number, x [m], y [m], angle [deg] per paddle. */
        final List<double[]> paddles = new ArrayList<double[]>();

        boolean isFlap() {
            return !"piston".equals(type);
        }

        String dataUnits() {
            for (Param p : info) {
                if (p.name.equals("data_units")) {
                    return p.units;
                }
            }
            return isFlap() ? "rad" : "m";
        }

        double info(String name, String units, double dflt) {
            for (Param p : info) {
                if (p.name.equals(name) && !p.isEnum()) {
                    return p.in(units);
                }
            }
            return dflt;
        }
    }

    String name = "";
    String identifier = "";
    final List<Param> consts = new ArrayList<Param>();
    final List<Param> args = new ArrayList<Param>();
    final List<Bank> banks = new ArrayList<Bank>();

    static SimTank read(String path) throws IOException {
        SimTank tank = new SimTank();
        List<String> lines = Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8);
        String section = "";
        Bank bank = null;
        for (int n = 0; n < lines.size(); n++) {
            String line = lines.get(n).replaceAll("(^|\\s)#.*$", "").trim();
            if (line.isEmpty()) {
                continue;
            }
            try {
                if (line.startsWith("[") && line.endsWith("]")) {
                    section = line.substring(1, line.length() - 1).trim();
                    if (section.startsWith("bank")) {
                        bank = new Bank();
                        bank.name = section.substring(4).trim();
                        tank.banks.add(bank);
                        section = "bank";
                    } else if (!section.equals("consts") && !section.equals("args")) {
                        throw new IllegalArgumentException("unknown section [" + section + "]");
                    }
                    continue;
                }
                int eq = line.indexOf('=');
                if (eq <= 0) {
                    throw new IllegalArgumentException("expected key = value");
                }
                String key = line.substring(0, eq).trim();
                String value = line.substring(eq + 1).trim();
                if (section.isEmpty() && key.equals("name")) {
                    tank.name = value;
                } else if (section.isEmpty() && key.equals("identifier")) {
                    tank.identifier = value;
                } else if (section.equals("consts")) {
                    tank.consts.add(parse(key, value));
                } else if (section.equals("args")) {
                    tank.args.add(parse(key, value));
                } else if (section.equals("bank") && key.equals("type")) {
                    bank.type = value;
                } else if (section.equals("bank") && key.equals("data_units")) {
                    bank.info.add(new Param(key, 0.0, value));
                } else if (section.equals("bank") && key.equals("hinge_depth")) {
                    bank.hingeDepth = parse(key, value);
                } else if (section.equals("bank") && key.equals("paddle")) {
                    String[] t = value.split("\\s+");
                    if (t.length != 7) {
                        throw new IllegalArgumentException("expected paddle = number x unit y unit angle unit");
                    }
                    bank.paddles.add(new double[] {Double.parseDouble(t[0]),
                        Double.parseDouble(t[1]) * SimObjects.convert(t[2], "m"),
                        Double.parseDouble(t[3]) * SimObjects.convert(t[4], "m"),
                        Double.parseDouble(t[5]) * SimObjects.convert(t[6], "deg")});
                } else if (section.equals("bank")) {
                    bank.info.add(parse(key, value));
                } else {
                    throw new IllegalArgumentException("unknown key " + key);
                }
            } catch (RuntimeException ex) {
                throw new IllegalArgumentException(path + ":" + (n + 1) + ": " + ex.getMessage(), ex);
            }
        }
        if (tank.name.isEmpty() || tank.identifier.isEmpty()) {
            throw new IllegalArgumentException(path + ": name and identifier are required");
        }
        return tank;
    }

    /** "number [unit]" or "Group:Choice". */
    private static Param parse(String key, String value) {
        String[] t = value.split("\\s+", 2);
        try {
            return new Param(key, Double.parseDouble(t[0]), t.length > 1 ? t[1].trim() : "");
        } catch (NumberFormatException ex) {
            int colon = value.indexOf(':');
            if (colon <= 0 || t.length > 1) {
                throw new IllegalArgumentException("expected a number with units or Group:Choice for " + key);
            }
            return new Param(key, value.substring(0, colon), value.substring(colon + 1));
        }
    }
}
