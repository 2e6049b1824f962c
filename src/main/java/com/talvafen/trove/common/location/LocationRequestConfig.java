/*
 * Holds the interval, fastest interval and priority for a fused location request. Only priority
 * has a setter.
 */
package com.talvafen.trove.common.location;

public class LocationRequestConfig {
    /**
     * Intervals are in milliseconds.
     */
    private Integer interval = 10000;
    private Integer fastestInterval = 5000;
    private Integer priority = 100;

    public Integer getInterval() {
        return interval;
    }

    public Integer getFastestInterval() {
        return fastestInterval;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public Integer getPriority() {
        return priority;
    }
}
