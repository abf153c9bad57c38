/*
 * Locale helpers for the app. getCountry resolves a country code from the saved user preference or
 * the device locale, and narrows it to the supported list. parseCurrencyFromCountry turns such a
 * code into a currency symbol. changeConfigureLanguage switches the app's resource language. Other
 * methods reduce the language to "cn"/"en", or build a UTC timestamp. The only shared state is the
 * constant country list.
 */
package com.yz.rc.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.yz.rc.common.data.UserPreference;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LocaleUtils {

    /**
     * 支持的国家列表
     */
    private static final List<String> SUPPORTED_COUNTRY = Arrays.asList(
            "CN", // 中国
            "MX", // 墨西哥
            "KR", // 韩国
            "TH", // 泰国
            "US", // 美国
            "HK", // 香港
            "IL", // 以色列
            "GR", // 希腊
            "SG", // 新加坡
            "FR", // 法国
            "PL", // 波兰
            "UK", // 英国
            "NL", // 荷兰
            "SE", // 瑞典
            "JP", // 日本
            "BF", // 布基纳法索（非洲）
            "IT", // 意大利
            "ES", // 西班牙
            "DE" // 德国
    );
    // 获取当前UTC时间(格式：yyyyMMddHHmm)
    public String getUtc() {
        // Subtracting the zone and DST offsets shifts local time so that formatting in the default
        // zone shows UTC wall time. For example, 14:30 at UTC+8 with no DST (offset 28800000 ms)
        // becomes 06:30.
        Calendar cal = Calendar.getInstance();
        System.out.println(cal.getTime());
        int zoneOffset = cal.get(java.util.Calendar.ZONE_OFFSET);
        System.out.println(zoneOffset);
        int dstOffset = cal.get(java.util.Calendar.DST_OFFSET);
        System.out.println(dstOffset);
        cal.add(java.util.Calendar.MILLISECOND, -(zoneOffset + dstOffset));
        return new SimpleDateFormat("yyyyMMddHHmm").format(cal
                .getTime());
    }

    /**
     * 设备国家
     *
     * @param context
     * @return
     */
    public static String getCountry(Context context) {
        // The stored preference takes priority over the device locale. The resolved code is
        // returned but never written back to the preference.
        UserPreference userPreference = UserPreference.initInstance(context);

        String country;
        // 如果没有记录上次选中的国家，那就取系统默认的国家
        if (TextUtils.isEmpty(userPreference.getCountry())) {
            Resources resources = context.getResources();
            Configuration config = resources.getConfiguration();
            Locale locale = config.locale;
            country = locale.getCountry();
            // 如果没取到国家
            if (TextUtils.isEmpty(country)) {
                country = "CN";
            } else {
                // 取到GB
                if (country.equals("GB")) {
                    country = "UK";
                } else if (!SUPPORTED_COUNTRY.contains(country)) {
                    // 如果当前国家码不匹配支持的国家码
                    country = "US";
                }
            }
            // 如果有记录上次选中国家则使用
        } else {
            country = userPreference.getCountry();
        }

        Logger.d("language is" + country);
        return country;
    }

    /**
     * 国币
     *
     * @param context
     * @return
     */
    @Deprecated
    public static String getCurrency(Context context) {
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        Locale locale = config.locale;
        // Currency.getInstance throws IllegalArgumentException when the locale's country is not a
        // supported ISO 3166 code, including an empty country.
        Currency currency = Currency.getInstance(locale);
        return currency.getSymbol();
    }

    /**
     * Only the Resources configuration of the given context is updated; Locale.getDefault() is
     * left unchanged.
     */
    public static void changeConfigureLanguage(Context context, Locale locale) {
        Locale currentLocale = Locale.getDefault();
        // 中文写明简体，否则在美国等地区会匹配成繁体而找不到 values-zh
        Locale nowLocale = new Locale.Builder().setLanguage(locale.getLanguage())
                .setScript("zh".equals(locale.getLanguage()) ? "Hans" : "").setRegion(currentLocale.getCountry()).build();
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        config.locale = nowLocale;
        resources.updateConfiguration(config, dm);
    }

    /**
     * 根据国家获取当前货币
     *
     * @param country
     * @return
     */
    public static String parseCurrencyFromCountry(String country) {
        // The map is rebuilt on every call. Its keys are the same 19 codes as SUPPORTED_COUNTRY,
        // so "UK" has an entry, but "GB" or any unlisted code returns null.
        Map<String, String> map = new HashMap<String, String>();
        map.put("CN", "\u00a5");            // 中国
        map.put("MX", "peso");              // 墨西哥
        map.put("KR", "\u20a9");            // 韩国
        map.put("TH", "\u0e3f");            // 泰国
        map.put("US", "$");                 // 美国
        map.put("HK", "HK$");               // 香港
        map.put("IL", "\u20aa");            // 以色列
        map.put("GR", "\u20ac");            // 希腊
        map.put("SG", "S$");                // 新加坡
        map.put("FR", "\u20ac");            // 法国
        map.put("PL", "z\u0142");           // 波兰
        map.put("UK", "\u00a3");            // 英国
        map.put("NL", "\u20ac");            // 荷兰
        map.put("SE", "kr");                // 瑞典
        map.put("JP", "\u00a5");            // 日本
        map.put("BF", "\u20ac");            // 布基纳法索（非洲）
        map.put("IT", "\u20ac");            // 意大利
        map.put("ES", "\u20ac");            // 西班牙
        map.put("DE", "\u20ac");            // 德国
        return map.get(country);
    }

    public static String getLanguageFromContext(Context context) {
        String curLanguage = context.getResources().getConfiguration().locale.getLanguage();
        // Every language other than Chinese collapses to "en"; for example, "fr" gives "en".
        if (curLanguage == null || curLanguage.equals("zh")) {
            curLanguage = "cn";
        } else {
            curLanguage = "en";
        }
        return curLanguage;

    }

    public static String getLanguageFromSystem() {
        Locale local = Locale.getDefault();
        String tmp = local.getLanguage();
        // This returns the raw language code, with "zh" as the fallback. That differs from the
        // "cn"/"en" values of getLanguageFromContext.
        if (TextUtils.isEmpty(tmp)) {
            tmp = "zh";
        }
        return tmp;
    }

    public static boolean isCn(Context context) {
        // The context's resource locale decides the result, so a prior call to
        // changeConfigureLanguage on the same resources affects it.
        String currentLan = getLanguageFromContext(context);
        return "cn".equals(currentLan);
    }
}
