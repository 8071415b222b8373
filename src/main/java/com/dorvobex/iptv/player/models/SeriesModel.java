/*
 * A stored series that combines the CatalogueModel fields with series details. It is parcelled as
 * JSON through BaseModel's creator, so it can be passed between screens in intent extras. Its
 * fields mirror those of SeriesModelDummy, with stronger types.
 */
package com.dorvobex.iptv.player.models;

/**
 * A series of one connection, as stored in the series table.
 */
public class SeriesModel extends CatalogueModel {
    /**
     * Built with its own class, so an unparcelled series comes back as a SeriesModel with its
     * inherited catalogue fields.
     */
    public static final Creator<SeriesModel> CREATOR = creator(SeriesModel.class);

    /**
     * Kept as text, like stream_id in the live and movie models.
     */
    private String series_id;
    private String plot;
    private String cast;
    private String director;
    private String genre;
    /**
     * rating and rating_5based are ints here, while SeriesModelDummy holds them as raw objects, so
     * a fractional value such as 7.5 cannot be kept exactly in these fields.
     */
    private int rating;
    private int rating_5based;
    private String releaseDate;
    private String last_modified;
    private String youtube_trailer;
    private String episode_run_time;
    /**
     * A String here, while SeriesModelDummy keeps a list from the server as a JSONArray.
     */
    private String backdrop_path;

    public String getSeries_id() { return series_id; }
    public void setSeries_id(String series_id) { this.series_id = series_id; }
    public String getPlot() { return plot; }
    public void setPlot(String plot) { this.plot = plot; }
    public String getCast() { return cast; }
    public void setCast(String cast) { this.cast = cast; }
    public String getDirector() { return director; }
    public void setDirector(String director) { this.director = director; }
    public String getGenre() { return genre; }
    public void setGenre(String genre) { this.genre = genre; }
    public int getRating() { return rating; }
    public void setRating(int rating) { this.rating = rating; }
    public int getRating_5based() { return rating_5based; }
    public void setRating_5based(int rating_5based) { this.rating_5based = rating_5based; }
    public String getReleaseDate() { return releaseDate; }
    public void setReleaseDate(String releaseDate) { this.releaseDate = releaseDate; }
    public String getLast_modified() { return last_modified; }
    public void setLast_modified(String last_modified) { this.last_modified = last_modified; }
    public String getYoutube_trailer() { return youtube_trailer; }
    public void setYoutube_trailer(String youtube_trailer) { this.youtube_trailer = youtube_trailer; }
    public String getEpisode_run_time() { return episode_run_time; }
    public void setEpisode_run_time(String episode_run_time) { this.episode_run_time = episode_run_time; }
    public String getBackdrop_path() { return backdrop_path; }
    public void setBackdrop_path(String backdrop_path) { this.backdrop_path = backdrop_path; }

    @Override
    public String toString() {
        // Prints only the name, series_id and group.
        return "SeriesModel{name=" + getName() + ", series_id=" + series_id + ", category_name=" + getCategory_name() + "}";
    }
}
