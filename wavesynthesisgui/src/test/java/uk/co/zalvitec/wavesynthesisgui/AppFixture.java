package uk.co.zalvitec.wavesynthesisgui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

/**
 * Starts the application as main does, and finds its windows and components for the tests
 * (one application a JVM: surefire forks a JVM for each test class).
 */
public final class AppFixture {

    private AppFixture() {
    }

    /** Deletes the preference files in the working directory, as before a first start. */
    public static void freshPreferences() {
        for (String name : new String[] {"prefs.xml", "contexts.xml", "templates.xml", "expressions.xml"}) {
            new File(name).delete();
        }
    }

    /** Launches the application with the command-line arguments and waits for its main window. */
    public static WaveSynthesisGUIView start(String... args) {
        WaveSynthesisGUIApp.main(args);
        waitFor(() -> {
            try {
                return WaveSynthesisGUIApp.getApp().getMainView() instanceof WaveSynthesisGUIView
                        && WaveSynthesisGUIApp.getApp().getMainFrame().isShowing();
            } catch (IllegalStateException notYet) {
                return false;
            }
        }, "the main window");
        return (WaveSynthesisGUIView) WaveSynthesisGUIApp.getApp().getMainView();
    }

    /** Runs the code on the event thread and waits for its result. */
    public static <T> T onEdt(Callable<T> code) {
        AtomicReference<T> result = new AtomicReference<T>();
        AtomicReference<Exception> error = new AtomicReference<Exception>();
        try {
            SwingUtilities.invokeAndWait(() -> {
                try {
                    result.set(code.call());
                } catch (Exception e) {
                    error.set(e);
                }
            });
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        if (error.get() != null) {
            throw new IllegalStateException(error.get());
        }
        return result.get();
    }

    /** Runs the code on the event thread without waiting, for code that opens a modal dialog. */
    public static void later(Runnable code) {
        SwingUtilities.invokeLater(code);
    }

    /** Waits up to 30 s for the condition, polled on the event thread. */
    public static void waitFor(BooleanSupplier condition, String what) {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            if (onEdt(condition::getAsBoolean)) {
                return;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        throw new AssertionError("Timed out waiting for " + what);
    }

    /** The first component of the type below the root whose name (setName) is the one given. */
    public static <T extends Component> T find(Container root, String name, Class<T> type) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && name.equals(c.getName())) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                T found = find((Container) c, name, type);
                if (found != null) {
                    return found;
                }
            }
        }
        if (root instanceof JComponent && ((JComponent) root).getComponentPopupMenu() != null) {
            return find(((JComponent) root).getComponentPopupMenu(), name, type);
        }
        return null;
    }

    /** The first component of the type below the root, whatever its name. */
    public static <T extends Component> T first(Container root, Class<T> type) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                T found = first((Container) c, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first button below the root whose text is the one given. */
    public static AbstractButton button(Container root, String text) {
        for (Component c : root.getComponents()) {
            if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) {
                return (AbstractButton) c;
            }
            if (c instanceof Container) {
                AbstractButton found = button((Container) c, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits for a showing dialog whose title contains the text, and returns it. */
    public static Dialog dialog(String titlePart) {
        AtomicReference<Dialog> found = new AtomicReference<Dialog>();
        waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof Dialog && w.isShowing() && ((Dialog) w).getTitle() != null
                        && ((Dialog) w).getTitle().contains(titlePart)) {
                    found.set((Dialog) w);
                    return true;
                }
            }
            return false;
        }, "a dialog titled " + titlePart);
        return found.get();
    }

    /** The item of the menu bar, or of its menus and sub-menus, with the name given. */
    public static JMenuItem menuItem(JMenuBar bar, String name) {
        for (int m = 0; m < bar.getMenuCount(); m++) {
            JMenuItem found = menuItem(bar.getMenu(m), name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static JMenuItem menuItem(JMenuItem item, String name) {
        if (name.equals(item.getName())) {
            return item;
        }
        if (item instanceof JMenu) {
            for (Component c : ((JMenu) item).getMenuComponents()) {
                JMenuItem found = c instanceof JMenuItem ? menuItem((JMenuItem) c, name) : null;
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
