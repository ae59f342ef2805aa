/*
 * Reports the JVM heap limit, current size and free space in megabytes, and logs that line under
 * the SystemRuntimeInfo tag only when debug logging is on.
 */
package com.obsavel.collagemaker.util;

public class RuntimeInfo {

    public static String getMemoryInfo(){
        // Bytes divided by 1024*1024 give megabytes, e.g. 268435456 bytes is 256.0 before
        // rounding.
        String maxMemoryStr = NumberUtil.roundDouble((double) Runtime.getRuntime().maxMemory()/(1024f*1024f), 4, 4) + "MB";
        String totalMemoryStr = NumberUtil.roundDouble((double) Runtime.getRuntime().totalMemory()/(1024f*1024f), 4, 4) + "MB";
        String freeMemoryStr = NumberUtil.roundDouble((double) Runtime.getRuntime().freeMemory()/(1024f*1024f), 4, 4) + "MB";
        String heapMemoryStr = "HeapMemory max:" + maxMemoryStr + " total:" + totalMemoryStr + " free:" + freeMemoryStr;
        return heapMemoryStr;
    }

    public static void logMemoryInfo(String tagName){
        if(Logger.debugEnabled) {
            if(tagName !=null){
                Logger.logInfo("SystemRuntimeInfo", tagName + " " + getMemoryInfo());
            }else{
                Logger.logInfo("SystemRuntimeInfo", getMemoryInfo());
            }
        }
    }

}
