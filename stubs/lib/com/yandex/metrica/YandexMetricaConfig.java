// Stand-in for the Yandex AppMetrica SDK's YandexMetricaConfig (the analytics service can't be had here):
// takes the API key, placeholder or not, and holds nothing.
package com.yandex.metrica;

public class YandexMetricaConfig {
    private YandexMetricaConfig() {
    }

    public static Builder newConfigBuilder(String apiKey) {
        return new Builder();
    }

    public static class Builder {
        private Builder() {
        }

        public YandexMetricaConfig build() {
            return new YandexMetricaConfig();
        }
    }
}
