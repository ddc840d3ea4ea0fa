// Stand-in for the MSA device-id SDK's IdSupplier (the ids the phone maker's id service gives).
package com.bun.miitmdid.supplier;

public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();
}
