/*
 * Playlist image sizes implementing MediaIdent, each with an ident from 3 to 11, a pixel width and
 * height, and a relative folder path that ends in a slash.
 */
package com.drabevia.gangnam.common.domain.enums;

import com.drabevia.gangnam.common.domain.MediaIdent;

public enum PlaylistMediaIdentEnum implements MediaIdent {
    Ident_1240x700(3, 1240, 700, "GangnamPlaylist/1240x700/"),
    Ident_1020X573(4, 1020, 573, "GangnamPlaylist/1020x573/"),
    Ident_680x382(5, 680, 382, "GangnamPlaylist/680x382/"),

    Ident_450x253(6, 450, 253, "GangnamPlaylist/450x253/"),
    Ident_506x285(7, 506, 285, "GangnamPlaylist/506x285/"),
    Ident_550x309(8, 550, 309, "GangnamPlaylist/550x309/"),
    Ident_660x389(9, 660, 389, "GangnamPlaylist/660x389/"),

    Ident_440x259(10, 440, 259, "GangnamPlaylist/440x259/"),
    Ident_290x171(11, 290, 171, "GangnamPlaylist/290x171/");

    private int ident;
    private int width, height;
    private String path;

    PlaylistMediaIdentEnum(final int ident, final int width, final int height, final String path) {
        this.ident = ident;
        this.width = width;
        this.height = height;
        this.path = path;
    }

    public int getIdent() {
        return ident;
    }

    /**
     * Each constant is a single shared instance, so this and the other setters change the value
     * that every user of that constant sees from then on.
     */
    public void setIdent(int ident) {
        this.ident = ident;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
