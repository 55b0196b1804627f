/*
 * Serializable record with id, name and picture strings plus a nested list of ServiceSubTypeVo
 * items.
 */
package com.brilavik.client.ui.service.model;

import java.io.Serializable;
import java.util.List;

/**
 * 封装首页模块的vo
 */
public class TypeVo implements Serializable{

    public String serveCatyId;
    public String serveCatyName;
    public String serve_picture;

    public List<ServiceSubTypeVo> twoServer;

}
