package com.drabevia.android;

import android.content.Context;
import android.os.Build;
import android.support.annotation.StringRes;
import android.util.DisplayMetrics;
import android.util.Log;

import com.drabevia.android.player.StreamQuality;
import com.drabevia.android.util.DeviceUtils;
import com.drabevia.android.util.SharedPreferencesUtil;
import com.drabevia.android.util.StringUtils;
import com.drabevia.gangnam.common.domain.enums.CustomImageFolderEnum;
import com.drabevia.gangnam.dc.DevicePropertiesEnum;
import com.drabevia.gangnam.dc.domain.video.DigitalAssetServerVariationEnum;
import com.drabevia.gangnam.dc.domain.video.VideoOverviewView;
import com.drabevia.gangnam.dc.enums.LoginStyleEnum;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipInputStream;

public abstract class Utils {
    public static final String TAG = "Utils";

    /**
     * Simple method to convert StreamQuality into the DigitalAssetServerVariationEnum
     * @param streamQuality the quality
     * @return the matching server variation
     */
    public static DigitalAssetServerVariationEnum convertStreamQualityToDigitalAssetServerVariation(StreamQuality streamQuality) {
        DigitalAssetServerVariationEnum returnEnum;
        switch (streamQuality) {
            case LOW:
                returnEnum = DigitalAssetServerVariationEnum.LOW;
                break;
            case MEDIUM:
                returnEnum = DigitalAssetServerVariationEnum.MEDIUM;
                break;
            case HIGH:
                returnEnum = DigitalAssetServerVariationEnum.HIGH;
                break;
            case HD720P:
                returnEnum = DigitalAssetServerVariationEnum.HD720P;
                break;
            case HD1080P:
                returnEnum = DigitalAssetServerVariationEnum.HD1080P;
                break;
            case FOURK:
                returnEnum = DigitalAssetServerVariationEnum.FOURK;
                break;
            default:
                throw new RuntimeException("Unhandled quality:" + streamQuality);
        }

        return returnEnum;
    }

