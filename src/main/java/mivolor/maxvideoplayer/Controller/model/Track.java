/*
 * Holds one video's details as strings plus a video flag, and flattens them into a Parcel so
 * screens can pass a Track in intent extras, as DroidLogicFoldersVideoActivity reads
 * "EXTRA_TRACK". The Parcel constructor reads the fields in exactly the order writeToParcel writes
 * them, and CREATOR is how the platform rebuilds a Track or an array of them. MySql fills a Track
 * from a favorites row and writes the same fields back to the matching columns.
 */
package mivolor.maxvideoplayer.Controller.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One video, as the lists, the favorites and the player pass it around in intents.
 */
public class Track implements Parcelable {

    /**
     * MySql stores this as track_id; DroidLogicFoldersVideoActivity reads it as a folder name.
     */
    private String id;
    private String title;
    private String type;
    /**
     * "width_height" of the video, e.g. "1920_1080".
     */
    private String albumId;
    private String duration;
    private String publishedAt;
    private String channelTitle;
    private String channelId;
    /**
     * The file path: MySql stores it as the stream column, and removeMedia deletes the file at
     * that path.
     */
    private String path;
    private boolean video;
    /**
     * Stored as the artwork column of the favorites table.
     */
    private String thumbnailURL;

    public Track() {
    }

    /**
     * Reads the eleven fields in the order writeToParcel writes them. Adding, removing or moving a
     * field in one method but not the other shifts every later value.
     */
    protected Track(Parcel in) {
        id = in.readString();
        title = in.readString();
        type = in.readString();
        albumId = in.readString();
        duration = in.readString();
        publishedAt = in.readString();
        channelTitle = in.readString();
        channelId = in.readString();
        path = in.readString();
        // Any non-zero byte reads as true; writeToParcel writes only 1 or 0.
        video = in.readByte() != 0;
        thumbnailURL = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(type);
        dest.writeString(albumId);
        dest.writeString(duration);
        dest.writeString(publishedAt);
        dest.writeString(channelTitle);
        dest.writeString(channelId);
        dest.writeString(path);
        dest.writeByte((byte) (video ? 1 : 0));
        dest.writeString(thumbnailURL);
    }

    @Override
    public int describeContents() {
        // 0 because the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Parcelable types must expose this static CREATOR. getParcelableExtra uses it to rebuild the
     * Track.
     */
    public static final Creator<Track> CREATOR = new Creator<Track>() {
        @Override
        public Track createFromParcel(Parcel in) {
            return new Track(in);
        }

        @Override
        public Track[] newArray(int size) {
            return new Track[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The name shown for the track: its title.
     */
    public String getName() {
        return title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getPublishedAt() {
        return publishedAt;
    }

    public void setPublishedAt(String publishedAt) {
        this.publishedAt = publishedAt;
    }

    public String getChannelTitle() {
        return channelTitle;
    }

    public void setChannelTitle(String channelTitle) {
        this.channelTitle = channelTitle;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public String getThumbnailURL() {
        return thumbnailURL;
    }

    public void setThumbnailURL(String thumbnailURL) {
        this.thumbnailURL = thumbnailURL;
    }
}
