/*
 * Pair of an int x and an address string, set once in the constructor and read through two
 * getters, with no setters.
 */
package com.brilavik.client.bean;

public class MapResultBean {
    private int x;
    private String address;

    public MapResultBean(int x, String address) {
        this.x = x;
        this.address = address;
    }

    public int getX() {
        return x;
    }

    public String getAddress() {
        return address;
    }
}
