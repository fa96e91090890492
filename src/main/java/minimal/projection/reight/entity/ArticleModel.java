/*
 * Serializable holder for an article's title, description, image and link. The two constructors
 * differ only in whether the description is set.
 */
package minimal.projection.reight.entity;

import java.io.Serializable;

public class ArticleModel implements Serializable {
    public String title;
    public String des;
    public String img1;
    public String url;

    /**
     * Leaves des null, so anything that reads des from an instance built here must handle null.
     */
    public ArticleModel(String title, String img1, String url) {
        this.title = title;
        this.img1 = img1;
        this.url = url;
    }

    public ArticleModel(String title, String des, String img1, String url) {
        this.title = title;
        this.des = des;
        this.img1 = img1;
        this.url = url;
    }
}
