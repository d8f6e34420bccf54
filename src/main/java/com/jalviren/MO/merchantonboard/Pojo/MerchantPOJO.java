/*
 * Holds one merchant onboarding record as mutable fields, each read and written through a getter
 * and setter pair that does no validation or conversion. Identity rests on the form number alone:
 * equals and hashCode both read only formNumber, so two records that differ in names, accounts or
 * documents but share a form number count as equal in hash-based collections. Some fields start
 * with placeholder strings while the rest start null, zero or false, and callers reading a fresh
 * instance must allow for both. The two list fields are returned and stored by reference, so
 * changes made through a returned list show up in this record.
 */
package com.jalviren.MO.merchantonboard.Pojo;

import java.util.ArrayList;

public class MerchantPOJO {
    /**
     * Equality ignores this field, so two records with different row ids but the same form number
     * are still equal.
     */
    private String rowId;
    /**
     * Starts as an empty string rather than null so that hashCode and equals can call methods on
     * it in a fresh instance. Because it alone decides equality, records that never set it all
     * compare equal to each other. Changing it while the record is a HashMap key or HashSet
     * element leaves the entry filed under its old hash.
     */
    private String formNumber = "";
    private String nameOfMerchant;
    private String legalName;
    private String storeName;
    private String dOB;
    private String firmsLegalConstitution;
    private String registeredOfficeAddress;
    /**
     * The four address lines are capitalised fields, but their accessors still use the getAddress1
     * and setAddress1 form; toString prints them under the capitalised names.
     */
    private String Address1;
    private String Address2;
    private String Address3;
    private String Address4;
    private String city;
    private String pincode;
    private String contactPersonName;
    private String mobile;
    /**
     * The secondary numbers start as the placeholder "NA" while mobile starts null, so a check for
     * an absent number must handle both values.
     */
    private String mobile2 = "NA";
    private String mobile3 = "NA";
    /**
     * Unlike documentList this list is never initialised, so getMoreMobilenumbers returns null
     * until the setter is called, and toString then prints "null".
     */
    private ArrayList<String> moreMobilenumbers;
    private String landlineNumber;
    private String natureOfBusiness;
    /**
     * Transaction volumes are held as strings; nothing here parses them or checks that the minimum
     * is not above the maximum.
     */
    private String monthlyTransactionVolumeMinimum;
    private String monthlyTransactionVolumeMaximum;
    private String mccCode;
    private String annualTransactionVolume;
    private String planSelected;
    private String email;
    private String pAN;
    private String gST;
    private String startingTime;
    private String closingTime;
    private String chequeOrReferenceNumber;
    private String numberOfwokingDays;
    /**
     * Coordinates are primitives that start at 0.0, so by value alone an unset location cannot be
     * told apart from the point 0,0.
     */
    private double longitude;
    private double latitude;
    /**
     * Starts as "NA" rather than null, like mobile2 and mobile3, so readers get a string even when
     * no address was resolved for the coordinates.
     */
    private String latlongAddress = "NA";
    private String date;
    private String draftDate;
    private String accBankName;
    /**
     * Starts as an empty string while the other account fields start null.
     */
    private String accBeneficiaryName = "";
    private String accEnteredAccountName;
    private String accountNo;
    private String accIFSC;
    private String accCity;
    /**
     * The int code and accNatureOfAccountText are set independently; no code in this class keeps
     * them in step, and the code starts at 0.
     */
    private int accNatureOfAccount;
    private String accNatureOfAccountText;
    /**
     * Starts as "Unknown" rather than null, so a record that was never assigned a verifier still
     * prints and compares as a string.
     */
    private String verificatonDoneBy="Unknown";
    private String traceNumber;
    private String status = "";
    private String deliveryStatus;
    private String folderPath;
    private boolean checkedFlag;
    /**
     * Starts as an empty string. Its name begins with a capital, which is why its setter assigns
     * without this.
     */
    private String ChequeImagePath="";
    private String noOfImages;
    private String currentPayMechanism;
    private String businessCity;
    private String state;
    private String ticketNo="";
    private String bdeComment="";
    /**
     * Starts as an empty list, so getDocumentList returns null only after setDocumentList is
     * passed null. The setter keeps the caller's list itself, so later changes the caller makes to
     * that list are seen here.
     */
    private ArrayList<String> documentList = new ArrayList<>();
    /**
     * Starts as an empty list of UploadItem and follows the same by-reference rule as
     * documentList: the getter hands out the live list, and adding to it changes this record.
     */
    private ArrayList<UploadItem> draftCapturedDocumentList = new ArrayList<>();
    public String getMccCode() {
        return mccCode;
    }

