/*
 * Empty class with no fields or methods of its own.
 */
package com.brilavik.client.mvp.model;

public class EditAddBean {
}
