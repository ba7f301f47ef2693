package uk.co.zalvitec.wavesynthesisgui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static uk.co.zalvitec.wavesynthesisgui.AppFixture.find;
import static uk.co.zalvitec.wavesynthesisgui.AppFixture.onEdt;

import java.awt.event.MouseEvent;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;
import javax.swing.JList;

import org.junit.Test;

import uk.co.zalvitec.experiment.Experiment;

/**
 * File > Exit writes the preferences, recent files included, and the next start reads them back:
 * its start page lists the file, and a double click on it opens it. The first run is a JVM of its
 * own (main below), as the exit ends it.
 */
public class ExitJobTest {

    /** The first run: opens the file named on the command line, then File > Exit. */
    public static void main(String[] args) throws Exception {
        WaveSynthesisGUIView view = AppFixture.start(args);
        AppFixture.later(AppFixture.menuItem(view.getMenuBar(), "jExitMenuItem")::doClick);
        Thread.sleep(30000);
        System.exit(3);
    }

    @Test
    public void exitWritesTheRecentFilesThatTheNextStartReadsBack() throws Exception {
        File folder = Files.createTempDirectory("firstrun").toFile();
        File sample = new File(folder, "sine.experiment");
        try (InputStream in = ExitJobTest.class.getResourceAsStream("sine.experiment")) {
            Files.copy(in, sample.toPath());
        }
        Process firstRun = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), ExitJobTest.class.getName(), sample.getPath())
                .directory(folder).redirectErrorStream(true).redirectOutput(new File(folder, "run.log")).start();
        assertTrue("the first run ends", firstRun.waitFor(90, TimeUnit.SECONDS));
        assertEquals("exit status", 0, firstRun.exitValue());
        File prefs = new File(folder, "prefs.xml");
        assertTrue(new String(Files.readAllBytes(prefs.toPath()), StandardCharsets.UTF_8)
                .contains("<file path=\"" + sample.getPath() + "\"/>"));

        // the next start, in a folder holding those preferences
        AppFixture.freshPreferences();
        Files.copy(prefs.toPath(), new File("prefs.xml").toPath(), StandardCopyOption.REPLACE_EXISTING);
        WaveSynthesisGUIView view = AppFixture.start();
        JFrame frame = view.getFrame();
        JList<?> recent = find(frame, "jRecentFileList", JList.class);
        assertEquals(sample, onEdt(() -> recent.getModel().getElementAt(0)));

        onEdt(() -> {
            recent.setSelectedIndex(0);
            recent.dispatchEvent(new MouseEvent(recent, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 2, false, MouseEvent.BUTTON1));
            return null;
        });
        assertEquals("Sine demo", Experiment.getInstance().getName());
        assertEquals(sample, Experiment.getInstance().getFile());
        assertEquals("Wave Synthesis - Sine demo", frame.getTitle());
    }
}
