// Stand-in for the Baidu Location SDK (com.baidu.location), which no registry serves: the address part of a fix.
package com.baidu.location;

/**
 * Address of a location fix.
 */
public class Address {

    /** The full address line; null when unknown. */
    public final String address;

    Address(String address) {
        this.address = address;
    }
}
