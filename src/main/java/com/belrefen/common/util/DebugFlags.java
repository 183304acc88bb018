/*
 * Global switches that SensorsTracker.initSensors reads to choose its analytics debug mode.
 */
package com.belrefen.common.util;

public final class DebugFlags {
    public static boolean debugMode;//Debug模式
    public static boolean trackEnabled;//统计追踪
}
