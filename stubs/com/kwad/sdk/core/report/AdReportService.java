package com.kwad.sdk.core.report;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ad service that receives reports, which this library does not contain: it
 * only keeps what it is sent.
 */
public class AdReportService {
    private static final List<JSONObject> SENT = new ArrayList<>();

    public static synchronized void send(JSONObject report) {
        SENT.add(report);
    }

    /** The reports sent so far, oldest first. */
    public static synchronized List<JSONObject> sentReports() {
        return new ArrayList<>(SENT);
    }
}
