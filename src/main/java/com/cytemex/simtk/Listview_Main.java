/*
 * A plain data holder for one list entry with an id, an int icon value, a title and a description;
 * toString returns the id.
 */
package com.cytemex.simtk;

public class Listview_Main {
    public String title;
    public String description;
    public int icon;
    public String txtId;

    public Listview_Main() {
        super();
    }

    // constructor
    public Listview_Main(String txtId, int icon, String title, String description) {
        super();
        this.txtId = txtId;
        this.icon = icon;
        this.title = title;
        this.description = description;
    }

    // custom toString() method

    public String toString() {
        return txtId;
    }
}
