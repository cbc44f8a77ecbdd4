package com.drabevia.gangnam.dc.enums;

/**
 * The way a user logged into the service. The id is what clients store locally; the JSON form is
 * the constant name. Only ANONYMOUS is not tied to an account the user signed in to.
 */
public enum LoginStyleEnum {
    /**
     * Clients store these ids, so never renumber or reuse one. Renaming a constant changes its
     * JSON form.
     */
    ANONYMOUS(1, false),
    DRABEVIA(2, true),
    GOOGLE(3, true),
    FACEBOOK(4, true),
    SAMSUNG(5, true);

    private final int id;
    private final boolean authenticated;

    LoginStyleEnum(final int id, final boolean authenticated) {
        this.id = id;
        this.authenticated = authenticated;
    }

    public int getId() {
        return id;
    }

    /**
     * @return true when the user signed in to an account, false for an anonymous session
     */
    public boolean isAuthenticated() {
        return authenticated;
    }

    /**
     * Returns null when no login style has the id, e.g. for an id that was never stored.
     */
    public static LoginStyleEnum getById(final int id) {
        // Returns the first match, and ids are unique among the five constants.
        LoginStyleEnum returnValue = null;
        for (LoginStyleEnum loginStyle : LoginStyleEnum.values()) {
            if (loginStyle.id == id) {
                returnValue = loginStyle;
                break;
            }
        }
        return returnValue;
    }
}
