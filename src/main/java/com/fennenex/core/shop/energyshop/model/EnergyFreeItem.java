/*
 * A free energy reward parsed by Gson from the JSON field "energia", whose value is reported as
 * the amount through the inherited getAmount.
 */
package com.fennenex.core.shop.energyshop.model;

import com.fennenex.ads.model.entities.FreeItemEntity;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EnergyFreeItem extends FreeItemEntity implements Serializable {

  private static final long serialVersionUID = 5151153244286507577L;

  @Expose
  @SerializedName("energia")
  private int energy;

  @Override
  public int getAmount() {
    return energy;
  }

}
