package com.drabevia.android.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Rules that image loading rests on.
 */
public class UtilRulesTest {

    /**
     * Utils.getImageURLForAsset builds image URLs with this folder, and the server stores images
     * under it.
     */
    @Test
    public void vaultFolderIsTheIdInFourFoldersOfThreeDigits() {
        assertEquals("000/000/000/000", StringUtils.encodeNumberIntoVaultFolder(0));
        assertEquals("000/001/234/567", StringUtils.encodeNumberIntoVaultFolder(1234567));
        assertEquals("999/999/999/999", StringUtils.encodeNumberIntoVaultFolder(999999999999L));
        // Each group is three zero-padded digits of the id, counted from the right; from 10^12 up
        // only the first group grows, so 1000000000000 gives "1000/000/000/000".
        assertEquals("1000/000/000/000", StringUtils.encodeNumberIntoVaultFolder(1000000000000L));
    }
}
