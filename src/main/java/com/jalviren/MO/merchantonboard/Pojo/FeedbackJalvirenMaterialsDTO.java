/*
 * Serializable holder for one material choice keyed by a Short id, with a name and a selected
 * flag; toString renders all three for logging.
 */
package com.jalviren.MO.merchantonboard.Pojo;

import java.io.Serializable;

public class FeedbackJalvirenMaterialsDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Boxed Short, so the id stays null until set, unlike the selected flag, which defaults to
     * false.
     */
    private Short materialId;
    private String materialName;
    private boolean selected;

    public Short getMaterialId() {
        return materialId;
    }

    public String getMaterialName() {
        return materialName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setMaterialId(Short materialId) {
        this.materialId = materialId;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String toString() {
        // A null name prints as 'null' inside the quotes, because string concatenation turns null
        // into that text.
        return "FeedbackJalvirenMaterialsDTO{" +
               "materialId=" + materialId +
               ", materialName='" + materialName + '\'' +
               ", selected=" + selected +
               '}';
    }
}
