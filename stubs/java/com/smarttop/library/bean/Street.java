// Stands for the smarttop address picker's Street entry: its name and administrative code.
package com.smarttop.library.bean;

public class Street {
    public String name;
    public String code;

    public Street(String name, String code) {
        this.name = name;
        this.code = code;
    }
}
