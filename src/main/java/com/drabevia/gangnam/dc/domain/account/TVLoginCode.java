/*
 * Holds a login token with its expiry time and used flag, offers no setters, and identifies codes
 * by token alone.
 */
package com.drabevia.gangnam.dc.domain.account;

import java.util.Date;

public class TVLoginCode {
	private String token;
	private Date expiryDate;
	private boolean used;

	public TVLoginCode(String token, Date expiryDate, boolean used) {
		this.token = token;
		this.expiryDate = expiryDate;
		this.used = used;

	}

	public String getToken() {
		return token;
	}

	public Date getExpiryDate() {
		return expiryDate;
	}

	public boolean isUsed() {
		return used;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only the token feeds the hash, matching equals; a null token gives 31 * 1 + 0 = 31.
		result = prime * result + ((token == null) ? 0 : token.hashCode());
		return result;
	}

	/**
	 * Expiry and used are ignored, so two codes with the same token are equal even if only one is
	 * used, and a HashSet keeps just the first added.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		TVLoginCode other = (TVLoginCode) obj;
		if (token == null) {
			if (other.token != null)
				return false;
		} else if (!token.equals(other.token))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "TVLoginCode [token=" + token + ", expiryDate=" + expiryDate + ", used=" + used + "]";
	}
}
