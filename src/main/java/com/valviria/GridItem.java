/*
 * Mutable holder for one grid cell: a label, a drawable resource id and alarm fields, all kept as
 * strings. Each field stays null (drawableId stays 0) until its setter is called, and no setter
 * checks what it receives.
 */
package com.valviria;

/**
 * One cell of an alarm or function grid.
 */
public class GridItem {

    private String text;
    private int drawableId;
    /**
     * algName, index, alarmId and status are stored as given. Numeric-looking values are never
     * parsed here.
     */
    private String algName;
    private String index;
    private String alarmId;
    private String status;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }

    public String getAlgName() {
        return algName;
    }

    public void setAlgName(String algName) {
        this.algName = algName;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(String alarmId) {
        this.alarmId = alarmId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // Every field is printed by concatenation, so an unset field shows as "null" rather than
        // throwing.
        return "GridItem{text=" + text + ", drawableId=" + drawableId + ", algName=" + algName
                + ", index=" + index + ", alarmId=" + alarmId + ", status=" + status + "}";
    }
}
