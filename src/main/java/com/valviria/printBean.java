/*
 * A mutable data holder for one shipment record: sender and receiver contact and address text,
 * order and tracking numbers, fees, logo values and remarks, plus two lists of nested entries.
 * Every scalar value is a String, and each field has a plain get/set pair with no checks,
 * conversions or derived values. The two lists hold the static nested types CargoInfoDtoListBean
 * and RlsInfoDtoListBean, which follow the same get/set pattern. No method depends on another and
 * no call order is needed, so callers can fill fields in any order and read back exactly what they
 * stored.
 */
package com.valviria;

import java.util.List;

/**
 * There is no constructor beyond the implicit no-argument one, so a new instance has every field
 * null. Each property is exposed only through a getX/setX pair named after its field, so code that
 * works by that naming convention sees one read/write property per field. There is no equals,
 * hashCode or toString override, so two instances with identical values are still unequal under
 * equals.
 */
public class printBean {


    /**
     * Like every field below, this is stored and returned unchanged; nothing in the class reads
     * it.
     */
    private String appId;
    private String appKey;
    private String childRemark;
    /**
     * Values that look numeric, such as this one, codValue, insureFee, insureValue and totalFee,
     * are kept as text and never parsed. "12.50", "" and "abc" are all accepted, so any caller
     * that computes with them must parse them itself and handle bad input.
     */
    private String codMonthAccount;
    private String codValue;
    /**
     * The consigner fields use the same nine suffixes as the deliver fields further down (Address,
     * City, Company, County, Mobile, Name, Province, ShipperCode, Tel). A property added to one
     * group gets no matching property in the other unless it is added there as well.
     */
    private String consignerAddress;
    private String consignerCity;
    private String consignerCompany;
    private String consignerCounty;
    private String consignerMobile;
    private String consignerName;
    private String consignerProvince;
    private String consignerShipperCode;
    private String consignerTel;
    private String custLogo;
    /**
     * The deliver group mirrors the consigner group above, suffix for suffix. The class does not
     * check that the two differ, so the same address can be stored in both.
     */
    private String deliverAddress;
    private String deliverCity;
    private String deliverCompany;
    private String deliverCounty;
    private String deliverMobile;
    private String deliverName;
    private String deliverProvince;
    private String deliverShipperCode;
    private String deliverTel;
    private String destCode;
    private String electric;
    /**
     * These are kept exactly as passed in. The class performs no encoding or decoding of its own
     * despite the names.
     */
    private String encryptCustName;
    private String encryptMobile;
    private String expressType;
    private String insureFee;
    private String insureValue;
    private String logo;
    /**
     * Both this value and orderNo, as well as the waybillNo inside each RlsInfoDtoListBean entry,
     * are independent strings. Nothing here checks that the top-level value matches any list
     * entry.
     */
    private String mailNo;
    private String mainRemark;
    private String monthAccount;
    private String orderNo;
    private String payArea;
    private String payMethod;
    private String returnTrackingNo;
    private String returnTrackingRemark;
    private String sftelLogo;
    private String topLogo;
    private String topsftelLogo;
    private String totalFee;
    private String zipCode;
    /**
     * Both lists stay null until their setters are called, so readers must handle null as well as
     * an empty list.
     */
    private List<CargoInfoDtoListBean> cargoInfoDtoList;
    private List<RlsInfoDtoListBean> rlsInfoDtoList;

    /**
     * Each accessor pair from here on only reads or assigns its field. Passing null to a setter
     * clears the value rather than failing.
     */
    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getChildRemark() {
        return childRemark;
    }

    public void setChildRemark(String childRemark) {
        this.childRemark = childRemark;
    }

    public String getCodMonthAccount() {
        return codMonthAccount;
    }

    public void setCodMonthAccount(String codMonthAccount) {
        this.codMonthAccount = codMonthAccount;
    }

    public String getCodValue() {
        return codValue;
    }

    public void setCodValue(String codValue) {
        this.codValue = codValue;
    }

    public String getConsignerAddress() {
        return consignerAddress;
    }

    public void setConsignerAddress(String consignerAddress) {
        this.consignerAddress = consignerAddress;
    }

