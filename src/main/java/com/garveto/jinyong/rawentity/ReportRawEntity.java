/*
 * Holds only the reason text for a report.
 */
package com.garveto.jinyong.rawentity;

/**
 * 举报
 */
public class ReportRawEntity {
    public String reason;
}
