/*
 * Runs once at start-up; every later RxHttp request with a relative path resolves against this
 * base, and setting the api.baseUrl property before init sends them all elsewhere.
 */
package minimal.projection.reight.util;

import android.app.Application;

import minimal.projection.reight.entity.ApiConfig;

import rxhttp.wrapper.param.RxHttp;

/**
 * Points RxHttp at the config server: the setting api.baseUrl, else ApiConfig.baseUrl.
 */
public class RxHttpManager {

    public static void init(Application context) {
        RxHttp.setBaseUrl(System.getProperty("api.baseUrl", ApiConfig.baseUrl));
    }
}
