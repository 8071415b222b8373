package com.dorvobex.iptv.player.models;

/**
 * A series of one connection, as stored in the series table.
 */
public class SeriesModel extends BaseModel {
    public static final Creator<SeriesModel> CREATOR = creator(SeriesModel.class);

    private long connection_id;
    private long num;
    private String name;
    private String category_id;
    private String category_name;
    private int default_category_index;
    private String series_id;
    private String stream_icon;
    private String plot;
    private String cast;
    private String director;
    private String genre;
    private int rating;
    private int rating_5based;
    private String releaseDate;
    private String last_modified;
    private String youtube_trailer;
    private String episode_run_time;
    private String backdrop_path;
    private boolean favourite;
    private boolean parental_control;
    private boolean archive;

    public long getConnection_id() { return connection_id; }
    public void setConnection_id(long connection_id) { this.connection_id = connection_id; }
    public long getNum() { return num; }
    public void setNum(long num) { this.num = num; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getCategory_id() { return category_id; }
    public void setCategory_id(String category_id) { this.category_id = category_id; }
    public String getCategory_name() { return category_name; }
    public void setCategory_name(String category_name) { this.category_name = category_name; }
    public int getDefault_category_index() { return default_category_index; }
    public void setDefault_category_index(int default_category_index) { this.default_category_index = default_category_index; }
    public String getSeries_id() { return series_id; }
    public void setSeries_id(String series_id) { this.series_id = series_id; }
    public String getStream_icon() { return stream_icon; }
    public void setStream_icon(String stream_icon) { this.stream_icon = stream_icon; }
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
    public boolean isFavourite() { return favourite; }
    public void setFavourite(boolean favourite) { this.favourite = favourite; }
    public boolean isParental_control() { return parental_control; }
    public void setParental_control(boolean parental_control) { this.parental_control = parental_control; }
    public boolean isArchive() { return archive; }
    public void setArchive(boolean archive) { this.archive = archive; }

    @Override
    public String toString() {
        return "SeriesModel{name=" + name + ", series_id=" + series_id + ", category_name=" + category_name + "}";
    }
}
