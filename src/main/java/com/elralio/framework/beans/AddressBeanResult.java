/*
 * Response wrapper carrying one shipping address whose identity is its server id: two Address
 * objects are equal when their ids match, whatever their other fields, so KsfcBaseAdapter.set and
 * remove can find an edited copy of an address in a list.
 */
package com.elralio.framework.beans;

import com.elralio.framework.core.api.KsfcBaseResult;

import java.io.Serializable;

/**
 * Function 收货地址
 *
 */
public class AddressBeanResult extends KsfcBaseResult {

    private Address data;

    public Address getData() {
        return data;
    }

    public void setData(Address data) {
        this.data = data;
    }

    /**
     * Serializable, so an address can be put into an Intent or Bundle extra.
     */
    public static class Address implements Serializable {

        private String id;
        private String name;
        private String phone;
        private String area;
        private String address;
        // 是否默认地址 1:是 0:否
        private int isDefault;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public int getIsDefault() {
            return isDefault;
        }

        public void setIsDefault(int isDefault) {
            this.isDefault = isDefault;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Address)) {
                return false;
            }
            String otherId = ((Address) o).id;
            return id != null ? id.equals(otherId) : otherId == null;
        }

        @Override
        public int hashCode() {
            // Hashes the id alone to stay consistent with equals; a null id hashes to 0.
            return id != null ? id.hashCode() : 0;
        }
    }
}
