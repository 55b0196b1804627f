/*
 * Shared integer request codes, consecutive from 98 to 101, telling launched screens apart.
 */
package com.brilavik.client.ui.service.allhelpkind;

public interface Code {
    /**
     * 地址管理的RequestCode
     */
    int ADDRESS_MANGER_CODE = 98;
    int COMMON_CODE = 99;
    /**
     * 起始地点跳转 RequestCode
     */
    int START_CODE = 100;
    /**
     * 终点跳转 RequestCode
     */
    int EDN_CODE = 101;


}
