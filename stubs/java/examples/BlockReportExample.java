package examples;

import android.content.Context;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.apm.bridge.ILoaderBridge;
import com.nd.sdp.anrmonitor.bean.BlockMonitorBean;
import com.nd.sdp.anrmonitor.core.internal.BlockInfo;

/**
 * Example caller of BlockMonitorBean (the lag detector and the APM uploader are in another
 * program): a detected lag becomes the JSON record that would be uploaded.
 */
public final class BlockReportExample {
    private BlockReportExample() {
    }

    public static String report(Context context, BlockInfo blockInfo, ILoaderBridge bridge) throws JsonProcessingException {
        BlockMonitorBean bean = new BlockMonitorBean();
        bean.init(context, blockInfo, bridge);
        return new ObjectMapper().writeValueAsString(bean);
    }
}
