/*
 * A plain holder filled by Gson through reflection. It has getters and no setters; fields missing
 * from the JSON stay at 0 for the ints and null for the msg and obj.
 */
package minimal.projection.reight.entity;

import java.util.Map;

/**
 * Answer of api/queryConfigByKey (parsed with Gson).
 */
public class AdConfigModel {
    private int code;
    private String msg;
    private Map<String, String> obj;
    private int closeAd;
    private int vacation;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Map<String, String> getObj() {
        return obj;
    }

    public int getCloseAd() {
        return closeAd;
    }

    public int getVacation() {
        return vacation;
    }
}
