/*
 * Holds one car model record as five String values, set either all at once by the five-argument
 * constructor or one by one through setters after the empty constructor, which leaves every field
 * null; nothing is checked or converted.
 */
package com.altadex.expressud.model;

public class CarModel {
    String MNo;
    String Model;
    String BanglaName;
    String Qty;
    String BodyType;

    public CarModel() {
    }

    public CarModel(String MNo, String model, String banglaName, String qty, String BodyType) {
        // this. is needed because the parameter has the field's exact name; without it the
        // parameter would be assigned to itself.
        this.MNo = MNo;
        Model = model;
        BanglaName = banglaName;
        Qty = qty;
        this.BodyType = BodyType;
    }

    public String getBodyType() {
        return BodyType;
    }

    public void setBodyType(String bodyType) {
        BodyType = bodyType;
    }

    public String getQty() {
        return Qty;
    }

    public void setQty(String qty) {
        Qty = qty;
    }

    public String getMNo() {
        return MNo;
    }

    public void setMNo(String MNo) {
        this.MNo = MNo;
    }

    public String getModel() {
        return Model;
    }

    public void setModel(String model) {
        Model = model;
    }

    public String getBanglaName() {
        return BanglaName;
    }

    public void setBanglaName(String banglaName) {
        BanglaName = banglaName;
    }

}
