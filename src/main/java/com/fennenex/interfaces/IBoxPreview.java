/*
 * Contract to set a section title and reposition a box by its left, top, width and height.
 */
package com.fennenex.interfaces;

public interface IBoxPreview
{
    void titleSeccion(String titulo);
    void moveLittleBox(int left, int top, int width, int height);
}
