/*
 * Switches the app's resource locale to a given language code and remembers that code in
 * preferences, skipping the switch when the stored code already matches; it also reports the
 * default locale's language code.
 */
package core.utility.language;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import core.manager.LogManager;
import core.manager.PreferenceManagerKhanh;
import core.utility.general.StringUtility;

import java.util.Locale;

public class LanguageUtility {
	/**
	 * @param languageISO ex : en, zh, fr
	 */
	public static boolean changeLanguage(Context context, String languageISO) {
		boolean changed = false;
		String mask = PreferenceManagerKhanh.instance(context).getString(PreferenceManagerKhanh.MASK_LANGUAGE, null);


		// With "fr" stored, a request for "fr" only logs and returns false, leaving the
		// configuration untouched; with "fr" or nothing stored, a request for "en" applies the
		// locale, stores "en" and returns true.
		if (!StringUtility.isEmpty(mask) && mask.equals(languageISO)) {
			LogManager.tagDefault().warn("same mask language so not change");
		} else {
			Locale locale = new Locale(languageISO);
			Resources resources = context.getResources();
			DisplayMetrics displayMetrics = resources.getDisplayMetrics();
			Configuration configuration = resources.getConfiguration();
			configuration.locale = locale;
			resources.updateConfiguration(configuration, displayMetrics);
			PreferenceManagerKhanh.instance(context).setString(PreferenceManagerKhanh.MASK_LANGUAGE, languageISO);

			changed = true;
		}

		return changed;
	}


	public static String deviceLanguage() {
		return Locale.getDefault().getLanguage();
	}
}
