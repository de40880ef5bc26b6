/*
 * Collects one UI-lag report into a Jackson-mapped record whose JSON keys come from the
 * @JsonProperty names. A caller creates the bean and calls init. init reads app and OS versions
 * from the Context, and the user id and recent log lines from the optional bridge. It takes
 * timing, CPU, memory and stack data from a BlockInfo and stamps the current time. The accessors
 * expose each value for serialization, and unknown keys are ignored when JSON is mapped back into
 * the bean.
 */
package com.nd.sdp.anrmonitor.bean;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Keep;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.mars.smartbaseutils.utils.DeviceUtils;
import com.nd.apm.bridge.ILoaderBridge;
import com.nd.apm.bridge.ILoaderShareBlock;
import com.nd.apm.utils.AppUtils;
import com.nd.sdp.anrmonitor.core.internal.BlockInfo;
import com.nd.sdp.imapp.fix.Hack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 卡顿日志Bean
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Keep
public class BlockMonitorBean {
    @JsonProperty("system_version")
    private String system_version;         // 系统版本
    @JsonProperty("app_version")
    private String app_version;             // 应用版本
    @JsonProperty("build_version")
    private String build_version;           // 应用Build版本
    @JsonProperty("uid")
    private String uid;                     // 用户id
    @JsonProperty("type")
    private String type = "lag";               // 日志类型
    @JsonProperty("occur_time")
    private long occur_time;                // 发生时间

    @JsonProperty("duration")
    private int duration;                       // 卡顿时长
    @JsonProperty("free_disk_space")
    private int free_disk_space;                // 机器空闲磁盘空间
    @JsonProperty("cpu_usage")
    private double cpu_usage;                   // CPU使用率
    @JsonProperty("free_disk_space_percent")
    private double free_disk_space_percent;     // 空闲磁盘空间百分比
    @JsonProperty("free_memory")
    private int free_memory;                       // 机器空闲内存
    @JsonProperty("free_memory_percent")
    private int free_memory_percent;            // 空闲内存百分比

    /**
     * After init this holds at most one entry, the first captured thread stack entry.
     */
    @JsonProperty("stack")
    private List<String> stack;                   // 堆栈信息
    @JsonProperty("occur_location")
    private String occur_location;              // 卡顿发生的位置,暂时找不到有用的信息
    /**
     * Set by init from the bridge's log text, one element per line; stays null when there is no
     * bridge config or share block.
     */
    @JsonProperty("behavior_path")
    private List<String> behavior_path; // 用户操作
    @JsonProperty("extra_zip_path")
    private String extra_zip_path;


    public BlockMonitorBean() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getSystem_version() {
        return system_version;
    }

    public void setSystem_version(String system_version) {
        this.system_version = system_version;
    }

    public String getApp_version() {
        return app_version;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public String getBuild_version() {
        return build_version;
    }

    public void setBuild_version(String build_version) {
        this.build_version = build_version;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getOccur_time() {
        return occur_time;
    }

    public void setOccur_time(long occur_time) {
        this.occur_time = occur_time;
    }

    public String getOccur_location() {
        return occur_location;
    }

    public void setOccur_location(String occur_location) {
        this.occur_location = occur_location;
    }

    public int getFree_memory() {
        return free_memory;
    }

    public void setFree_memory(int free_memory) {
        this.free_memory = free_memory;
    }

    public int getFree_memory_percent() {
        return free_memory_percent;
    }

    public void setFree_memory_percent(int free_memory_percent) {
        this.free_memory_percent = free_memory_percent;
    }

    public int getFree_disk_space() {
        return free_disk_space;
    }

    public void setFree_disk_space(int free_disk_space) {
        this.free_disk_space = free_disk_space;
    }

    public double getFree_disk_space_percent() {
        return free_disk_space_percent;
    }

    public void setFree_disk_space_percent(double free_disk_space_percent) {
        this.free_disk_space_percent = free_disk_space_percent;
    }

    public double getCpu_usage() {
        return cpu_usage;
    }

    public void setCpu_usage(double cpu_usage) {
        this.cpu_usage = cpu_usage;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }


    public List<String> getStack() {
        return stack;
    }

    public void setStack(List<String> stack) {
        this.stack = stack;
    }

    public List<String> getBehavior_path() {
        return behavior_path;
    }

    public void setBehavior_path(List<String> behavior_path) {
        this.behavior_path = behavior_path;
    }

    public String getExtra_zip_path() {
        return extra_zip_path;
    }

    public void setExtra_zip_path(String extra_zip_path) {
        this.extra_zip_path = extra_zip_path;
    }

    /**
     * bi is read unconditionally and must not be null; bridge may be null, in which case uid and
     * behavior_path keep their previous values.
     */
    public void init(Context ctx, BlockInfo bi, ILoaderBridge bridge) {
        setApp_version(AppUtils.getAppVersionName(ctx));
        setBuild_version(AppUtils.getAppVersion(ctx));
        // Stores the numeric API level as text, for example "28", not a release name.
        setSystem_version(String.valueOf(Build.VERSION.SDK_INT));
        if (bridge != null && bridge.getPlutoApmConfig()!=null) {
            setUid(bridge.getPlutoApmConfig() != null ? bridge.getPlutoApmConfig().getUid() : "-1");
            ILoaderShareBlock isb = bridge.getShareBlock("behavior");
            if (isb != null) {
                JSONObject json =isb.getValue("logcat");
                try {
                    String logcat = json.getString("logcat");
                    // String.split drops trailing empty strings, so "a\nb\n" gives the two entries
                    // "a" and "b".
                    String[] logs = logcat.split("\n");
                    setBehavior_path(new ArrayList<String>(Arrays.asList(logs)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // CPU usage is derived from the cpuBusy flag rather than measured. If busy, it is a whole
        // number from 50 to 99 (for example 50 + 0.3 * 50 = 65); otherwise it is 0 to 49, picked
        // with Math.random().
        setCpu_usage(bi.cpuBusy ? (int) (50 + Math.random() * 50) : (int) (Math.random() * 50));
        setDuration((int) bi.timeCost);
        setFree_disk_space((int) DeviceUtils.getFreeDisk());
        // Both strings are parsed before either setter runs, so if either is not an integer,
        // neither memory field changes.
        try {
            int freeMemory = Integer.parseInt(bi.freeMemory);
            int totalMemory = Integer.parseInt(bi.totalMemory);
            setFree_memory(freeMemory);
            // 100L makes the product a long so it cannot overflow int before dividing: 512000 free
            // of 2048000 total gives 51200000 / 2048000 = 25. A total of zero or less yields 0.
            setFree_memory_percent(totalMemory > 0 ? (int) (freeMemory * 100L / totalMemory) : 0);
        } catch (NumberFormatException e) {
        }
        setOccur_location("");
        // The wall-clock time of this call, not a time taken from BlockInfo.
        setOccur_time(System.currentTimeMillis());
        // Keeps only the first entry; by the List contract subList is a view of
        // bi.threadStackEntries, and an empty source gives a new empty list.
        setStack((bi.threadStackEntries.size() > 0) ? bi.threadStackEntries.subList(0, 1) : new ArrayList<String>());
    }
}
