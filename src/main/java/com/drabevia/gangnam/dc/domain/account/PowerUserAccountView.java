/*
 * Holds per-account overrides: whether IP detection is skipped, a fixed country and language, and
 * whether custom advertising is used, together with an advert provider setting id. It is a plain
 * serializable holder, filled either by the five-argument constructor or field by field through
 * the setters.
 */
package com.drabevia.gangnam.dc.domain.account;

import com.drabevia.gangnam.common.domain.enums.CountryEnum;
import com.drabevia.gangnam.common.domain.enums.LanguageEnum;

import java.io.Serializable;

public class PowerUserAccountView implements Serializable {

	private static final long serialVersionUID = -8852346669515235711L;

	private boolean skipIPDetection;
	private CountryEnum fixedCountry; 
	private LanguageEnum fixedLanguage;
	private boolean customAdvertising;
	/**
	 * Kept as a plain long id, so this view refers to the setting without holding its details.
	 */
	private long advertProviderSettingId;
	
	/**
	 * Leaves both enums null and both flags false, so readers of getFixedCountry and
	 * getFixedLanguage must handle null.
	 */
	public PowerUserAccountView() {}
	
	public PowerUserAccountView(boolean skipIPDetection,
			CountryEnum fixedCountry, LanguageEnum fixedLanguage,
			boolean customAdvertising, long advertProviderSettingId) {
		this.skipIPDetection = skipIPDetection;
		this.fixedCountry = fixedCountry;
		this.fixedLanguage = fixedLanguage;
		this.customAdvertising = customAdvertising;
		this.advertProviderSettingId = advertProviderSettingId;
	}

	/**
	 * The accessors are final, so a subclass cannot change how these values are read or written.
	 */
	public final boolean isSkipIPDetection() {
		return skipIPDetection;
	}
	public final void setSkipIPDetection(boolean skipIPDetection) {
		this.skipIPDetection = skipIPDetection;
	}
	public final CountryEnum getFixedCountry() {
		return fixedCountry;
	}
	public final void setFixedCountry(CountryEnum fixedCountry) {
		this.fixedCountry = fixedCountry;
	}
	public final LanguageEnum getFixedLanguage() {
		return fixedLanguage;
	}
	public final void setFixedLanguage(LanguageEnum fixedLanguage) {
		this.fixedLanguage = fixedLanguage;
	}
	public final boolean isCustomAdvertising() {
		return customAdvertising;
	}
	public final void setCustomAdvertising(boolean customAdvertising) {
		this.customAdvertising = customAdvertising;
	}
	public final long getAdvertProviderSettingId() {
		return advertProviderSettingId;
	}
	public final void setAdvertProviderSettingId(long advertProviderSettingId) {
		this.advertProviderSettingId = advertProviderSettingId;
	}
}
