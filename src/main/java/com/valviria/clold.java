/*
 * Holds one request as mutable properties: a template code, a file type and a list of
 * DocumentsBean entries. Each entry carries the values of one label, such as waybill numbers,
 * sender and receiver details, weights, charges and print flags. No method checks or converts
 * anything: every setter stores its argument and every getter returns the field. Nulls and empty
 * strings therefore pass straight through, and numeric fields that are never set read as 0.
 */
package com.valviria;

import java.util.List;

public class clold {

    private String templateCode;
    private String fileType;
    /**
     * Holds the caller's list object as passed to setDocuments, so later changes to that list show
     * through getDocuments; null until set.
     */
    private List<DocumentsBean> documents;

    public String getTemplateCode() {
        return templateCode;
    }

    /**
     * templateCode and fileType are free strings stored as given; nothing here ties their values
     * to the documents list.
     */
    public void setTemplateCode(String templateCode) {
        this.templateCode = templateCode;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public List<DocumentsBean> getDocuments() {
        return documents;
    }

    public void setDocuments(List<DocumentsBean> documents) {
        this.documents = documents;
    }

    /**
     * One entry of the documents list. Its fields mix types: most are String, while chargedWeight
     * is a double and costTotal, packageNumber, seq and transPrice are int, so those can't hold
     * null and read as 0 or 0.0 when never set.
     */
    public static class DocumentsBean {

        /**
         * Two waybill numbers are kept, this one and branchWaybillNo; each is a free string, and
         * no link between them is enforced here.
         */
        private String masterWaybillNo;
        private String abFlag;
        /**
         * actualWeight is a String while chargedWeight is a double, so the two weights can't be
         * compared without parsing actualWeight first.
         */
        private String actualWeight;
        private String agingType;
        private String branchWaybillNo;
        private double chargedWeight;
        /**
         * codingMapping and codingMappingOut are separate free strings; neither is derived from
         * the other here.
         */
        private String codingMapping;
        private String codingMappingOut;
        /**
         * Amounts such as collectMoney, declaredValue, insurePrice, taxMoney and sum are Strings,
         * so any text passes through, including text that is not a number; costTotal and
         * transPrice are ints instead and can hold only whole values.
         */
        private String collectMoney;
        private int costTotal;
        /**
         * Held as a String; nothing in this class checks or decodes its content.
         */
        private String customLogoBase64;
        private String declaredValue;
        /**
         * declaredValueUnit and transPriceUnit are kept apart from the values they go with, so
         * setting an amount leaves its unit untouched.
         */
        private String declaredValueUnit;
        private String destRouteLabel;
        private String destTeamCode;
        private String entrustedArticles;
        /**
         * Each from field has a to field with the same suffix (Address, CountryCode, Name,
         * OrgName, Phone); nothing checks the format of phone numbers or country codes.
         */
        private String fromAddress;
        private String fromCountryCode;
        private String fromName;
        private String fromOrgName;
        private String fromPhone;
        private String incrementService;
        private String insurePrice;
        /**
         * isCod, isPrintLogo and isPrintStubLogo are Strings, not booleans, so their getters use
         * the get prefix, as in getIsCod, and any text, null included, is accepted.
         */
        private String isCod;
        private String isPrintLogo;
        private String isPrintStubLogo;
        private String languageTC;
        /**
         * packageNumber and seq are ints with no bounds checked; zero or negative values are
         * stored as given.
         */
        private int packageNumber;
        private String payment;
        private String pickupEmpNo;
        /**
         * printDateTime and receiptTime are Strings, so no date format is parsed or checked here.
         */
        private String printDateTime;

        /**
         * printNum is kept as a String, unlike the int fields packageNumber and seq.
         */
        private String printNum;
        private String productType;
        private String receiptTime;
        private String remark;
        private int seq;
        private String signReturn;
        private String sum;
        private String systemSource;
        private String taxMoney;
        private String taxPayment;
        private String toAddress;
        private String toCountryCode;
        private String toName;
        private String toOrgName;
        private String toPhone;
        /**
         * Held as plain text; no encoding or decoding of it happens in this class.
         */
        private String twoDimensionCode;
        private String reffNo;

        public String getMasterWaybillNo() {
            return masterWaybillNo;
        }

        /**
         * Like every setter in this class, it stores the argument as is, so an empty string and
         * null stay distinct values.
         */
        public void setMasterWaybillNo(String masterWaybillNo) {
            this.masterWaybillNo = masterWaybillNo;
        }

        /**
         * Declared between accessors, yet like every instance field it gets its default at object
         * creation whatever its place in the source, so transPrice starts at 0 and transPriceUnit
         * at null.
         */
        private int transPrice;
        private String transPriceUnit;

        public String getBranchWaybillNo() {
            return branchWaybillNo;
        }

        public void setBranchWaybillNo(String branchWaybillNo) {
            this.branchWaybillNo = branchWaybillNo;
        }

        public int getSeq() {
            return seq;
        }

        public void setSeq(int seq) {
            this.seq = seq;
        }

        public String getSum() {
            return sum;
        }

        public void setSum(String sum) {
            this.sum = sum;
        }

        public String getPickupEmpNo() {
            return pickupEmpNo;
        }

        public void setPickupEmpNo(String pickupEmpNo) {
            this.pickupEmpNo = pickupEmpNo;
        }

        public String getSystemSource() {
            return systemSource;
        }

        public void setSystemSource(String systemSource) {
            this.systemSource = systemSource;
        }

        public String getIsPrintLogo() {
            return isPrintLogo;
        }

        public void setIsPrintLogo(String isPrintLogo) {
            this.isPrintLogo = isPrintLogo;
        }

        public String getPrintNum() {
            return printNum;
        }

        public void setPrintNum(String printNum) {
            this.printNum = printNum;
        }

        public String getPrintDateTime() {
            return printDateTime;
        }

        public void setPrintDateTime(String printDateTime) {
            this.printDateTime = printDateTime;
        }

        public String getAgingType() {
            return agingType;
        }

        public void setAgingType(String agingType) {
            this.agingType = agingType;
        }

        public String getDestRouteLabel() {
            return destRouteLabel;
        }

        public void setDestRouteLabel(String destRouteLabel) {
            this.destRouteLabel = destRouteLabel;
        }

        public String getFromName() {
            return fromName;
        }

        public void setFromName(String fromName) {
            this.fromName = fromName;
        }

        public String getFromPhone() {
            return fromPhone;
        }

        public void setFromPhone(String fromPhone) {
            this.fromPhone = fromPhone;
        }

        public String getFromAddress() {
            return fromAddress;
        }

        public void setFromAddress(String fromAddress) {
            this.fromAddress = fromAddress;
        }

        public String getFromOrgName() {
            return fromOrgName;
        }

        public void setFromOrgName(String fromOrgName) {
            this.fromOrgName = fromOrgName;
        }

        public String getToName() {
            return toName;
        }

        public void setToName(String toName) {
            this.toName = toName;
        }

        public String getToPhone() {
            return toPhone;
        }

        public void setToPhone(String toPhone) {
            this.toPhone = toPhone;
        }

        public String getToOrgName() {
            return toOrgName;
        }

        public void setToOrgName(String toOrgName) {
            this.toOrgName = toOrgName;
        }

        public String getToAddress() {
            return toAddress;
        }

        public void setToAddress(String toAddress) {
            this.toAddress = toAddress;
        }

        public String getDestTeamCode() {
            return destTeamCode;
        }

        public void setDestTeamCode(String destTeamCode) {
            this.destTeamCode = destTeamCode;
        }

        public String getIsCod() {
            return isCod;
        }

        public void setIsCod(String isCod) {
            this.isCod = isCod;
        }

        public String getPayment() {
            return payment;
        }

        public void setPayment(String payment) {
            this.payment = payment;
        }

        public String getCodingMapping() {
            return codingMapping;
        }

        public void setCodingMapping(String codingMapping) {
            this.codingMapping = codingMapping;
        }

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

        public String getIncrementService() {
            return incrementService;
        }

        public void setIncrementService(String incrementService) {
            this.incrementService = incrementService;
        }

        public String getCodingMappingOut() {
            return codingMappingOut;
        }

        public void setCodingMappingOut(String codingMappingOut) {
            this.codingMappingOut = codingMappingOut;
        }

        public String getEntrustedArticles() {
            return entrustedArticles;
        }

        public void setEntrustedArticles(String entrustedArticles) {
            this.entrustedArticles = entrustedArticles;
        }

        /**
         * Returns the stored double with no rounding.
         */
        public double getChargedWeight() {
            return chargedWeight;
        }

        public void setChargedWeight(double chargedWeight) {
            this.chargedWeight = chargedWeight;
        }

        public String getActualWeight() {
            return actualWeight;
        }

        public void setActualWeight(String actualWeight) {
            this.actualWeight = actualWeight;
        }

        public int getCostTotal() {
            return costTotal;
        }

        public void setCostTotal(int costTotal) {
            this.costTotal = costTotal;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getProductType() {
            return productType;
        }

        public void setProductType(String productType) {
            this.productType = productType;
        }

        public String getCollectMoney() {
            return collectMoney;
        }

        public void setCollectMoney(String collectMoney) {
            this.collectMoney = collectMoney;
        }

        public int getTransPrice() {
            return transPrice;
        }

        public void setTransPrice(int transPrice) {
            this.transPrice = transPrice;
        }

        public String getReceiptTime() {
            return receiptTime;
        }

        public void setReceiptTime(String receiptTime) {
            this.receiptTime = receiptTime;
        }

        /**
         * Returns 0 when never set, which can't be told apart from an explicit 0.
         */
        public int getPackageNumber() {
            return packageNumber;
        }

        public void setPackageNumber(int packageNumber) {
            this.packageNumber = packageNumber;
        }

        public String getTaxMoney() {
            return taxMoney;
        }

        public void setTaxMoney(String taxMoney) {
            this.taxMoney = taxMoney;
        }

        public String getTaxPayment() {
            return taxPayment;
        }

        public void setTaxPayment(String taxPayment) {
            this.taxPayment = taxPayment;
        }

        public String getIsPrintStubLogo() {
            return isPrintStubLogo;
        }

        public void setIsPrintStubLogo(String isPrintStubLogo) {
            this.isPrintStubLogo = isPrintStubLogo;
        }

        public String getDeclaredValue() {
            return declaredValue;
        }

        public void setDeclaredValue(String declaredValue) {
            this.declaredValue = declaredValue;
        }

        public String getReffNo() {
            return reffNo;
        }

        public void setReffNo(String reffNo) {
            this.reffNo = reffNo;
        }

        public String getFromCountryCode() {
            return fromCountryCode;
        }

        public void setFromCountryCode(String fromCountryCode) {
            this.fromCountryCode = fromCountryCode;
        }

        public String getToCountryCode() {
            return toCountryCode;
        }

        public void setToCountryCode(String toCountryCode) {
            this.toCountryCode = toCountryCode;
        }

        public String getCustomLogoBase64() {
            return customLogoBase64;
        }

        public void setCustomLogoBase64(String customLogoBase64) {
            this.customLogoBase64 = customLogoBase64;
        }

        public String getSignReturn() {
            return signReturn;
        }

        public void setSignReturn(String signReturn) {
            this.signReturn = signReturn;
        }

        public String getInsurePrice() {
            return insurePrice;
        }

        public void setInsurePrice(String insurePrice) {
            this.insurePrice = insurePrice;
        }

        public String getTransPriceUnit() {
            return transPriceUnit;
        }

        public void setTransPriceUnit(String transPriceUnit) {
            this.transPriceUnit = transPriceUnit;
        }

        public String getDeclaredValueUnit() {
            return declaredValueUnit;
        }

        public void setDeclaredValueUnit(String declaredValueUnit) {
            this.declaredValueUnit = declaredValueUnit;
        }

        public String getLanguageTC() {
            return languageTC;
        }

        public void setLanguageTC(String languageTC) {
            this.languageTC = languageTC;
        }

        /**
         * Returns the list object held in printIcons, not a copy, so changes made through it alter
         * this entry.
         */
        public List<String> getPrintIcons() {
            return printIcons;
        }

        /**
         * Keeps the caller's list itself, so later changes by the caller show up here too.
         */
        public void setPrintIcons(List<String> printIcons) {
            this.printIcons = printIcons;
        }

        /**
         * Declared last yet used by the accessors above, since a Java field is visible throughout
         * its class whatever its position; null until setPrintIcons is called.
         */
        private List<String> printIcons;
    }
}
