/*
 * Mirrors a region-list response: a result code, a message and a list of regions. Each region has
 * its ids, parent id, path, grade, local name, phone area code and adcode. Both classes implement
 * Serializable, so a whole response or a single region can go through Java serialization.
 */
package com.brilavik.client.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class KtCityBean implements Serializable {
    /**
     * result : 0
     * message : ok
     * data : [{"regionId":2,"pRegionId":1,"children":null,"regionPath":"2","regionPrade":2,"localName":"同城","phoneAreaCode":"028","adcode":"510100"}]
     */

    private int result;
    private String message;
    private ArrayList<DataBean> data;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ArrayList<DataBean> getData() {
        return data;
    }

    public void setData(ArrayList<DataBean> data) {
        this.data = data;
    }

    /**
     * One region entry. Its field names match the keys in the sample above, so each JSON key fills
     * the field of the same name.
     */
    public static class DataBean implements Serializable {
        /**
         * regionId : 2
         * pRegionId : 1
         * children : null
         * regionPath : 2
         * regionPrade : 2
         * localName : 同城
         * phoneAreaCode : 028
         * adcode : 510100
         */

        public String adcode;
        private int regionId;
        private int pRegionId;
        /**
         * children and regionPath are typed Object because the sample shows null and a string for
         * them, so whatever the parser produces is kept as it is.
         */
        private Object children;
        private Object regionPath;
        private int regionPrade;
        private String localName;
        private String phoneAreaCode;

        public int getRegionId() {
            return regionId;
        }

        public void setRegionId(int regionId) {
            this.regionId = regionId;
        }

        public int getPRegionId() {
            return pRegionId;
        }

        public void setPRegionId(int pRegionId) {
            this.pRegionId = pRegionId;
        }

        public Object getRegionPath() {
            return regionPath;
        }

        public void setRegionPath(Object regionPath) {
            this.regionPath = regionPath;
        }

        public int getRegionPrade() {
            return regionPrade;
        }

        public void setRegionPrade(int regionPrade) {
            this.regionPrade = regionPrade;
        }

        public String getLocalName() {
            return localName;
        }

        public void setLocalName(String localName) {
            this.localName = localName;
        }

        public String getPhoneAreaCode() {
            return phoneAreaCode;
        }

        public void setPhoneAreaCode(String phoneAreaCode) {
            this.phoneAreaCode = phoneAreaCode;
        }

        public Object getChildren() {
            return children;
        }

        public void setChildren(Object children) {
            this.children = children;
        }
    }
}
