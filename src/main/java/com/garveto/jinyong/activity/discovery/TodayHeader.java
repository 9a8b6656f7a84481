package com.garveto.jinyong.activity.discovery;

/**
 * Body of GET today, the same response that DiscoveryApi maps into WorthListeningData.
 */
public class TodayHeader extends WorthListeningData {
}
