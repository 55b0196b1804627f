// Stands for the smarttop address picker's County entry: its name and administrative code.
package com.smarttop.library.bean;

public class County {
    public String name;
    public String code;

    public County(String name, String code) {
        this.name = name;
        this.code = code;
    }
}
