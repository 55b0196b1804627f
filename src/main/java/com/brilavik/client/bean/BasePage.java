/*
 * Generic page of results: page size, page number, total count and the items on this page.
 */
package com.brilavik.client.bean;

import java.util.ArrayList;

public class BasePage<E> {

    /**
     * pageSize : 10
     * pageNum : 1
     * total : 2
     * list : []
     */

    public int pageSize;
    public int pageNum;
    public int total;
    public ArrayList<E> list;

}
