package com.talletia.ucs.ui.chat.view;

/**
 * Plain holder for one album: name, image count, cover image path and directory path.
 */
public final class ImageFolder {
    private String name; // album directory name

    /**
     * Not computed here; callers set it with setCount.
     */
    private int count; // Image count

    private String coverPath; // cover path

    private String path; // album directory path

    /**
     * Return the folder name
     *
     * @return Name
     */
    public final String getName() {
        return name;
    }

    /**
     * Set the image count
     *
     * @param count Count
     */
    public final void setCount(int count) {
        this.count = count;
    }

    /**
     * Set the folder name
     *
     * @param name Name
     */
    public final void setName(String name) {
        this.name = name;
    }

    /**
     * Return the image count
     *
     * @return Count
     */
    public final int getCount() {
        return count;
    }

    /**
     * Set the cover path
     *
     * @param coverPath Cover path
     */
    public final void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    /**
     * Return the cover path
     *
     * @return Cover path
     */
    public final String getCoverPath() {
        return coverPath;
    }

    /**
     * Set the folder path
     *
     * @param path Path
     */
    public final void setPath(String path) {
        this.path = path;
    }

    /**
     * Return the folder path
     *
     * @return Folder path
     */
    public final String getPath() {
        return path;
    }
}
