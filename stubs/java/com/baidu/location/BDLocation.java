// Stand-in for the Baidu Location SDK (com.baidu.location), which no registry serves: one location fix.
package com.baidu.location;

/**
 * One location fix: the position, the city and the address.
 */
public class BDLocation {

    private final double latitude;
    private final double longitude;
    private final String city;
    private final Address address;

    BDLocation(double latitude, double longitude, String city, String address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
        this.address = new Address(address);
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** The city name, or null when it is not known. */
    public String getCity() {
        return city;
    }

    /** The address; never null, its {@code address} is null when not known. */
    public Address getAddress() {
        return address;
    }
}
