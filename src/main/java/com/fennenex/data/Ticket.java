/*
 * Plain mutable bean of twelve String fields, each with a getter and setter that store or return
 * the value exactly as given, with no checks, defaults or conversion.
 */
package com.fennenex.data;

/**
 * Support request sent to the help desk, with the device and account details.
 */
public class Ticket {

    /**
     * Every field is null until its setter runs, so a ticket filled in part returns null from the
     * remaining getters.
     */
    private String appVersion;
    private String description;
    private String deviceModel;
    private String deviceuid;
    private String deviceVersion;
    /**
     * Stored as given; no format check happens here, so any validation belongs to whoever fills
     * the ticket.
     */
    private String email;
    private String idioma;
    /**
     * Kept as a String like every other field, so no numeric parsing or range check is applied to
     * the id.
     */
    private String managerId;
    private String managerName;
    private String subject;
    private String tipoIncidencia;
    private String servidor;

    public String getAppVersion() {
        return appVersion;
    }

    /**
     * Setters accept null and overwrite any earlier value; nothing here keeps a history or rejects
     * empty strings.
     */
    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getDeviceuid() {
        return deviceuid;
    }

    public void setDeviceuid(String deviceuid) {
        this.deviceuid = deviceuid;
    }

    public String getDeviceVersion() {
        return deviceVersion;
    }

    public void setDeviceVersion(String deviceVersion) {
        this.deviceVersion = deviceVersion;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getIdioma() {
        return idioma;
    }

    public void setIdioma(String idioma) {
        this.idioma = idioma;
    }

    public String getManagerId() {
        return managerId;
    }

    public void setManagerId(String managerId) {
        this.managerId = managerId;
    }

    public String getManagerName() {
        return managerName;
    }

    public void setManagerName(String managerName) {
        this.managerName = managerName;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getTipoIncidencia() {
        return tipoIncidencia;
    }

    public void setTipoIncidencia(String tipoIncidencia) {
        this.tipoIncidencia = tipoIncidencia;
    }

    public String getServidor() {
        return servidor;
    }

    public void setServidor(String servidor) {
        this.servidor = servidor;
    }
}
