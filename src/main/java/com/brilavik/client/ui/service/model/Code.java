/*
 * Declares four int constants, START_CODE through ADDRESS_MANGER_CODE, as implicit static finals.
 */
package com.brilavik.client.ui.service.model;

public interface Code {

    int START_CODE = 100;
    int COMMON_CODE = 99;
    int EDN_CODE = 101;
    int ADDRESS_MANGER_CODE = 98;
}