    public void setMccCode(String mccCode) {
        this.mccCode = mccCode;
    }

    /**
     * Returns the live list, not a copy; anything added or removed by the caller changes this
     * record's documents.
     */
    public ArrayList<String> getDocumentList() {
        return documentList;
    }

    public void setDocumentList(ArrayList<String> documentList) {
        this.documentList = documentList;
    }

    public String getCurrentPayMechanism() {
        return currentPayMechanism;
    }

    public void setCurrentPayMechanism(String currentPayMechanism) {
        this.currentPayMechanism = currentPayMechanism;
    }

    public String getBusinessCity() {
        return businessCity;
    }

    public void setBusinessCity(String businessCity) {
        this.businessCity = businessCity;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getNoOfImages() {
        return noOfImages;
    }

    public void setNoOfImages(String noOfImages) {
        this.noOfImages = noOfImages;
    }

    /**
     * The parameter name differs from the field name only in case, so this plain assignment
     * targets the field without needing this.
     */
    public void setChequeImagePath(String chequeImagePath) {
        ChequeImagePath = chequeImagePath;
    }

    public String getChequeImagePath() {
        return ChequeImagePath;
    }

    /**
     * This is the only reader of checkedFlag. Its name is isChecked, not isCheckedFlag, so
     * name-based property lookup will not pair it with setCheckedFlag.
     */
    public boolean isChecked() {
        return checkedFlag;
    }

    public void setCheckedFlag(boolean checkedFlag) {
        this.checkedFlag = checkedFlag;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public String getFormNumber() {
        return formNumber;
    }

    public void setFormNumber(String formNumber) {
        this.formNumber = formNumber;
    }

    public String getDeliveryStatus() {
        return deliveryStatus;
    }

    public void setDeliveryStatus(String deliveryStatus) {
        this.deliveryStatus = deliveryStatus;
    }

    public String getDraftDate() {
        return draftDate;
    }

    public void setDraftDate(String draftDate) {
        this.draftDate = draftDate;
    }

    public String getTraceNumber() {
        return traceNumber;
    }

    public void setTraceNumber(String traceNumber) {
        this.traceNumber = traceNumber;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setVerificatonDoneBy(String verificatonDoneBy) {
        this.verificatonDoneBy = verificatonDoneBy;
    }

    public String getVerificatonDoneBy() {
        return verificatonDoneBy;
    }

    public String getRowId() {
        return rowId;
    }

    public void setRowId(String rowId) {
        this.rowId = rowId;
    }

    public String getNameOfMerchant() {
        return nameOfMerchant;
    }

    public void setNameOfMerchant(String nameOfMerchant) {
        this.nameOfMerchant = nameOfMerchant;
    }

    public String getLegalName() {
        return legalName;
    }

    public void setLegalName(String legalName) {
        this.legalName = legalName;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getdOB() {
        return dOB;
    }

    public void setdOB(String dOB) {
        this.dOB = dOB;
    }

    public String getFirmsLegalConstitution() {
        return firmsLegalConstitution;
    }

    public void setFirmsLegalConstitution(String firmsLegalConstitution) {
        this.firmsLegalConstitution = firmsLegalConstitution;
    }

    public String getRegisteredOfficeAddress() {
        return registeredOfficeAddress;
    }

    public void setRegisteredOfficeAddress(String registeredOfficeAddress) {
        this.registeredOfficeAddress = registeredOfficeAddress;
    }

    public String getAddress1() {
        return Address1;
    }

    /**
     * The field starts with a capital letter while the parameter does not, so the plain assignment
     * targets the field; the same holds for Address2 to Address4.
     */
    public void setAddress1(String address1) {
        Address1 = address1;
    }

    public String getAddress2() {
        return Address2;
    }

    public void setAddress2(String address2) {
        Address2 = address2;
    }

    public String getAddress3() {
        return Address3;
    }

    public void setAddress3(String address3) {
        Address3 = address3;
    }

    public String getAddress4() {
        return Address4;
    }

    public void setAddress4(String address4) {
        Address4 = address4;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPincode() {
        return pincode;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public String getContactPersonName() {
        return contactPersonName;
    }

    public void setContactPersonName(String contactPersonName) {
        this.contactPersonName = contactPersonName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile2() {
        return mobile2;
    }

    public void setMobile2(String mobile2) {
        this.mobile2 = mobile2;
    }

    public String getMobile3() {
        return mobile3;
    }

    /**
     * Returns null until setMoreMobilenumbers has been called, because the field has no initial
     * value.
     */
    public ArrayList<String> getMoreMobilenumbers() {
        return moreMobilenumbers;
    }

    /**
     * Stores the list reference as given; passing null clears it, and later changes to the
     * caller's list are visible through this record.
     */
    public void setMoreMobilenumbers(ArrayList<String> moreMobilenumbers) {
        this.moreMobilenumbers = moreMobilenumbers;
    }

    public void setMobile3(String mobile3) {
        this.mobile3 = mobile3;
    }

    public String getLandlineNumber() {
        return landlineNumber;
    }

    public void setLandlineNumber(String landlineNumber) {
        this.landlineNumber = landlineNumber;
    }

    public String getNatureOfBusiness() {
        return natureOfBusiness;
    }

    public void setNatureOfBusiness(String natureOfBusiness) {
        this.natureOfBusiness = natureOfBusiness;
    }

    public String getMonthlyTransactionVolumeMinimum() {
        return monthlyTransactionVolumeMinimum;
    }

    public void setMonthlyTransactionVolumeMinimum(String monthlyTransactionVolumeMinimum) {
        this.monthlyTransactionVolumeMinimum = monthlyTransactionVolumeMinimum;
    }

    public String getMonthlyTransactionVolumeMaximum() {
        return monthlyTransactionVolumeMaximum;
    }

    public void setMonthlyTransactionVolumeMaximum(String monthlyTransactionVolumeMaximum) {
        this.monthlyTransactionVolumeMaximum = monthlyTransactionVolumeMaximum;
    }

    public String getAnnualTransactionVolume() {
        return annualTransactionVolume;
    }

    public void setAnnualTransactionVolume(String annualTransactionVolume) {
        this.annualTransactionVolume = annualTransactionVolume;
    }

    public String getPlanSelected() {
        return planSelected;
    }

    public void setPlanSelected(String planSelected) {
        this.planSelected = planSelected;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getpAN() {
        return pAN;
    }

    public void setpAN(String pAN) {
        this.pAN = pAN;
    }

    public String getgST() {
        return gST;
    }

    public void setgST(String gST) {
        this.gST = gST;
    }

    public String getStartingTime() {
        return startingTime;
    }

    public void setStartingTime(String startingTime) {
        this.startingTime = startingTime;
    }

    public String getClosingTime() {
        return closingTime;
    }

    public void setClosingTime(String closingTime) {
        this.closingTime = closingTime;
    }

    public String getChequeOrReferenceNumber() {
        return chequeOrReferenceNumber;
    }

    public void setChequeOrReferenceNumber(String chequeOrReferenceNumber) {
        this.chequeOrReferenceNumber = chequeOrReferenceNumber;
    }

    public String getNumberOfwokingDays() {
        return numberOfwokingDays;
    }

    public void setNumberOfwokingDays(String numberOfwokingDays) {
        this.numberOfwokingDays = numberOfwokingDays;
    }

    /**
     * Returns 0.0 until set, the same value a real location at the origin would give.
     */
    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getLatlongAddress() {
        return latlongAddress;
    }

    public void setLatlongAddress(String latlongAddress) {
        this.latlongAddress = latlongAddress;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getAccBankName() {
        return accBankName;
    }

    public void setAccBankName(String accBankName) {
        this.accBankName = accBankName;
    }

    public String getAccBeneficiaryName() {
        return accBeneficiaryName;
    }

    public void setAccBeneficiaryName(String accBeneficiaryName) {
        this.accBeneficiaryName = accBeneficiaryName;
    }

    public String getAccEnteredAccountName() {
        return accEnteredAccountName;
    }

    public void setAccEnteredAccountName(String accEnteredAccountName) {
        this.accEnteredAccountName = accEnteredAccountName;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getAccIFSC() {
        return accIFSC;
    }

    public void setAccIFSC(String accIFSC) {
        this.accIFSC = accIFSC;
    }

    public String getAccCity() {
        return accCity;
    }

    public void setAccCity(String accCity) {
        this.accCity = accCity;
    }

    /**
     * Returns 0 until set, with no mapping to accNatureOfAccountText.
     */
    public int getAccNatureOfAccount() {
        return accNatureOfAccount;
    }

    public void setAccNatureOfAccount(int accNatureOfAccount) {
        this.accNatureOfAccount = accNatureOfAccount;
    }

    public String getAccNatureOfAccountText() {
        return accNatureOfAccountText;
    }

    public void setAccNatureOfAccountText(String accNatureOfAccountText) {
        this.accNatureOfAccountText = accNatureOfAccountText;
    }

    public String getTicketNo() {
        return ticketNo;
    }

    public void setTicketNo(String ticketNo) {
        this.ticketNo = ticketNo;
    }

    public String getBdeComment() {
        return bdeComment;
    }

    public void setBdeComment(String bdeComment) {
        this.bdeComment = bdeComment;
    }

    public ArrayList<UploadItem> getDraftCapturedDocumentList() {
        return draftCapturedDocumentList;
    }

    /**
     * Replaces the list reference outright; passing null makes getDraftCapturedDocumentList return
     * null and toString print "null" for it.
     */
    public void setDraftCapturedDocumentList(ArrayList<UploadItem> draftCapturedDocumentList) {
        this.draftCapturedDocumentList = draftCapturedDocumentList;
    }

    /**
     * Concatenates every field in declaration order. Null strings print as "null", the doubles use
     * Java's default double formatting, the int and boolean print as numbers and words, and both
     * lists go through ArrayList.toString, which calls toString on each element, including each
     * UploadItem.
     */
    @Override
    public String toString() {
        return "MerchantPOJO{" +
                "rowId='" + rowId + '\'' +
                ", formNumber='" + formNumber + '\'' +
                ", nameOfMerchant='" + nameOfMerchant + '\'' +
                ", legalName='" + legalName + '\'' +
                ", storeName='" + storeName + '\'' +
                ", dOB='" + dOB + '\'' +
                ", firmsLegalConstitution='" + firmsLegalConstitution + '\'' +
                ", registeredOfficeAddress='" + registeredOfficeAddress + '\'' +
                ", Address1='" + Address1 + '\'' +
                ", Address2='" + Address2 + '\'' +
                ", Address3='" + Address3 + '\'' +
                ", Address4='" + Address4 + '\'' +
                ", city='" + city + '\'' +
                ", pincode='" + pincode + '\'' +
                ", contactPersonName='" + contactPersonName + '\'' +
                ", mobile='" + mobile + '\'' +
                ", mobile2='" + mobile2 + '\'' +
                ", mobile3='" + mobile3 + '\'' +
                ", moreMobilenumbers=" + moreMobilenumbers +
                ", landlineNumber='" + landlineNumber + '\'' +
                ", natureOfBusiness='" + natureOfBusiness + '\'' +
                ", monthlyTransactionVolumeMinimum='" + monthlyTransactionVolumeMinimum + '\'' +
                ", monthlyTransactionVolumeMaximum='" + monthlyTransactionVolumeMaximum + '\'' +
                ", mccCode='" + mccCode + '\'' +
                ", annualTransactionVolume='" + annualTransactionVolume + '\'' +
                ", planSelected='" + planSelected + '\'' +
                ", email='" + email + '\'' +
                ", pAN='" + pAN + '\'' +
                ", gST='" + gST + '\'' +
                ", startingTime='" + startingTime + '\'' +
                ", closingTime='" + closingTime + '\'' +
                ", chequeOrReferenceNumber='" + chequeOrReferenceNumber + '\'' +
                ", numberOfwokingDays='" + numberOfwokingDays + '\'' +
                ", longitude=" + longitude +
                ", latitude=" + latitude +
                ", latlongAddress='" + latlongAddress + '\'' +
                ", date='" + date + '\'' +
                ", draftDate='" + draftDate + '\'' +
                ", accBankName='" + accBankName + '\'' +
                ", accBeneficiaryName='" + accBeneficiaryName + '\'' +
                ", accEnteredAccountName='" + accEnteredAccountName + '\'' +
                ", accountNo='" + accountNo + '\'' +
                ", accIFSC='" + accIFSC + '\'' +
                ", accCity='" + accCity + '\'' +
                ", accNatureOfAccount=" + accNatureOfAccount +
                ", accNatureOfAccountText='" + accNatureOfAccountText + '\'' +
                ", verificatonDoneBy='" + verificatonDoneBy + '\'' +
                ", traceNumber='" + traceNumber + '\'' +
                ", status='" + status + '\'' +
                ", deliveryStatus='" + deliveryStatus + '\'' +
                ", folderPath='" + folderPath + '\'' +
                ", checkedFlag=" + checkedFlag +
                ", ChequeImagePath='" + ChequeImagePath + '\'' +
                ", noOfImages='" + noOfImages + '\'' +
                ", currentPayMechanism='" + currentPayMechanism + '\'' +
                ", businessCity='" + businessCity + '\'' +
                ", state='" + state + '\'' +
                ", ticketNo='" + ticketNo + '\'' +
                ", bdeComment='" + bdeComment + '\'' +
                ", documentList=" + documentList +
                ", draftCapturedDocumentList=" + draftCapturedDocumentList +
                '}';
    }
    /**
     * Starts at 17, multiplies by 31 and adds the form number's hash, the only field equals
     * compares. With formNumber "A" (hash 65) the result is 17*31 + 65 = 592. Overflow wraps
     * silently, as int arithmetic does.
     */
    @Override
    public int hashCode() {
        int hash = 17;
        // Throws NullPointerException if formNumber has been set to null, since hashCode is called
        // on it directly.
        hash = hash * 31 + formNumber.hashCode();
        return hash;
    }
    /**
     * Returns false for null and for any object whose runtime class differs, subclasses included,
     * which keeps the relation symmetric. Returns true for the same instance, and otherwise
     * compares form numbers with String.equals, so case or whitespace differences make records
     * unequal. It agrees with hashCode because both read only formNumber.
     */
    @Override
    public boolean equals(Object obj) {
        boolean flag=false;
        if (obj == null || getClass() != obj.getClass())
            return flag;
        if (obj == this)
            return flag=true;
        else if( obj instanceof MerchantPOJO){
            MerchantPOJO other = (MerchantPOJO) obj;
            // Calls equals on the other record's form number, so a null there throws
            // NullPointerException; a null form number here only yields false when the other
            // record's is non-null.
            flag=other.getFormNumber().equals(formNumber);
        }
        return flag;
    }
}
