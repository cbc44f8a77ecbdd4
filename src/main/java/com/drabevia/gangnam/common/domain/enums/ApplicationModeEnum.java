/*
 * Two application modes, each carrying the display name that getValue, getFriendlyName and
 * toString all return, for example "Live" for LIVE.
 */
package com.drabevia.gangnam.common.domain.enums;

public enum ApplicationModeEnum {
    QA("QA"),
    LIVE("Live");

    private String friendlyName;

    ApplicationModeEnum(final String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public static ApplicationModeEnum getByName(final String applicationMode) {
        ApplicationModeEnum mode;
        // Only "qa" in any letter case gives QA; null, empty or any other text falls back to LIVE.
        // Calling equalsIgnoreCase on the literal keeps null from throwing.
        if ("qa".equalsIgnoreCase(applicationMode)) {
            mode = ApplicationModeEnum.QA;
        } else {
            mode = ApplicationModeEnum.LIVE;
        }
        return mode;
    }

    public String getValue() {
        return friendlyName;
    }

    public final String getFriendlyName() {
        return friendlyName;
    }

    @Override
    public String toString() {
        return friendlyName;
    }
}
