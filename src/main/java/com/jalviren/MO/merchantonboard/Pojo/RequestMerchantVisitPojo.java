/*
 * Carries a merchant visit request as sixteen string fields, filled either through the nested
 * builder or through the no-argument constructor and plain setters. The builder's chained setters
 * collect values, and build copies all of them into a new instance. After build, builder and
 * instance hold separate field slots, so later builder calls do not change an object already
 * built, and one builder can build several instances from the values set so far. Coordinates stay
 * strings, and nothing in either class checks or converts a value.
 */
package com.jalviren.MO.merchantonboard.Pojo;

public class RequestMerchantVisitPojo {


    /**
     * All sixteen fields start null, and any field the builder never set is still null after
     * construction.
     */
    private String merName,address,
            storeName, emailId, mobileNumber,
            contactedPersonName, lgTime,
            location, latitude, longitude,
            remark, lgName, referelId,
            intrested, currentpaymechanism,
            subcategory;

    /**
     * Copies each builder field one by one, so a field added to both classes also needs an
     * assignment here, or built instances leave it null. The constructor is public, so it accepts
     * any builder directly, not only through build.
     */
    public RequestMerchantVisitPojo(RequestMerchantVisitBuilder builder) {

        merName = builder.merName;
        address = builder.address;
        storeName = builder.storeName;
        emailId = builder.emailId;
        mobileNumber = builder.mobileNumber;
        contactedPersonName = builder.contactedPersonName;
        lgTime = builder.lgTime;
        location = builder.location;
        latitude = builder.latitude;
        longitude = builder.longitude;
        remark = builder.remark;
        lgName = builder.lgName;
        referelId = builder.referelId;
        intrested = builder.intrested;
        currentpaymechanism = builder.currentpaymechanism;
        subcategory = builder.subcategory;

    }

    /**
     * Leaves every field null, for objects filled afterwards through the setters below.
     */
    public RequestMerchantVisitPojo() { }

    public String getAddress() {
        return address;
    }

    public String getContactedPersonName() {
        return contactedPersonName;
    }

    public String getCurrentpaymechanism() {
        return currentpaymechanism;
    }

    public String getEmailId() {
        return emailId;
    }

    public String getIntrested() {
        return intrested;
    }

    /**
     * Returns the stored string as it is; latitude and longitude are never parsed to numbers here.
     */
    public String getLatitude() {
        return latitude;
    }

    public String getLgName() {
        return lgName;
    }

    public String getLgTime() {
        return lgTime;
    }

    public String getLocation() {
        return location;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getMerName() {
        return merName;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getReferelId() {
        return referelId;
    }

    public String getRemark() {
        return remark;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getSubcategory() {
        return subcategory;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setContactedPersonName(String contactedPersonName) {
        this.contactedPersonName = contactedPersonName;
    }

    public void setCurrentpaymechanism(String currentpaymechanism) {
        this.currentpaymechanism = currentpaymechanism;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public void setIntrested(String intrested) {
        this.intrested = intrested;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLgName(String lgName) {
        this.lgName = lgName;
    }

    public void setLgTime(String lgTime) {
        this.lgTime = lgTime;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setMerName(String merName) {
        this.merName = merName;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setReferelId(String referelId) {
        this.referelId = referelId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public void setSubcategory(String subcategory) {
        this.subcategory = subcategory;
    }

    /**
     * Static nested, so it needs no outer instance: new
     * RequestMerchantVisitPojo.RequestMerchantVisitBuilder().setMerName(name).setMobileNumber(number).build()
     * yields an object with those two fields set and the other fourteen null.
     */
    public static class RequestMerchantVisitBuilder{

        /**
         * Mirrors the outer class's sixteen fields one for one; each starts null until its setter
         * is called.
         */
        private String merName,address,
                storeName, emailId, mobileNumber,
                contactedPersonName, lgTime,
                location, latitude, longitude,
                remark, lgName, referelId,
                intrested, currentpaymechanism,subcategory;

        /**
         * Each call makes a new instance from the builder's current state, so two calls in a row
         * give two distinct objects with the same field values.
         */
        public RequestMerchantVisitPojo  build(){
            return new RequestMerchantVisitPojo(this);
        }
        /**
         * Every builder setter returns this same builder so calls can be chained; calling one
         * setter twice keeps the last value.
         */
        public RequestMerchantVisitBuilder setMerName(String merName) {
            this.merName = merName;
            return this;
        }

        public RequestMerchantVisitBuilder setAddress(String address) {
            this.address = address;
            return this;
        }

        public RequestMerchantVisitBuilder setStoreName(String storeName) {
            this.storeName = storeName;
            return this;
        }

        public RequestMerchantVisitBuilder setEmailId(String emailId) {
            this.emailId = emailId;
            return this;
        }

        public RequestMerchantVisitBuilder setMobileNumber(String mobileNumber) {
            this.mobileNumber = mobileNumber;
            return this;
        }

        public RequestMerchantVisitBuilder setContactedPersonName(String contactedPersonName) {
            this.contactedPersonName = contactedPersonName;
            return this;
        }

        public RequestMerchantVisitBuilder setLgTime(String lgTime) {
            this.lgTime = lgTime;
            return this;
        }

        public RequestMerchantVisitBuilder setLocation(String location) {
            this.location = location;
            return this;
        }

        public RequestMerchantVisitBuilder setLatitude(String latitude) {
            this.latitude = latitude;
            return this;
        }

        public RequestMerchantVisitBuilder setLongitude(String longitude) {
            this.longitude = longitude;
            return this;
        }

        public RequestMerchantVisitBuilder setRemark(String remark) {
            this.remark = remark;
            return this;
        }

        public RequestMerchantVisitBuilder setLgName(String lgName) {
            this.lgName = lgName;
            return this;
        }

        public RequestMerchantVisitBuilder setReferelId(String referelId) {
            this.referelId = referelId;
            return this;
        }

        public RequestMerchantVisitBuilder setCurrentpaymechanism(String currentpaymechanism) {
            this.currentpaymechanism = currentpaymechanism;
            return this;
        }

        public RequestMerchantVisitBuilder setIntrested(String intrested) {
            this.intrested = intrested;
            return this;
        }

        public RequestMerchantVisitBuilder setSubcategory(String subcategory) {
            this.subcategory = subcategory;
            return this;
        }
    }
}
