/*
 * Records two tracks in DataCollector with an upload tick between them while the server is
 * stopped, then checks that the next tick sends both in one InfoService.logUserProfile batch. Each
 * tick is run directly through timerTask, and the private isUploading flag, read by reflection,
 * shows when the failed upload has ended.
 */
package com.solmeno.collector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solmeno.host.AppTest;
import com.solmeno.services.ModuleID;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import org.junit.Test;

import standin.StandInServer;

public class DataCollectorTest extends AppTest {

    private static String decode(String b64) {
        return new String(Base64.getDecoder().decode(b64), StandardCharsets.UTF_8);
    }

    private static boolean uploading(DataCollector collector) {
        try {
            // Finds the field by its name, so renaming it fails the test with an AssertionError.
            Field f = DataCollector.class.getDeclaredField("isUploading");
            f.setAccessible(true);
            return f.getBoolean(collector);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The tracks screens record go up together at the collector's timer tick; a batch that did not reach the server goes again with the next. */
    @Test
    public void tracksAreUploadedAndAFailedBatchIsSentAgain() {
        DataCollector collector = DataCollector.getInstance("en");
        collector.searchKeywordTrack(ModuleID.Product, "pump");
        StandInServer.stop();
        try {
            collector.timerTask.run();
            // Waiting for isUploading to turn false ends the failed attempt before the server
            // starts again, so that attempt cannot reach it.
            idleUntil(() -> !uploading(collector));
        } finally {
            StandInServer.start();
        }
        collector.searchTrack(ModuleID.Company, "C001", "Precise Pistons");
        int batches = received("InfoService.logUserProfile").size();
        collector.timerTask.run();
        idleUntil(() -> received("InfoService.logUserProfile").size() > batches);

        List<String> batch = received("InfoService.logUserProfile").get(batches);
        assertEquals("en", batch.get(0));
        // The second argument holds comma-separated records: the first is a plain "3" and the
        // others are Base64 text, whose decoded form carries the keyword or company name
        // Base64-encoded again; the earlier failed search comes first.
        String[] records = batch.get(1).split(",");
        assertEquals(3, records.length);
        assertEquals("3", records[0]);
        assertTrue(decode(records[1]).startsWith("r2,3,2," + Base64.getEncoder().encodeToString("pump".getBytes()) + ","));
        assertTrue(decode(records[2]).startsWith("r1,3,1,C001," + Base64.getEncoder().encodeToString("Precise Pistons".getBytes()) + ","));
    }
}