    /**
     * Downloads a ZIP and writes only the bytes of its first entry to storageFile, returning that
     * entry's uncompressed length. Later entries are ignored, and an existing file at storageFile
     * is overwritten.
     */
    public static long downloadFileAndUnzipFromUrl(URL downloadUrl, File storageFile, int bufferSize) throws IOException {
        long totalRead = 0;
        ZipInputStream inputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            URLConnection conn = downloadUrl.openConnection();
            conn.setUseCaches(false);

            inputStream = new ZipInputStream(conn.getInputStream());
            fileOutputStream = new FileOutputStream(storageFile);
            bufferedOutputStream = new BufferedOutputStream(fileOutputStream, bufferSize);

            // An empty stream or a non-ZIP body yields no entry, so this becomes an IOException
            // rather than an empty file. The output file has already been created by this point.
            if (inputStream.getNextEntry() != null) {

                byte[] data = new byte[bufferSize];
                int count;
                // ZipInputStream.read returns -1 at the end of the current entry, not the end of
                // the archive, so the loop stops after the first entry.
                while ((count = inputStream.read(data, 0, data.length)) >= 0) {
                    bufferedOutputStream.write(data, 0, count);
                    totalRead += count;
                }

                inputStream.closeEntry();
            } else {
                throw new IOException("The downloaded file was not a ZIP archive");
            }

        } catch (IOException e) {
            // Logged locally only, not sent through VZAlert as downloadFileFromUrl does. The
            // exception is rethrown so callers still see the failure.
            Log.e("HTTP", "Failed to download file from:" + downloadUrl + " to " + storageFile.getAbsolutePath(), e);
            throw e;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException io) {
                    Log.e("HTTP", "Unable to close stream", io);
                }
            }

            // Closing the buffered stream flushes it and closes fileOutputStream too. The separate
            // close below is then a repeat close on the same stream.
            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.close();
                } catch (IOException io) {
                    Log.e("HTTP", "Unable to close stream", io);
                }
            }

            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException io) {
                    Log.e("HTTP", "Unable to close stream", io);
                }
            }
        }

        return totalRead;
    }

    /**
     * Copies the raw response body to storageFile and returns the number of bytes written. On
     * failure a partly written file may be left behind.
     */
    public static long downloadFileFromUrl(URL downloadUrl, File storageFile, int bufferSize) throws IOException {
        long totalRead = 0;
        BufferedInputStream inputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            URLConnection conn = downloadUrl.openConnection();
            conn.setUseCaches(false);

            inputStream = new BufferedInputStream(conn.getInputStream());
            fileOutputStream = new FileOutputStream(storageFile);
            bufferedOutputStream = new BufferedOutputStream(fileOutputStream, bufferSize);

            byte[] data = new byte[bufferSize];
            int count;
            // A read of 0 bytes keeps the loop going, and only -1 ends it. A bufferSize of 0 would
            // therefore never advance.
            while ((count = inputStream.read(data, 0, data.length)) >= 0) {
                bufferedOutputStream.write(data, 0, count);
                totalRead += count;
            }

        } catch (IOException e) {
            // Reported remotely through VZAlert, which skips common offline exceptions such as
            // timeouts and unknown hosts.
            VZAlert.logError(TAG, "Download failed", "Failed to download file from:" + downloadUrl + " to " + storageFile.getAbsolutePath(), e);
            throw e;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException io) {
                    Log.wtf(TAG, "Unable to close stream", io);
                }
            }

            // Must be closed before the underlying stream, or the buffered tail is never flushed
            // to the file.
            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.close();
                } catch (IOException io) {
                    Log.wtf(TAG, "Unable to close stream", io);
                }
            }

            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException io) {
                    Log.wtf(TAG, "Unable to close stream", io);
                }
            }
        }

        return totalRead;
    }

    /**
     * Returns the URL for an image for asset
     *
     * @param customImageFolder the enum value to determine the path of the custom image folder to work with
     * @param assetId           the id of the asset to retrieve the image for
     * @return a URL with the image location, or null if we don't have a custom image path for this
     */
    public static String getImageURLForAsset(CustomImageFolderEnum customImageFolder, long assetId) {
        String returnUrl = null;
        // A null map, or no entry for this folder, leaves the result null.
        if (SessionInfo.INSTANCE.customImageFolders != null) {
            String customMediaPath = SessionInfo.INSTANCE.customImageFolders.get(customImageFolder);
            if (customMediaPath != null) {
                // The path is images base + "Media/" + folder + vault segment + "/" + id + ".jpg".
                // customMediaPath is expected to end with its own separator, because none is added
                // here.
                returnUrl = SessionInfo.INSTANCE.imagesUrl +
                        "Media/" +
                        customMediaPath +
                        StringUtils.encodeNumberIntoVaultFolder(assetId) +
                        "/" +
                        assetId +
                        ".jpg";
            }
        }

        //If there is no return url and we have a session id something would appear to be wrong
        if (returnUrl == null && SessionInfo.INSTANCE.sessionId > 0) {
            String reason = "No custom image folder was found for customImageFolder:" +
                    customImageFolder +
                    ".  SessionInfo is storing:" +
                    SessionInfo.INSTANCE.customImageFolders;
            VZAlert.logError(TAG, "Invalid custom media path", reason, null);
        }

        return returnUrl;
    }

    public static Map<String, String> getDeviceInformation(Context context) {

        DisplayMetrics screenMetrics = DeviceUtils.discoverScreenMetrics(context);

        Map<String, String> deviceProperties = new HashMap<>();
        deviceProperties.put(DevicePropertiesEnum.BUILD_MODEL.getKey(), Build.MODEL);
        deviceProperties.put(DevicePropertiesEnum.BUILD_VERSION.getKey(), String.valueOf(Build.VERSION.SDK_INT));
        deviceProperties.put(DevicePropertiesEnum.BUILD_DEVICE.getKey(), Build.DEVICE);
        deviceProperties.put(DevicePropertiesEnum.BUILD_MANUFACTURER.getKey(), Build.MANUFACTURER);
        // May be null if androidId has not been set yet, and HashMap accepts that.
        deviceProperties.put(DevicePropertiesEnum.DEVICE_ID.getKey(), SessionInfo.INSTANCE.androidId);

        deviceProperties.put(DevicePropertiesEnum.HEIGHT.getKey(), String.valueOf(screenMetrics.heightPixels));
        deviceProperties.put(DevicePropertiesEnum.WIDTH.getKey(), String.valueOf(screenMetrics.widthPixels));
        return deviceProperties;
    }

    public static LoginStyleEnum getLoginStyle(Context context) {
        // Unknown or unset stored ids fall back to ANONYMOUS.
        int loginStyleId = SharedPreferencesUtil.getIntFromPreferences(context, "CURRENT_LOGIN_STYLE");
        LoginStyleEnum loginStyle = LoginStyleEnum.getById(loginStyleId);
        if (loginStyle == null) {
            loginStyle = LoginStyleEnum.ANONYMOUS;
        }
        return loginStyle;
    }

    public static StreamQuality getStreamQuality(Context context) {
        StreamQuality streamQuality = null;

        try {
            // A missing value, a value of another type (ClassCastException) or one that can't be
            // deserialized all end up at the HIGH default.
            streamQuality = (StreamQuality) SharedPreferencesUtil.restoreSerializableFromPreferences(context, "STREAM_QUALITY");
        } catch (Exception e) {
            //An unreadable stored value falls back to the default below
        }

        if (streamQuality == null) {
            //Default
            streamQuality = StreamQuality.HIGH;
        }
        return streamQuality;
    }

    /**
     * Remove any delimiters from extra information
     * @param extraInformation extra information
     * @return extra information stripped of delimiters
     */
    private static String removeDelimiters(String extraInformation) {
        // '|' and ':' are the separators used by parsePosition, so leaving them in would make the
        // combined string ambiguous.
        String result = extraInformation.replace("|", "_");
        result = result.replace(":", "_");
        return result;
    }

    /**
     * Generates extra information to return a position
     * @param row zero-indexed int describing row position
     * @param col zero-indexed int describing column position
     * @return non-null string describing position
     */
    public static String parsePosition(int row, int col) {
        String extra = "";
        // A negative row or column means the position is unknown, and an empty string is returned.
        // For example, (0, 2) gives "row:1|col:3".
        if (row >= 0 &&
                col >= 0) {
            extra = "row:" + (row + 1) + "|col:" + (col + 1);
        }
        return extra;
    }

    /**
     * Generates extra information to return a playlist type
     * @param playType playlist type
     * @return non-null string describing
     */
    private static String parsePlaylistType(String playType) {
        String extra = "";
        // A null playType throws in removeDelimiters before the null check below can run.
        String playlistType = removeDelimiters(playType);
        if (!"".equals(playlistType) && playlistType != null) {
            extra += "|item:" + playlistType;
        }
        return extra;
    }

    /**
     * Generates extra information to return a position on how an item was found
     * @param row zero-indexed int describing row position
     * @param col zero-indexed int describing column position
     * @return extra information describing position
     */
    public static String parseVideoExtraInfo(int row, int col) {
        return parsePosition(row, col);
    }

    /**
     * Generates extra information to return a position and playlist type on how an item was found
     * @param row zero-indexed int describing row position
     * @param col zero-indexed int describing column position
     * @param playType playlist type
     * @return extra information describing position and playlist type
     */
    public static String parsePlaylistExtraInfo(int row, int col, String playType) {
        StringBuilder builder = new StringBuilder();
        String positionInfo = parsePosition(row, col);
        builder.append(positionInfo);
        String playlistInfo = parsePlaylistType(playType);
        builder.append(playlistInfo);
        // With no position, the string would start with "|item:". The leading separator is dropped
        // so it reads "item:x".
        if (builder.length() > 0 && ('|') == (builder.charAt(0))) {
            builder.deleteCharAt(0);
        }
        return builder.toString();
    }

    /**
     * Convert a list of VideoOverviewView to a list of their IDs, convenience method
     *
     * @param videoOverviewViews video overviews to extract IDs from
     * @return non-null List of Long IDS corresponding to videos
     */
    public static List<Long> convertVideoOverviewsToIds(List<VideoOverviewView> videoOverviewViews) {
        // Throws on a null list, and the getId values are auto-boxed.
        List<Long> videoOverviewIds = new ArrayList<>(videoOverviewViews.size());
        for (VideoOverviewView cur : videoOverviewViews) {
            videoOverviewIds.add(cur.getId());
        }
        return videoOverviewIds;
    }

    /**
     * Gets the first word of a resource string
     *
     * @param resourceId resource ID to get
     * @param context    context to use to access resources
     * @return non-null String containing first word of resource
     */
    public static String getFirstWordFromResource(Context context, @StringRes int resourceId) {
        String initialResource = context.getString(resourceId);
        // Splits only on the first ASCII space. A string without one is returned whole.
        int indexOfSpace = initialResource.indexOf(' ');
        if (indexOfSpace > -1) {
            initialResource = initialResource.substring(0, indexOfSpace);
        }
        return initialResource;
    }

    /**
     * Gets all the words but the first from a resource string
     *
     * @param resourceId resource ID to get
     * @param context    context to use to access resources
     * @return non-null String containing all but the first word of resource
     */
    public static String getAllButFirstWordFromResource(Context context, @StringRes int resourceId) {
        String initialResource = context.getString(resourceId);
        int indexOfSpace = initialResource.indexOf(' ');
        if (indexOfSpace > -1) {
            initialResource = initialResource.substring(indexOfSpace + 1);
        } else {
            // A single-word resource has no remaining words, so the result is empty rather than
            // null.
            initialResource = "";
        }
        return initialResource;
    }
}
