// Stands for the smarttop address picker's City entry: its name and administrative code.
package com.smarttop.library.bean;

public class City {
    public String name;
    public String code;

    public City(String name, String code) {
        this.name = name;
        this.code = code;
    }
}
