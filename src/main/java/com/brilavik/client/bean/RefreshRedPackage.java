/*
 * Empty class with no fields; only its type carries meaning.
 */
package com.brilavik.client.bean;

public class RefreshRedPackage {
}
