/*
 * An empty class with no fields, so an instance conveys only its type.
 */
package com.brilavik.client.eventbus;

public class ChooseGoodsSize {
}
