/*
 * LitePal-backed record that pairs a title with an image string; extending LitePalSupport lets
 * instances be saved and queried through LitePal.
 */
package minimal.projection.reight.entity;

import org.litepal.crud.LitePalSupport;

public class DataModel extends LitePalSupport {
    public String title;
    public String image;
}
