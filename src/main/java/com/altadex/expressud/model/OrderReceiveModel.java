/*
 * Carries one order-receive row as twenty String fields, filled together by the single constructor
 * and then read or changed one by one through getters and setters. Quantity, dates and the
 * received or issued flags all stay as text, so any parsing or comparison is left to the caller.
 * No field is checked, so nulls and empty strings pass through unchanged.
 */
package com.altadex.expressud.model;

public class OrderReceiveModel {
    /**
     * The fields have no access modifier, so any class in this package can read or overwrite them
     * directly without going through the setters.
     */
    String ReqNo;
    String reqid;
    String Model;
    String qty;
    String ReqBy;
    String Reqdate;
    String ChassisNo;
    String DealerID;
    String DlrName;
    String LocID;
    String DlrAddress;
    String TypeName;
    String GpIssued;
    String ReceivedBy;
    String LocationType;
    String Remarks;
    String IsReceived;
    String RegisNo;
    String GpNo;
    String FileNo;

    /**
     * Every argument is a String passed by position, so swapping two of them, for example dealerID
     * and dlrName, still compiles and stores each value in the other's field. There is no
     * no-argument constructor, so every instance must supply all twenty values.
     */
    public OrderReceiveModel(String reqNo, String reqid, String model, String qty, String reqBy, String reqdate, String chassisNo, String dealerID, String dlrName, String locID, String dlrAddress, String typeName,
                             String gpIssued, String receivedBy, String locationType, String remarks,
                             String isReceived, String regisNo, String gpNo, String fileNo) {
        ReqNo = reqNo;
        // reqid and qty need this. because their parameters share the fields' exact case-sensitive
        // names. The other parameters differ from their fields in case, so plain assignment
        // reaches the field.
        this.reqid = reqid;
        Model = model;
        this.qty = qty;
        ReqBy = reqBy;
        Reqdate = reqdate;
        ChassisNo = chassisNo;
        DealerID = dealerID;
        DlrName = dlrName;
        LocID = locID;
        DlrAddress = dlrAddress;
        TypeName = typeName;
        GpIssued = gpIssued;
        ReceivedBy = receivedBy;
        LocationType = locationType;
        Remarks = remarks;
        IsReceived = isReceived ;
        RegisNo = regisNo ;
        GpNo = gpNo ;
        FileNo = fileNo ;
    }

    public String getChassisNo() {
        return ChassisNo;
    }

    public void setChassisNo(String chassisNo) {
        ChassisNo = chassisNo;
    }

    public String getDealerID() {
        return DealerID;
    }

    public void setDealerID(String dealerID) {
        DealerID = dealerID;
    }

    public String getGpNo() {
        return GpNo;
    }

    public void setGpNo(String gpNo) {
        GpNo = gpNo;
    }

    public String getFileNo() {
        return FileNo;
    }

    public void setFileNo(String fileNo) {
        FileNo = fileNo;
    }

    public String getRegisNo() {
        return RegisNo;
    }

    public void setRegisNo(String regisNo) {
        RegisNo = regisNo;
    }

    /**
     * Returns the stored text as given, with no conversion to a boolean, so callers must compare
     * the string themselves.
     */
    public String getIsReceived() {
        return IsReceived;
    }

    public void setIsReceived(String isReceived) {
        IsReceived = isReceived;
    }

    public String getReqNo() {
        return ReqNo;
    }

    public void setReqNo(String reqNo) {
        ReqNo = reqNo;
    }

    public String getReqid() {
        return reqid;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public String getModel() {
        return Model;
    }

    public void setModel(String model) {
        Model = model;
    }

    /**
     * Quantity is kept as a String, so a value such as "3" must be parsed before arithmetic, and
     * non-numeric text is not rejected here.
     */
    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getReqBy() {
        return ReqBy;
    }

    public void setReqBy(String reqBy) {
        ReqBy = reqBy;
    }

    public String getReqdate() {
        return Reqdate;
    }

    public void setReqdate(String reqdate) {
        Reqdate = reqdate;
    }

    public String getDlrName() {
        return DlrName;
    }

    public void setDlrName(String dlrName) {
        DlrName = dlrName;
    }

    public String getLocID() {
        return LocID;
    }

    public void setLocID(String locID) {
        LocID = locID;
    }

    public String getDlrAddress() {
        return DlrAddress;
    }

    public void setDlrAddress(String dlrAddress) {
        DlrAddress = dlrAddress;
    }

    public String getTypeName() {
        return TypeName;
    }

    public void setTypeName(String typeName) {
        TypeName = typeName;
    }

    public String getGpIssued() {
        return GpIssued;
    }

    public void setGpIssued(String gpIssued) {
        GpIssued = gpIssued;
    }

    public String getReceivedBy() {
        return ReceivedBy;
    }

    public void setReceivedBy(String receivedBy) {
        ReceivedBy = receivedBy;
    }

    public String getLocationType() {
        return LocationType;
    }

    public void setLocationType(String locationType) {
        LocationType = locationType;
    }

    public String getRemarks() {
        return Remarks;
    }

    public void setRemarks(String remarks) {
        Remarks = remarks;
    }
}
