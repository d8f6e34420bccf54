/*
 * Models one row of an upload list: which document it stands for, whether an image is attached and
 * where that image lies on disk. resetObjectState undoes an attachment by clearing the fields and
 * deleting the file. Because equals and hashCode look at subtext alone, two rows for the same
 * document match in sets and maps whatever their image state.
 */
package com.jalviren.MO.merchantonboard.Pojo;

import java.io.File;

/**
 * A list row keyed by subtext, carrying a status flag and an optional image path. Equality and
 * hashing use subtext alone.
 */
public class UploadItem {
    private String uid;
    /**
     * subtext is the identity key; changing it on an object already stored in a HashSet or HashMap
     * leaves it filed under its old hash.
     */
    String subtext;
    boolean status, haveImage;
    String imageSrc;
    int listItemPosition;

    @Override
    public boolean equals(Object o) {
        // An exact class match is required, so an instance of a subclass never equals a plain
        // UploadItem.
        if(o == null || getClass() != o.getClass()) {
            return false;
        }

        if(o != null && o instanceof UploadItem) {
            if(((UploadItem) o).getSubtext().equals(this.subtext)) {
                return true;
            }
            else {
                return false;
            }
        }
        else {
            return false;
        }
    }

    public String getImageSrc() {
        return imageSrc;
    }

    public int getListItemPosition() {
        return listItemPosition;
    }

    public String getSubtext() {
        return subtext;
    }

    @Override
    public int hashCode() {
        // Gives 17 * 31 + h + h = 527 + 2h for subtext hash h, for example 527 + 2 * 97 = 721 for
        // "a"; equal subtexts give equal results, matching equals, and large values wrap in int
        // arithmetic.
        int result = 17;
        result = 31 * result + subtext.hashCode();
        result = result + subtext.hashCode();

        return result;
    }

    public boolean isHaveImage() {
        return haveImage;
    }

    public boolean isStatus() {
        return status;
    }

    /**
     * Returns the row to its no-image state and removes the image file from disk.
     */
    public void resetObjectState() {
        // The path has to be read before it is cleared, because once setImageSrc("") runs there is
        // nothing left to locate the file.
        String oldImageSrc = getImageSrc();
        setImageSrc("");
        setStatus(true);
        setHaveImage(false);
        // The file is deleted only when it exists as a regular file. Whether the delete succeeds
        // is ignored, so a file that cannot be deleted is left behind without any error.
        if(oldImageSrc != null && new File(oldImageSrc).isFile()) {
            new File(oldImageSrc).delete(); // delete the file
        }
    }

    public void setHaveImage(boolean haveImage) {
        this.haveImage = haveImage;
    }

    public void setImageSrc(String imageSrc) {
        this.imageSrc = imageSrc;
    }

    public void setListItemPosition(int listItemPosition) {
        this.listItemPosition = listItemPosition;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public void setSubtext(String subtext) {
        this.subtext = subtext;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }


}
