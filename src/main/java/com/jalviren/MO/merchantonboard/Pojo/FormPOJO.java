/*
 * Mutable bag of String fields for one merchant onboarding form, covering merchant and store
 * contact details, bank account details under the acc prefix, and tax and identity fields. Every
 * field has a getter that returns it as stored and a setter that overwrites it; nothing is
 * validated, trimmed or derived, and a field that was never set reads back as null.
 */
package com.jalviren.MO.merchantonboard.Pojo;

public class FormPOJO {
    /**
     * These fields have package-private access, so classes in the same package can read and write
     * them directly without going through the setters.
     */
    String nameOfMerchant, storeName, date, city, registeredOfficeAddress, legalName, mobile, location, email, landlineNumber, formNumber;
    /**
     * Values such as the monthly transaction volume, account number and pincode are kept as
     * strings, so leading zeros and any formatting survive, but numeric checks or arithmetic must
     * happen in the caller.
     */
    String firmsLegalConstitution, natureOfBusiness, monthlyTransactionVolume,
            accBankName, accIFSC, accountNo, accNatureOfAccount,
            accCity, accEnteredAccountName, verificatonDoneBy, pincode, accBeneficiaryName;
    /**
     * These names start with a lower-case letter followed by capitals, and their accessors keep
     * that spelling (getgST, setpAN, getdOB), so any lookup by property name must use the names
     * exactly as written here.
     */
    String gST, pAN, contactPersonName, dOB;



    /**
     * Getters hand back the stored reference as is, so an empty string and null stay distinct for
     * the caller.
     */
    public String getAccBankName() {
        return accBankName;
    }

    public String getAccBeneficiaryName() {
        return accBeneficiaryName;
    }

    public String getAccCity() {
        return accCity;
    }

    public String getAccEnteredAccountName() {
        return accEnteredAccountName;
    }

    public String getAccIFSC() {
        return accIFSC;
    }

    public String getAccNatureOfAccount() {
        return accNatureOfAccount;
    }

    /**
     * Returns the account number exactly as it was set, with no masking or formatting.
     */
    public String getAccountNo() {

        return accountNo;
    }

    public String getCity() {
        return city;
    }

    public String getContactPersonName() {
        return contactPersonName;
    }

    public String getDate() {
        return date;
    }

    public String getEmail() {
        return email;
    }

    public String getFirmsLegalConstitution() {
        return firmsLegalConstitution;
    }

    public String getFormNumber() {
        return formNumber;
    }

    public String getLandlineNumber() {
        return landlineNumber;
    }

    public String getLegalName() {
        return legalName;
    }

    public String getLocation() {
        return location;
    }

    public String getMobile() {
        return mobile;
    }

    public String getMonthlyTransactionVolume() {
        return monthlyTransactionVolume;
    }

    public String getNameOfMerchant() {
        return nameOfMerchant;
    }

    public String getNatureOfBusiness() {
        return natureOfBusiness;
    }

    public String getPincode() {
        return pincode;
    }

    public String getRegisteredOfficeAddress() {
        return registeredOfficeAddress;
    }

    public String getStoreName() {
        return storeName;
    }

    /**
     * Both accessors keep the field's spelling, verificatonDoneBy.
     */
    public String getVerificatonDoneBy() {
        return verificatonDoneBy;
    }

    public String getdOB() {
        return dOB;
    }

    public String getgST() {
        return gST;
    }

    public String getpAN() {
        return pAN;
    }

    /**
     * Setters overwrite without any check, so passing null clears a field and a later call
     * replaces an earlier value.
     */
    public void setAccBankName(String accBankName) {
        this.accBankName = accBankName;
    }

    public void setAccBeneficiaryName(String accBeneficiaryName) {
        this.accBeneficiaryName = accBeneficiaryName;
    }

    public void setAccCity(String accCity) {
        this.accCity = accCity;
    }

    public void setAccEnteredAccountName(String accEnteredAccountName) {
        this.accEnteredAccountName = accEnteredAccountName;
    }

    public void setAccIFSC(String accIFSC) {
        this.accIFSC = accIFSC;
    }

    public void setAccNatureOfAccount(String accNatureOfAccount) {
        this.accNatureOfAccount = accNatureOfAccount;
    }

    /**
     * Stores the account number unmodified; any format or length checks must happen before this
     * call.
     */
    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setContactPersonName(String contactPersonName) {
        this.contactPersonName = contactPersonName;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirmsLegalConstitution(String firmsLegalConstitution) {
        this.firmsLegalConstitution = firmsLegalConstitution;
    }

    public void setFormNumber(String formNumber) {
        this.formNumber = formNumber;
    }

    public void setLandlineNumber(String landlineNumber) {
        this.landlineNumber = landlineNumber;
    }

    public void setLegalName(String legalName) {
        this.legalName = legalName;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setMonthlyTransactionVolume(String monthlyTransactionVolume) {
        this.monthlyTransactionVolume = monthlyTransactionVolume;
    }

    public void setNameOfMerchant(String nameOfMerchant) {
        this.nameOfMerchant = nameOfMerchant;
    }

    public void setNatureOfBusiness(String natureOfBusiness) {
        this.natureOfBusiness = natureOfBusiness;
    }

    /**
     * Pincode is stored as text, so a value with spaces or non-digits is accepted as given.
     */
    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public void setRegisteredOfficeAddress(String registeredOfficeAddress) {
        this.registeredOfficeAddress = registeredOfficeAddress;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public void setVerificatonDoneBy(String verificatonDoneBy) {
        this.verificatonDoneBy = verificatonDoneBy;
    }

    public void setdOB(String dOB) {
        this.dOB = dOB;
    }

    public void setgST(String gST) {
        this.gST = gST;
    }

    public void setpAN(String pAN) {
        this.pAN = pAN;
    }
}
