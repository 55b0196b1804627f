/*
 * Wraps a list of address records with no result code or message, unlike most replies here. Each
 * record pairs region ids with their display names.
 */
package com.brilavik.client.mvp.model;

import java.util.List;

/**
 * The user's delivery addresses; isdefault 1 marks the default one.
 */
public class AddressMangerModel {
    /**
     * Null until set; getList returns the stored list itself, so changes made through it show in
     * this model.
     */
    private List<ListBean> list;

    public List<ListBean> getList() { return list; }
    public void setList(List<ListBean> list) { this.list = list; }

    /**
     * Named AddressMangerModel.ListBean from outside, and a different type from
     * ShopCartBean.ListBean despite the shared simple name.
     */
    public static class ListBean {
        /**
         * id is a numeric int and addId is a separate string; nothing here ties one to the other.
         */
        private int id;
        private String addId;
        private String userName;
        private String phone;
        /**
         * Each region level is kept twice, as an id string and a name string, set independently
         * with no check that they agree.
         */
        private String provinceId;
        private String province;
        private String cityId;
        private String city;
        private String areaId;
        private String area;
        private String address;
        /**
         * An int rather than a boolean, and nothing here stops several records in the list from
         * holding 1 at once.
         */
        private int isdefault;

        public int getId() { return id; }
        public void setId(int id) { this.id = id; }
        public String getAddId() { return addId; }
        public void setAddId(String addId) { this.addId = addId; }
        public String getUserName() { return userName; }
        public void setUserName(String userName) { this.userName = userName; }
        public String getPhone() { return phone; }
        public void setPhone(String phone) { this.phone = phone; }
        public String getProvinceId() { return provinceId; }
        public void setProvinceId(String provinceId) { this.provinceId = provinceId; }
        public String getProvince() { return province; }
        public void setProvince(String province) { this.province = province; }
        public String getCityId() { return cityId; }
        public void setCityId(String cityId) { this.cityId = cityId; }
        public String getCity() { return city; }
        public void setCity(String city) { this.city = city; }
        public String getAreaId() { return areaId; }
        public void setAreaId(String areaId) { this.areaId = areaId; }
        public String getArea() { return area; }
        public void setArea(String area) { this.area = area; }
        public String getAddress() { return address; }
        public void setAddress(String address) { this.address = address; }
        public int getIsdefault() { return isdefault; }
        public void setIsdefault(int isdefault) { this.isdefault = isdefault; }
    }
}
