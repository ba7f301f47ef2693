package uk.co.zalvitec.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

import uk.co.zalvitec.experiment.DataNode;

/**
 * The EDL text format as AddDataWizard imports it: five header lines (handler, sample rate and
 * element, channel, units), then tab-separated data lines led by an h:m:s time.
 */
public class EdlImporterTest {

    private static File edl(String... lines) throws IOException {
        File f = File.createTempFile("gauges", ".txt");
        f.deleteOnExit();
        Files.write(f.toPath(), Arrays.asList(lines), StandardCharsets.UTF_8);
        return f;
    }

    @Test
    public void headersAndDataMakeOneSeriesPerChannel() throws IOException {
        // Empty handler and element fields carry the previous one over; reading stops at the
        // first line that is not data.
        File f = edl("#EDL",
                "Handler\tEnc1\t\tEnc2",
                "20\tProbe\t\tPaddle",
                "Time\teta1\teta2\tangle",
                "s\tm\tmm\trad",
                "01:02:03.5\t0.1\t2\t0.01",
                "01:02:03.55\t0.2\t4\t0.02",
                "01:02:03.6\t0.3\t6\t0.03",
                "end of run",
                "01:02:03.65\t9\t9\t9");
        EdlImporter importer = new EdlImporter();
        assertTrue(importer.importFile(f));
        DataNode node = importer.getResult();

        assertEquals(f.getName(), node.getName());
        assertEquals(3723.5, node.getStartTime().getValue(), 1e-9);
        assertEquals(0.05, node.getDeltaTime().getValue(), 1e-12);
        assertEquals(Arrays.asList("Enc1 Probe eta1", "Enc1 Probe eta2", "Enc2 Paddle angle"), node.getChannelNames());
        assertEquals("[m, mm, rad]", node.getChannelUnits().toString());
        assertEquals(3, node.getSeriesList().get(0).size());
        assertEquals(6.0, node.getSeriesList().get(1).toDoubleArray()[2], 0);
    }

    @Test
    public void unsupportedOrBrokenFilesAreNotImported() throws IOException {
        // #EDL2 is refused, as are files with too few header lines or no data at all.
        assertFalse(new EdlImporter().importFile(edl("#EDL2", "a\tb", "32\tP", "Time\tx", "s\tm", "00:00:00.0\t1")));
        assertFalse(new EdlImporter().importFile(edl("#EDL", "Handler\tEnc1", "32\tP", "00:00:00.0\t1")));
        assertFalse(new EdlImporter().importFile(edl("#EDL", "Handler\tEnc1", "32\tP", "Time\tx", "s\tm")));
        assertFalse(new EdlImporter().importFile(new File("no-such-file.txt")));
        // A data line with more values than channels is imported; the extra value is not a channel.
        EdlImporter extra = new EdlImporter();
        assertTrue(extra.importFile(edl("#EDL", "Handler\tEnc1", "32\tP", "Time\tx", "s\tm", "00:00:00.0\t1\t2")));
        assertEquals(1, extra.getResult().getSeriesList().size());
        assertEquals(1.0, extra.getResult().getSeriesList().get(0).toDoubleArray()[0], 0);
    }
}
