/*
 * Contract pairing two no-argument void operations, reset and salirDelTodo.
 */
package com.fennenex.interfaces;

public interface IReset
{
    void reset();
    void salirDelTodo();
}
