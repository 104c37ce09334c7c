package com.brivino.android.hp_grocer.pojos;

/**
 * A category or a sub-category of products: its id, title and image file name.
 */
public class Categories_Pojos {

    private int id;
    private String category;
    private String image;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
