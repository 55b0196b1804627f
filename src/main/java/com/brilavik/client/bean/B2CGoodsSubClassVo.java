/*
 * Generic category group: a name, an id and a list whose element type E is chosen by whoever
 * declares it.
 */
package com.brilavik.client.bean;

import java.util.ArrayList;

public class B2CGoodsSubClassVo<E> {

    public String categoryName;
    public String id;
    public ArrayList<E> list;

}
