/*
 * Declares no fields or methods, so its instances carry no data.
 */
package com.brilavik.client.bean;

public class CashBean {

}
