package com.valviria;

import java.util.ArrayList;

/**
 * Pairs a type string with a list of Menus as public fields, which are also reachable through a
 * getter and a setter each.
 */
public class Result {
   public String Type;
   public ArrayList<Menus> data;

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public ArrayList<Menus> getData() {
        return data;
    }

    public void setData(ArrayList<Menus> data) {
        this.data = data;
    }
}
