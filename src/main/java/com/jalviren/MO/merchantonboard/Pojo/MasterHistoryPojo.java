/*
 * Holds the text fields of one history entry, each a String that starts as "--". The two
 * constructors fill either six fields or all eight, setters can change any field afterwards, and
 * toString prints all eight.
 */
package com.jalviren.MO.merchantonboard.Pojo;

public class MasterHistoryPojo {
    /**
     * Field initializers run before either constructor body, so "--" survives only in fields the
     * chosen constructor does not assign.
     */
    private String type = "--";
    private String merchantName = "--";
    private String merchantMob = "--";
    private String submitTime = "--";
    private String address = "--";
    private String status = "--";
    private String storeName = "--";
    private String remarks = "--";


    /**
     * Leaves address and storeName at "--"; the other six take whatever is passed, including null,
     * which replaces the placeholder.
     */
    public MasterHistoryPojo(String type, String merchantName, String merchantMob, String submitTime, String status, String remarks) {
        this.type = type;
        this.merchantName = merchantName;
        this.merchantMob = merchantMob;
        this.submitTime = submitTime;
        this.status = status;
        this.remarks = remarks;
    }

    /**
     * Argument order differs from the six-argument form: address comes after submitTime and
     * storeName after status, so call sites moved between the two constructors must reorder their
     * arguments.
     */
    public MasterHistoryPojo(String type, String merchantName, String merchantMob, String submitTime, String address, String status, String storeName, String remarks) {
        this.type = type;
        this.merchantName = merchantName;
        this.merchantMob = merchantMob;
        this.submitTime = submitTime;
        this.address = address;
        this.status = status;
        this.storeName = storeName;
        this.remarks = remarks;
    }

    public String getAddress() {
        return address;
    }

    public String getMerchantMob() {
        return merchantMob;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getStatus() {
        return status;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getSubmitTime() {
        return submitTime;
    }

    public String getType() {
        return type;
    }

    /**
     * Setters store the value as given, so setting null removes the "--" placeholder and the
     * getter then returns null.
     */
    public void setAddress(String address) {
        this.address = address;
    }

    public void setMerchantMob(String merchantMob) {
        this.merchantMob = merchantMob;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public void setSubmitTime(String submitTime) {
        this.submitTime = submitTime;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Every field prints inside quotes, so a placeholder shows as '--' and a null as 'null'.
        return "MasterHistoryPojo{" +
                "type='" + type + '\'' +
                ", merchantName='" + merchantName + '\'' +
                ", merchantMob='" + merchantMob + '\'' +
                ", submitTime='" + submitTime + '\'' +
                ", address='" + address + '\'' +
                ", status='" + status + '\'' +
                ", storeName='" + storeName + '\'' +
                ", remarks='" + remarks + '\'' +
                '}';
    }
}
