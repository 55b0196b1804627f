/*
 * Marker event with no data; only its type is meaningful.
 */
package com.brilavik.client.eventbus

class ReceiveCouponsEvent
