/*
 * Describes one image size by numeric ident, pixel width and height, and storage path.
 */
package com.drabevia.gangnam.common.domain;

public interface MediaIdent {

    public int getIdent();

    public int getWidth();

    public int getHeight();

    public String getPath();

}
