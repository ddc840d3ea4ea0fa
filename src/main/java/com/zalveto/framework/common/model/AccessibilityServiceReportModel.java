/*
 * Serializable record describing one accessibility service for reporting; every field carries
 * @Expose, so Gson includes it when exposure filtering is on.
 */
package com.zalveto.framework.common.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.Arrays;

public class AccessibilityServiceReportModel implements Serializable {

    /**
     * A fixed id keeps Java serialization compatible while the fields stay unchanged.
     */
    private static final long serialVersionUID = 8343085435761077816L;
    @Expose
    public String packageName;
    @Expose
    public String serviceClassName;
    @Expose
    public String serviceDescription;
    @Expose
    public String[] serviceTarget;
    @Expose
    public long notificationTimeout;
    @Expose
    public String serviceDetail;

    @Override
    public String toString() {
        // Arrays.toString prints the target array's elements, or null for a null array, instead of
        // the array's identity.
        return "AccessibilityServiceReportModel{" +
                "packageName='" + packageName + '\'' +
                ", serviceClassName='" + serviceClassName + '\'' +
                ", serviceDescription='" + serviceDescription + '\'' +
                ", serviceTarget=" + Arrays.toString(serviceTarget) +
                ", notificationTimeout=" + notificationTimeout +
                ", serviceDetail='" + serviceDetail + '\'' +
                '}';
    }
}
