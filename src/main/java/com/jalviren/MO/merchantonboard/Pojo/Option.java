/*
 * Mutable holder for one choice in a list, changed only through its setters; toString prints all
 * three fields, so a fresh option reads Option{optionId=null, optionName='null', isSelected=false}
 * and one with id 3 named Cash that was picked reads Option{optionId=3, optionName='Cash',
 * isSelected=true}.
 */
package com.jalviren.MO.merchantonboard.Pojo;

/**
 * A selectable option with a boxed id. optionId and optionName stay null until set.
 */
public class Option {
    private Short optionId;
    private String optionName;
    /**
     * Package-private and false by default. setSelected and isSelected are its accessors.
     */
    boolean isSelected=false;

    public Short getOptionId() {
        return optionId;
    }

    public String getOptionName() {
        return optionName;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setOptionId(Short optionId) {
        this.optionId = optionId;
    }

    public void setOptionName(String optionName) {
        this.optionName = optionName;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }


    @Override
    public String toString() {
        return "Option{" +
                "optionId=" + optionId +
                ", optionName='" + optionName + '\'' +
                ", isSelected=" + isSelected +
                '}';
    }
}
