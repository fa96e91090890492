/*
 * LitePal-persisted record made only of public string fields, such as image, title, type and
 * score. The public no-argument constructor lets LitePal create instances when it reads rows.
 */
package minimal.projection.reight.entity;

import org.litepal.crud.LitePalSupport;

public class YouxiModel extends LitePalSupport {

    public String image;
    public String title;
    public String huamian;
    public String type;
    public String biaoqian;
    public String yunyingshang;
    public String score;
    public String renqi;
    public String sysId;

    public YouxiModel() {
    }

}
