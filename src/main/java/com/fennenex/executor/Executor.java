package com.fennenex.executor;

/**
 * Interfaz que define la ejecución de un
 * runnable en conocimiento de concurrencia.
 *
 */
public interface Executor {

    /**
     * Metodo que ejecuta un interactor
     *
     * @param interactor El interactor a ser ejecutado.
     */
    void run(final Runnable interactor);
}
