/*
 * Empty event object whose type alone signals a refresh, so it carries no data.
 */
package minimal.projection.reight.entity;

/**
 * 刷新事件
 */
public class RefshEvent {

    public RefshEvent() {
    }

}
