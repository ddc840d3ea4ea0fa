/*
 * Handle to a running request for its journal, request, response, state and abort.
 */
package com.zalveto.http.napi;

public interface HttpHolder {

    HttpJournal journal();

    HttpRequest request();

    HttpResponse response();

    boolean isRunning();

    boolean isCanceled();

    void abort();

}