    public String getConsignerCity() {
        return consignerCity;
    }

    public void setConsignerCity(String consignerCity) {
        this.consignerCity = consignerCity;
    }

    public String getConsignerCompany() {
        return consignerCompany;
    }

    public void setConsignerCompany(String consignerCompany) {
        this.consignerCompany = consignerCompany;
    }

    public String getConsignerCounty() {
        return consignerCounty;
    }

    public void setConsignerCounty(String consignerCounty) {
        this.consignerCounty = consignerCounty;
    }

    public String getConsignerMobile() {
        return consignerMobile;
    }

    public void setConsignerMobile(String consignerMobile) {
        this.consignerMobile = consignerMobile;
    }

    public String getConsignerName() {
        return consignerName;
    }

    public void setConsignerName(String consignerName) {
        this.consignerName = consignerName;
    }

    public String getConsignerProvince() {
        return consignerProvince;
    }

    public void setConsignerProvince(String consignerProvince) {
        this.consignerProvince = consignerProvince;
    }

    public String getConsignerShipperCode() {
        return consignerShipperCode;
    }

    public void setConsignerShipperCode(String consignerShipperCode) {
        this.consignerShipperCode = consignerShipperCode;
    }

    public String getConsignerTel() {
        return consignerTel;
    }

    public void setConsignerTel(String consignerTel) {
        this.consignerTel = consignerTel;
    }

    public String getCustLogo() {
        return custLogo;
    }

    public void setCustLogo(String custLogo) {
        this.custLogo = custLogo;
    }

    public String getDeliverAddress() {
        return deliverAddress;
    }

    public void setDeliverAddress(String deliverAddress) {
        this.deliverAddress = deliverAddress;
    }

    public String getDeliverCity() {
        return deliverCity;
    }

    public void setDeliverCity(String deliverCity) {
        this.deliverCity = deliverCity;
    }

    public String getDeliverCompany() {
        return deliverCompany;
    }

    public void setDeliverCompany(String deliverCompany) {
        this.deliverCompany = deliverCompany;
    }

    public String getDeliverCounty() {
        return deliverCounty;
    }

    public void setDeliverCounty(String deliverCounty) {
        this.deliverCounty = deliverCounty;
    }

    public String getDeliverMobile() {
        return deliverMobile;
    }

    public void setDeliverMobile(String deliverMobile) {
        this.deliverMobile = deliverMobile;
    }

    public String getDeliverName() {
        return deliverName;
    }

    public void setDeliverName(String deliverName) {
        this.deliverName = deliverName;
    }

    public String getDeliverProvince() {
        return deliverProvince;
    }

    public void setDeliverProvince(String deliverProvince) {
        this.deliverProvince = deliverProvince;
    }

    public String getDeliverShipperCode() {
        return deliverShipperCode;
    }

    public void setDeliverShipperCode(String deliverShipperCode) {
        this.deliverShipperCode = deliverShipperCode;
    }

    public String getDeliverTel() {
        return deliverTel;
    }

    public void setDeliverTel(String deliverTel) {
        this.deliverTel = deliverTel;
    }

    public String getDestCode() {
        return destCode;
    }

    public void setDestCode(String destCode) {
        this.destCode = destCode;
    }

    public String getElectric() {
        return electric;
    }

    public void setElectric(String electric) {
        this.electric = electric;
    }

    public String getEncryptCustName() {
        return encryptCustName;
    }

    public void setEncryptCustName(String encryptCustName) {
        this.encryptCustName = encryptCustName;
    }

    public String getEncryptMobile() {
        return encryptMobile;
    }

    public void setEncryptMobile(String encryptMobile) {
        this.encryptMobile = encryptMobile;
    }

    public String getExpressType() {
        return expressType;
    }

    public void setExpressType(String expressType) {
        this.expressType = expressType;
    }

    public String getInsureFee() {
        return insureFee;
    }

    public void setInsureFee(String insureFee) {
        this.insureFee = insureFee;
    }

    public String getInsureValue() {
        return insureValue;
    }

