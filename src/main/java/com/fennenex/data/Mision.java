package com.fennenex.data;

import com.fennenex.lib.data.Data;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Mission data built from a JSON object read through the Data wrapper.
 */
public class Mision {
	
	/**
	 * Type codes: 1–10 and 144 are tutorial missions, 100–112 regular ones and 200–201 a separate
	 * group. These fields are static but not final, so they are not compile-time constants and
	 * cannot serve as switch case labels.
	 */
	public static int kTipoMisionTutorialAlineacion = 1;
	public static int kTipoMisionTutorialEntrenar = 2;
	public static int kTipoMisionTutorialFans = 3;
	public static int kTipoMisionTutorialReto = 4;
	public static int kTipoMisionTutorialBanco = 5;
	public static int kTipoMisionTutorialTorneo = 6;
	public static int kTipoMisionTutorialMejorar = 7;
	public static int kTipoMisionTutorialTrabajos = 8;
	public static int kTipoMisionTutorialEmpleado = 9;
	public static int kTipoMisionTutorialEquipamiento = 10;
	public static int kTipoMisionTutorialFreeAgents = 144;
	
	public static int kTipoMisionGanaXRetosEquipoX = 200;
	public static int kTipoMisionGanaXExperiencia = 201;
	
	public static int kTipoMisionGanaXRetos = 100;
	public static int kTipoMisionMejoraXJugadores = 101;
	public static int kTipoMisionEntrenaXJugadores = 102;
	public static int kTipoMisionGanaXTorneo = 103;
	public static int kTipoMisionEntraXDias = 104;
	public static int kTipoMisionConsigueXFans = 105;
	public static int kTipoMisionCompletaXTrabajos = 106;
	public static int kTipoMisionGanaJornadaXTorneo = 107;
	public static int kTipoMisionJugarXRetos = 108;
	public static int kTipoMisionComprarXEquipamiento = 109;
	public static int kTipoMisionFicharXJugadores = 110;
	public static int kTipoMisionComprarPresupuesto = 111;
	public static int kTipoMisionComprarCoins = 112;
	
	/**
	 * Mission state codes, from 0 (none) to 3 (complete).
	 */
	public static int k_MISSION_STATE_NONE = 0;
	public static int k_MISSION_STATE_NEW = 1;
	public static int k_MISSION_STATE_IN_PROGRESS = 2;
	public static int k_MISSION_STATE_COMPLETE = 3;
	
	/**
	 * The constructor never sets activo or tiempo. They keep false and 0 until their setters are
	 * called.
	 */
	private int id, id_mision, requisito;
	private boolean tutorial;
	private boolean activo, isRequired;
	private JSONArray recompensa;
	private String titulo, texto;
	private int estado, total, progreso, tiempo;
	
	public enum MissionTypes{
		TYPE_NORMAL, TYPE_TOURNAMENT
	}
	
	public Mision(JSONObject jMission){
		// A null or empty object leaves every field at its default (0, false or null).
		if(jMission != null && jMission.length() != 0){
			id = Data.getInstance(jMission).getInt("id").toInt();
			id_mision = Data.getInstance(jMission).getInt("id_mision").toInt();
			requisito = Data.getInstance(jMission).getInt("requisito").toInt();
			// The server sends tutorial and obligatorio as integers. Only 1 means true.
			tutorial = Data.getInstance(jMission).getInt("tutorial").toInt() == 1;
			isRequired = Data.getInstance(jMission).getInt("obligatorio").toInt() == 1;
			recompensa = Data.getInstance(jMission).getJSONArray("recompensa").toJSONArray();
			titulo = Data.getInstance(jMission).getString("titulo").toString();
			texto = Data.getInstance(jMission).getString("texto").toString();
			estado = Data.getInstance(jMission).getInt("estado").toInt();
			total = Data.getInstance(jMission).getInt("total").toInt();
			progreso = Data.getInstance(jMission).getInt("progreso").toInt();
		}
	}

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * @return the id_mision
	 */
	public int getId_mision() {
		return id_mision;
	}

	/**
	 * @param id_mision the id_mision to set
	 */
	public void setId_mision(int id_mision) {
		this.id_mision = id_mision;
	}

	/**
	 * @return the requisito
	 */
	public int getRequisito() {
		return requisito;
	}

	/**
	 * @param requisito the requisito to set
	 */
	public void setRequisito(int requisito) {
		this.requisito = requisito;
	}

	/**
	 * @param tiempo the tiempo to set
	 */
	public void setTiempo(int tiempo) {
		this.tiempo = tiempo;
	}

	/**
	 * @return the tutorial
	 */
	public boolean isTutorial() {
		return tutorial;
	}

	/**
	 * @param tutorial the tutorial to set
	 */
	public void setTutorial(boolean tutorial) {
		this.tutorial = tutorial;
	}

	/**
	 * @return the activo
	 */
	public boolean isActivo() {
		return activo;
	}

	/**
	 * @param activo the activo to set
	 */
	public void setActivo(boolean activo) {
		this.activo = activo;
	}

	/**
	 * @return the recompensa
	 */
	public JSONArray getRecompensa() {
		return recompensa;
	}

	/**
	 * @param recompensa the recompensa to set
	 */
	public void setRecompensa(JSONArray recompensa) {
		this.recompensa = recompensa;
	}

	/**
	 * @return the titulo
	 */
	public String getTitulo() {
		return titulo;
	}

	/**
	 * @param titulo the titulo to set
	 */
	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	/**
	 * @return the texto
	 */
	public String getTexto() {
		return texto;
	}

	/**
	 * @param texto the texto to set
	 */
	public void setTexto(String texto) {
		this.texto = texto;
	}

	/**
	 * @return the estado
	 */
	public int getEstado() {
		return estado;
	}

	/**
	 * @param estado the estado to set
	 */
	public void setEstado(int estado) {
		this.estado = estado;
	}

	/**
	 * @return the total
	 */
	public int getTotal() {
		return total;
	}

	/**
	 * @param total the total to set
	 */
	public void setTotal(int total) {
		this.total = total;
	}

	/**
	 * @return the progreso
	 */
	public int getProgreso() {
		return progreso;
	}

	/**
	 * @param progreso the progreso to set
	 */
	public void setProgreso(int progreso) {
		this.progreso = progreso;
	}

	/**
	 * @return the isRequired
	 */
	public boolean isRequired() {
		return isRequired;
	}

	/**
	 * @param isRequired the isRequired to set
	 */
	public void setRequired(boolean isRequired) {
		this.isRequired = isRequired;
	}
	
	
}
