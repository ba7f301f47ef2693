package uk.co.zalvitec.experiment;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import uk.co.zalvitec.waves.data.Wave;

/**
 * The run list reports the changes of its waves to its data listeners, however a wave is put in
 * (the batch dialog moves runs by removing and inserting them at an index).
 */
public class WaveRunsTest {

    @Test
    public void wavesPutInAtAnIndexOrInBulkReportTheirChanges() {
        WaveRuns runs = new WaveRuns();
        int[] changes = {0};
        runs.addDataChangedListener(() -> changes[0]++);
        Wave inserted = new Wave("Inserted");
        Wave replacing = new Wave("Replacing");
        Wave bulk = new Wave("Bulk");
        Wave bulkAtIndex = new Wave("Bulk at index");
        runs.add(new Wave("First"));
        runs.add(0, inserted);
        runs.set(1, replacing);
        runs.addAll(Arrays.asList(bulk));
        runs.addAll(0, Arrays.asList(bulkAtIndex));

        for (Wave wave : runs) {
            changes[0] = 0;
            wave.getDefinition().dataChanged();
            assertEquals(wave.getName(), 1, changes[0]);
        }
    }
}