    public void setInsureValue(String insureValue) {
        this.insureValue = insureValue;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getMailNo() {
        return mailNo;
    }

    public void setMailNo(String mailNo) {
        this.mailNo = mailNo;
    }

    public String getMainRemark() {
        return mainRemark;
    }

    public void setMainRemark(String mainRemark) {
        this.mainRemark = mainRemark;
    }

    public String getMonthAccount() {
        return monthAccount;
    }

    public void setMonthAccount(String monthAccount) {
        this.monthAccount = monthAccount;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getPayArea() {
        return payArea;
    }

    public void setPayArea(String payArea) {
        this.payArea = payArea;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public String getReturnTrackingNo() {
        return returnTrackingNo;
    }

    public void setReturnTrackingNo(String returnTrackingNo) {
        this.returnTrackingNo = returnTrackingNo;
    }

    public String getReturnTrackingRemark() {
        return returnTrackingRemark;
    }

    public void setReturnTrackingRemark(String returnTrackingRemark) {
        this.returnTrackingRemark = returnTrackingRemark;
    }

    public String getSftelLogo() {
        return sftelLogo;
    }

    public void setSftelLogo(String sftelLogo) {
        this.sftelLogo = sftelLogo;
    }

    public String getTopLogo() {
        return topLogo;
    }

    public void setTopLogo(String topLogo) {
        this.topLogo = topLogo;
    }

    public String getTopsftelLogo() {
        return topsftelLogo;
    }

    public void setTopsftelLogo(String topsftelLogo) {
        this.topsftelLogo = topsftelLogo;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }



    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    /**
     * Returns the stored list object itself, not a copy. Adding to or removing from the returned
     * list changes this instance's contents.
     */
    public List<CargoInfoDtoListBean> getCargoInfoDtoList() {
        return cargoInfoDtoList;
    }

    /**
     * Stores the caller's list reference. If the caller later adds an element to the same list,
     * getCargoInfoDtoList shows that element too. The list's own null and duplicate handling is
     * whatever its implementation allows.
     */
    public void setCargoInfoDtoList(List<CargoInfoDtoListBean> cargoInfoDtoList) {
        this.cargoInfoDtoList = cargoInfoDtoList;
    }

    /**
     * As with the cargo list, the same list object is returned, and changes made through it are
     * visible to every holder of this instance.
     */
    public List<RlsInfoDtoListBean> getRlsInfoDtoList() {
        return rlsInfoDtoList;
    }

    /**
     * Keeps a reference to the given list, so the caller and this instance share one list from
     * then on.
     */
    public void setRlsInfoDtoList(List<RlsInfoDtoListBean> rlsInfoDtoList) {
        this.rlsInfoDtoList = rlsInfoDtoList;
    }

    /**
     * One element of cargoInfoDtoList. Because it is static, it can be created with new
     * printBean.CargoInfoDtoListBean() without an outer printBean instance, and it holds no link
     * back to any printBean.
     */
    public static class CargoInfoDtoListBean {

        private String cargo;
        /**
         * The amount, count and weight values are separate strings with no enforced relation. For
         * example, cargoWeight "2" and cargoCount "3" are accepted alongside a cargoTotalWeight of
         * "5", because nothing multiplies or compares them.
         */
        private String cargoAmount;
        private String cargoCount;
        private String cargoTotalWeight;
        private String cargoUnit;
        private String cargoWeight;
        /**
         * Like the other values in this entry, this is text. A list holding several entries with
         * different values is kept as is, with no totals computed across elements.
         */
        private String parcelQuantity;
        /**
         * This per-entry value is separate from the top-level mainRemark and childRemark, and
         * setting one never affects the others.
         */
        private String remark;
        /**
         * Duplicate values across entries are not detected, so two entries with the same text both
         * remain in the list.
         */
        private String sku;

        public String getCargo() {
            return cargo;
        }

        public void setCargo(String cargo) {
            this.cargo = cargo;
        }

        public String getCargoAmount() {
            return cargoAmount;
        }

        public void setCargoAmount(String cargoAmount) {
            this.cargoAmount = cargoAmount;
        }

        public String getCargoCount() {
            return cargoCount;
        }

        public void setCargoCount(String cargoCount) {
            this.cargoCount = cargoCount;
        }

        public String getCargoTotalWeight() {
            return cargoTotalWeight;
        }

        public void setCargoTotalWeight(String cargoTotalWeight) {
            this.cargoTotalWeight = cargoTotalWeight;
        }

        public String getCargoUnit() {
            return cargoUnit;
        }

        public void setCargoUnit(String cargoUnit) {
            this.cargoUnit = cargoUnit;
        }

        public String getCargoWeight() {
            return cargoWeight;
        }

        public void setCargoWeight(String cargoWeight) {
            this.cargoWeight = cargoWeight;
        }

        public String getParcelQuantity() {
            return parcelQuantity;
        }

        public void setParcelQuantity(String parcelQuantity) {
            this.parcelQuantity = parcelQuantity;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getSku() {
            return sku;
        }

        public void setSku(String sku) {
            this.sku = sku;
        }
    }

    /**
     * One element of rlsInfoDtoList. Like the cargo type, it is static, so it can be built on its
     * own and attached through setRlsInfoDtoList.
     */
    public static class RlsInfoDtoListBean {

        /**
         * This and xbFlag are plain strings, not booleans. Any text, including null or an empty
         * string, is stored, and nothing maps them to true or false.
         */
        private String abFlag;
        /**
         * This and codingMappingOut are two independent values; setting one does not fill or
         * change the other.
         */
        private String codingMapping;
        private String codingMappingOut;
        private String destRouteLabel;
        private String destTeamCode;
        private String printIcon;
        private String proCode;
        private String proName;
        private String sourceTransferCode;
        /**
         * Kept as text only. No image or encoded form is produced from it in this class.
         */
        private String twoDimensionCode;
        /**
         * Each entry carries its own waybillNo, so several entries in one list may hold different
         * or repeated values. Nothing reconciles them with the outer mailNo.
         */
        private String waybillNo;
        private String xbFlag;

        /**
         * The accessors for this field come before the others, out of field order. Method order
         * has no effect on behaviour.
         */
        public String getTwoDimensionCode() {
            return twoDimensionCode;
        }

        public void setTwoDimensionCode(String twoDimensionCode) {
            this.twoDimensionCode = twoDimensionCode;
        }

        public String getAbFlag() {
            return abFlag;
        }

        public void setAbFlag(String abFlag) {
            this.abFlag = abFlag;
        }

        public String getCodingMapping() {
            return codingMapping;
        }

        public void setCodingMapping(String codingMapping) {
            this.codingMapping = codingMapping;
        }

        public String getCodingMappingOut() {
            return codingMappingOut;
        }

        public void setCodingMappingOut(String codingMappingOut) {
            this.codingMappingOut = codingMappingOut;
        }

        public String getDestRouteLabel() {
            return destRouteLabel;
        }

        public void setDestRouteLabel(String destRouteLabel) {
            this.destRouteLabel = destRouteLabel;
        }

        public String getDestTeamCode() {
            return destTeamCode;
        }

        public void setDestTeamCode(String destTeamCode) {
            this.destTeamCode = destTeamCode;
        }

        public String getPrintIcon() {
            return printIcon;
        }

        public void setPrintIcon(String printIcon) {
            this.printIcon = printIcon;
        }

        public String getProCode() {
            return proCode;
        }

        public void setProCode(String proCode) {
            this.proCode = proCode;
        }

        public String getProName() {
            return proName;
        }

        public void setProName(String proName) {
            this.proName = proName;
        }

        public String getSourceTransferCode() {
            return sourceTransferCode;
        }

        public void setSourceTransferCode(String sourceTransferCode) {
            this.sourceTransferCode = sourceTransferCode;
        }

        public String getWaybillNo() {
            return waybillNo;
        }

        public void setWaybillNo(String waybillNo) {
            this.waybillNo = waybillNo;
        }

        public String getXbFlag() {
            return xbFlag;
        }

        public void setXbFlag(String xbFlag) {
            this.xbFlag = xbFlag;
        }
    }
}
