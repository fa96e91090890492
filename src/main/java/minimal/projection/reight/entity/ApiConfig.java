/*
 * Server base address and relative endpoint paths. The base ends in a slash and the paths start
 * without one, so plain concatenation gives a well-formed URL.
 */
package minimal.projection.reight.entity;

public class ApiConfig {

    /**
     * 基础url
     */
    public static final String baseUrl = "http://203.0.113.10/m/";

    /**
     * 获取协议
     */
    public static final String getPolicy = "api/getPolicy";

    public static final String queryConfigByKey = "api/queryConfigByKey";
}
