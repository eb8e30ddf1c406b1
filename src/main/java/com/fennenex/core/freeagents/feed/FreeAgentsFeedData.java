/*
 * Holds one free-agent auction feed entry as Gson builds it from JSON, so field names must match
 * the JSON keys, and keeps every value as a string. Values are converted only when read: the
 * timer's seconds become a compact label, and player type and amount become ints through
 * ConvertUtils.safeInt.
 */
package com.fennenex.core.freeagents.feed;

import com.fennenex.tools.ConvertUtils;

import java.io.Serializable;

public class FreeAgentsFeedData implements Serializable {

  private String server;
  private String id_franquicia;
  private String timer;
  private String id_usuario;
  private String nombre_jugador;
  private String tipo_jugador;
  private String cantidad;
  private String nombre_usuario;
  /**
   * Player-type codes that the feed view compares against getPlayerType(); only the cash code
   * changes the wording shown.
   */
  public static int E_PLAYER_AUCTION_SIGNING_CASH = 1;
  public static int E_PLAYER_AUCTION_SIGNING_LIMITED = 2;
  public static int E_PLAYER_AUCTION_SIGNING_LEGEND = 3;

  public String getServer() {
    return server;
  }

  public String getIdFranchise() {
    return id_franquicia;
  }

  public String getTimer() {
    // Example: 3725 seconds gives 1 hour, 2 minutes and 5 seconds, rendered "1H 2M"; 125 gives "2M
    // 5S"; 0 gives an empty string.
    int totalSeconds = ConvertUtils.safeInt(timer);
    int seconds = totalSeconds % 60;
    int minutes = (totalSeconds / 60) % 60;
    int hours = totalSeconds / 3600;

    String strTimer = "";

    // Seconds are only shown when the remaining time is under one hour
    strTimer += hours > 0 ? hours+"H " : "";
    strTimer += minutes > 0 ? minutes+"M" : "";
    strTimer += seconds > 0 && hours == 0 ? " "+seconds+"S" : "";

    return strTimer;
  }

  public String getUserId() {
    return id_usuario;
  }

  public String getPlayerName() {
    return nombre_jugador;
  }

  public int getPlayerType() {
    return ConvertUtils.safeInt(tipo_jugador);
  }

  public int getAmmount() {
    return ConvertUtils.safeInt(cantidad);
  }

  public String getUserName() {
    return nombre_usuario;
  }

  private static final long serialVersionUID = 1822656477694721234L;
}
