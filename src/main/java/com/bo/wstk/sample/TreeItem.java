/*
 * Base class for printable tree nodes; indent gives four spaces per level, so level 2 yields eight
 * spaces and level 0 an empty string.
 */
package com.bo.wstk.sample;

public abstract class TreeItem {
    protected String indent(int level) {
        String s = "";
        for(int i = 0; i < level; i++) {
            s = s + "    ";
        }
        return s;
    }
    
    public abstract void print(int indentLevel);    
}
