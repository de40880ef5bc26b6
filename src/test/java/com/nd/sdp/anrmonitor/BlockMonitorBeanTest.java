/*
 * Checks how a captured lag, held in a BlockInfo, becomes a JSON report. Each test builds the lag
 * with block(), passes it with an optional ILoaderBridge to BlockReportExample.report, and reads
 * the returned text back as a Jackson tree. The bridge supplies the user id and the logged
 * behavior, and passing null shows which fields fall back to JSON null.
 */
package com.nd.sdp.anrmonitor;

import android.content.Context;
import android.os.Build;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.apm.bridge.ILoaderBridge;
import com.nd.apm.bridge.ILoaderShareBlock;
import com.nd.apm.bridge.PlutoApmConfig;
import com.nd.sdp.anrmonitor.core.internal.BlockInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import examples.BlockReportExample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Lag records as the block monitor's caller makes them. */
@RunWith(RobolectricTestRunner.class)
public class BlockMonitorBeanTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Fixes timeCost at 1234 so the duration field can be checked exactly. Memory figures are
     * passed as strings so a test can give one that isn't a number. Stacks are added in order, and
     * the report is expected to carry only the first of them.
     */
    private static BlockInfo block(boolean cpuBusy, String free, String total, String... stacks) {
        BlockInfo info = new BlockInfo();
        info.cpuBusy = cpuBusy;
        info.timeCost = 1234;
        info.freeMemory = free;
        info.totalMemory = total;
        info.threadStackEntries.addAll(Arrays.asList(stacks));
        return info;
    }

    private JsonNode report(BlockInfo info, ILoaderBridge bridge) throws Exception {
        return new ObjectMapper().readTree(BlockReportExample.report(context, info, bridge));
    }

    @Test
    public void aLagBecomesItsJsonRecord() throws Exception {
        JSONObject behavior = new JSONObject().put("logcat", "open\nclick\n");
        ILoaderBridge bridge = new ILoaderBridge() {
            @Override
            public PlutoApmConfig getPlutoApmConfig() {
                return new PlutoApmConfig("42");
            }

            @Override
            public ILoaderShareBlock getShareBlock(String name) {
                // Answers only the "logcat" key of the "behavior" block; any other block or key
                // gives null.
                return key -> "behavior".equals(name) && "logcat".equals(key) ? behavior : null;
            }
        };
        long before = System.currentTimeMillis();
        JsonNode json = report(block(true, "1500", "4000", "main stack", "later stack"), bridge);
        List<String> keys = new ArrayList<>();
        for (Iterator<String> names = json.fieldNames(); names.hasNext(); ) {
            keys.add(names.next());
        }
        // A null comparator sorts in natural String order, so the check below doesn't depend on
        // the order the JSON fields were written in.
        keys.sort(null);
        assertEquals("[app_version, behavior_path, build_version, cpu_usage, duration, extra_zip_path, free_disk_space, "
                + "free_disk_space_percent, free_memory, free_memory_percent, occur_location, occur_time, stack, system_version, "
                + "type, uid]", keys.toString());
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), json.get("system_version").asText());
        assertEquals("1.0.0", json.get("app_version").asText());
        assertEquals("100", json.get("build_version").asText());
        assertEquals("42", json.get("uid").asText());
        assertEquals("lag", json.get("type").asText());
        assertEquals(1234, json.get("duration").asInt());
        assertTrue(json.get("cpu_usage").asDouble() >= 50);
        assertEquals(1500, json.get("free_memory").asInt());
        // 1500 of 4000 is 37.5 percent; the report is expected to drop the fraction and give 37.
        assertEquals(37, json.get("free_memory_percent").asInt());
        assertEquals("[\"main stack\"]", json.get("stack").toString());
        // The trailing newline of "open\nclick\n" is expected to yield no empty third entry.
        assertEquals("[\"open\",\"click\"]", json.get("behavior_path").toString());
        assertEquals("", json.get("occur_location").asText());
        assertTrue(json.get("occur_time").asLong() >= before);
    }

    @Test
    public void memoryThatCantBeReadOrNoTotalLeavesZeroAndNoBridgeLeavesNoUser() throws Exception {
        // A free memory of "lots" can't be parsed as a number, so both memory fields are expected
        // to be 0. A false cpuBusy is expected to put cpu_usage below 50.
        JsonNode json = report(block(false, "lots", "4000"), null);
        assertEquals(0, json.get("free_memory").asInt());
        assertEquals(0, json.get("free_memory_percent").asInt());
        assertTrue(json.get("uid").isNull());
        assertTrue(json.get("behavior_path").isNull());
        assertEquals("[]", json.get("stack").toString());
        assertTrue(json.get("cpu_usage").asDouble() < 50);

        // With a total of 0 the parsed free figure is still kept, but no percent can be worked
        // out, so the percent is expected to be 0.
        json = report(block(false, "1500", "0"), null);
        assertEquals(1500, json.get("free_memory").asInt());
        assertEquals(0, json.get("free_memory_percent").asInt());
    }
}
