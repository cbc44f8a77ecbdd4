package com.drabevia.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.drabevia.gangnam.dc.enums.LoginStyleEnum;

import org.junit.Test;

/**
 * Rules that image loading and session start rest on.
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
        assertEquals("1000/000/000/000", StringUtils.encodeNumberIntoVaultFolder(1000000000000L));
    }

    /**
     * The login style is stored by id; an unset preference reads as 0, which must give no style so
     * that a first launch is not taken for a logout.
     */
    @Test
    public void loginStyleIdsRoundTripAndUnknownIdsGiveNull() {
        for (LoginStyleEnum loginStyle : LoginStyleEnum.values()) {
            assertSame(loginStyle, LoginStyleEnum.getById(loginStyle.getId()));
        }
        assertNull(LoginStyleEnum.getById(0));
        assertNull(LoginStyleEnum.getById(-1));
    }

    @Test
    public void onlyAnonymousIsNotAuthenticated() {
        assertFalse(LoginStyleEnum.ANONYMOUS.isAuthenticated());
        assertTrue(LoginStyleEnum.DRABEVIA.isAuthenticated());
        assertTrue(LoginStyleEnum.GOOGLE.isAuthenticated());
        assertTrue(LoginStyleEnum.FACEBOOK.isAuthenticated());
        assertTrue(LoginStyleEnum.SAMSUNG.isAuthenticated());
    }
}
