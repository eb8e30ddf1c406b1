/*
 * Gson model for one "datos" object inside an Item: each field is bound to a JSON key by
 * @SerializedName and read only through getters. With no setters or constructor logic, values come
 * only from deserialization. Keys missing from the JSON leave int fields at 0 and String fields at
 * null.
 */
package com.fennenex.core.starterpack.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DataOffer implements Serializable {

    /**
     * Fixed so that instances written with Java serialization still read back after compatible
     * changes such as added fields; changing it makes old serialized data unreadable.
     */
    private static final long serialVersionUID = -4251249875595853136L;

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("nombre")
    private String name;

    @Expose
    @SerializedName("apellidos")
    private String surname;

    @Expose
    @SerializedName("apodo")
    private String nickname;

    /**
     * Int fields accept JSON numbers and numeric strings; a non-numeric string makes Gson throw,
     * failing the parse of the whole enclosing response.
     */
    @Expose
    @SerializedName("ptos_partido")
    private int machPoints;

    @Expose
    @SerializedName("id_equipo_real")
    private String idRealTeam;

    @Expose
    @SerializedName("convocado_param")
    private int convokeParam;

    @Expose
    @SerializedName("posicion")
    private String position;

    @Expose
    @SerializedName("clausula")
    private String clause;

    /**
     * height and weight are Strings, while the separate "peso" key below is read as an int into
     * weightInt; the two are independent fields.
     */
    @Expose
    @SerializedName("height")
    private String height;

    @Expose
    @SerializedName("birthDate")
    private String birthDate;

    @Expose
    @SerializedName("weight")
    private String weight;

    @Expose
    @SerializedName("school")
    private String school;

    @Expose
    @SerializedName("leyenda")
    private String leyend;

    @Expose
    @SerializedName("updatedAt")
    private String updatedAt;

    @Expose
    @SerializedName("ptos_booster")
    private int ptosBooster;

    @Expose
    @SerializedName("ptos_level")
    private int ptosLevel;

    @Expose
    @SerializedName("new_fantasy_nivel")
    private int newFantasyNivel;

    @Expose
    @SerializedName("id_planet")
    private int idPlanet;

    @Expose
    @SerializedName("nivel")
    private int level;

    @Expose
    @SerializedName("pais")
    private String country;

    @Expose
    @SerializedName("peso")
    private int weightInt;

    @Expose
    @SerializedName("id_pos_campo")
    private int idPosField;

    @Expose
    @SerializedName("posicion_mejorando")
    private String posImprove;

    @Expose
    @SerializedName("escudos")
    private int coins;

    @Expose
    @SerializedName("fantasy_ptos_diff")
    private int fantasyPtosDiff;

    @Expose
    @SerializedName("fantasy_total_diff")
    private int fantasyTotalDiff;

    @Expose
    @SerializedName("fantasy_ptos_anterior")
    private int fantasyPtosAnterior;

    @Expose
    @SerializedName("rango")
    private int range;

    /**
     * Kept as a String even though "ptos_partido" is read as an int into machPoints.
     */
    @Expose
    @SerializedName("ptos_partido_original")
    private String ptosMatchOriginal;

    @Expose
    @SerializedName("convocado")
    private int convoke;

    @Expose
    @SerializedName("convocado_inicio")
    private int convokeInicio;

    @Expose
    @SerializedName("category")
    private String category;

    /**
     * An int, so an absent key reads as 0 and cannot be told apart from a real zero.
     */
    @Expose
    @SerializedName("dias_restantes")
    private int remainingDays;


    /**
     * Read-only accessors; this class offers no setters.
     */
    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSurname() {
        return surname;
    }

    public String getNickname() {
        return nickname;
    }

    public int getMachPoints() {
        return machPoints;
    }

    public String getIdRealTeam() {
        return idRealTeam;
    }

    public int getConvokeParam() {
        return convokeParam;
    }

    public String getPosition() {
        return position;
    }

    public String getClause() {
        return clause;
    }

    public String getHeight() {
        return height;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public String getWeight() {
        return weight;
    }

    public String getSchool() {
        return school;
    }

    public String getLeyend() {
        return leyend;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public int getPtosBooster() {
        return ptosBooster;
    }

    public int getPtosLevel() {
        return ptosLevel;
    }

    public int getNewFantasyNivel() {
        return newFantasyNivel;
    }

    public int getIdPlanet() {
        return idPlanet;
    }

    public int getLevel() {
        return level;
    }

    public String getCountry() {
        return country;
    }

    public int getWeightInt() {
        return weightInt;
    }

    public int getIdPosField() {
        return idPosField;
    }

    public String getPosImprove() {
        return posImprove;
    }

    public int getCoins() {
        return coins;
    }

    public int getFantasyPtosDiff() {
        return fantasyPtosDiff;
    }

    public int getFantasyTotalDiff() {
        return fantasyTotalDiff;
    }

    public int getFantasyPtosAnterior() {
        return fantasyPtosAnterior;
    }

    public int getRange() {
        return range;
    }

    public String getPtosMatchOriginal() {
        return ptosMatchOriginal;
    }

    public int getConvoke() {
        return convoke;
    }

    public int getConvokeInicio() {
        return convokeInicio;
    }

    public String getCategory() {
        return category;
    }

    public int getRemainingDays() {
        return remainingDays;
    }
}
