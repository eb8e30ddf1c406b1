/*
 * Describes one locker shirt as the server sends it. Every exposed field is kept as a string, and
 * the getters convert it through ConvertUtils when read. The flag getters count a shirt as new,
 * owned, selected or bought only when the value parses to exactly 1. The setters write "1" or "0"
 * back, so those same getters read them.
 */
package com.fennenex.core.locker.model;

import com.fennenex.tools.ConvertUtils;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class LockerShirtData implements Serializable {


    @Expose
    private String id = "0";
    @Expose
    private String imagen = "";
    @Expose
    private String imagen_agotada = "";
    @Expose
    private String imagen_juego = "";
    @Expose
    private String coste = "0";
    @Expose
    private String nombre = "";
    @Expose
    private String activo = "0";
    /**
     * Defaults to "-1", which matches the fallback getAmmount passes to safeInt.
     */
    @Expose
    private String cantidad = "-1";
    @Expose
    private String nuevo = "0";
    @Expose
    private String owned = "0";
    @Expose
    private String bought = "0";
    @Expose
    private String seleccionada = "0";


    public int getIdShirt(){
        return ConvertUtils.safeInt(id);
    }

    public String getImage(){
        return imagen;
    }

    public String getImageSoldOut() {return imagen_agotada; }

    public String getImageInGame() { return imagen_juego; }

    public String getPrice(){
        return coste;
    }

    public String getName(){
        return nombre;
    }

    public boolean isActive() { return ConvertUtils.safeBoolean(activo); }

    public int getAmmount(){
        // A missing or unparsable cantidad gives -1, the same value as the field default.
        return ConvertUtils.safeInt(cantidad, -1);
    }

    public Boolean isNew(){
        // Only a value of exactly 1 counts, so "2" reads as false.
        return ConvertUtils.safeInt(nuevo) == 1;
    }

    public Boolean isOwned(){
        return ConvertUtils.safeInt(owned) == 1;
    }

    /**
     * Stores "1" or "0" so isOwned reads back the same boolean.
     */
    public void setOwned(boolean value) { this.owned = value ? "1" : "0"; }

    public void setSelected(boolean value){
        this.seleccionada = value ? "1" : "0";
    }

    public Boolean isSelected(){
        return ConvertUtils.safeInt(seleccionada) == 1;
    }

    /**
     * Reads the bought field.
     */
    public Boolean isBought() { return ConvertUtils.safeInt(bought) == 1; }
}
