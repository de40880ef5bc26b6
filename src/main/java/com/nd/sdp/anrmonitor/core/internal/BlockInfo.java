package com.nd.sdp.anrmonitor.core.internal;

import java.util.ArrayList;

/**
 * One detected lag of the main thread: how long it took, whether the CPU was busy, the memory then
 * (free and total, in kB as text) and the main thread's stacks taken meanwhile.
 */
public class BlockInfo {
    public boolean cpuBusy;
    public long timeCost;
    public String freeMemory;
    public String totalMemory;
    public ArrayList<String> threadStackEntries = new ArrayList<>();
}
