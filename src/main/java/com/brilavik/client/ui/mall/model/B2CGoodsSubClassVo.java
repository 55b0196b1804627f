/*
 * Holds a category id and name, with child items of any type E in list.
 */
package com.brilavik.client.ui.mall.model;

import java.util.ArrayList;

public class B2CGoodsSubClassVo<E> {


    public ArrayList<E> list;
    public String id;
    public String categoryName;
}
