/*
 * A plain holder for one package row. Its four public strings are filled from XML attributes by
 * ClassSystem.parsXML or through the four-argument constructor, and ListView_Packages_Adapter
 * displays them.
 */
package com.cytemex.simtk;

public class ListView_Packages {
    public String txtVolume;      // instance variable
    public String txtPkgCost;     // instance variable
    public String txtValidity;     // instance variable
    public String txtId;         // instance variable

    public ListView_Packages() {
        super();
    }

    // constructor
    public ListView_Packages(String txtId, String txtVolume, String txtValidity, String txtPkgCost) {
        this.txtId = txtId;
        this.txtVolume = txtVolume;
        this.txtValidity = txtValidity;
        this.txtPkgCost = txtPkgCost;
    }

    // custom toString() method
    public String toString() {
        // Only the id is returned, so rendering the object as text shows its id.
        return txtId;
    }
}
