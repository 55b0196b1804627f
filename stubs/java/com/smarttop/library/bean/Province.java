// Stands for the smarttop address picker's Province entry: its name and administrative code.
package com.smarttop.library.bean;

public class Province {
    public String name;
    public String code;

    public Province(String name, String code) {
        this.name = name;
        this.code = code;
    }
}
