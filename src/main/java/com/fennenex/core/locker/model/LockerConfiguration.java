/*
 * Holds the shirt list that Gson fills from the server's "Jerseys" field and finds the shirt
 * currently flagged as bought.
 */
package com.fennenex.core.locker.model;

import com.fennenex.connect.ServerResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LockerConfiguration extends ServerResponse {

    @Expose
    @SerializedName("Jerseys")
    private List<LockerShirtData> shirts;

    public List<LockerShirtData> getShirts() { return shirts; }

    public LockerShirtData getBoughtShirt(){
        // Scans in list order and returns the first shirt whose bought flag reads as 1, or null
        // when no shirt has it.
        for(LockerShirtData shirt : shirts){
            if(shirt.isBought()){
                return shirt;
            }
        }
        return null;
    }

    public void setData(List<LockerShirtData> shirtDatas) { shirts = shirtDatas; }
}
