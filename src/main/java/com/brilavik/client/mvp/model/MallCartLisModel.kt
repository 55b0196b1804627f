/*
 * Declares an empty class with no fields and no behaviour.
 */
package com.brilavik.client.mvp.model

class MallCartLisModel
