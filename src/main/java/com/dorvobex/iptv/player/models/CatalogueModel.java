/*
 * Holds the shared fields of stored catalogue items; subclasses add their own fields and inherit
 * the parcelling from BaseModel. Gson reads and writes these private fields directly by their Java
 * names, not through the accessors, so renaming a field changes the parcelled JSON, and logic in a
 * setter would not run when a model is read back.
 */
package com.dorvobex.iptv.player.models;

/**
 * What live channels, movies and series of a connection have in common: their place in the
 * catalogue and the flags the user sets on them.
 */
public abstract class CatalogueModel extends BaseModel {
    private long connection_id;
    private long num;
    private String name;
    private String stream_icon;
    private String category_id;
    /**
     * The live screens use this name as the group key when they list groups, look up channels and
     * cache them per group.
     */
    private String category_name;
    private int default_category_index;
    /**
     * These three flags are false unless set, including after a parcel read whose JSON lacks them.
     */
    private boolean favourite;
    private boolean parental_control;
    private boolean archive;

    public long getConnection_id() { return connection_id; }
    public void setConnection_id(long connection_id) { this.connection_id = connection_id; }
    public long getNum() { return num; }
    public void setNum(long num) { this.num = num; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getStream_icon() { return stream_icon; }
    public void setStream_icon(String stream_icon) { this.stream_icon = stream_icon; }
    public String getCategory_id() { return category_id; }
    public void setCategory_id(String category_id) { this.category_id = category_id; }
    public String getCategory_name() { return category_name; }
    public void setCategory_name(String category_name) { this.category_name = category_name; }
    public int getDefault_category_index() { return default_category_index; }
    public void setDefault_category_index(int default_category_index) { this.default_category_index = default_category_index; }
    public boolean isFavourite() { return favourite; }
    public void setFavourite(boolean favourite) { this.favourite = favourite; }
    public boolean isParental_control() { return parental_control; }
    public void setParental_control(boolean parental_control) { this.parental_control = parental_control; }
    public boolean isArchive() { return archive; }
    public void setArchive(boolean archive) { this.archive = archive; }
}
