/*
 * Gson model of an A/B test response: the "datas" object holds up to four independent configs,
 * each under its own "infos_" key. Every config class extends AbTestBase for its filter and test
 * ids and carries a "cfgs" list of item objects with the actual values. Gson fills private fields
 * by reflection, so no setters are needed, and any key missing from the JSON leaves its field null
 * or 0.
 */
package com.calnozo.fit.entity.abtest;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AbTestResponse {

    /**
     * Null when the response has no "datas" key, so callers must check it before reading any
     * config.
     */
    @SerializedName("datas")
    private AbTestData data;

    public AbTestData getData() {
        return data;
    }

    public static class AbTestData {
        /**
         * Each config is optional: a response that omits its infos_ key leaves the matching getter
         * returning null.
         */
        @SerializedName("infos_479")
        private BodybuildingAdConfig adConfig;

        @SerializedName("infos_497")
        private SwitchConfig switchConfig;

        @SerializedName("infos_385")
        private TimeSplitConfig timeSplitConfig;

        @SerializedName("infos_692")
        private EjectSubscribeConfig ejectConfig;

        public BodybuildingAdConfig getAdConfig() {
            return adConfig;
        }

        public SwitchConfig getSwitchConfig() {
            return switchConfig;
        }

        public TimeSplitConfig getTimeSplitConfig() {
            return timeSplitConfig;
        }

        public EjectSubscribeConfig getEjectConfig() {
            return ejectConfig;
        }

        public static class CloseChanceConfig extends AbTestBase {

            /**
             * Holds one int read from allow_close_chance; an absent key gives 0.
             */
            public static class CloseChanceItem {
                @SerializedName("allow_close_chance")
                private int allowCloseChance;

                public int getAllowCloseChance() {
                    return allowCloseChance;
                }
            }
        }

        public static class BodybuildingAdConfig extends AbTestBase {
            /**
             * The list keeps the JSON array order; an absent "cfgs" key gives null rather than an
             * empty list.
             */
            @SerializedName("cfgs")
            private List<BodybuildingAdItem> configs;

            public List<BodybuildingAdItem> getConfigs() {
                return configs;
            }

            public static class BodybuildingAdItem {
                @SerializedName("bodybuilding_ad_position")
                private String adPosition;

                @SerializedName("ad_module_id")
                private int adModuleId;

                /**
                 * The "switch" key is read as a String here but as an int in SwitchItem, so the
                 * same key carries different types in the two configs; Gson accepts a JSON number
                 * for this String field.
                 */
                @SerializedName("switch")
                private String adSwitch;

                @SerializedName("most_open_times")
                private int mostOpenTimes;

                @SerializedName("split_time")
                private int splitTime;

                @SerializedName("first_check_time")
                private int firstCheckTime;

                /**
                 * Filled from the key block_tatio exactly as written; Gson matches keys exactly,
                 * so editing the annotation would leave blockRatio at 0.
                 */
                @SerializedName("block_tatio")
                private int blockRatio;

                @SerializedName("click_area")
                private String clickArea;

                @SerializedName("crowd_dilution")
                private String crowdDilution;

                public String getAdPosition() {
                    return adPosition;
                }

                public int getAdModuleId() {
                    return adModuleId;
                }

                public String getAdSwitch() {
                    return adSwitch;
                }

                public int getMostOpenTimes() {
                    return mostOpenTimes;
                }

                public int getSplitTime() {
                    return splitTime;
                }

                public int getFirstCheckTime() {
                    return firstCheckTime;
                }

                public int getBlockRatio() {
                    return blockRatio;
                }

                public String getClickArea() {
                    return clickArea;
                }

                public String getCrowdDilution() {
                    return crowdDilution;
                }
            }
        }

        public static class SwitchConfig extends AbTestBase {
            @SerializedName("cfgs")
            private List<SwitchItem> configs;

            public List<SwitchItem> getConfigs() {
                return configs;
            }

            public static class SwitchItem {
                /**
                 * Declared int, so a JSON value Gson cannot read as a number makes parsing of the
                 * whole response fail with JsonSyntaxException.
                 */
                @SerializedName("switch")
                private int switchValue;

                public int getSwitchValue() {
                    return switchValue;
                }
            }
        }

        public static class TimeSplitConfig extends AbTestBase {
            @SerializedName("cfgs")
            private List<TimeSplitItem> configs;

            public List<TimeSplitItem> getConfigs() {
                return configs;
            }

            public static class TimeSplitItem {
                /**
                 * Zero when time_split is absent, as for every int field here.
                 */
                @SerializedName("time_split")
                private int timeSplit;

                public int getTimeSplit() {
                    return timeSplit;
                }
            }
        }

        public static class EjectSubscribeConfig extends AbTestBase {
            @SerializedName("cfgs")
            private List<EjectSubscribeItem> configs;

            public List<EjectSubscribeItem> getConfigs() {
                return configs;
            }

            public static class EjectSubscribeItem {
                @SerializedName("eject_subscribe_guide")
                private int ejectSubscribeGuide;

                public int getEjectSubscribeGuide() {
                    return ejectSubscribeGuide;
                }
            }
        }

        /**
         * Shared by every config class; Gson also reads superclass fields, so filter_id and
         * abtest_id are filled for each config.
         */
        public static class AbTestBase {
            @SerializedName("filter_id")
            private int filterId;

            @SerializedName("abtest_id")
            private int abTestId;

            public int getFilterId() {
                return filterId;
            }

            public int getAbTestId() {
                return abTestId;
            }
        }
    }
}
