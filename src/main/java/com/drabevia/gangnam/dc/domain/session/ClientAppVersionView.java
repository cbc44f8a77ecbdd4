/*
 * Immutable serializable value that pairs a client's SQLite database version with a force-update
 * flag; both are fixed in the constructor and can only be read afterwards.
 */
package com.drabevia.gangnam.dc.domain.session;

import java.io.Serializable;

/**
 * For transfering the version of the database on the client.
 */
public class ClientAppVersionView implements Serializable {
    private static final long serialVersionUID = 4035888670113550078L;

    private final int sqliteDBVersion;

    private final boolean forceUpdate;

    public ClientAppVersionView(int sqliteDBVersion, boolean forceUpdate) {
        this.sqliteDBVersion = sqliteDBVersion;
        this.forceUpdate = forceUpdate;
    }

    public int getSqliteDBVersion() {
        return sqliteDBVersion;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }
}
