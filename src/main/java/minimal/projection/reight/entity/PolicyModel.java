/*
 * Response holder with a numeric code, a message and a nested obj whose privContent carries text;
 * the three constants are the code values to compare code against.
 */
package minimal.projection.reight.entity;

public class PolicyModel {

    public static final int USEREXISTCODE = 1;
    public static final int SUCCESSCODE = 200;
    public static final int ERRORCODE = 0;

    public int code;
    public String msg;

    public Obj obj;

    public static class Obj {
        public String privContent;
    }

}
