/*
 * Serializable holder for one material entry with a string id, a display name and a selected flag,
 * read and written only through plain getters and setters.
 */
package com.jalviren.MO.merchantonboard.Pojo;

import java.io.Serializable;

public class CheckboxMaterialPOJO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String materialId;
    private String materialName;
    /**
     * Defaults to false until setSelected is called, so a new entry starts unchecked.
     */
    private boolean selected;


    public String getMaterialId() {
        return materialId;
    }

    public String getMaterialName() {
        return materialName;
    }

    public boolean isSelected() {
        return selected;
    }


    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
