/*
 * Declares a lookup returning the language-dependent value for an LOV type and name in a target
 * language, and holds two enums: SiebelBoolean for Y/N flags and Names for LOV type names taken
 * from application settings.
 */
package com.lannorel.data.service;

import com.lannorel.runtime.Application;
import com.lannorel.runtime.SettingsKey;

public interface LOVService {
    public enum SiebelBoolean {
        TRUE("Y"), FALSE("N");
        private final String value;
        SiebelBoolean(String value) {
            this.value = value;
        }
        public String getValue() {
            return value;
        }
        public boolean getBoolValue() {
            // Only the exact string "Y" gives true, so TRUE yields true and FALSE yields false.
            return value.equals("Y") ? true:false;
        }
        public String toString() {
            return this.value;
        }
    }

    /**
     * Each constant's value is read from the application settings once, when this enum class is
     * first initialized, so later settings changes are not seen; toString returns that value
     * rather than the constant name.
     */
    public enum Names {
        QUOTE_STATUS (
                Application.getInstance().getSettings().getValue(SettingsKey.LOV_QUOTE_STATUS)),
        QUOTE_ITEM_CFG_STATUS (
                Application.getInstance().getSettings().getValue(SettingsKey.LOV_QUOTE_ITEM_CFG_STATUS)),
        ORDER_STATUS (
                Application.getInstance().getSettings().getValue(SettingsKey.LOV_ORDER_STATUS)),
        ORDER_TYPE (
                Application.getInstance().getSettings().getValue(SettingsKey.LOV_ORDER_TYPE)),
        DELTA_ACTION_CODE (
                Application.getInstance().getSettings().getValue(SettingsKey.LOV_DELTA_ACTION_CODE)),
        IMPL_PHASE (
                Application.getInstance().getSettings().getValue(SettingsKey.LOV_IMPL_PHASE)),
        ELIG_STATUS (
                Application.getInstance().getSettings().getValue(SettingsKey.LOV_ELIG_STATUS));
        private final String value;
        Names(String value) {
            this.value = value;
        }
        public String getValue() {
            return this.value;
        }
        public String toString() {
            return this.value;
        }
    }
    public String getLanguageDependentValue(String lovType, String lovName,
            String toLanguageName);
}
