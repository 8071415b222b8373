/*
 * A stored movie that combines the CatalogueModel fields with stream details. It is parcelled as
 * JSON through the BaseModel creator, so it crosses screens in intent extras like the other
 * catalogue models.
 */
package com.dorvobex.iptv.player.models;

/**
 * A movie of one connection, as stored in the vod table.
 */
public class VodModel extends CatalogueModel {
    /**
     * It names VodModel itself, so an unparcelled movie comes back with both its own fields and
     * the inherited ones.
     */
    public static final Creator<VodModel> CREATOR = creator(VodModel.class);

    private String stream_type;
    private String stream_id;
    /**
     * Ratings are ints, so only whole numbers can be stored; a server value such as 6.8 cannot be
     * kept exactly.
     */
    private int rating;
    private int rating_5based;
    private String added;
    private String custom_sid;
    private String container_extension;
    private String direct_source;

    public String getStream_type() { return stream_type; }
    public void setStream_type(String stream_type) { this.stream_type = stream_type; }
    public String getStream_id() { return stream_id; }
    public void setStream_id(String stream_id) { this.stream_id = stream_id; }
    public int getRating() { return rating; }
    public void setRating(int rating) { this.rating = rating; }
    public int getRating_5based() { return rating_5based; }
    public void setRating_5based(int rating_5based) { this.rating_5based = rating_5based; }
    public String getAdded() { return added; }
    public void setAdded(String added) { this.added = added; }
    public String getCustom_sid() { return custom_sid; }
    public void setCustom_sid(String custom_sid) { this.custom_sid = custom_sid; }
    public String getContainer_extension() { return container_extension; }
    public void setContainer_extension(String container_extension) { this.container_extension = container_extension; }
    public String getDirect_source() { return direct_source; }
    public void setDirect_source(String direct_source) { this.direct_source = direct_source; }

    @Override
    public String toString() {
        // Prints only the name, stream_id and group; direct_source and container_extension are
        // left out.
        return "VodModel{name=" + getName() + ", stream_id=" + stream_id + ", category_name=" + getCategory_name() + "}";
    }
}
